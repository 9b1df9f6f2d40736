/*
 * Reads a disposition header field of a part into a disposition type and its parameters, and
 * writes it back out. parse stores the first token as the type and hands the same tokenizer to
 * parseParameter for the rest. unparse writes the type and then lets unparseParameter add the
 * parameters.
 */
package com.pelvonia.imime;

import java.io.UnsupportedEncodingException;

public class ContentDispositionParser extends ParameterFieldParser
{
	private String _strDispositionType;

	public ContentDispositionParser()
	{
		_strDispositionType = "";
	}
	
	public ContentDispositionParser(String strDispositionType)
	{
		_strDispositionType = strDispositionType;
	}

	public boolean parse(Part part, String strName, BooleanHolder bExist)
	{
		ByteBuffer strValue = part.getRawField(strName, 0, bExist);
		// A missing field is not an error: parse reports success and keeps the current type.
		if (!bExist.b)
			return true;
		
		Tokenizer t = new Tokenizer(strValue, 512);
		ByteBuffer strToken = new ByteBuffer();
		int token;				
		
		// the disposition type must be an atom token
		if ((token = t.getToken(strToken)) != 2)
			return false;
		try
		{
			_strDispositionType = strToken.toString("UTF8");
		}
		catch (UnsupportedEncodingException e)
		{
			// cannot reach
		}
		return parseParameter(part, t);
	}
	
	public boolean unparse(Part part, ByteBuffer strValue)
	{
		try
		{
			// replace drops whatever strValue held before, so the type always starts the output.
			strValue.replace(_strDispositionType, "UTF8");
		}
		catch (UnsupportedEncodingException e)
		{
			// cannot reach
		}
		return unparseParameter(part, strValue);
	}

	public String getDispositionType()
	{
		return _strDispositionType;
	}
}
