package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;

public class ComponentFileTransferFactory$Entry {

    public final Protocol protocol;
    public final FileTransferFactory factory;

    public ComponentFileTransferFactory$Entry(Protocol protocol, FileTransferFactory factory) {
        FtpEventListener.checkNotNull(protocol);
        this.protocol = protocol;
        FtpEventListener.checkNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(protocol)
                .append(labels[1]).append(factory)
                .append('}').toString();
    }

    private static final String[] labels;

    static {
        // Decodes the packed labels; the first chunk length is fixed, each later chunk is preceded by its length.
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 16;
        int index = -1;
        do {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (13 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packed.length()) {
                chunkLength = packed.charAt(index);
            }
        } while (index < packed.length());
        labels = decoded;
    }

}
