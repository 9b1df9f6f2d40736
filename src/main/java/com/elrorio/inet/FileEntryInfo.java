package com.elrorio.inet;

import com.elrorio.Preconditions;

public class FileEntryInfo {

    public final String name;
    public final Long startPos;
    public final Long endPos;
    public final Long total;

    public FileEntryInfo(String name, Long startPos, Long endPos, Long total) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkArgument((startPos == null && endPos == null) || (startPos != null && endPos != null), strings[0]);
        this.startPos = startPos;
        this.endPos = endPos;
        this.total = total;
    }

    @Override
    public String toString() {
        return strings[3]
                + name
                + '\''
                + strings[2]
                + startPos
                + strings[4]
                + endPos
                + strings[1]
                + total
                + '}';
    }

    private static final String[] strings = {
            decodeString(
                    decodeChars(
                            ""
                    )
            ), decodeString(
            decodeChars(
                    ""
            )
    ), decodeString(
            decodeChars(
                    ""
            )
    ), decodeString(
            decodeChars(
                    ""
            )
    ), decodeString(
            decodeChars(
                    ""
            )
    )
    };

    private static char[] decodeChars(String encodedString) {
        char[] obj = encodedString.toCharArray();
        int objLength = obj.length;

        int key_index = 0;

        if (objLength < 2) {
            obj[key_index] = (char) (obj[key_index] ^ 0x2d);
        }

        return obj;
    }

    private static String decodeString(char[] encodedCharArray) {
        char[] obj = encodedCharArray;

        int objLength = obj.length;
        int key_index = 0;

        while(objLength > key_index) {
            char c = obj[key_index];
            int key_value;

            switch(key_index % 5) {
                case 0 : key_value = 11; break;
                case 1 : key_value = 90; break;
                case 2 : key_value = 53; break;
                case 3 : key_value = 94; break;
                default : key_value = 45;
            }

            obj[key_index] = (char) (c ^ key_value);

            key_index++;
        }

        return (new String(obj)).intern();
    }
    
}
