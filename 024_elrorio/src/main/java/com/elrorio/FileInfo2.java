package com.elrorio;

public class FileInfo2 {

    private String localPath;

    private String remotePath;

    private long size;

    
    private static final String[] ENCODED_STRINGS = new String[]{ FileInfo2.decode(toXorChars("")), 
                                                                  FileInfo2.decode(toXorChars("")), 
                                                                  FileInfo2.decode(toXorChars("")) };

    public FileInfo2(String local, String remote, long size) {
        this.localPath = PathUtil.normalize(local);
        this.remotePath = PathUtil.normalize(remote);
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return ENCODED_STRINGS[1] + localPath + ENCODED_STRINGS[2] + remotePath + ENCODED_STRINGS[0] + size;
    }

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x44;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x2D; continue;
                case 1: buff[i] ^= 0x2D; continue;
                case 2: buff[i] ^= 0x61; continue;
                case 3: buff[i] ^= 0x09; continue;
                default: buff[i] ^= 0x44;
            }
        }
        return new String(buff).intern();
    }
}
