package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.i;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    private static final String name;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        name = new String(chars).intern();
    }

    public static SshMsgNewKeys readFrom(InputStream in) {
        i.a(in);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader reader) {
        i.a(reader);
        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }

    public String toString() {
        return name;
    }

}
