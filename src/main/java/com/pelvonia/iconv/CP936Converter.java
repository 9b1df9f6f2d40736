package com.pelvonia.iconv;

class CP936Converter extends MultiByteConverter {
	public CP936Converter(String strEncoding) {
		super(strEncoding, new cp9362uni(), new uni2cp936());
	}

	/**
	 * Every byte from 0x81 to 0xFE counts as a lead byte; other bytes never do.
	 */
	protected boolean isLeadByte(int c)
	{
		return (c >= 0x81 && c <= 0xFE);
	}

}
