package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Parameters;

public class ScpFileUploadedEvent extends ScpEvent {

    private final String filename;
    private final long size;
    private final long time;

    public ScpFileUploadedEvent(Scp source, String filename, long size, long time) {
        super(source);
        Parameters.assertNotNull(filename);
        this.filename = filename;
        this.size = size;
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * @return the filesize in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * @return the file time.
     */
    public long getTime() {
        return time;
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.upload(this);
    }

    @Override
    public String toString() {
        return labels[0] +
                filename + '\'' +
                labels[2] + size +
                labels[1] + time +
                '}';
    }

    private static final String[] labels;

    // Decodes the packed label strings once, when the class loads.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = ' ';
        int position = -1;
        while (true) {
            char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 6; break;
                    case 1: mask = 95; break;
                    case 2: mask = 106; break;
                    case 3: mask = 3; break;
                    case 4: mask = 69; break;
                    case 5: mask = 61; break;
                    default: mask = 84; break;
                }
                chars[j] = (char) (chars[j] ^ (59 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }
}
