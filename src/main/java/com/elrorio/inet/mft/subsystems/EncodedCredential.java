package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.StringUtils;

class EncodedCredential {


    private static final String EMPTY = "";

    // Strings are kept XOR-encoded and decoded when the class loads.
    private static final String[] strings = {
            decode(""), decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static EncodedCredential parse(String encoded) throws ValidationException {
        if (encoded == null) {
            throw new ValidationException(strings[0]);
        }
        String[] parts = encoded.split(EMPTY);
        if (parts.length != 2) {
            throw new ValidationException(strings[1] + encoded);
        }
        return new EncodedCredential(decodeName(parts[0]), parts[1]);
    }


    private static String decodeName(String value) {
        byte[] bytes = HexByteFormat.fromHexString(value, EMPTY);
        return new String(bytes);
    }

    private static String decodeValue(String value) {
        byte[] bytes = StringUtils.getBytes(value, strings[2]);
        return HexByteFormat.toHexString(bytes, EMPTY);
    }


    private final String name;
    private final String value;

    public EncodedCredential(String name, String value) {
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String encode() {
        return decodeValue(name) + EMPTY + value;
    }

    @Override
    public String toString() {
        return encode();
    }

}
