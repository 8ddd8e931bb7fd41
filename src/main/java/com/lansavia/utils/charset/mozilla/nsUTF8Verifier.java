package com.lansavia.utils.charset.mozilla;

public class nsUTF8Verifier extends nsVerifier
{
	public nsUTF8Verifier()
	{
		super(new org.mozilla.intl.chardet.nsUTF8Verifier());
	}
}
