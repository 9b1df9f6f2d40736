package com.pelvonia.iconv;

class CP936Converter extends MultiByteConverter {
	public CP936Converter(String strEncoding) {
		super(strEncoding, new cp9362uni(), new uni2cp936());
	}

	/**
	 * Every byte of 0x80 or above counts as a lead byte; lower bytes never do.
	 */
	protected boolean isLeadByte(int c)
	{
		return (c >= 0x80);
	}

}
