/*
 * Multibyte converter whose lead bytes run from 0x81 through 0xFE; for example, 0x80 and 0xFF are
 * never lead bytes.
 */
package com.pelvonia.iconv;

class CP950Converter extends MultiByteConverter {
	public CP950Converter(String strEncoding) {
		super(strEncoding, new cp9502uni(), new uni2cp950());
	}

	protected boolean isLeadByte(int c)
	{
		return (0x81 <= c &&  c < 0xFF);
	}

}
