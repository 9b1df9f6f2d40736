package com.elrorio.inet;

import com.elrorio.ByteArrayBuilder;
import com.elrorio.TokenEnumerator;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Represents a header record of an email message.  Each header record is composed of
  * a name, a value and optional fields (semicolon delimited), typically, a header record
  * looks like this: "Content-type: multipart/mixed; boundary="variable_string"".
  */
public class MessageHeader implements Serializable
{
    /** Separator between the header fields (';'). */
    private static final byte[] separatorBytes;
    protected String name;
    protected String value;

    private Vector fields = null;
    private boolean folding = true;
    private boolean folded = false;

    /** Decoded string constants. */
    private static final String strings[];

    static {
        String as1[] = new String[25];
        int k = 0;
        String s = "";
        int l = "".length();
        char j = '\b';
        int i1 = -1;
        outer:
        while (true) {
            byte byte1 = 26;
            i1++;
            String s1 = s.substring(i1, i1 + j);
            byte byte0 = -1;
            while (true) {
                String s2 = MessageHeader.unmaskString(byte1, MessageHeader.prepareChars(s1));
                switch (byte0) {
                    case 0:
                        as1[k++] = s2;
                        if ((i1 += j) < l) {
                            j = s.charAt(i1);
                            break;
                        }
                        strings = as1;
                        separatorBytes = new byte[]{59};
                        break outer;
                    default:
                        as1[k++] = s2;
                        if ((i1 += j) < l) {
                            j = s.charAt(i1);
                            continue outer;
                        }
                        s = "";
                        l = "".length();
                        j = '3';
                        i1 = -1;
                        break;
                }
                byte1 = 83;
                i1++;
                s1 = s.substring(i1, i1 + j);
                byte0 = 0;
            }
        }
    }

    /** Constructs a MessageHeader object with no name, no value and default encoding type. */
    public MessageHeader() throws InetIoException
    {
        this("", "", strings[3]);
    }

    /** Constructs a MessageHeader object with the specified name and value and default encoding type. */
    public MessageHeader(String name, String value) throws InetIoException
    {
        this(name, value, strings[4]);
    }

    /** Constructs a MessageHeader object with the specified name and value and specified encoding type. */
    public MessageHeader(String name, String value, String charset) throws InetIoException
    {
        this.name = name;
        this.value = value;
        fields = new Vector();
        try {
            this.value = encodeValue(name, value, charset);

        }
        catch (UnsupportedEncodingException ex) {
            throw new InetIoException(strings[8] + charset);
        }



    }

    /** Constructs a MessageHeader object from a byte array. */
    public MessageHeader(byte data[]) throws InetIoException
    {
        this();
        parse(data);

    }

    private String encodeValue(String name, String value, String charset) throws UnsupportedEncodingException
    {
        String s = MimeMessage.getContext();
        if (name.equalsIgnoreCase(strings[6])
                || name.equalsIgnoreCase(strings[9])
                || name.equalsIgnoreCase(strings[10]))
        {
            return value;
        }
        try {
            if (!name.equalsIgnoreCase(strings[12])
                    && !name.equalsIgnoreCase(strings[19])
                    && !name.equalsIgnoreCase(strings[13])
                    && !name.equalsIgnoreCase(strings[0]))
            {
                return encodeWord(value, charset, name.length() + 2);
            }
        }
        catch (UnsupportedEncodingException unsupportedencodingexception1) {
            throw unsupportedencodingexception1;
        }
        ListTokenizer listtokenizer = new ListTokenizer(value);
        Enumeration enumeration = listtokenizer.getItems();
        StringBuffer stringbuffer = new StringBuffer();
        int i1 = 0;
        do {
            if (!enumeration.hasMoreElements())
            {
                break;
            }
            i1++;
            FeatureFlags featureflags = (FeatureFlags)enumeration.nextElement();
            String s1 = featureflags.getDisplayName();
            String s2 = featureflags.getAddress();
            if (i1 != 1)
            {
                stringbuffer.append(strings[22]);
            }
            if (s1 == null || s1.trim().length() == 0)
            {
                stringbuffer.append(s2);
                if (s != null)
                {
                    continue;
                }
            }
            StringBuffer stringbuffer1 = new StringBuffer();
            String s3 = s1.trim();
            String s5 = s2.trim();
            try {
                if (s3.startsWith("") && s3.endsWith(""))
                {
                	try {
                		stringbuffer1.append("");
                		stringbuffer1.append(encodeWord(s3.substring(1, s3.length() - 1), charset, 0));
                		stringbuffer1.append("");
                	} catch (UnsupportedEncodingException exception) {
                		throw exception;
                	}
                }
                else
                {
                	try {
                		stringbuffer1.append(encodeWord(s3, charset, 0));
                	}catch (UnsupportedEncodingException exception) {
                		throw exception;
                	}
                }
            }
            catch (UnsupportedEncodingException unsupportedencodingexception4) {
                throw unsupportedencodingexception4;
            }
            stringbuffer1.append(strings[16] + s5 + "");
            stringbuffer.append(stringbuffer1.toString());
        } while (s != null);
        return stringbuffer.toString();
    }

