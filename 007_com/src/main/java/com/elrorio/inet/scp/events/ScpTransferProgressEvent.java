package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Parameters;

public class ScpTransferProgressEvent extends ScpEvent {

    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode;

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

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getSize() {
        return size;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void accept(ScpEventListener listener) {
        listener.progress(this);
    }

    @Override
    public String toString() {
        String[] holder = ScpEvent.getHolder();
        String text = texts[0] +
                filename + '\'' +
                texts[3] + transferredBytes +
                texts[1] + size +
                texts[2] + mode +
                '}';
        if (holder == null) {
            Parameters.setFlagged(!Parameters.isFlagged());
        }
        return text;
    }

    private static final String[] texts = new String[4];

    static {
        int next = decodeTexts("", '$', 43, 0);
        decodeTexts("", '\u0007', 86, next);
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
                        mask = 111;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 109;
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
