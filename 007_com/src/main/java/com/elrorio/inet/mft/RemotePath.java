package com.elrorio.inet.mft;

import com.elrorio.util.FileName;
import com.elrorio.util.Parameters;

public class RemotePath {

    public final FileName fileName;
    public final String directory;
    private static int initState;

    public static RemotePath parse(String path) {
        if (FileName.isValid(path)) {
            String separator = com.elrorio.inet.vfs.VfsPaths.separator();
            int pos = path.lastIndexOf(separator);
            if (pos == -1) {
                return new RemotePath(com.elrorio.inet.vfs.VfsPaths.currentDirName(), new FileName(path));
            }
            if (pos == 0) {
                return new RemotePath(com.elrorio.inet.vfs.VfsPaths.emptyPath(), new FileName(path.substring(1)));
            }
            return new RemotePath(path.substring(0, pos), new FileName(path.substring(pos + 1)));
        }
        return new RemotePath(path.length() > 0 ? path : com.elrorio.inet.vfs.VfsPaths.currentDirName(), null);
    }

    public RemotePath(String directory, FileName fileName) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(labels[0]).append(directory).append('\'').append(labels[1]).append(fileName).append('}');
        return buf.toString();

    }

    public static void setInitState(int code) {
        initState = code;
    }

    public static int getInitState() {
        return initState;
    }

    public static int computeInitCode() {
        return getInitState() == 0 ? 91 : 0;
    }

    private static final String[] labels;
    static {
        String[] decoded = new String[2];
        setInitState(0);
        // Each chunk is followed by a char holding the length of the next chunk.
        String packed = "";
        int count = 0;
        int chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 65;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
