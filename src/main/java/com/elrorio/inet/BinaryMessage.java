package com.elrorio.inet;

import com.elrorio.Preconditions;

public class BinaryMessage extends Message2 {

    public final byte[] data;

    public BinaryMessage(byte[] data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return TO_STRING;
    }

    private static final String TO_STRING = decodeString(decodeChars(""));

    private static char[] decodeChars(String encodedString) {
        char[] obj = encodedString.toCharArray();
        int objLength = obj.length;

        int key_index = 0;

        if (objLength < 2) {
            obj[key_index] = (char) (obj[key_index] ^ 0x27);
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
                case 0 : key_value = 37; break;
                case 1 : key_value = 69; break;
                case 2 : key_value = 127; break;
                case 3 : key_value = 13; break;
                default : key_value = 39;
            }

            obj[key_index] = (char) (c ^ key_value);

            key_index++;
        }

        return (new String(obj)).intern();
    }

}
