package com.elrorio.inet.mime;

import com.elrorio.util.ByteSequence;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A name=value pair for mime header attributes.
 */
public class MimeHeaderAttr implements Serializable
{
	/**
	 * Name of the attribute.
	 */
	protected String name;
	/**
	 * Value of the attribute.
	 */
	protected String value;

	private final static char[] specialChars         = new char[]{};

	/**
	 * Constructor. Creates an empty Mime header attribute.
	 */
   public MimeHeaderAttr()
   {
      this.name = "";
      this.value = "";
   }

   /**
    * Constructor. Creates a mime header attribute based on the specified string encoding.
    * @param str string encoding representing the mime header attribute
    * @throws MimeException error parsing the specified string encoding
    */
   public MimeHeaderAttr( String str ) throws MimeException
   {
      this();
      parse( str.getBytes(StandardCharsets.US_ASCII) );
   }

   /**
    * Constructor. Creates a mime header attribute based on the specified string encoding.
    * @param str bytes encoding representing the mime header attribute
    * @throws MimeException error parsing the specified string encoding
    */
   public MimeHeaderAttr( byte[] str ) throws MimeException
   {
      this();
      parse( str);
   }

   /**
    * Constructor. Creates a mime header attribute based on the specified name and value.
    * @param name the attribute name
    * @param value the attribute value
    * @throws MimeException error parsing the specified name-value pair
    */
   public MimeHeaderAttr( String name, String value) throws MimeException
   {
      this( name, value, strings[0]);
   }

   /**
    * Constructor. Creates a mime header attribute based on the specified name, value, and character encoding.
    * @param name name of the attribute.
    * @param value value of the attribute.
    * @param charset character encoding of the value of the attribute.
    * @throws MimeException error parsing the specified name-value pair
    */
   public MimeHeaderAttr( String name, String value, String charset) throws MimeException
   {
   	this.name = name;

		this.value = value;
		try
		{
			this.value  = encodeValue(value, charset);
			if ( !value.startsWith( "" ) && needsQuoting()) //$NON-NLS-1$
			{
			   this.value = "" + this.value + "";
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new MimeException(strings[3] + charset );
		}
   }

	private String encodeValue(String value, String charset ) throws UnsupportedEncodingException {
		return RFC2047Encoder.encode(value, charset, 0);
	}
   /*
    * Parses the mime header attribute from the specified string encoding.
    */
   protected void parse( byte[] str ) throws MimeException
   {
      parse( new ByteSequence( str) );
   }

   protected void parse( ByteSequence str ) throws MimeException
   {
      try
      {
         String attr ;
         String attrVal;

         attr    = str.asString(StandardCharsets.US_ASCII).trim();

         int attSep = attr.indexOf( MimeConstants.EQUALS );
         if ( attSep == -1)
         {
            // there is no attribute/value separator, therefore, no attribute value.  use attribute and parameter as is.
            attrVal = null;
         }
         else
         {
            //  grab the attribute name correspond value 
            attrVal = attr.substring( attSep + 1);
            attr    = attr.substring( 0, attSep );
         }

         this.name  = attr;
			this.value = attrVal;

         // trim the name and value
			if (name != null) this.name  = name.trim();
			if (value != null) this.value = value.trim();
      }
      catch ( StringIndexOutOfBoundsException e )
      {
         throw new MimeException( strings[1] + str.toString(), e );
      }
   }

   /**
    * Gets the attribute name.
    * @return attribute name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the attribute name.
    * @param name new attribute name
    */
   public void setName( String name )
   {
      this.name = name;
   }

   /**
    * Gets the attribute value.  Removes quoted string characters as necessary.
    * @return attribute value
    * @throws MimeException
    */
   public String getValue() throws MimeException {
      // remove the message quotes
      return MimeMessage.removeChar( getValueString(), '"' );
   }

   /**
    * Gets the attribute value as a string.
    * @return attribute value as a string
    */
   public String getValueString() {
   	if (value.indexOf(strings[2]) != -1)
   		return RFC2047Encoder.getDecodedValue(value);

   	return value;
   }

   /**
    * Sets the attribute value.
    * @param value the new attribute value
    */
   public void setValue( String value )
   {
      this.value = value;
   }

   /**
    * Gets the string representation of the mime header attribute.
    * @return string representation of the mime header attribute
    */
   @Override
   public String toString()
   {
      if ( value != null )
      {
         return this.name + "" + value;
      }
      else
      {
         return this.name;
      }
   }
   
	private boolean needsQuoting()
	{
		boolean needsQuoting = false;
		char[] chars = value.toCharArray();

		loop1:
		for ( int i = 0; i < chars.length; i++ )
		{
			char c = chars[i];
			loop2:
			for ( int j = 0; j < specialChars.length; j++ )
			{
				if ( c == specialChars[j] )
				{
					needsQuoting = true;
					break loop2;
				}
			}
			if ( needsQuoting == true )
				break loop1;
		}
		return needsQuoting;
	}

	private static final String[] strings;
	static {
		// decode the stored string table
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int chunkLength = 8;
		int position = -1;
		int key = 33;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 60;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 86;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < data.length()) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			chunkLength = 2;
			position = -1;
			key = 9;
			lastBlock = true;
		}
		strings = decoded;
	}
}
