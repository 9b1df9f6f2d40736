package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class FieldTemplateResolver {

    private static final String FORMAT;

    private static final String[] STRINGS;

    static {
        // Decodes the string table from its packed form
        String[] table = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int position = -1;
        int key = 122;
        boolean lastSection = false;
        int[] masks = {28, 56, 40, 26, 43, 124, 35};
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
            } else if (lastSection) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = '\u0005';
                position = -1;
                key = 73;
                lastSection = true;
            }
        }
        STRINGS = table;
        FORMAT = STRINGS[3];
    }

    private FieldTemplateResolver() {
    }

    public static File templateRoot(ServletContext servletContext) {
        String realPath = servletContext.getRealPath("");
        return new File(realPath);
    }

    public static String templateNameOf(FieldType fieldType) {
        return String.format(STRINGS[2], fieldType.getClass().getSimpleName());
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor) {
        return templateModelOf(descriptor, "", "");
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor, String idPrefix, String namePrefix) {
        Map<String, Object> result = new HashMap<>();
        result.put(STRINGS[5], descriptor);
        result.put(STRINGS[4], descriptor.fieldType);
        result.put(STRINGS[0], idPrefix);
        result.put(STRINGS[1], namePrefix);
        return result;
    }

}
