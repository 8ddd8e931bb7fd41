package com.lansavia.utils.charset.mozilla;

public class nsGB2312Verifier extends nsVerifier
{
	public nsGB2312Verifier()
	{
		super(new org.mozilla.intl.chardet.nsGB2312Verifier());
	}
}
