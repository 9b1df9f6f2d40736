package com.pelvonia.iconv;

class EUCKRConverter extends MultiByteConverter
{
	public EUCKRConverter(String strEncoding)
	{
		super(strEncoding, new euckr2uni(), new uni2euckr());
	}
	
	protected boolean isLeadByte(int c)
	{
		// Every byte from 0x81 to 0xFE starts a two-byte sequence.
		return c >= 0x81 && c <= 0xFE;
	}
}
