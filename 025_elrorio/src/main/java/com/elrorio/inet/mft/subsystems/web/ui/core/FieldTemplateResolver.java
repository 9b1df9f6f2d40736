package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class FieldTemplateResolver {
    private static final String FORMAT;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 84;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // each character is XOR-ed with the part key and a mask cycling over seven values
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            offset = -1;
            key = 44;
            lastPart = true;
        }
        decodedStrings = strings;
        FORMAT = strings[0];
    }

    public static File templateRoot(ServletContext servletContext) {
        return new File(servletContext.getRealPath(""));
    }

    public static String templateNameOf(FieldType fieldType) {
        return String.format(decodedStrings[2], fieldType.getClass().getSimpleName());
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor propertyDescriptor) {
        return templateModelOf(propertyDescriptor, "", "");
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor propertyDescriptor, String prefix, String suffix) {
        HashMap map = new HashMap();
        String[] strings = decodedStrings;
        map.put(strings[1], propertyDescriptor);
        map.put(strings[3], propertyDescriptor.fieldType);
        map.put(strings[4], prefix);
        map.put(strings[5], suffix);
        return map;
    }

    private FieldTemplateResolver() {
    }
}
