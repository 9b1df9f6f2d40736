/*
 * Sets up the shared multibyte converter with GB2312 tables; bytes 0x81 through 0xFE start
 * two-byte sequences.
 */
package com.pelvonia.iconv;

class GB2312Converter extends MultiByteConverter
{
	public GB2312Converter(String strEncoding)
	{
		super(strEncoding, new gb23122uni(), new uni2gb2312());
	}

	protected boolean isLeadByte(int c)
	{
		return 0x81 <= c && c < 0xFF;
	}
}
