/*
 * Guesses a byte stream's charset by feeding each byte to a fixed list of verifier state machines.
 * It drops the verifiers that reject the input and stops once one is chosen. handleData can take
 * successive chunks because verifier states carry over until reset. getCharset and getCharsetName
 * then report the chosen verifier, or US-ASCII when the last call ended undecided on all-ASCII
 * bytes, or null otherwise.
 */
package com.lansavia.utils.charset.mozilla;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class nsDetector
{
	// member variables
	static private final nsVerifier[] mVerifier =
	{ new nsUTF8Verifier(), new nsGB2312Verifier() };

	/**
	 * mState[j] is the state of the verifier at mItemIdx[j]; both arrays are reordered together
	 * when a candidate drops out.
	 */
	private byte[] mState = null;
	private int[] mItemIdx = null;
	private int nIsAscii;
	private nsVerifier mDoneCharset;

	public nsDetector()
	{
		mState = new byte[mVerifier.length];
		mItemIdx = new int[mVerifier.length];
		reset();
	}

	/**
	 * 重置
	 */
	public void reset()
	{
		mDoneCharset = null;
		nIsAscii = -1;
		for (int i = 0; i < mVerifier.length; i++)
		{
			mState[i] = 0;
			mItemIdx[i] = i;
		}
	}

	/**
	 * 数据处理
	 */
	public boolean handleData(byte[] buf)
	{
		return handleData(buf,0,buf.length);
	}
	
	/**
	 * 数据处理
	 */
	public boolean handleData(byte[] buf,int offset, int len)
	{
		byte b;
		byte st;
		int i, j;
		int end;
		int items = mVerifier.length;
		end = offset + len;

		for (i = offset; i < end; i++)
		{
			b = buf[i];
			for (j = 0; j < items;)
			{
				// State 2 chooses this verifier at once and 1 eliminates it; any other value
				// becomes its new state.
				st = mVerifier[mItemIdx[j]].getNextState(b, mState[j]);
				if (st == 2)
				{// 发现特征码
					mDoneCharset = mVerifier[mItemIdx[j]];
					return true;
				}
				else if (st == 1)
				{// 发现不匹配
					// Example with two candidates: slot 0 rejects, items becomes 1 and slot 1
					// moves into slot 0. j stays 0, so the moved verifier still sees this byte.
					if (j < --items)
					{
						mItemIdx[j] = mItemIdx[items];
						mState[j] = mState[items];
					}
				}
				else
					mState[j++] = st;
			}

			// at most one candidate left: take it as the answer
			if (items <= 1)
			{
				// With no candidates left and none chosen earlier, the call returns false.
				if (1 == items)
					mDoneCharset = mVerifier[mItemIdx[0]];
				return (mDoneCharset != null);
			}
			// strategy: if exactly one remaining candidate is non-UCS2,
			// then we decide we got a non-UCS2 winner
			int nonUCS2Num = 0, nonUCS2Idx = 0;
			for (j = 0; j < items; j++)
				if (!mVerifier[mItemIdx[j]].isUCS2())
				{
					nonUCS2Num++;
					nonUCS2Idx = j;
				}
			if (1 == nonUCS2Num)
			{
				mDoneCharset = mVerifier[mItemIdx[nonUCS2Idx]];
				return true;
			}
		}

		// Reached only when no verifier was chosen; the ASCII result covers just this call's
		// range.
		nIsAscii = nsASCIIVerifier.isAscii(buf, offset, len) ? 1 : 0;
		return (nIsAscii == 1);
	}

	/**
	 * 获取文件的字符集
	 */
	public Charset getCharset()
	{
		if (mDoneCharset != null)
		{
			return mDoneCharset.charset();			
		}
		else if(nIsAscii == 1)
		{
			return StandardCharsets.US_ASCII;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取文件的字符集名
	 */
	public String getCharsetName()
	{
		if (mDoneCharset != null)
		{
			return mDoneCharset.charsetName();			
		}
		else if(nIsAscii == 1)
		{
			return StandardCharsets.US_ASCII.name();
		}
		else
		{
			return null;
		}
	}

}
