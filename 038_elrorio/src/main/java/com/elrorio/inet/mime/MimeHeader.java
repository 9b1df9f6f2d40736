package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable
{

    private static final byte separatorBytes[];
    protected String name;
    protected String value;
    private Vector attributes;
    private boolean folding;
    private boolean folded;
    private static final String stringTable[];

    public MimeHeader()
        throws MimeException
    {
        this("", "", stringTable[11]);
    }

    public MimeHeader(String name, String value)
        throws MimeException
    {
        this(name, value, stringTable[18]);
    }

    public MimeHeader(String name, String value, String charset)
        throws MimeException
    {
        attributes = null;
        folding = true;
        folded = false;
        this.name = name;
        this.value = value;
        attributes = new Vector();
        try
        {
            this.value = encodeValue(name, value, charset);
        }
        catch(UnsupportedEncodingException e)
        {
            throw new MimeException(stringTable[2] + charset);
        }
    }

    public MimeHeader(byte data[])
        throws MimeException
    {
        this();
        parse(data);
    }

    private String encodeValue(String headerName, String headerValue, String charset)
        throws UnsupportedEncodingException
    {
        String cache[] = MimeMessage.getStringCache();
        if(headerName.equalsIgnoreCase(stringTable[21]) || headerName.equalsIgnoreCase(stringTable[23]) || headerName.equalsIgnoreCase(stringTable[12]))
            return headerValue;
        if(!(headerName.equalsIgnoreCase(stringTable[7]) || headerName.equalsIgnoreCase(stringTable[0]) || headerName.equalsIgnoreCase(stringTable[9]) || headerName.equalsIgnoreCase(stringTable[3])))
            return encodeText(headerValue, charset, headerName.length() + 2);
        // address headers: encode the display name of every address separately
        Enumeration enumeration = new EmailAddressList(headerValue).getEmailAddresses();
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        while(enumeration.hasMoreElements())
        {
            count++;
            EmailAddress address = (EmailAddress)enumeration.nextElement();
            String personal = address.getName();
            String email = address.getEmail();
            if(cache != null)
                return email;
            if(count != 1)
                buffer.append(stringTable[10]);
            if(personal == null || personal.trim().length() == 0)
            {
                buffer.append(email);
            } else
            {
                StringBuffer entry = new StringBuffer();
                String trimmedName = personal.trim();
                String trimmedEmail = email.trim();
                if(trimmedName.startsWith("") && trimmedName.endsWith(""))
                {
                    entry.append("");
                    entry.append(encodeText(trimmedName.substring(1, trimmedName.length() - 1), charset, 0));
                    entry.append("");
                } else
                {
                    entry.append(encodeText(trimmedName, charset, 0));
                }
                entry.append(stringTable[14] + trimmedEmail + "");
                buffer.append(entry.toString());
            }
        }
        return buffer.toString();
    }

    private String encodeText(String text, String charset, int offset)
        throws UnsupportedEncodingException
    {
        if(text == null)
            text = "";
        return RFC2047Encoder.encode(text, charset, offset);
    }

    protected void parse(byte data[])
        throws MimeException
    {
        parse(new ByteArray(data));
    }

    protected void parse(ByteArray data)
        throws MimeException
    {
        String cache[] = MimeMessage.getStringCache();
        ByteArray line = new ByteArray(unfold(data.toString()).getBytes(StandardCharsets.US_ASCII));
        try
        {
            // split at the first ':'
            int colon = line.indexOf((byte)58);
            ByteArray nameBytes = line.slice(0, colon);
            ByteArray valueBytes = line.tail(colon + 1);
            if(valueBytes.startsWith(" ", StandardCharsets.US_ASCII))
                valueBytes = valueBytes.tail(1);
            name = nameBytes.toString(StandardCharsets.US_ASCII);
            if(name.toLowerCase().startsWith(stringTable[22]) || name.toLowerCase().startsWith(stringTable[5]))
            {
                ByteArrayTokenizer tokenizer = new ByteArrayTokenizer(valueBytes, separatorBytes);
                value = tokenizer.nextToken().toString(StandardCharsets.US_ASCII);
                while(tokenizer.hasMoreElements())
                {
                    ByteArray token = tokenizer.nextToken();
                    if(cache != null)
                        break;
                    if(token.toString().trim().length() == 0)
                        break;
                    MimeHeaderAttr attr = new MimeHeaderAttr();
                    attr.parse(token);
                    addAttribute(attr);
                }
            } else
            {
                value = valueBytes.toString(StandardCharsets.US_ASCII);
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new MimeException(stringTable[13]);
        }
        catch(Exception e)
        {
            throw new MimeException(stringTable[8] + e, e);
        }
        if(Parameters.getMode() == 0)
            MimeMessage.setStringCache(new String[1]);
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
        if(name.toLowerCase().equals(stringTable[4]) || name.toLowerCase().equals(stringTable[15]))
            return value;
        if(value.contains(stringTable[20]))
            return RFC2047Encoder.getDecodedValue(value);
        return value;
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
        int found;
        String cache[];
        int index;
search:
        {
            found = -1;
            cache = MimeMessage.getStringCache();
            for(index = 0; index < attributes.size(); index++)
            {
                MimeHeaderAttr existing = (MimeHeaderAttr)attributes.elementAt(index);
                boolean sameName = existing.name.toLowerCase().equals(attr.name.toLowerCase());
                if(cache != null)
                {
                    index = sameName ? 1 : 0;
                    break search;
                }
                if(sameName)
                    found = index;
                if(cache != null)
                    break;
            }

            index = found;
        }
        // an attribute with the same name is replaced, otherwise appended
        if(index != -1)
        {
            attributes.set(found, attr);
            if(cache == null)
                return;
        }
        attributes.add(attr);
    }

    public void addAttribute(String name, String value)
        throws MimeException
    {
        addAttribute(new MimeHeaderAttr(name, value));
    }

    public void removeAttribute(int index)
    {
        attributes.removeElementAt(index);
    }

    public MimeHeaderAttr getAttribute(String name)
    {
        String cache[] = MimeMessage.getStringCache();
        for(int i = 0; i < attributes.size(); i++)
        {
            MimeHeaderAttr attr = (MimeHeaderAttr)attributes.elementAt(i);
            if(attr.name.toLowerCase().equals(name.toLowerCase()))
                return attr;
            if(cache != null)
                return null;
        }

        return null;
    }

    public Enumeration getAttributes()
    {
        return attributes.elements();
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer(name);
        String cache[] = MimeMessage.getStringCache();
        buffer.append(stringTable[24]);
        buffer.append(value);
        for(int i = 0; i < attributes.size(); i++)
        {
            buffer.append(stringTable[17]);
            if(cache != null)
                break;
            buffer.append(((MimeHeaderAttr)attributes.elementAt(i)).toString());
        }

        return fold(buffer.toString());
    }

    protected String fold(String text)
    {
        String cache[] = MimeMessage.getStringCache();
        if(!folding)
            return text;
        int limit = 75;
        if(text.length() <= limit || folded)
            return text;
        StringBuffer buffer = new StringBuffer();
        int pieces = 0;
        int start = text.indexOf("");
        start++;
        String piece = text.substring(0, start);
        String rest = text.substring(start);
        buffer.append(piece);
        while(true)
        {
            int space = rest.lastIndexOf(" ", limit);
            int appended;
split:
            {
                if(space <= 0)
                {
                    // no space to break at: cut the remainder into fixed-width pieces
                    try
                    {
                        do
                        {
                            appended = pieces;
                            if(cache != null)
                                break split;
                            int width = appended == 0 ? limit - piece.length() : limit;
                            piece = rest.substring(0, width);
                            rest = rest.substring(width);
                            if(pieces == 0)
                            {
                                pieces++;
                                buffer.append(piece);
                            } else
                            {
                                buffer.append(" " + piece);
                            }
                            if(rest.length() <= limit)
                                break;
                            buffer.append(stringTable[16]);
                        } while(cache == null);
                        buffer.append(stringTable[6] + rest);
                        break;
                    }
                    catch(IndexOutOfBoundsException e)
                    {
                        buffer.append(rest + stringTable[1]);
                        if(cache == null)
                            break;
                    }
                }
                piece = rest.substring(0, space);
                rest = rest.substring(space);
                appended = pieces;
            }
            if(appended == 0)
            {
                pieces++;
                buffer.append(piece);
            }
            if(appended != 0 || cache != null)
                buffer.append(" " + piece);
            if(rest.length() > limit)
            {
                buffer.append(stringTable[1]);
                if(cache == null)
                    continue;
            }
            buffer.append(stringTable[19] + rest);
            break;
        }
        folded = true;
        return buffer.toString();
    }

    protected String unfold(String text)
    {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(text, stringTable[1]);
        String cache[] = MimeMessage.getStringCache();
        boolean first = true;
        while(tokenizer.hasMoreElements())
        {
            String line = ((String)tokenizer.nextElement()).trim();
            if(cache != null)
                return line;
            if(first)
                buffer.append(line);
            else
                buffer.append(" " + line);
            first = false;
        }

        return buffer.toString();
    }

    public boolean isFolding()
    {
        return folding;
    }

    public void setFolding(boolean folding)
    {
        this.folding = folding;
    }

    public boolean isValid()
    {
        if(name == null)
            return false;
        if(name.trim().length() <= 0)
            return false;
        return true;
    }

    static 
    {
        String strings[] = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 38;
        boolean lastPart = false;
        while(true)
        {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char chars[] = chunk.toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                case 0:
                    mask = 36;
                    break;

                case 1:
                    mask = 19;
                    break;

                case 2:
                    mask = 122;
                    break;

                case 3:
                    mask = 103;
                    break;

                case 4:
                    mask = 1;
                    break;

                case 5:
                    mask = 33;
                    break;

                default:
                    mask = 105;
                    break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while(j < chars.length);
            strings[count++] = new String(chars).intern();
            if((position += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if(lastPart)
                break;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0013';
            position = -1;
            key = 75;
            lastPart = true;
        }
        stringTable = strings;
        separatorBytes = new byte[] {
            59
        };
    }
}
