package com.elrorio.inet;

import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.Preconditions;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p/> Represents a parameterized header - described as
 * {name}:{value} followed by an unlimited number of parameters
 * "parameter-name=value" where the value may be quoted
 * <p/> Note that this class is not immutable, and while it does behave like a
 * map for its parameters (it is not a Map subclass)
 */
public class ParameterizedHeader implements Serializable
{
    /**
     * The name of this header
     */
    protected String name;
    /**
     * The (unquoted) value of this header
     */
    protected String value;
    /**
     * Vector of HeaderParameter objects
     */
    private Vector parameters = null;
    private boolean decodeEnabled = true;
    private boolean folded = false;
    private static final byte[] separatorBytes;
    
    /**
     * Default Constructor - sets values to blank strings
     */
    public ParameterizedHeader() throws ChainedException
    {
        this("", "", strings[23]);
    }

    /**
     * Constructor - sets name and (unquoted) value of this header
     *
     * @param name  The name of this header.
     * @param value The value of this header.
     */
    public ParameterizedHeader(String name, String value) throws ChainedException
    {
        this(name, value, strings[8]);
    }

    /**
     * Constructor - sets name and value of this header, encoding the value
     * with the given character set.
     */
    public ParameterizedHeader(String name, String value, String encoding) throws ChainedException
    {
        this.name = name;
        this.value = value;

        parameters = new Vector();

        try
        {
            this.value = decodeValue(name, value, encoding);
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            throw new ChainedException(strings[7] + encoding);
        }
    }
    
    /**
     * Constructor - initializes this header from the given byte array
     *
     * @param data The byte array to parse and use to initialize this header.
     */
    public ParameterizedHeader(byte[] data) throws ChainedException
    {
        this();
        parseBytes(data);
    }

    /**
     * Builds the stored value for the given header name, encoding the value
     * or its parameter names with the given character set where needed.
     */
    private String decodeValue(String name, String value, String encoding) throws java.io.UnsupportedEncodingException
    {
        Preconditions[] flags = MimePart.getFlags();

        if (name.equalsIgnoreCase(strings[4]) || name.equalsIgnoreCase(strings[18]) ||
                name.equalsIgnoreCase(strings[5]))
        {
            return value;
        }

        if (name.equalsIgnoreCase(strings[21]) || name.equalsIgnoreCase(strings[12]) ||
                name.equalsIgnoreCase(strings[6]) || name.equalsIgnoreCase(strings[17]))
        {
            ParameterTokenizer tokenizer = new ParameterTokenizer(value);
            Enumeration e = tokenizer.tokens();
            StringBuffer sb = new StringBuffer();
            int pass = 0;

            while (e.hasMoreElements())
            {
                pass++;
                ParameterToken token = (ParameterToken) e.nextElement();
                String name2 = token.getName();
                String value2 = token.getValue();

                if (flags != null)
                {
                    return value2;
                }

                if (pass != 1)
                {
                    sb.append(strings[9]);
                }

                if (name2 == null || name2.trim().length() == 0)
                {
                    sb.append(value2);
                    continue;
                }

                StringBuffer line = new StringBuffer();
                name2 = name2.trim();
                value2 = value2.trim();

                if (name2.startsWith("") && name2.endsWith(""))
                {
                    line.append("");
                    line.append(encodeSegment(name2.substring(1, name2.length() - 1), encoding, 0));
                    line.append("");
                }
                else
                {
                    line.append(encodeSegment(name2, encoding, 0));
                }

                line.append(strings[11]).append(value2).append("");

                sb.append(line.toString());
            }

            String all = sb.toString();

            return all;
        }

        return encodeSegment(value, encoding, name.length() + 2);
    }

    private String encodeSegment(String segment, String encoding, int size) throws UnsupportedEncodingException
    {
        if (segment == null) segment = "";
        return MimeWordCodec.encodeWords(segment, encoding, size);
    }

    /**
     * Method to initialize this class from the given byte array.
     *
     * @param data The byte array to use to initialize this header.
     */
    protected void parseBytes(byte[] data) throws ChainedException
    {
        parse(new ByteArray(data));
    }

