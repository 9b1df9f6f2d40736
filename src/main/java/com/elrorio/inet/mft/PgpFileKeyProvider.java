package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class PgpFileKeyProvider extends FileKeyProvider {

    private static final String FILE_PATH = decode("");
    
    public PgpFileKeyProvider() {
        super(FILE_PATH, "");
    }

    // String constants are stored XOR-masked and unmasked once at class load
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
