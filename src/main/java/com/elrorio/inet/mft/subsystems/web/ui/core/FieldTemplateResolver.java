package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class FieldTemplateResolver {

    private static final String FORMAT;
    private static final String[] lookupStrings;

    // Decodes the class's string table.
    static {
        String[] strings = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        l1: while (true) {
            int key = 33;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                int mode = state;
                int unused = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int j = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int key2 = key;
                int more;
                if (charCount <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int limit = remaining;
                        char[] buffer2 = buffer;
                        int k = key2;
                        remaining = limit;
                        if (limit <= j) {
                            String value = new String(buffer).intern();
                            int count = remaining;
                            switch (mode) {
                                case 0:
                                    strings[index++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    lookupStrings = strings;
                                    FORMAT = FieldTemplateResolver.lookupStrings[1];
                                    break l1;
                                default:
                                    strings[index++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000b';
                                    pos = -1;
                                    break;
                            }
                            key = 51;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            state = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int limit = key2;
                    char[] buffer2 = buffer;
                    int k = j;
                    while (true) {
                        char[] buffer3 = buffer2;
                        int index2 = k;
                        int keyCopy = limit;
                        char ch = buffer2[k];
                        int mask;
                        switch (j % 7) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 110;
                                break;
                            case 2:
                                mask = 36;
                                break;
                            case 3:
                                mask = 97;
                                break;
                            case 4:
                                mask = 87;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 105;
                                break;
                        }
                        buffer3[index2] = (char) (ch ^ (keyCopy ^ mask));
                        j++;
                        if (key2 != 0) {
                            more = 1;
                            break;
                        }
                        limit = key2;
                        buffer2 = buffer;
                        k = key2;
                    }
                }
            }
        }
    }

    public static File templateRoot(ServletContext servletContext) {
        return new File(servletContext.getRealPath(""));
    }

    public static String templateNameOf(FieldType fieldType) {
        return String.format(lookupStrings[3], fieldType.getClass().getSimpleName());
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor) {
        return templateModelOf(descriptor, "", "");
    }

    public static Map<String, Object> templateModelOf(PropertyDescriptor descriptor, String formName, String moduleType) {
        Map<String, Object> model = new HashMap<>();
        model.put(lookupStrings[0], descriptor);
        model.put(lookupStrings[2], descriptor.fieldType);
        model.put(lookupStrings[4], formName);
        model.put(lookupStrings[5], moduleType);
        return model;
    }

    private FieldTemplateResolver() {
    }
}
