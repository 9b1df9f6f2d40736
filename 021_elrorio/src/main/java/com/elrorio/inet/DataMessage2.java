package com.elrorio.inet;

import com.elrorio.inet.client.ClientState;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class DataMessage2 extends Message2 implements Visitable {
    private final byte data[];

    private static final String label = xorDecode(toKeyChars(""));

    public DataMessage2(int type, byte data[]) {
        super(type);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    @Override
    public void writeTo(ClientState session) throws IOException {
        super.writeTo(session);
        session.writeBytes(data);
    }

    public boolean accept(MessageVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return label + type;
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= ':';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 58;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
