package com.pelvonia.iconv;

class Big5Converter extends MultiByteConverter {
	public Big5Converter(String strEncoding) {
		super(strEncoding, new big52uni(), new uni2big5());
	}

	/**
	 * Every byte of 0x80 or above counts as a lead byte; lower bytes never do.
	 */
	protected boolean isLeadByte(int c)
	{
		return (c >= 0x80);
	}

}
