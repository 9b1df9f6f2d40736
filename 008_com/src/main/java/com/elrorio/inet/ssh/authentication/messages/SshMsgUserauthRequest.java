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

    //region Initialization
    public static SshMsgUserauthRequest readFrom(InputStream istream)
            throws IOException {

        Assert.notNull(istream);

        String user = new String(SshString.readValue(istream), strings[5]);
        String service = new String(SshString.readValue(istream), strings[4]);
        String method = new String(SshString.readValue(istream), strings[4]);
        byte[] specificData = new byte[istream.available()];

        ReadUtil.read(specificData, istream);

        return new SshMsgUserauthRequest(user, service, method, specificData);
    }

    public SshMsgUserauthRequest(
            String user, String service,
            String method, byte[] specificData) {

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
    //endregion

    //region Properties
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
    //endregion

    //region Methods
    @Override
    public void writeTo(OutputStream ostream) throws IOException {

        super.writeTo(ostream);

        SshString.writeValue(user.getBytes(strings[5]), ostream);
        SshString.writeValue(service.getBytes(strings[4]), ostream);
        SshString.writeValue(method.getBytes(strings[4]), ostream);

        ostream.write(specificData);
    }

    @Override
    public String toString() {

        StringBuffer strbuf = new StringBuffer();

        strbuf.append(strings[1]);
        strbuf.append(strings[2]).append(user);
        strbuf.append(strings[0]).append(service);
        strbuf.append(strings[3]).append(method);

        return strbuf.toString();
    }
    //endregion

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String decryptString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 120 :
                    i % 5 == 1 ? 57 :
                            i % 5 == 2 ? 56 :
                                    i % 5 == 3 ? 57 : 65;
        }
        return new String(p).intern();
    }

    private static final String[] strings = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
    };
}