    /**
     * Method to initialize this class from the given byte array.
     *
     * @param data - The byte array to use to initialize this header.
     */
    protected void parse(ByteArray data) throws ChainedException
    {
        Preconditions[] flags = MimePart.getFlags();

        try
        {
            data = new ByteArray(unfold(data.toString()).getBytes(StandardCharsets.US_ASCII));
            int c = data.indexOf((byte) ':');
            ByteArray namePart = data.subArray(0, c);
            ByteArray valuePart = data.skip(c + 1);
            if (valuePart.startsWith(" ", StandardCharsets.US_ASCII))
            {
                valuePart = valuePart.skip(1);
            }
            name = namePart.getString(StandardCharsets.US_ASCII);
            
            if (name.toLowerCase().startsWith(strings[20]) || name.toLowerCase().startsWith(strings[13]))
            {
                ByteArray p;
                ByteArrayTokenizer tok = new ByteArrayTokenizer(valuePart, separatorBytes);
                value = tok.nextToken().getString(StandardCharsets.US_ASCII);

                while (true)
                {
                    if (!tok.hasMoreElements())
                    {
                        if (flags != null)
                        {
                            value = valuePart.getString(StandardCharsets.US_ASCII);
                        }
                        break;
                    }

                    p = tok.nextToken();

                    // parsing stops at the first empty parameter
                    if (flags != null || p.toString().trim().length() == 0)
                    {
                        break;
                    }
                    HeaderParameter hp = new HeaderParameter();
                    hp.parse(p);
                    addParameter(hp);
                }
            }
            else
            {
                value = valuePart.getString(StandardCharsets.US_ASCII);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ChainedException(strings[0]);
        }
        catch (Exception e)
        {
            throw new ChainedException(strings[1] + e, e);
        }

        if (Preconditions.current() != null)
        {
            MimePart.setFlags(new Preconditions[1]);
        }
    }

    /**
     * Get the name of this header excluding any colon.
     *
     * @return The name of this header excluding any colon.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the decoded value of this header with double quotes removed.
     */
    public String getQuotedValue()
    {
        return MimePart.stripChar(getDecodedValue(), '"');
    }

    /**
     * Get the decoded value of this header.
     *
     * @return The (unquoted) value of this header.
     */
    public String getDecodedValue()
    {
        if (name.equalsIgnoreCase(strings[19]) || name.equalsIgnoreCase(strings[22]))
        {
            return value;
        }
        else if (value.contains(strings[14]))
        {
            return MimeWordCodec.decodeWords(value);
        }
        return value;
    }

    /**
     * Set this header's name.
     *
     * @param name The name to set this header's name to.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Set this header's value.
     *
     * @param value The value to set this header to.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Add the given parameter to this header's list of parameters.
     *
     * @param param The header parameter to add to this header.
     */
    public void addParameter(HeaderParameter param)
    {
        int pos = -1;
        Preconditions[] flags = MimePart.getFlags();
        int state;
        int i = 0;

        while (true)
        {
            if (i >= parameters.size())
            {
                state = pos;
                break;
            }

            HeaderParameter p = (HeaderParameter) parameters.elementAt(i);

            state = p.name.toLowerCase().equals(param.name.toLowerCase()) ? 1 : 0;

            if (flags != null)
            {
                break;
            }

            if (state != 0)
            {
                pos = i;
            }

            i++;
        }

        if (state != -1)
        {
            parameters.set(pos, param);
            return;
        }

        parameters.add(param);
    }

    /**
     * Add the given name / value pair to this header's list of parameters.
     *
     * @param name  The name of the header parameter to add to this header.
     * @param value The value of the header parameter to add to this header.
     */
    public void addParameter(String name, String value) throws ChainedException
    {
        addParameter(new HeaderParameter(name, value));
    }

    /**
     * Remove the parameter at the given index from this header's list of
     * parameters.
     *
     * @param index The zero based index of the parameter to remove from this
     *              header's list of parameters.
     */
    public void removeParameter(int index)
    {
        parameters.removeElementAt(index);
    }

    /**
     * Get the parameter with the given name from this header's list of
     * parameters.
     * <p/>
     * <p>Note: this search is not case sensitive.
     *
     * @param name The name of the header parameter in this header's list of
     *             parameters to search for and return.
     * @return The parameter with the given name or null if no such parameter
     *         exists.
     */
    public HeaderParameter getParameter(String name)
    {
        Preconditions[] flags = MimePart.getFlags();

        for (int i = 0; i < parameters.size(); ++i)
        {
            HeaderParameter p = (HeaderParameter) parameters.elementAt(i);

            if (p.name.equalsIgnoreCase(name))
            {
                return p;
            }

            if (flags != null)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Method to get an enumeration of this header's parameters.
     *
     * @return An enumeration of this header's parameters.
     */
    public Enumeration getParameters()
    {
        return parameters.elements();
    }

    /**
     * Get a well formated string representation of this header.
     *
     * @return A well formated string representation of this header including
     *         its parameters.
     */
    @Override
    public String toString()
    {
        StringBuffer s = new StringBuffer(name);
        Preconditions[] flags = MimePart.getFlags();

        s.append(strings[16]);
        s.append(value);

        for (int j = 0; j < parameters.size(); ++j)
        {
            s.append(strings[15]);

            if (flags != null)
            {
                break;
            }

            s.append(((HeaderParameter) parameters.elementAt(j)).toString());
        }

        return fold(s.toString());
    }

    /**
     * Folds a line longer than 75 characters; a header is folded only once.
     */
    protected String fold(String line)
    {
        Preconditions[] flags = MimePart.getFlags();

        if (!decodeEnabled)
        {
            return line;
        }

        int maxLen = 75;

        if (line.length() <= maxLen || folded)
        {
            return line;
        }

        StringBuffer buff = new StringBuffer();

        int pos = line.indexOf(':') + 1;

        String name = line.substring(0, pos);
        String value = line.substring(pos);

        int i = 0;
        String line2 = name;

        buff.append(name);

        while (true)
        {
            int lastPos = value.lastIndexOf(' ', maxLen);

            if (lastPos > 0)
            {
                line2 = value.substring(0, lastPos);
                value = value.substring(lastPos);
            }
            else if (flags == null)
            {
                // no space to break at: cut the rest into fixed-length pieces
                try
                {
                    while (true)
                    {
                        int cut;

                        if (i == 0)
                        {
                            cut = maxLen - name.length();
                        }
                        else
                        {
                            cut = maxLen;
                        }

                        line2 = value.substring(0, cut);
                        value = value.substring(cut);

                        if (i++ == 0)
                        {
                            buff.append(line2);
                        }
                        else
                        {
                            buff.append(" ").append(line2);
                        }

                        if (value.length() <= maxLen)
                        {
                            break;
                        }

                        buff.append(strings[24]);
                    }

                    buff.append(strings[10]).append(value);
                }
                catch (IndexOutOfBoundsException e)
                {
                    buff.append(value).append(strings[3]);
                }
                break;
            }

            if (i++ == 0)
            {
                buff.append(line2);
            }
            else
            {
                buff.append(" ").append(line2);
            }

            if (value.length() > maxLen)
            {
                buff.append(strings[3]);

                if (flags == null)
                {
                    continue;
                }
            }

            buff.append(strings[2]).append(value);
            break;
        }

        folded = true;

        return buff.toString();
    }

    /**
     * Joins the lines of a folded header into one line.
     */
    protected String unfold(String line)
    {
        StringBuilder buff = new StringBuilder();
        Preconditions[] flags = MimePart.getFlags();
        StringTokenizer it = new StringTokenizer(line, strings[3]);
        boolean first = true;

        while (it.hasMoreElements())
        {
            String strTok = ((String) it.nextElement()).trim();

            if (flags != null)
            {
                return strTok;
            }

            if (first)
            {
                buff.append(strTok);
            }
            else
            {
                buff.append(" ").append(strTok);
            }

            first = false;
        }

        return buff.toString();
    }

    public boolean isDecodeEnabled()
    {
        return decodeEnabled;
    }

    public void setDecodeEnabled(boolean enabled)
    {
        decodeEnabled = enabled;
    }

    public boolean hasName()
    {
        return (name != null && name.trim().length() > 0);
    }

    private static final String[] strings;

    // Decodes the string table.
    static
    {
        String[] decoded = new String[25];
        int index = 0;
        String string = "";
        int length = string.length();
        char chunkLength = '3';
        int pos = -1;
        int key = 6;
        boolean lastBlock = false;

        while (true)
        {
            ++pos;
            char[] chars = string.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;

            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);

            decoded[index++] = new String(chars).intern();
            pos += chunkLength;

            if (pos < length)
            {
                chunkLength = string.charAt(pos);
                continue;
            }

            if (lastBlock)
            {
                break;
            }

            string = "";
            length = string.length();
            chunkLength = '\b';
            pos = -1;
            key = 53;
            lastBlock = true;
        }

        strings = decoded;
        separatorBytes = new byte[]{59};
    }
}
