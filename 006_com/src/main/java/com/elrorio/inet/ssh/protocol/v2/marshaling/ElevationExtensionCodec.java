package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.ElevationExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ElevationExtensionCodec implements DataCodec<Extension> {

    @Override
    public ElevationExtension read(InputStream inputStream) throws IOException {
        ElevationExtension.Choice choice = parseChoice(StringCodec.readUsAsciiValue(inputStream));
        return new ElevationExtension(choice);
    }

    @Override
    public void write(Extension extension, OutputStream outputStream) throws IOException {
        StringCodec.writeUsAsciiValue(formatChoice(((ElevationExtension) extension).choice), outputStream);
    }

    private ElevationExtension.Choice parseChoice(String choice) throws IOException {
        String value = choice.toLowerCase();
        // Matches on the hash code first, then confirms with equals
        switch (value.hashCode()) {
            case 121:
                if (value.equals("")) {
                    return ElevationExtension.Choice.YES;
                }
                break;
            case 110:
                if (value.equals("")) {
                    return ElevationExtension.Choice.NO;
                }
                break;
            case 100:
                if (value.equals("")) {
                    return ElevationExtension.Choice.DEFAULT;
                }
                break;
            default:
                break;
        }
        throw new IOException(String.format(messages[1], choice));
    }

    private String formatChoice(ElevationExtension.Choice choice) throws IOException {
        switch (choice) {
            case YES:
                return "";
            case NO:
                return "";
            case DEFAULT:
                return "";
            default:
                throw new IOException(String.format(messages[0], choice));
        }
    }

    private static final String[] messages;

    static {
        // Decodes length-prefixed chunks, each character XORed with a fixed key and a 7-entry mask
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (60 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        messages = decoded;
    }
}
