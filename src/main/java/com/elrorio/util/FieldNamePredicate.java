package com.elrorio.util;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class FieldNamePredicate extends Predicate<Field> {

    private final Pattern pattern;
    private static final String label;
    
    // Decodes the label.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 82;
        int phase;
        if (charCount <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int keyCopy = key;
                char[] source = buffer;
                int sourceIndex = index;
                while (true) {
                    char[] target = source;
                    int targetIndex = sourceIndex;
                    int currentKey = keyCopy;
                    char current = source[sourceIndex];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 105;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    target[targetIndex] = (char) (current ^ (currentKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    source = buffer;
                    sourceIndex = key;
                }
                phase = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keySnapshot = key;
            limit = limitCopy;
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int limitSnapshot = limit;
                label = value;
                break;
            }
            phase = 0;
        }
    }

    public FieldNamePredicate(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean test(Field field) {
        return pattern.matcher(field.getName()).matches();
    }

    @Override
    public String toString() {
        return FieldNamePredicate.label + pattern + '}';
    }
}
