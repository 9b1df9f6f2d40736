package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequest
    extends Message {

    public static final int TYPE = 50;

    private final String user;
    private final String service;
    private final String method;
    private final byte[] specificData;

    public static SshMsgUserauthRequest readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String user = new String(SshString.readValue(in), strings[5]);
        String service = new String(SshString.readValue(in), strings[4]);
        String method = new String(SshString.readValue(in), strings[4]);

        byte[] specificData = new byte[in.available()];
        ReadUtil.read(specificData, in);

        SshMsgUserauthRequest result = new SshMsgUserauthRequest(user, service, method, specificData);

        return result;
    }

    public SshMsgUserauthRequest(String user, String service, String method, byte[] specificData) {

        super(TYPE);
        Assert.notNull(user);
        Assert.notNull(service);
        Assert.notNull(method);
        Assert.notNull(specificData);

        this.user = user;
        this.service = service;
        this.method = method;
        this.specificData = specificData;
    }

    public String getUser() {
        return user;
    }

    public String getService() {
        return service;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getSpecificData() {
        return specificData;
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        super.writeTo(out);
        SshString.writeValue(user.getBytes(strings[5]), out);
        SshString.writeValue(service.getBytes(strings[4]), out);
        SshString.writeValue(method.getBytes(strings[4]), out);
        out.write(specificData);
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[0]);
        buf.append(strings[3]).append(user);
        buf.append(strings[2]).append(service);
        buf.append(strings[1]).append(method);

        return buf.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
        decodeString(decodeChars("")), // 3
        decodeString(decodeChars("")), // 4
        decodeString(decodeChars("")), // 5
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x04;
        }
        return ch;
    }

    private static String decodeString(
            char[] c)
    {
        for (int i = 0, n = c.length; i < n; ++i)
        {
            char b = c[i];
            int k;
            switch (i % 5)
            {
                case 0: k = 0x03; break;
                case 1: k = 0x54; break;
                case 2: k = 0x7B; break;
                case 3: k = 0x02; break;
                default: k = 0x04; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
