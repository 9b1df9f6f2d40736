package com.pelvonia.iconv;

class EUCKRConverter extends MultiByteConverter
{
	public EUCKRConverter(String strEncoding)
	{
		super(strEncoding, new euckr2uni(), new uni2euckr());
	}
	
	protected boolean isLeadByte(int c)
	{
		// Every byte with the high bit set starts a two-byte sequence.
		return c >= 0x80;
	}
}
