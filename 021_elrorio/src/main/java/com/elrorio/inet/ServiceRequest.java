package com.elrorio.inet;

import com.elrorio.inet.client.ClientInput;
import com.elrorio.inet.client.ClientState;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServiceRequest extends Message2
{
    public static final int MESSAGE_ID = 5;
    private final String serviceName;
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public static ServiceRequest readFrom(InputStream aStream) throws IOException
    {
        Assert.notNull(aStream);

        String serviceName = new String(BytesIo.readBytes(aStream), strings[1]);

        return new ServiceRequest(serviceName);
    }

    public static Message2 readFrom(ClientInput aStream) throws IOException
    {
        Assert.notNull(aStream);
        String serviceName = aStream.readString();

        return new ServiceRequest(serviceName);
    }

    public ServiceRequest(String aServiceName)
    {
        super(MESSAGE_ID);

        Assert.notNull(aServiceName);

        serviceName = aServiceName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    @Override
    public void writeTo(OutputStream aStream) throws IOException
    {
        super.writeTo(aStream);
        BytesIo.writeBytes(serviceName.getBytes(strings[1]), aStream);
    }

    @Override
    public void writeTo(ClientState anOut) throws IOException
    {
        super.writeTo(anOut);
        anOut.writeString(serviceName);
    }

    @Override
    public String toString()
    {
        return strings[0] + serviceName;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x6e);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x41 : i % 5 == 1 ? 0x4F : i % 5 == 2 ? 0x09 :
                                                                                i % 5 == 3 ? 0x0A :
                                                                                             0x6E));
        }
        return new String(chars).intern();
    }
}
