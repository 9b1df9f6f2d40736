package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.InetAddress;

public class AddressPort extends InetConstants {

    public final int port;
    public final InetAddress address;
    public final int sequence;

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public AddressPort(int port, InetAddress address, int sequence) {
        this.port = port;
        Preconditions.checkNotNull(address);
        this.address = address;
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        int bint = InetConstants.defaultLimit;
        String s = strings[1] + port +
                strings[2] + address +
                strings[0] + sequence +
                '}';
        if (bint != 0) {
            Message.flag = !Message.flag;
        }
        return s;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x73);
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int and = i % 5;
            int xor;
            switch (and) {
                case 0:
                    xor = 72;
                    break;
                case 1:
                    xor = 43;
                    break;
                case 2:
                    xor = 40;
                    break;
                case 3:
                    xor = 39;
                    break;
                default:
                    xor = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

}
