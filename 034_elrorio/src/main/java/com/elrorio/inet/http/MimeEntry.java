package com.elrorio.inet.http;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import com.elrorio.inet.mime.MimeBodyPart;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeaders;

public class MimeEntry extends MimeBodyPart
    implements Serializable
{

    private int index;
    private String name;
    private static final String[] keys = {
        decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))
    };

    public MimeEntry(byte input[])
        throws MimeException
    {
        super(input);
    }

    public int getIndex()
    {
        return index;
    }

    protected void setIndex(int index)
    {
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    protected void setName(String name)
    {
        this.name = name;
    }

    public int getSize()
    {
        int size = -1;
        MimeHeaders h = findHeader(keys[1]);
        if(h != null)
            size = Integer.parseInt(h.getQuotedValue());
        return size;
    }

    @Override
    public String getContentType()
    {
        String contentType = null;
        MimeHeaders h = findHeader(keys[3]);
        if(h != null)
            contentType = h.getQuotedValue();
        return contentType;
    }

    public Date getModifiedDate()
    {
        MimeHeaders h = findHeader(keys[6]);
        if(h == null)
            return null;
        else
            return new Date(parseDate(h.getQuotedValue()));
    }

    public Date getCreationDate()
    {
        MimeHeaders h = findHeader(keys[2]);
        if(h == null)
            return null;
        else
            return new Date(parseDate(h.getQuotedValue()));
    }

    public Date getSentDate()
    {
        MimeHeaders h = findHeader(keys[4]);
        if(h == null)
            return null;
        else
            return new Date(parseDate(h.getQuotedValue()));
    }

    private long parseDate(String value)
    {
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(keys[5]);
            Date date = format.parse(value);
            return date.getTime();
        }
        catch(Throwable t)
        {
            return -1L;
        }
    }

    public Enumeration getParts2()
        throws MimeException
    {
        boolean shortCircuit = HttpException.bitFlag;
        Vector cookies = new Vector();
        Cookie2 cookie;
        for(int i = 0; i < headers.size(); i++)
        {
            MimeHeaders h = (MimeHeaders)headers.elementAt(i);
            h.setWrapEnabled(false);
            if(h.getName().equalsIgnoreCase(keys[0]))
            {
                cookie = new Cookie2();
                cookie.parseBytes(h.toString().getBytes());
                cookies.addElement(cookie);
            }
            if(shortCircuit)
                break;
        }

        return cookies.elements();
    }

    private static char[] toChars(String in)
    {
        char out[] = in.toCharArray();
        if(out.length < 2)
            out[0] ^= 0x4a;
        return out;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String decodeString(char in[])
    {
        int len = in.length;
        for(int i = 0; i < len; i++)
        {
            in[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 74 : 121 : 4 : 81 : 33;
            len = in.length;
        }

        String out = new String(in);
        return out.intern();
    }

}
