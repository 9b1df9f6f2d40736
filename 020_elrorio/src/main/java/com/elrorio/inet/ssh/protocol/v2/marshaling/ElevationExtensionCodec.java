package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.ElevationExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.ElevationExtension.Choice;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ElevationExtensionCodec implements Codec<Extension> {
    @Override
    public ElevationExtension read(InputStream in) throws IOException {
        String value = StringCodec.readUsAsciiValue(in);
        Choice choice = parseChoice(value);
        return new ElevationExtension(choice);
    }

    @Override
    public void write(Extension extension, OutputStream out) throws IOException {
        ElevationExtension elevationExtension = (ElevationExtension) extension;
        String value = formatChoice(elevationExtension.choice);
        StringCodec.writeUsAsciiValue(value, out);
    }

    private Choice parseChoice(String value) throws IOException {
        String _value = value.toLowerCase();
        int index = -1;
        switch (_value.hashCode()) {
            case 121:
                if (_value.equals("")) {
                    index = 0;
                }
                break;
            case 110:
                if (_value.equals("")) {
                    index = 1;
                }
                break;
            case 100:
                if (_value.equals("")) {
                    index = 2;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return Choice.YES;
            case 1:
                return Choice.NO;
            case 2:
                return Choice.DEFAULT;
            default:
                throw new IOException(String.format(messages[0], value));
        }
    }

    private String formatChoice(Choice ext) throws IOException {
        switch (ext) {
            case DEFAULT:
                return "";
            case YES:
                return "";
            case NO:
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
        int chunkLength = 35;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 30;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (18 ^ key));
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
