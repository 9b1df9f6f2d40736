package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
* MimeHeaderAttr is a utility class used to contain a single MIME attribute, which is defined
* as <code>name=value</code>. MimeHeaderAttr is used to hold content type information.
* It will automatically handle the conversions necessary to ensure that international
* characters are embedded in the value using the RFC 2047 format.
 */
public class MimeHeaderAttr implements Serializable
{
	private static final char[] specialChars;
	protected String name;
	protected String value;
	private static final String[] strings;

    // Decodes the masked string table.
    static
    {
	    String[] decoded = new String[4];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length();
	    char chunkLength = '\u0002';
	    int pos = -1;
	    int key = 68;
	    boolean lastPart = false;
	    while (true)
	    {
		    pos++;
		    char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
		    for (int i = 0; i < chars.length; i++)
		    {
			    int mask;
			    switch (i % 7)
			    {
				    case 0:
					    mask = 74;
					    break;
				    case 1:
					    mask = 116;
					    break;
				    case 2:
					    mask = 14;
					    break;
				    case 3:
					    mask = 58;
					    break;
				    case 4:
					    mask = 72;
					    break;
				    case 5:
					    mask = 117;
					    break;
				    default:
					    mask = 32;
					    break;
			    }
			    chars[i] = (char) (chars[i] ^ (key ^ mask));
		    }
		    decoded[count++] = new String(chars).intern();
		    if ((pos += chunkLength) < packedLength)
		    {
			    chunkLength = packed.charAt(pos);
			    continue;
		    }
		    if (lastPart)
			    break;
		    packed = "";
		    packedLength = "".length();
		    chunkLength = '\u001d';
		    pos = -1;
		    key = 24;
		    lastPart = true;
	    }
	    strings = decoded;
	    specialChars = new char[] {};
    }

	/**
	 * Creates an empty MIME attribute.
	 */
	public MimeHeaderAttr ()
    {
		name    = "";
		value   = "";
	}

	/**
	 * Creates a header attribute from a string value.
	 * @param attr the string representation of the attribute value
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
	public MimeHeaderAttr (String attr) throws MimeException
	{
		this();
		parse(attr.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Creates a header attribute from a byte[] value.
	 * @param attr the byte[] representation of the attribute value
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
	public MimeHeaderAttr (byte[] attr) throws MimeException
	{
		this();
		parse(attr);
	}

	/**
	 * Creates a header attribute from a name/value pair. The value will be
	 * encoded with the default charset immediately.
	 * @param name The name of the attribute to create
	 * @param value the string value of the attribute. Will be converted to US-ascii if it contains
	 * any special characters.
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
    public MimeHeaderAttr (String name, String value) throws MimeException
    {
	    this(name, value, strings[3]);
    }

	/**
	* Creates a header attribute from a name/value pair. The value will be
	* encoded according to the specified charset immediately.
	* @param name The name of the attribute to create
	* @param value The string value of the attribute - will be converted to US-ascii or the specified charset if it is needed
	* @param charset The charset to use when encoding the header value
	* @throws MimeException if the encoding format is not compatible with the MIME standard
	*/
	public MimeHeaderAttr (String name, String value, String charset) throws MimeException
	{
		this.name = name;
		this.value = value;
		try
        {
            this.value = encodeValue(value, charset);

            if (!value.startsWith("") && hasSpecialChars())
            {
	            this.value = "" + this.value + "";
            }
        }
		catch (UnsupportedEncodingException usee)
		{
			throw new MimeException(strings[2] + charset);
		}
	}


	private String encodeValue (String value, String charset) throws UnsupportedEncodingException
	{
		return RFC2047Encoder.encode(value, charset, 0);
	}
	/**
	 * Parse the input value into name/value pair and store it.
	 * @param sAttr value to be parsed
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
	protected void parse(byte[] sAttr) throws MimeException
	{
		parse(new ByteBuffer(sAttr));
	}

	/**
	 * Parse the input value into name/value pair and store it.
	 * @param sAttr the buffer to be parsed
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
	protected void parse(ByteBuffer sAttr) throws MimeException
	{
		try
		{
			String name;
			String value;
			int    idx;
			name  = sAttr.toString(StandardCharsets.US_ASCII).trim();
			idx   = name.indexOf('=');
			value = null;
			if (idx == -1)
				;
			else
			{
				value = name.substring(idx+1);
				name  = name.substring(0, idx);
			}
			this.name  = name;
			this.value = value;
            if (this.name != null)
			    this.name  = this.name.trim();
            if (this.value != null)
			    this.value = this.value.trim();
		}
		catch (StringIndexOutOfBoundsException se)
		{
			throw new MimeException(strings[1] + sAttr.toString(), se);
		}


	}

	/**
	 * Get the attribute name.
	 * @return the attribute name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Set the attribute name.
	 * @param name the name
	 */
	public void setName(String name)
	{
        this.name = name;
	}

	/**
	 * Get the attribute value
	 * @return The attribute value
	 * @throws MimeException if the encoding format is not compatible with the MIME standard
	 */
	public String getValue() throws MimeException
	{

		return MimeMessage.removeChar(getValueString(), '"');
	}

	/**
	 * Get the attribute value, decoded with RFC2047Encoder when it is encoded.
	 * @return the attribute value
	 */
	public String getValueString()
	{
		return this.value.indexOf(strings[0]) == -1 ? this.value : RFC2047Encoder.getDecodedValue(this.value);
	}
	/**
	 * Set the attribute value.
	 */
	public void setValue(String value)
	{
		this.value= value;
	}

	/**
	 * Get the string representation of this attribute.
	 */
	@Override
	public String toString()
	{
		return value==null ? name : name + "" + value;
	}

	private boolean hasSpecialChars() {
		for (char thisChar: value.toCharArray()) {
			for (char special: specialChars)
				if (thisChar == special) return true;
		}
		return false;
	}
}
