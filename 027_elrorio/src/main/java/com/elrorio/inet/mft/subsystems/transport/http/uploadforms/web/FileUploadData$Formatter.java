package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import java.util.HashMap;
import java.util.Map;

public class FileUploadData$Formatter {

    final FileUploadData owner;

    public FileUploadData$Formatter(FileUploadData owner) {
        this.owner = owner;
    }

    public Map<String, Object> format(FileUploadData owner) {
        boolean dbgF = FileUploadData.debugFlag;
        Map<String, Object> ret = new HashMap<String, Object>(FileUploadData.getData(owner));
        String form = owner.getForm();
        ret.put(strings[0], form);
        for (String name : owner.getNames()) {
            ret.put(String.format(strings[1], form, name), owner.getValue(name));
            if (dbgF) return ret;
        }
        return ret;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String arg) {
        char[] x = arg.toCharArray();
        if (x.length < 2) x[0] ^= 0x11;
        return x;
    }

    private static String decodeString(char[] x) {
        for (int c = 0, p = x.length; c < p; c++) {
            x[c] = (char) (x[c] ^ xor(c));
        }
        return new String(x).intern();
    }

    private static int xor(int i) {
        switch (i % 5) {
            case 0:
                return 0x64;
            case 1:
                return 0x2B;
            case 2:
                return 0x57;
            case 3:
                return 0x43;
            default:
                return 0x11;
        }
    }
}
