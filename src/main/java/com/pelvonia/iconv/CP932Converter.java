/*
 * Multibyte converter whose lead bytes are 0x81–0x9F and 0xE0–0xFC; for example, 0x82 starts a
 * pair but 0xA0 does not.
 */
package com.pelvonia.iconv;

class CP932Converter extends MultiByteConverter {
	public CP932Converter(String strEncoding) {
		super(strEncoding, new cp9322uni(), new uni2cp932());
	}
	
	protected boolean isLeadByte(int c)
	{
		return ((c >= 0x81 && c <= 0x9f) || (c >= 0xe0 && c <= 0xfc));
	}	
}
