package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.streams.ByteReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AuthRequest extends ProtocolMessage
{
    public static final int TYPE_CODE = 50;
    private final String user;
    private final String service;
    private final String method;
    private final byte[] specificData;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        };

    public static AuthRequest readFrom(InputStream in)
        throws IOException
    {
        Assert.notNull(in);
        String user = new String(BytesIo.readBytes(in), strings[5]);
        String service = new String(BytesIo.readBytes(in), strings[4]);
        String method = new String(BytesIo.readBytes(in), strings[4]);
        byte[] specificData = new byte[in.available()];
        ByteReader.readFully(specificData, in);
        return new AuthRequest(
            user,
            service,
            method,
            specificData
        );
    }

    public AuthRequest(String user, String service, String method, byte[] specificData)
    {
        super(50);
        Assert.notNull(user);
        Assert.notNull(service);
        Assert.notNull(method);
        Assert.notNull(specificData);
        this.user = user;
        this.service = service;
        this.method = method;
        this.specificData = specificData;
    }

    public String getUser()
    {
        return user;
    }

    public String getService()
    {
        return service;
    }

    public String getMethod()
    {
        return method;
    }

    public byte[] getSpecificData()
    {
        return specificData;
    }

    @Override
    public void writeTo(OutputStream out)
        throws IOException
    {
        super.writeTo(out);
        BytesIo.writeBytes(user.getBytes(strings[5]), out);
        BytesIo.writeBytes(service.getBytes(strings[4]), out);
        BytesIo.writeBytes(method.getBytes(strings[4]), out);
        out.write(specificData);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[3]).append(user);
        sb.append(strings[1]).append(service);
        sb.append(strings[2]).append(method);
        return sb.toString();
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 72;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 7;
                break;

            case 1: // '\001'
                ca[i] ^= 124;
                break;

            case 2: // '\002'
                ca[i] ^= 21;
                break;

            case 3: // '\003'
                ca[i] ^= 72;
                break;

            default:
                ca[i] ^= 72;
                break;
            }
        }

        return (new String(ca)).intern();
    }
}
