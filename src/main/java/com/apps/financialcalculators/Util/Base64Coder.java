package com.apps.financialcalculators.Util;

/**
 * A Base64 Encoder/Decoder.
 *
 * <p>
 * This class is used to encode and decode data in Base64 format.
 */
public class Base64Coder
{

	// The line separator string of the operating system.
	private static final String lineSeparator = System.getProperty("line.separator");

	// Mapping table from 6-bit nibbles to Base64 characters.
	private static final char[] encodeTable = new char[64];

	// Mapping table from Base64 characters to 6-bit nibbles.
	private static final byte[] decodeTable = new byte[128];

	// Static initializer: construct/initialize mapping tables.
	static
	{
		int i;
		for(i = 'A'; i <= 'Z'; i++)
		{
			encodeTable[i - 'A'] = (char)i;
		} // 0 - 25
		for(i = 'a'; i <= 'z'; i++)
		{
			encodeTable[26 + i - 'a'] = (char)i;
		} // 26 - 51
		for(i = '0'; i <= '9'; i++)
		{
			encodeTable[52 + i - '0'] = (char)i;
		} // 52 - 61

		encodeTable[62] = '+';
		encodeTable[63] = '/';

		// Every ASCII code that is not a Base64 character maps to -1 so decode can reject it. This
		// includes '=', which decode strips before lookup.
		for(i = 0; i < decodeTable.length; i++)
		{
			decodeTable[i] = -1;
		}

		for(i = 0; i < 64; i++)
		{
			decodeTable[encodeTable[i]] = (byte)i;
		}
	}

	/**
	 * Encodes a string into Base64 format.
	 * No blanks or line breaks are inserted.
	 * @param s A String to be encoded.
	 * @return A String with the Base64 encoded data.
	 */
	public static String encodeString(String s)
	{
		// getBytes uses the platform default charset, and decodeString uses the same one, so a
		// round trip holds only on one platform setting.
		return new String(encode(s.getBytes()));
	}

	/**
	 * Encodes a byte array into Base64 format.
	 * No blanks or line breaks are inserted.
	 * @param in An array containing the data bytes to be encoded.
	 * @return A character array with the Base64 encoded data.
	 */
	public static char[] encode(byte[] in)
	{
		return encode(in, 0, in.length);
	}

	/**
	 * Encodes a byte array into Base64 format.
	 * No blanks or line breaks are inserted.
	 * @param in An array containing the data bytes to be encoded.
	 * @param iOff Offset of the first byte in <code>in</code> to be processed.
	 * @param iLen Number of bytes to be processed in <code>in</code>, starting at <code>iOff</code>.
	 * @return A character array with the Base64 encoded data.
	 */
	public static char[] encode(byte[] in, int iOff, int iLen)
	{
		// For iLen 4: oDataLen = 18/3 = 6 and oLen = (6/3)*4 = 8, so the last two output
		// characters become '='.
		int oDataLen = (iLen * 4 + 2) / 3; // output length without padding
		int oLen = ((iLen + 2) / 3) * 4; // output length including padding
		char[] out = new char[oLen];
		int ip = iOff;
		int iEnd = iOff + iLen;
		int op = 0;
		while(ip < iEnd)
		{
			int i0 = in[ip++] & 0xff;
			// Bytes past the end count as zero. Their output slots fall at or beyond oDataLen and
			// are replaced by '='.
			int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
			int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;
			out[op++] = encodeTable[o0];
			out[op++] = encodeTable[o1];
			out[op] = op < oDataLen ? encodeTable[o2] : '=';
			op++;
			out[op] = op < oDataLen ? encodeTable[o3] : '=';
			op++;
		}
		return out;
	}

	/**
	 * Decodes a string from Base64 format.
	 * @param s A Base64 String to be decoded.
	 * @return A String containing the decoded data.
	 */
	public static String decodeString(String s)
	{
		return new String(decode(s));
	}

	/**
	 * Decodes a byte array from Base64 format.
	 * @param s A Base64 String to be decoded.
	 * @return An array containing the decoded data bytes.
	 */
	public static byte[] decode(String s)
	{
		return decode(s.toCharArray());
	}

	/**
	 * Decodes a byte array from Base64 format.
	 * @param in A character array containing the Base64 encoded data.
	 * @return An array containing the decoded data bytes.
	 */
	public static byte[] decode(char[] in)
	{
		return decode(in, 0, in.length);
	}

	/**
	 * Decodes a byte array from Base64 format.
	 * @param in A character array containing the Base64 encoded data.
	 * @param iOff Offset of the first character in <code>in</code> to be processed.
	 * @param iLen Number of characters to be processed in <code>in</code>, starting at <code>iOff</code>.
	 * @return An array containing the decoded data bytes.
	 */
	public static byte[] decode(char[] in, int iOff, int iLen)
	{
		// Only padded input is accepted. A length of 6, for example, is rejected.
		if(iLen % 4 != 0)
		{
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}

		int iLen2 = iLen;
		// Trailing '=' are dropped before sizing, so "QQ==" leaves iLen2 at 2 and one output byte.
		// An '=' before the end stays and is rejected below.
		while(iLen2 > 0 && in[iOff + iLen2 - 1] == '=')
		{
			iLen2--;
		}

		// Eight characters with one '=' give iLen2 7 and 21/4 = 5 bytes.
		int oLen = (iLen2 * 3) / 4;

		byte[] out = new byte[oLen];
		int ip = iOff;
		int iEnd = iOff + iLen2;
		int op = 0;
		while(ip < iEnd)
		{
			int i0 = in[ip++];
			int i1 = in[ip++];
			// Positions cut off by the padding stand in as 'A', value 0, so the quartet can still
			// be combined. The oLen checks below drop the extra bytes.
			int i2 = (ip < iEnd) ? in[ip++] : 'A';
			int i3 = (ip < iEnd) ? in[ip++] : 'A';

			// This check must run before the lookup, because decodeTable has only 128 entries and
			// a higher character would index past its end.
			if((i0 > '\u007f') || (i1 > '\u007f') || (i2 > '\u007f') || (i3 > '\u007f'))
			{
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			byte b0 = decodeTable[i0];
			byte b1 = decodeTable[i1];
			byte b2 = decodeTable[i2];
			byte b3 = decodeTable[i3];
			if((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0))
			{
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[op++] = (byte)o0;
			if(op < oLen)
			{
				out[op++] = (byte)o1;
			}
			if(op < oLen)
			{
				out[op++] = (byte)o2;
			}
		}
		return out;
	}

}
