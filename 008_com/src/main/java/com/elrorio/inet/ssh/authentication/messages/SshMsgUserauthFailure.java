package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthFailure extends Message {

    public static final int TYPE = 51;

    private final String[] authenticationList;
    private final boolean partialSuccess;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public static SshMsgUserauthFailure readFrom(InputStream is) throws IOException {
        Assert.notNull(is);
        String[] authenticationList = SshNameList.readNamesFrom(is);
        boolean partialSuccess = SshBoolean.readBooleanFrom(is);
        return new SshMsgUserauthFailure(authenticationList, partialSuccess);
    }

    public SshMsgUserauthFailure(String[] authenticationList, boolean partialSuccess) {
        super(TYPE);
        Assert.notNull(authenticationList);
        this.authenticationList = authenticationList;
        this.partialSuccess = partialSuccess;
    }

    public String[] getAuthenticationList() {
        return authenticationList;
    }

    public boolean partialSuccess() {
        return partialSuccess;
    }

    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
        SshNameList.writeNamesTo(authenticationList, os);
        SshBoolean.writeBooleanTo(partialSuccess, os);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[2]).append(new SshNameList(authenticationList));
        sb.append(strings[1]).append(partialSuccess);
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x62;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
