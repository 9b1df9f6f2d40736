package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.ElevationExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ElevationExtensionCodec implements DataCodec<Extension> {

    @Override
    public ElevationExtension read(InputStream is) throws IOException {
        String value = ByteStringIo.readString(is);
        return new ElevationExtension(parseChoice(value));
    }

    @Override
    public void write(Extension ext, OutputStream os) throws IOException {
        ElevationExtension extension = (ElevationExtension) ext;
        ByteStringIo.writeString(formatChoice(extension.choice), os);
    }

    private ElevationExtension.Choice parseChoice(String value) throws IOException {
        String lower = value.toLowerCase();
        int choice = -1;
        // match on the hash code first, then on the exact text
        switch (lower.hashCode()) {
            case 121:
                if (lower.equals("")) choice = 0;
                break;
            case 110:
                if (lower.equals("")) choice = 1;
                break;
            case 100:
                if (lower.equals("")) choice = 2;
                break;
            default:
                break;
        }
        switch (choice) {
            case 0:
                return ElevationExtension.Choice.YES;
            case 1:
                return ElevationExtension.Choice.NO;
            case 2:
                return ElevationExtension.Choice.DEFAULT;
            default:
                throw new IOException(String.format(messages[0], value));
        }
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
                throw new IOException(String.format(messages[1], choice));
        }
    }

    private final static String[] messages;

    static {
        String[] decoded = new String[2];
        decode("", '#', 38, decoded, 0);
        messages = decoded;
    }

    // each chunk is preceded by its length; the first length is given
    private static int decode(String source, int chunkLength, int key, String[] target, int index) {
        int[] mask = {103, 90, 56, 30, 6, 70, 95};
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= source.length()) {
                return index;
            }
            chunkLength = source.charAt(position);
        }
    }
}
