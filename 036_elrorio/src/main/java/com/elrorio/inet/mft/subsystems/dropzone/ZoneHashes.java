package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.Settings;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.StringUtils;

public class ZoneHashes {

    private static final int HASH_LENGTH = 8;

    private static final String encryptedStrings = decode("");

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static String computeHash(ZoneKey zoneKey) {
        Settings digest = Settings.getInstance();
        digest.update(digest.hash(StringUtils.toBytes(zoneKey.parentId, encryptedStrings)));
        digest.update(StringUtils.toBytes(zoneKey.zoneName, encryptedStrings));
        return HexByteFormat.toHex(digest.digest(),"").
                substring(0, HASH_LENGTH);
    }

    public static ZoneKey parseKey(String zoneKey) {
        return null;
    }

    private ZoneHashes() {

    }

}
