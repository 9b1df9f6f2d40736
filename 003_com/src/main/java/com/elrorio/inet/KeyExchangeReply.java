package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class KeyExchangeReply extends ProtocolMessage {

    public static final int MESSAGE_TYPE = 31;
    
    private final byte[] serverHostKey;
    private final BigInteger publicValue;
    private final byte[] signature;
    public static boolean toggle;
    private static final String[] strings = {decode(unpack("")), decode(unpack(""))};

    public static KeyExchangeReply readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        byte[] serverHostKey = ByteArrayFormat.read(in);
        BigInteger f = BigIntegerFormat.read(in);
        byte[] signature = ByteArrayFormat.read(in);
        return new KeyExchangeReply(serverHostKey, f, signature);
    }
    
    public KeyExchangeReply(byte[] serverHostKey, BigInteger f, byte[] signature) {
        super(MESSAGE_TYPE);
        Assert.notNull(serverHostKey);
        Assert.notNull(f);
        Assert.notNull(signature);
        this.serverHostKey = serverHostKey;
        publicValue = f;
        this.signature = signature;
        if (toggle) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public BigInteger getF() {
        return publicValue;
    }

    public byte[] getSignature() {
        return signature;
    }
    
    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        ByteArrayFormat.write(serverHostKey, out);
        BigIntegerFormat.write(publicValue, out);
        ByteArrayFormat.write(signature, out);
    }
    
    @Override
    public String toString() {
        boolean toggle = KeyExchangeReply.toggle;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]);
        buffer.append(strings[1]).append(publicValue);
        String text = buffer.toString();
        if (AbstractEvent.toggle) {
            KeyExchangeReply.toggle = !toggle;
        }
        return text;
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Restores an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }
}
