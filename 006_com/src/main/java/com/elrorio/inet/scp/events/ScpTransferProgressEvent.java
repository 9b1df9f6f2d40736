package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Parameters;

public class ScpTransferProgressEvent extends ScpEvent {

    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode; // upload or download

    public ScpTransferProgressEvent(Scp source, String filename, long transferredBytes, long size, int mode) {
        super(source);
        Parameters.assertNotNull(filename);
        this.filename = filename;
        this.transferredBytes = transferredBytes;
        this.size = size;
        this.mode = mode;
    }

    public String getFilename() {
        return filename;
    }

    public long getTransferredBytes() { return transferredBytes; }

    public long getSize() { return size; }

    public int getMode() { return mode; }

    @Override
    public void accept(ScpEventListener listener) {
        listener.progress(this);
    }

    @Override
    public String toString() {
        return labels[3] +
                filename + '\'' +
                labels[2] + transferredBytes +
                labels[0] + size +
                labels[1] + mode +
                '}';
    }

    private static final String[] labels;

    // Decodes the two packed label strings once, when the class loads.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int position = -1;
        int seed = 7;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 114; break;
                    case 1: mask = 16; break;
                    case 2: mask = 46; break;
                    case 3: mask = 90; break;
                    case 4: mask = 37; break;
                    case 5: mask = 80; break;
                    default: mask = 47; break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = 19;
                position = -1;
                seed = 96;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
