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

    private static final String[] strings = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };


    public static SshMsgUserauthFailure readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        String[] authenticationList = SshNameList.readNamesFrom(in);
        boolean partial = SshBoolean.readBooleanFrom(in);
        return new SshMsgUserauthFailure(authenticationList, partial);
    }


    private final String[] authenticationList;
    private final boolean partial;


    public SshMsgUserauthFailure(String[] authenticationList, boolean partial) {
        super(TYPE);
        Assert.notNull(authenticationList);
        this.authenticationList = authenticationList;
        this.partial = partial;
    }

    public String[] getAuthenticationList() {
        return authenticationList;
    }

    public boolean partialSuccess() {
        return partial;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshNameList.writeNamesTo(authenticationList, out);
        SshBoolean.writeBooleanTo(partial, out);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[1]);
        buffer.append(strings[0]).append(new SshNameList(authenticationList));
        buffer.append(strings[2]).append(partial);
        return buffer.toString();
    }

    // XORs the first character of a single-character string.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x41;
        }
        return chars;
    }

    // Decodes the XOR-encoded characters in place.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x77/*w*/;
                case 1 -> 0xf/*shift in*/;
                case 2 -> 0x79/*y*/;
                case 3 -> 0x6c/*l*/;
                default -> 0x41/*A*/;
            };
        }
        return new String(chars).intern();
    }
}
