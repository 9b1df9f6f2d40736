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

    public static File templateRoot(ServletContext context) {
        return new File(context.getRealPath(""));
    }

    public static String templateNameOf(FieldType fieldType) {
        return String.format(STRINGS[1], fieldType.getClass().getSimpleName());
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor) {
        return templateModelOf(descriptor, "", "");
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor, String acceptedType, String value) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(STRINGS[0], descriptor);
        model.put(STRINGS[5], descriptor.fieldType);
        model.put(STRINGS[4], acceptedType);
        model.put(STRINGS[3], value);
        return model;
    }
                                  //@off

    // decodes the string table
    static {
        String[] strings = new String[6];
        int count = 0;
        int[] mask = {48, 30, 119, 100, 59, 1, 104};
        String data = "";
        int length = data.length();
        char chunk = '\b';
        int index = -1;
        int key = 43;
        boolean firstPart = true;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunk).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                chunk = data.charAt(index);
                continue;
            }
            if (!firstPart) {
                break;
            }
            firstPart = false;
            data = "";
            length = data.length();
            chunk = '\u000b';
            index = -1;
            key = 83;
        }
        STRINGS = strings;
        FORMAT = STRINGS[2];
    }
                                  //@on

    private FieldTemplateResolver() {
    }

}
