package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class DataChunk extends Message implements MessageFilter {

    private final byte[] data;

    private static final String prefix = decode(toChars(""));

    public DataChunk(int code, byte[] data) {
        super(code);

        Assert.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);

        outputStream.write(data);
    }

    @Override
    public void writeTo(SshWriter flags) throws IOException {
        super.writeTo(flags);

        flags.write(data);
    }

    public boolean accept(PacketVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return prefix + code;
	}
    private static char[] toChars(String value) {
            final char[] array = value.toCharArray();
            switch (array.length) {
            case 0:
            case 1:
                array[0] ^= 0x1D;
                return array;
            default:
                return array;
            }
        }

        // XOR with a repeating five-value key
        private static String decode(char[] value) {
            int index = 0;
            for (int end = value.length; index < end; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 0x7D;
                    break;
                case 1:
                    key = 0x1A;
                    break;
                case 2:
                    key = 0x66;
                    break;
                case 3:
                    key = 0x5B;
                    break;
                default:
                    key = 0x1D;
                    break;
                }
                value[index] ^= key;
            }
            return new String(value).intern();
        }
}
