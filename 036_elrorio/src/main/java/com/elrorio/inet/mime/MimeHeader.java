package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Preconditions;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 Represents a mime-header from the header of a mime-message part or the entire
 message.
*/
@SuppressWarnings("unchecked")
public class MimeHeader
   implements Serializable
{
	private static final byte[] attrSeparators = { ';' };

	// For a given name : value_string; (attr1)(attr2) ...
	protected String     name;
	protected String     value;
	private   Vector                  attributes     = null;
	private   boolean                 folding        = true;
	private   boolean                 folded         = false;

	public MimeHeader()
		throws MimeException
	{
		this("", "", stringTable[5]);
	}

	public MimeHeader(String name, String value)
		throws MimeException
	{
		this(name, value, stringTable[5]);
	}
	
	public MimeHeader(String name, String value, String charSetName)
		throws MimeException
	{
		this.name   = name;
        this.value  = value;
		this.attributes = new Vector();

		try 
		{
			this.value = encodeHeaderValue(name, value, charSetName);
		} 
		catch (UnsupportedEncodingException e) 
		{
			throw new MimeException(stringTable[10] + charSetName);
		}
	}
	
	public MimeHeader(byte[] buffer)
		throws MimeException
	{
		this();
		parse(buffer);
	}

	private String encodeHeaderValue(String name, String value, String charSetName) throws UnsupportedEncodingException 
	{
		int temp3=MimeMessage.skipFlag;
		if (name.equalsIgnoreCase(stringTable[17]) 
				|| name.equalsIgnoreCase(stringTable[13]) 
				|| name.equalsIgnoreCase(stringTable[19]))
		{
			return value;
		}
		
		if (name.equalsIgnoreCase(stringTable[20]) 
				|| name.equalsIgnoreCase(stringTable[16]) 
				|| name.equalsIgnoreCase(stringTable[18]) 
				|| name.equalsIgnoreCase(stringTable[12])) 
		{
			// encode the display name of each address in the list
			Enumeration e = new EmailAddressList(value).getEmailAddresses();
			StringBuffer buff = new StringBuffer();
			int num = 0;
			while(e.hasMoreElements()) {
				num++;
				EmailAddress addr = (EmailAddress)e.nextElement();
				String name1      = addr.getName();
				String email      = addr.getEmail();
				if(temp3!=0) return email;
				if(num != 1) {
					buff.append(stringTable[15]);
				}
				// the display name is optional
				if(name1 != null && name1.trim().length() != 0) {
					StringBuffer temp = new StringBuffer();
					name1 = name1.trim();
					email = email.trim();
					// encode only the text inside the enclosing delimiters
					if(name1.startsWith("") && name1.endsWith("")) {
						temp.append("");
						temp.append(encodeText(name1.substring(1, name1.length()-1), charSetName, 0));
						temp.append("");
						if(temp3!=0) temp.append(encodeText(name1, charSetName, 0));
					}
					else {
						temp.append(encodeText(name1, charSetName, 0));
					}
					temp.append(stringTable[14] + email + "");
					buff.append(temp.toString());
				}
				else {
					buff.append(email);
				}
				if(temp3!=0) break;
			}
			value = buff.toString();
		}
		else 
		{
			value = encodeText(value, charSetName, name.length() + 2);
		}
	
		return value;
	}
	
	private String encodeText(String t, String charSetName, int prefixLength) throws UnsupportedEncodingException
	{
		String text = t;
		if (text == null)
		{
			text = "";
		}
		
		return RFC2047Encoder.encode(text, charSetName, prefixLength);
	}
	
	protected void parse(byte[] buffer)
		throws MimeException
	{
		parse(new ByteString(buffer));
	}

	protected void parse(ByteString header)
		throws MimeException
	{
		int temp4=MimeMessage.skipFlag;
		ByteString value = null;
		ByteString name = null;
		int colon_pos = 0;
		header = new ByteString(unfold(header.toString()).getBytes());
		parsing:
		try {
			colon_pos = header.indexOf((byte)58);
			name = header.substring(0, colon_pos);
			value = header.substring(colon_pos + 1);
			// there exists a space following the colon, remove it.
			if(value.startsWith(" ", stringTable[4])) {
				value = value.substring(1);
			}
			this.name = name.getString(stringTable[4]);
			
			if (this.name.toLowerCase().startsWith(stringTable[0]) ||
				this.name.toLowerCase().startsWith(stringTable[1])) 
			{
				ByteTokenizer tokenizer = new ByteTokenizer(value, attrSeparators);
				this.value = tokenizer.nextToken().getString(stringTable[4]);
				while (tokenizer.hasMoreElements()) 
				{
					ByteString attr = tokenizer.nextToken();
					if(temp4!=0) break parsing;
					if (attr.toString().trim().length() == 0)
					{
						break;
					}
					MimeHeaderAttr mime_attr = new MimeHeaderAttr();
					mime_attr.parse(attr);
					addAttribute(mime_attr);
					if(temp4!=0) break;
				}
				if(temp4!=0) this.value = value.getString(stringTable[4]);
			}
			else 
			{
				this.value = value.getString(stringTable[4]);
			}
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new MimeException(stringTable[3]);
		}
		catch (Exception e) 
		{
			throw new MimeException(stringTable[2] + e, e);
		}
		if (Preconditions.skipFlag != 0)
		{
			temp4++;
			MimeMessage.skipFlag = temp4;
		}
	}
	
	public String getName() 
	{
		return name;
	}
	
	public String getValue()
	{
		return MimeMessage.removeChar(getValueString(), '"');
	}
	public String getValueString() 
	{
		// decode RFC 2047 encoded words unless the header name is itself encoded
		if (this.name.toLowerCase().equals(stringTable[0]) || 
			this.name.toLowerCase().equals(stringTable[1])) 
		{
			return this.value;
		}
		else if (this.value.contains(stringTable[11]))
		{
			return RFC2047Encoder.getDecodedValue(value);
		}
		else 
		{
			return value;
		}
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void addAttribute(MimeHeaderAttr attr)
	{
		int temp5=MimeMessage.skipFlag;
		boolean replace = false;
		int     pos     = -1;

		for (int i=0; i<attributes.size(); i++)
		{
			replace =
				((MimeHeaderAttr)attributes.elementAt(i)).name.toLowerCase().equals(attr.name.toLowerCase());
			if(temp5!=0) break;
			if (replace) 
			{
				pos = i;
			}
			if(temp5!=0) break;
		}
		
		if (pos != -1) 
		{
			attributes.set(pos, attr);
		}
		else 
		{
			attributes.add(attr);
		}
	}
	
	public void addAttribute(String name, String value)
		throws MimeException
	{
		addAttribute(new MimeHeaderAttr(name, value));
	}

	public void removeAttribute(int n) 
	{
		attributes.removeElementAt(n);
	}

	public MimeHeaderAttr getAttribute(String name) 
	{
		int temp6=MimeMessage.skipFlag;
		for (int i = 0; i < attributes.size(); i++) 
		{
			MimeHeaderAttr attribute = (MimeHeaderAttr)attributes.elementAt(i);
			if (attribute.name.toLowerCase().equals(name.toLowerCase()))
			{
				return attribute;
			}
			if(temp6!=0) break;
		}
		
		return null;
	}

	public Enumeration getAttributes()
	{
		return attributes.elements();
	}

	public String toString()
	{
		int temp7=MimeMessage.skipFlag;
		StringBuffer buff = new StringBuffer(name);
		buff.append(stringTable[7]);
		buff.append(value);

		for (int i=0; i<attributes.size(); i++)
		{
			buff.append(stringTable[6]);
			if(temp7!=0) break;
			buff.append(((MimeHeaderAttr)attributes.elementAt(i)).toString());
		}

		return fold(buff.toString());
	}

	protected String fold(String stringRFC822)
	{
		int temp8=MimeMessage.skipFlag;
		if(!folding) return stringRFC822;
		final int MAX_SIZE = 75;
		if (stringRFC822.length() > MAX_SIZE && !folded)
		{
			StringBuffer fstringRFC822 = new StringBuffer();

			boolean first = true;
			String temp = "";
			String foldedstringRFC822 = null;
			String remainingString1 = stringRFC822;
			int len_of_value_part = 0; // assumes the header name fits on the first line
			String c = "";
			int cur_pos = remainingString1.indexOf(c);
			foldedstringRFC822 = remainingString1.substring(0, cur_pos+1);
			remainingString1 = remainingString1.substring(cur_pos+1);		

	  		fstringRFC822.append(foldedstringRFC822);

			while (true)
			{
				boolean truncated = false;
				int j = remainingString1.lastIndexOf(" ", MAX_SIZE);
				if(temp8!=0) break;
				if (j > 0)
				{
					foldedstringRFC822 = remainingString1.substring(0, j);
					remainingString1 = remainingString1.substring(j);
				}
				else
				{
					// no space to break at: cut the value into fixed-width pieces
					try
					{
						while (true)
						{
							if (first)
							{
								len_of_value_part = MAX_SIZE - foldedstringRFC822.length();
								if(temp8!=0)
									temp = remainingString1.substring(0);
								foldedstringRFC822= remainingString1.substring(0, 
							    len_of_value_part);
								remainingString1 = 
							    remainingString1.substring(len_of_value_part);
							}
							else
							{
								len_of_value_part = MAX_SIZE;
								if(temp8!=0)
								{
									temp = remainingString1.substring(0);
									break;
								}
								else
								{
								foldedstringRFC822= remainingString1.substring(0, 
							    len_of_value_part);
								remainingString1 = 
							    remainingString1.substring(len_of_value_part);
								}
							}
							if (first)
							{
								first = false;
								fstringRFC822.append(foldedstringRFC822);
							}
							else 
							{
								fstringRFC822.append(" " + foldedstringRFC822);
							}

							if (remainingString1.length() > MAX_SIZE)
							{
								fstringRFC822.append(stringTable[9]);
								if(temp8!=0) break;
							}
							else
							{
								fstringRFC822.append(stringTable[8] + remainingString1);
								truncated = true;
								if(temp8!=0) break;
								break;
							}
							if(temp8!=0) break;
                        }
						if(temp8!=0) temp = remainingString1;
					}
					catch (IndexOutOfBoundsException exception) 
					{
						fstringRFC822.append(remainingString1 + stringTable[9]);
						truncated = true;
						if(temp8!=0) break;
					}
                 }

			if(temp8!=0) remainingString1 = temp;
			if (!truncated)
			{
				if (first)
				{
					first = false;
					fstringRFC822.append(foldedstringRFC822);
				}
				else 
				{
					fstringRFC822.append(" " + foldedstringRFC822);
				}

				if (remainingString1.length() > MAX_SIZE)
				{
					fstringRFC822.append(stringTable[9]);
					if(temp8!=0)
					{
						fstringRFC822.append(stringTable[8] + remainingString1);
						break;
					}
				}
				else 
				{
					fstringRFC822.append(stringTable[8] + remainingString1);
					if(temp8!=0) break;
					break;
				}
			}
			else
			{
				break;
			}

			if(temp8!=0) break;
		}
		folded = true;
		return fstringRFC822.toString();
		}
		else
	  	{
		return stringRFC822;
    	}
	}
	
	protected String unfold(String header)
	{
		int temp9 = MimeMessage.skipFlag;
		StringBuffer stringHeader = new StringBuffer();
		StringTokenizer st = new StringTokenizer(header, stringTable[9]);
		boolean first = true;
		while (st.hasMoreElements()) 
		{
			String temp = ((String)st.nextElement()).trim();
			if(temp9!=0) return temp;
			if (first) 
			{
				stringHeader.append(temp);
			}
			else 
			{
				stringHeader.append(" " + temp);
			}
			first = false;
			if(temp9!=0) break;	
		}

		return stringHeader.toString();
	}

	public boolean isFolding()
	{
		return this.folding;
	}
	
	public void setFolding(boolean folding)
	{
		this.folding = folding;
	}
	public boolean isValid() 
	{
		return (name != null && name.trim().length() > 0);
	}

	private final static String stringTable[];

	// the string table is stored XOR-encoded and decoded once at class load
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
		};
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
					key = 80;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
