/*
 * CP932 converter whose encoding sends seven fixed characters to hard-coded two-byte sequences and
 * passes every other character to the parent tables.
 */
package com.pelvonia.iconv;

class CP932ConverterEx extends CP932Converter
{
	public CP932ConverterEx(String strEncoding) {
		super(strEncoding);
	}
	
	public short toMultiByte(char c, byte[] strDst)
	{				
		// Each case writes two bytes and then a 0x00 terminator, because callers such as ucs2mbs
		// count bytes up to the first zero; strDst needs at least three slots.
		switch(c){
			case 0x2014: strDst[0] = (byte)0x81; strDst[1] = (byte)0x5c; strDst[2] = (byte)0x00; break;
			case 0x2212: strDst[0] = (byte)0x81; strDst[1] = (byte)0x7c; strDst[2] = (byte)0x00; break;
			case 0x00a2: strDst[0] = (byte)0x81; strDst[1] = (byte)0x91; strDst[2] = (byte)0x00; break;
			case 0x00a3: strDst[0] = (byte)0x81; strDst[1] = (byte)0x92; strDst[2] = (byte)0x00; break;
			case 0x00ac: strDst[0] = (byte)0x81; strDst[1] = (byte)0xca; strDst[2] = (byte)0x00; break;
			case 0x2016: strDst[0] = (byte)0x81; strDst[1] = (byte)0x61; strDst[2] = (byte)0x00; break;
			case 0x301c: strDst[0] = (byte)0x81; strDst[1] = (byte)0x60; strDst[2] = (byte)0x00; break;
			default:
				return super.toMultiByte(c, strDst);
		}
		return C_CHAR;
	}
	
}
