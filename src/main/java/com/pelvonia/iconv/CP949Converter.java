/*
 * Multibyte converter whose lead bytes run from 0x81 through 0xFE; for example, 0xFF is never a
 * lead byte.
 */
package com.pelvonia.iconv;

class CP949Converter extends MultiByteConverter {
	public CP949Converter(String strEncoding) {
		super(strEncoding, new cp9492uni(), new uni2cp949());
	}
	
	protected boolean isLeadByte(int c)
	{
		return (0x81 <= c && c < 0xFF);
	}

}
