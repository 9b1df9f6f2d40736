package com.pelvonia.iconv;

class Big5Converter extends MultiByteConverter {
	public Big5Converter(String strEncoding) {
		super(strEncoding, new big52uni(), new uni2big5());
	}

	/**
	 * Every byte from 0x81 to 0xFE counts as a lead byte; other bytes never do.
	 */
	protected boolean isLeadByte(int c)
	{
		return (c >= 0x81 && c <= 0xFE);
	}

}
