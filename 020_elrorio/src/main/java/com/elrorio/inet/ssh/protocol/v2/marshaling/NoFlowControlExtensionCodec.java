package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.NoFlowControlExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.NoFlowControlExtension.Choice;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoFlowControlExtensionCodec implements Codec<Extension> {

    @Override
    public NoFlowControlExtension read(InputStream in) throws IOException {
        String value = StringCodec.readUsAsciiValue(in);
        Choice choice = parseChoice(value);
        return new NoFlowControlExtension(choice);
    }

    @Override
    public void write(Extension extension, OutputStream out) throws IOException {
        NoFlowControlExtension noFlowControlExtension = (NoFlowControlExtension) extension;
        String value = formatChoice(noFlowControlExtension.choice);
        StringCodec.writeUsAsciiValue(value, out);
    }

    private Choice parseChoice(String value) throws IOException {
        String _value = value.toLowerCase();
        int index = -1;
        switch (_value.hashCode()) {
            case 112:
                if (_value.equals("")) {
                    index = 0;
                }
                break;
            case 115:
                if (_value.equals("")) {
                    index = 1;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return Choice.PREFERRED;
            case 1:
                return Choice.SUPPORTED;
            default:
                throw new IOException(String.format(messages[0], value));
        }
    }

    private String formatChoice(Choice ext) throws IOException {
        switch (ext) {
            case PREFERRED:
                return "";
            case SUPPORTED:
                return "";
            default:
                throw new IOException(String.format(messages[1], ext));
        }
    }

    private static final String[] messages;

    // Decodes the packed message templates; each chunk is prefixed by its length.
    static {
        String[] local = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 41;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (48 ^ key));
            }
            local[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = local;
    }
}
