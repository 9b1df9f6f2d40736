package com.elrorio.inet.expect;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads messages of a single message class.
 */
public abstract class MessageSerializer {

    protected static final int protocolId = 5;

    private static final String strings = decrypt(decryptChars(""));

    public abstract int getProtocolId();

    public abstract Class getMessageClass();

    public abstract void writeMessage(ServiceEventHandler message, OutputStream out) throws IOException;

    public abstract ServiceEventHandler readMessage(InputStream in) throws IOException;

    protected void checkMessageType(ServiceEventHandler s) {
        Assert.areEqual(s.getClass(), getMessageClass(), strings);
    }

    private static String decrypt(char[] cipher) {
        final char[] _cipher = cipher;
        final char[] _txt = new char[_cipher.length];
        char _key;
        for (int _pos = 0, _len = _cipher.length; _len > _pos; _pos++) {
            switch (_pos % 5) {
                case 0:
                    _key = 0x51;
                    break;
                case 1:
                    _key = 0x2a;
                    break;
                case 2:
                    _key = 0x41;
                    break;
                case 3:
                    _key = 0x32;
                    break;
                default:
                    _key = 0x1;
                    break;
            }
            _txt[_pos] = (char) (_cipher[_pos] ^ _key);
        }

        return new String(_txt).intern();
    }

    private static char[] decryptChars(String str) {
        char[] _arr = str.toCharArray();

        if (_arr.length < 2) {
            _arr[0] ^= 1;
        }

        return _arr;
    }

}
