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

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.upload(this);
    }

    @Override
    public String toString() {
        ScpEvent.getHolder();
        String text = texts[2] +
                filename + '\'' +
                texts[0] + size + texts[1] + time +
                '}';
        if (!Parameters.isChecked()) {
            ScpEvent.setHolder(new String[5]);
        }
        return text;
    }

    private static final String[] texts = new String[3];

    static {
        decodeTexts("", '\u0007', 52, 0);
    }

    // Decodes length-prefixed chunks of an encoded block into texts, starting at index; returns the next free index.
    private static int decodeTexts(String encoded, int firstLength, int seed, int index) {
        int encodedLength = encoded.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
            }
            texts[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                return index;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }
}
