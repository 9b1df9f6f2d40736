/*
 * Converts between single Unicode characters and EUC-JP bytes using the jis0208, jis0212 and
 * jis0201 tables. toMultiByte needs no state across calls. toWideChar takes one byte per call and
 * keeps a pending lead byte and a single-shift mode between calls, so bytes must arrive in order
 * and reset must run between streams. Both methods write a trailing 0 after their output.
 */
package com.pelvonia.iconv;

class EUCJPConverter implements Converter
{
	private String _strEncoding;
	private short _mode;
	private int _cLead;
	
	public EUCJPConverter(String strEncoding)
	{
		_strEncoding = strEncoding;
		_mode = MODE_NONE;
		_cLead = 0;
	}
	
	/**
	 * Returns 2 after writing the bytes, or 3 when no table maps c; a 0 char writes only the
	 * terminator.
	 */
	public short toMultiByte(char c, byte[] strDst)
	{
		int i = 0;
		
		if (c == 0)
			;
		else if (c < 0x0080)
			strDst[i++] = (byte)c;
		else
		{
			int cmb;
			
			if ((cmb = uni2jis0208.getCode(c)) != 0)
			{
				// Setting the high bit of both bytes turns a table code into EUC form, e.g. 0x3021
				// becomes 0xB0A1.
				cmb += 0x8080;
			}
			else if ((cmb = uni2jis0212.getCode(c)) != 0)
			{
				cmb += 0x8080;
				strDst[i++] = (byte)0x8F;	// SS3
			}
			else if ((cmb = uni2jis0201.getCode(c)) != 0)
			{
				strDst[i++] = (byte)0x8E;	// SS2
				strDst[i++] = (byte)cmb;
			}
			else 
			{
				strDst[i] = 0;
				return 3;
			}
			strDst[i++] = (byte)(cmb >> 8);
			strDst[i++] = (byte)(cmb & 0xFF);
		}
		strDst[i] = 0;
		return 2;
	}
	
	/**
	 * Returns 1 while a sequence is incomplete, 2 once a character is written or a 0 byte resets
	 * the state, and 4 for an unmapped or malformed sequence.
	 */
	public short toWideChar(int c, char[] strDst)
	{
		int i = 0;

		if (c == 0)
		{
			_mode = MODE_NONE;
			_cLead = 0;
		}
		else if (_mode == MODE_NONE)
		{
			if (_cLead != 0)
			{
				// Lead 0xB0 and byte 0xA1 give 0x3021, the code looked up in the table.
				int n = (_cLead << 8) + c - 0x8080;
				
				_cLead = 0;
				if ((strDst[i] = (char)jis02082uni.getCode(n)) == 0)
					return 4;
				++i;
			}
			else
			{
				if (c == 0x8E)	// SS2
				{
					_mode = MODE_SS2;
					return 1;
				}
				else if (c == 0x8F)	// SS3
				{
					_mode = MODE_SS3;
					return 1;
				}
				else if (isLeadByte(c))
				{
					_cLead = c;
					return 1;
				}
				else
					strDst[i++] = (char)c;	// 1-byte character
			}
		}
		else if (_mode == MODE_SS2)
		{
			// The mode is cleared before the checks, so a rejected byte still ends the SS2
			// sequence.
			_mode = MODE_NONE;
			if (c < 0x80)
				return 4;
			
			strDst[i] = (char)jis02012uni.getCode(c);
			if (strDst[i] == 0)
				return 4;
			++i;
		}
		else if (_mode == MODE_SS3)
		{
			if (_cLead == 0)
			{
				if (isLeadByte(c))
				{
					_cLead = c;
					return 1;
				}
				else
				{
					_mode = MODE_NONE;
					return 4;
				}
			}
			else
			{
				_mode = MODE_NONE;
				
				int n = (_cLead << 8) + c - 0x8080;
				_cLead = 0;
				if ((strDst[i] = (char)jis02122uni.getCode(n)) == 0)
					return 4;
				++i;
			}
		}
		strDst[i] = 0;
		return 2;
	}
	
	public void reset()
	{
		_mode = MODE_NONE;
		_cLead = 0;
	}
	
	public String getName()
	{
		return _strEncoding;
	}
	
	private static final short MODE_NONE = 0;
	private static final short MODE_SS2 = 1;
	private static final short MODE_SS3 = 2;
	
	private static boolean isLeadByte(int c)
	{
		return c >= 0x80;
	}
}
