package com.elrorio.inet;

import com.elrorio.util.Base64Format;

public class Base64Codec {

    public static byte[] decode(String base64) {
        return base64 == null ? null : Base64Format.parseData(base64);
    }

    public static String encode(byte[] data) {
        return Base64Format.formatData(data);
    }

    private Base64Codec() {
    }
}
