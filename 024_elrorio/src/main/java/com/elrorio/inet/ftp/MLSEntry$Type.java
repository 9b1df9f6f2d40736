package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public final class MLSEntry$Type {

    public static final MLSEntry$Type FILE = new MLSEntry$Type(xorDecode(toXorChars("")));
    public static final MLSEntry$Type CURRENT_DIRECTORY = new MLSEntry$Type(xorDecode(toXorChars("")));
    public static final MLSEntry$Type PARENT_DIRECTORY = new MLSEntry$Type(xorDecode(toXorChars("")));
    public static final MLSEntry$Type DIRECTORY = new MLSEntry$Type(xorDecode(toXorChars("")));

    private String osName;
    private String name;

    public MLSEntry$Type(String osName, String name) {
        Assert.notNull(osName);
        Assert.isValidString(name);

        this.osName = osName;
        this.name = name;
    }

    private MLSEntry$Type(String name) {
        this("", name);
    }

    public String getOsName() {
        return osName;
    }

    public String getName() {
        return name;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
        	chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i=0, charsLength=chars.length;charsLength>i;i++) {
            chars[i]=(char)(chars[i]^new int[]{114, 115, 58, 72, 126}[i%5]);
        }
        return new String(chars).intern();
    }

}
