package com.elrorio.inet.mime;

import com.elrorio.util.ByteString;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 Represents an attribute of a mime-header
*/
public class MimeHeaderAttr
   implements Serializable
{
	protected String name;
	protected String value;
	private static final char[] specialChars = {};
	
	public MimeHeaderAttr()
	{
		name  = "";
		value = "";
	}
	
	public MimeHeaderAttr(String attr)
		throws MimeException
	{
		this();
		parse(attr.getBytes());
	}
	
	public MimeHeaderAttr(byte[] data)
		throws MimeException
	{
		this();
		parse(data);
	}
	
	public MimeHeaderAttr(String name, String value)
		throws MimeException
	{
		this(name, value, stringTable[1]);
	}

	public MimeHeaderAttr(String name, String value, String charSetName)
		throws MimeException
	{
		this.name  = name;
		this.value = value;


		try 
		{
			this.value = encodeValue(value, charSetName);

			if (!value.startsWith("") && needsQuoting()) 
			{
				this.value = "" + this.value + "";
			}
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new MimeException(stringTable[5] + charSetName);
		}
	}
	
	private String encodeValue(String value, String charSetName) throws UnsupportedEncodingException 
	{
		return RFC2047Encoder.encode(value, charSetName, 0);
	
	}
	
	protected void parse(byte[] buffer)
		throws MimeException
	{
		parse(new ByteString(buffer));
	}

	protected void parse(ByteString attrData)
		throws MimeException
	{
		try
		{
			String attr = attrData.getString(stringTable[4]).trim();
			int pos = attr.indexOf('=');

			String name  = null;
			String value = null;

			if (pos == -1) 
			{
				name = attr;
			}
			else 
			{
				name  = attr.substring(0, pos);
				value = attr.substring(pos + 1);
			}
		
			this.name  = name;
			this.value = value;
			if (name != null)  this.name  = name.trim();
			if (value != null) this.value = value.trim();
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new MimeException(stringTable[2], e);
		}
		catch (StringIndexOutOfBoundsException e) 
		{
			throw new MimeException(stringTable[3] + attrData.toString(), e);
		}
	}

	public String getName() 
	{
		return name;
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public String getValue()
		throws MimeException
	{
		return MimeMessage.removeChar(getValueString(), '"');
	}
	
	public String getValueString() 
	{
		// decode the value if it contains an RFC 2047 encoded word
		if (this.value.indexOf(stringTable[0]) != -1) 
		{
			return RFC2047Encoder.getDecodedValue(value);
		}
		else 
		{
			return value;
		}
	}

	public void setValue(String value) 
	{
		this.value = value;
	}

	public String toString() 
	{
		if (this.value != null)
		{
			return name + "" + value;
		}
		else 
		{
			return name;
		}
	}
	
	private boolean needsQuoting() 
	{
		int temp11 = MimeMessage.skipFlag;
		boolean qChars = false;
		char[] cValue = value.toCharArray();
		for (int i = 0; i < cValue.length; i++) 
		{
			char checkChar = cValue[i];
			for (int j = 0; j < specialChars.length; j++)
			{
				qChars = (checkChar == specialChars[j]);
				if(temp11!=0) break;
				if (qChars) 
				{
					break;
				}
			}
			if (qChars || temp11!=0) break;
		}
		return qChars;
	}

	private final static String stringTable[];

	// the string table is stored XOR-encoded and decoded once at class load
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			stringTable[i] = decodeString(encoded[i]);
		}
	}

	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 71;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
