/*
 * Matches reflected constructors against a fixed list of parameter types, with the exact flag
 * passed through to PrimitiveTypes.matchesParameterTypes. The static initializer fills a two-entry
 * string table once, when the class is initialized, and toString joins those entries with the flag
 * and the type list.
 */
package com.elrorio.util;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;

public class ConstructorPredicate extends Predicate<Constructor<?>> {

    private final boolean exact;
    private final Class<?>[] parameterTypes;
    /**
     * Filled only by the static initializer, which assigns it after the last chunk is processed.
     */
    private static final String[] strings;

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the first chunk; each later chunk's length is read from the character just
        // after the previous chunk.
        char chunkLength = '%';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 17;
            int phase;
            // Phase 1 checks whether the chunk is finished, and phase 0 transforms one character
            // before control returns to that check.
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
                        // The mask cycles through seven values by character index within the
                        // chunk, because index is reset to zero for each chunk.
                        switch (index % 7) {
                            case 0:
                                mask = 45;
                                break;
                            case 1:
                                mask = 25;
                                break;
                            case 2:
                                mask = 55;
                                break;
                            case 3:
                                mask = 66;
                                break;
                            case 4:
                                mask = 65;
                                break;
                            case 5:
                                mask = 67;
                                break;
                            default:
                                mask = 23;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        // key stays 17, so this inner loop always exits after one character.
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
                    decoded[count++] = value;
                    // When more input remains, the length of the next chunk is read and the outer
                    // loop resumes one position further on.
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    /**
     * The varargs array reference is stored as given, so later changes by the caller to that array
     * change what test matches.
     */
    public ConstructorPredicate(boolean exact, Class<?>... parameterTypes) {
        this.exact = exact;
        this.parameterTypes = parameterTypes;
    }

    /**
     * The array keeps the collection's iteration order, which matters when matching positional
     * parameter types.
     */
    public ConstructorPredicate(boolean exact, Collection<Class<?>> parameterTypes) {
        this(exact,
                parameterTypes.toArray(new Class<?>[]{}));
    }

    @Override
    public boolean test(Constructor<?> ctor) {
        // The comparison runs on the constructor's declared parameter types, and the exact flag
        // chosen at construction decides how strict it is.
        return PrimitiveTypes.matchesParameterTypes(ctor.getParameterTypes(), parameterTypes, exact);
    }

    @Override
    public String toString() {
        // With parameterTypes {String.class}, the list part renders as "[class java.lang.String]",
        // followed by a closing brace.
        return ConstructorPredicate.strings[0] + exact + strings[1] + Arrays.asList(parameterTypes) + '}';
    }
}
