package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;

public class BinaryPayload implements Message2 {
    
    private static final String prefix = decodeString(toXorChars(""));

    public final byte[] data;

    public BinaryPayload(byte[] data) {
        super();
        Assert.notNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(HexFormat.formatData(data));
        builder.append('\'').append('}');
        return builder.toString();
    }

    private static char[] toXorChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char) (chars[0] ^ '\044');
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        for (int i = 0; i < decoded.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = '6'; break;
                case 1: key = '`'; break;
                case 2: key = 'I'; break;
                case 3: key = '\010'; break;
                default: key = '\044'; break;
            }
        	decoded[i] = (char) (decoded[i] ^ key);
        }
        return new String(decoded).intern();
    }

}