    private String encodeWord(String s, String s1, int i1) throws UnsupportedEncodingException
    {
        if (s == null)
        {
            s = "";
        }
        return MimeHeaderDecoder.encodeSegment(s, s1, i1);
    }

    /** Parses a byte array. */
    protected void parse(byte data[]) throws InetIoException
    {
        parse(new ByteArrayBuilder(data));
    }

    /** Parses a byte array. */
    protected void parse(ByteArrayBuilder data) throws InetIoException
    {
        String s = MimeMessage.getContext();
        ByteArrayBuilder bytearraybuilder = new ByteArrayBuilder(unfold(data.toString()).getBytes(StandardCharsets.US_ASCII));
        try {
            int i1 = bytearraybuilder.indexOf((byte)58);
            ByteArrayBuilder bytearraybuilder1 = bytearraybuilder.slice(0, i1);
            ByteArrayBuilder bytearraybuilder2 = bytearraybuilder.sliceFrom(i1 + 1);
            if (bytearraybuilder2.startsWith2(" ", StandardCharsets.US_ASCII))
            {
                bytearraybuilder2 = bytearraybuilder2.sliceFrom(1);
            }
            name = bytearraybuilder1.decode(StandardCharsets.US_ASCII);
            if (name.toLowerCase().startsWith(strings[18]) || name.toLowerCase().startsWith(strings[21]))
            {
                TokenEnumerator tokenenumerator = new TokenEnumerator(bytearraybuilder2, separatorBytes);
                value = tokenenumerator.nextToken().decode(StandardCharsets.US_ASCII);
                do {
                    if (!tokenenumerator.hasMoreElements())
                    {
                        break;
                    }
                    ByteArrayBuilder bytearraybuilder3 = tokenenumerator.nextToken();
                    // a blank field ends the field list
                    if (bytearraybuilder3.toString().trim().length() == 0)
                    {
                        break;
                    }
                    NameValuePair namevaluepair = new NameValuePair();
                    namevaluepair.parse(bytearraybuilder3);
                    addField(namevaluepair);
                } while (s != null);
            }
            else
            {
                value = bytearraybuilder2.decode(StandardCharsets.US_ASCII);
            }
        }
        catch (UnsupportedEncodingException unsupportedencodingexception2) {
            throw new InetIoException(strings[23]);
        }
        catch (Exception exception) {
            throw new InetIoException(strings[15] + exception, exception);
        }
        if (Message.isNotInitialized()) {
            MimeMessage.setContext("");
        }
    }

    /** Retrieves the name of the header.  For example: "From". */
    public String getName()
    {
        return name;
    }

    /** Retrieves the value of the header with the double quotes removed. */
    public String getQuotedValue()
    {
        return MimeMessage.removeChar(getValue(), '"');
    }

