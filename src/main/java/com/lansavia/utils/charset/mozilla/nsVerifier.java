package com.lansavia.utils.charset.mozilla;

import java.nio.charset.Charset;

/**
 * A charset state machine, handed on to jchardet's verifier of the same name. States: 0 start,
 * 1 error (not this charset), 2 certain.
 */
public abstract class nsVerifier
{
	private final org.mozilla.intl.chardet.nsVerifier mVerifier;

	protected nsVerifier(org.mozilla.intl.chardet.nsVerifier verifier)
	{
		mVerifier = verifier;
	}

	public byte getNextState(byte b, byte state)
	{
		return org.mozilla.intl.chardet.nsVerifier.getNextState(mVerifier, b, state);
	}

	public boolean isUCS2()
	{
		return mVerifier.isUCS2();
	}

	public Charset charset()
	{
		return Charset.forName(mVerifier.charset());
	}

	public String charsetName()
	{
		return mVerifier.charset();
	}
}
