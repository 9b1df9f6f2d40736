/*
 * Parses a header field of the form media type, slash, subtype, then parameters, and writes the
 * same form back. parse runs a small state machine over the tokens, storing each half as it is
 * read. Once the subtype is stored, it passes the same tokenizer on to parseParameter. unparse
 * appends to whatever strValue already holds and then lets unparseParameter add the parameters.
 */
package com.pelvonia.imime;

import java.io.UnsupportedEncodingException;

public class ContentTypeParser extends ParameterFieldParser
{
	private String _strMediaType;
	private String _strSubType;

	public ContentTypeParser()
	{
		_strMediaType = "";
		_strSubType = "";
	}
	
	public ContentTypeParser(String strMediaType, String strSubType)
	{
		_strMediaType = strMediaType;
		_strSubType = strSubType;
	}

	public boolean parse(Part part, String strName, BooleanHolder bExist)
	{
		ByteBuffer strValue = part.getRawField(strName, 0, bExist);
		// A missing field counts as success and leaves both stored halves unchanged.
		if (!bExist.b)
			return true;
		
		Tokenizer t = new Tokenizer(strValue, 513);
		short state = S_BEGIN;
		ByteBuffer strToken = new ByteBuffer(strValue.length());
		int token;

		try
		{
			// expects: atom "/" atom, skipping white space tokens
			while (state != S_END)
			{
				// The white space check comes before the state checks, so "text / plain" parses
				// like "text/plain".
				if ((token = t.getToken(strToken)) == 5)
					continue;
					
				if (state == S_BEGIN)
				{
					// A failure returns false at once, and halves stored by earlier states keep
					// their new values; a missing slash still leaves _strMediaType updated.
					if (token != 2)
						return false;
					_strMediaType = strToken.toString("UTF8");
					state = S_MEDIATYPE;
				}
				else if (state == S_MEDIATYPE)
				{
					if (token != 1 || strToken.toString("UTF8").compareTo("/") != 0)
						return false;
					state = S_SLASH;
				}
				else if (state == S_SLASH)
				{
					if (token != 2)
						return false;
					_strSubType = strToken.toString("UTF8");
					state = S_END;
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			//cannot reach
		}
		return parseParameter(part, t);
	}
	
	public boolean unparse(Part part, ByteBuffer strValue)
	{
		try
		{
			strValue.append(_strMediaType, "UTF8");
			strValue.append('/');
			strValue.append(_strSubType, "UTF8");
		}
		catch (UnsupportedEncodingException e)
		{
			// cannot reach
		}
		return unparseParameter(part, strValue);
	}
	
	public String getMediaType()
	{
		return _strMediaType;
	}
	
	public String getSubType()
	{
		return _strSubType;
	}
	
	/**
	 * The states advance strictly BEGIN, MEDIATYPE, SLASH, END, one accepted token each.
	 */
	private static final short S_BEGIN = 0x1;
	private static final short S_MEDIATYPE = 0x2;
	private static final short S_SLASH = 0x3;
	private static final short S_END = 0x4;
}