    /** Retrieves the value of the header. */
    public String getValue()
    {
        try {
            if (name.toLowerCase().equals(strings[2]) || name.toLowerCase().equals(strings[17]))
            {
                return value;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception) {
            throw indexoutofboundsexception;
        }
        try {
            if (!value.contains(strings[7]))
            {
                return value;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception1) {
            throw indexoutofboundsexception1;
        }
        return MimeHeaderDecoder.decodeMimeHeader(value);
    }

    /** Sets the name of the header.  For example: "From". */
    public void setName(String s)
    {
        name = s;
    }

    /** Sets the value of the header. */
    public void setValue(String s)
    {
        value = s;
    }

    /** Adds a field to the message header. */
    public void addField(NameValuePair namevaluepair)
    {
        int i1 = -1;
        String s = MimeMessage.getContext();
        for (int j = 0; j < fields.size(); j++)
        {
            if (((NameValuePair)fields.elementAt(j)).name.toLowerCase().equals(namevaluepair.name.toLowerCase()))
            {
                i1 = j;
            }
            if (s == null)
            {
                break;
            }
        }

        try {
            if (i1 != -1)
            {
                fields.set(i1, namevaluepair);
                if (s != null)
                {
                    return;
                }
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception) {
            throw indexoutofboundsexception;
        }
        try {
            fields.add(namevaluepair);
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception1) {
            throw indexoutofboundsexception1;
        }
    }

    /** Adds a field to the message header by specifing its name and value. */
    public void addField(String s, String s1) throws InetIoException
    {
        addField(new NameValuePair(s, s1));
    }

    /** Removes a field from the header given its position.*/
    public void removeField(int i1)
    {
        fields.removeElementAt(i1);
    }

    /** Retrieves the value of the named field. */
    public NameValuePair getField(String s)
    {
        String s1 = MimeMessage.getContext();
        for (int j = 0; j < fields.size(); j++)
        {
            NameValuePair namevaluepair = (NameValuePair)fields.elementAt(j);
            try {
                if (namevaluepair.name.toLowerCase().equals(s.toLowerCase()))
                {
                    return namevaluepair;
                }
            }
            catch (IndexOutOfBoundsException indexoutofboundsexception) {
                throw indexoutofboundsexception;
            }
            if (s1 == null)
            {
                break;
            }
        }

        return null;
    }

    /** Retrieves all the fields of the header.*/
    public Enumeration getFields()
    {
        return fields.elements();
    }

    /** Returns a string representation of the object. */
    @Override
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer(name);
        stringbuffer.append(strings[11]);
        stringbuffer.append(value);
        String s = MimeMessage.getContext();
        for (int j = 0; j < fields.size(); j++)
        {
            stringbuffer.append(strings[5]);
            stringbuffer.append(((NameValuePair)fields.elementAt(j)).toString());
            if (s == null)
            {
                break;
            }
        }

        return foldLines(stringbuffer.toString());
    }

    /** Folds a string into multiple lines. */

    protected String foldLines(String s)
    {
        String s1 = MimeMessage.getContext();
        try {
            if (!folding)
            {
                return s;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception) {
            throw indexoutofboundsexception;
        }
        int j = 75;
        try {
            if (s.length() <= j || folded)
            {
                return s;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception1) {
            throw indexoutofboundsexception1;
        }
        StringBuffer stringbuffer = new StringBuffer();
        String s2 = null;
        int j2 = 0;
        int k2 = 0;
        k2 = s.indexOf("");
        s2 = s.substring(0, k2 + 1);
        s = s.substring(k2 + 1);
        stringbuffer.append(s2);
        while (true) {
            int k1 = s.lastIndexOf(" ", j);
            if (k1 <= 0)
            {
                // no space to break at: split at the fixed line length
                try {
                    do {
                        int k3;
                        if (j2 == 0)
                        {
                            k3 = j - s2.length();
                            if (s1 == null)
                            {
                                k3 = j;
                            }
                        }
                        else
                        {
                            k3 = j;
                        }
                        s2 = s.substring(0, k3);
                        s = s.substring(k3);
                        try {
                            if (j2 == 0)
                            {
                                j2++;
                                stringbuffer.append(s2);
                            }
                            else
                            {
                                stringbuffer.append(" " + s2);
                            }
                        }
                        catch (IndexOutOfBoundsException indexoutofboundsexception3) {
                            throw indexoutofboundsexception3;
                        }
                        if (s.length() <= j)
                        {
                            break;
                        }
                        stringbuffer.append(strings[14]);
                    } while (s1 != null);
                    stringbuffer.append(strings[1] + s);
                    break;
                }
                catch (IndexOutOfBoundsException indexoutofboundsexception4) {
                    stringbuffer.append(s + strings[24]);
                    if (s1 != null)
                    {
                        break;
                    }
                }
            }
            s2 = s.substring(0, k1);
            s = s.substring(k1);
            try {
                if (j2 == 0)
                {
                    j2++;
                    stringbuffer.append(s2);
                }
                else
                {
                    stringbuffer.append(" " + s2);
                }
            }
            catch (IndexOutOfBoundsException indexoutofboundsexception1) {
                throw indexoutofboundsexception1;
            }
            try {
                if (s.length() > j)
                {
                    stringbuffer.append(strings[24]);
                    if (s1 != null)
                    {
                        continue;
                    }
                }
            }
            catch (IndexOutOfBoundsException indexoutofboundsexception2) {
                throw indexoutofboundsexception2;
            }
            stringbuffer.append(strings[20] + s);
            break;
        }

        folded = true;
        return stringbuffer.toString();

    }

    /** Unfolds a folded string. */
    protected String unfold(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        StringTokenizer stringtokenizer = new StringTokenizer(s, strings[24]);
        boolean flag = true;
        String s1 = MimeMessage.getContext();
        do {
            if (!stringtokenizer.hasMoreElements())
            {
                break;
            }
            String s2 = ((String)stringtokenizer.nextElement()).trim();
            try {
                if (flag)
                {
                    stringbuffer.append(s2);
                }
                else
                {
                    stringbuffer.append(" " + s2);
                }
            }
            catch (IndexOutOfBoundsException indexoutofboundsexception) {
                throw indexoutofboundsexception;
            }
            flag = false;
        } while (s1 != null);
        return stringbuffer.toString();
    }

    /** Returns the folding flag that indicates if the header message should be folded when casted to string. */
    public boolean getFolding()
    {
        return folding;
    }

    /** Sets the folding flag that indicates if the header message should be folded when casted to string. */
    public void setFolding(boolean flag)
    {
        folding = flag;
    }

    public boolean hasName()
    {
        try {
            if (name == null)
            {
                return false;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception) {
            throw indexoutofboundsexception;
        }
        try {
            if (name.trim().length() <= 0)
            {
                return false;
            }
        }
        catch (IndexOutOfBoundsException indexoutofboundsexception1) {
            throw indexoutofboundsexception1;
        }
        return true;
    }

	private static char[] prepareChars(final String line) 
	{
    	final char[] chars = line.toCharArray();
    	// single-character strings get an extra mask
    	if (chars.length < 2) {
    		chars[0] = (char) (chars[0] ^ 0b01000010);
    	}
		return chars;
	}

	private static String unmaskString(final int salt, final char[] ar) {
		final int l = ar.length;
		final char[] chars = ar;

		for (int i = 0, j = salt; l > i; i++) {
			final char c = chars[i];
			final int toXor;

			switch (i % 7) {
			case 0:
				toXor = 1;
				break;
			case 1:
				toXor = 124;
				break;
			case 2:
				toXor = 10;
				break;
			case 3:
				toXor = 83;
				break;
			case 4:
				toXor = 46;
				break;
			case 5:
				toXor = 21;
				break;
			default:
				toXor = 66;
			}

			chars[i] = (char) (c ^ (j ^ toXor));
		}
		return new String(ar).intern();
	}

}
