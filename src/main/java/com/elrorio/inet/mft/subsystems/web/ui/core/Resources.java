package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {
    private final ResourceBundle bundle;
    private final Resources parent;
    private static String[] resourceKeys;
    private static final String[] formatStrings;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int index = 0;
        String[] keys = new String[3];
        String encoded = "";
        int encodedLength = "".length();
        setResourceKeys(keys);
        char chunkLength = '\u0002';
        int position = -1;
        decoding: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int offset = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 55;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int targetIndex = offset;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = currentSeed;
                        char current = target[targetIndex];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 80;
                                break;
                            case 1:
                                salt = 51;
                                break;
                            case 2:
                                salt = 29;
                                break;
                            case 3:
                                salt = 30;
                                break;
                            case 4:
                                salt = 14;
                                break;
                            case 5:
                                salt = 3;
                                break;
                            default:
                                salt = 5;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (mask ^ salt));
                        offset++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int end = limit;
                char[] source = buffer;
                int seedCopy = seed;
                limit = end;
                if (end <= offset) {
                    String decoded = new String(buffer).intern();
                    int decodedLimit = limit;
                    strings[index++] = decoded;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    formatStrings = strings;
                    break decoding;
                }
                state = 0;
            }
        }
    }

    public Resources(final ResourceBundle resourceBundle) {
        this(resourceBundle, null);
    }

    public Resources(final ResourceBundle bundle, final Resources parent) {
        Parameters.assertNotNull(bundle);
        this.bundle = bundle;
        this.parent = parent;
    }

    public boolean containsKey(final String s) {
        while (true) {
            try {
                final boolean containsKey = this.bundle.containsKey(s);
                final boolean b = true;
                if (containsKey) {
                    return b;
                }
                final Resources parent = this.parent;
                if (parent == null) {
                    return false;
                }
                return parent.containsKey(s);
            }
            catch (MissingResourceException ex) {
                throw unwrapMissing(ex);
            }
        }
    }

    public String getString(final String key) {
        try {
            return this.bundle.getString(key);
        }
        catch (MissingResourceException ex) {
            try {
                if (this.parent != null) {
                    return this.parent.getString(key);
                }
                return key;
            }
            catch (MissingResourceException ex2) {
                throw unwrapMissing(ex2);
            }
        }
    }

    public String getString(final String key, final Object... array) {
        final Object[] parameters = this.laminateParameters(array);
        final String string = this.getString(key);
        final String[] formatStrings = Resources.formatStrings;
        final String string2 = "";
        final int n = 0;
        final String s = formatStrings[n];
        final String replaceAll = string.replaceAll(string2, s);
        return new MessageFormat(replaceAll).format(parameters);
    }

    // Replaces string array and string collection arguments by their localized values, joined into one string.
    public Object[] laminateParameters(Object... array) {
        final String[] resourceKeys = getResourceKeys();
        for (int n = 0; n < array.length; n++) {
            if (resourceKeys == null) {
                return array;
            }
            final Object o = array[n];
            final Class<?> class1 = o.getClass();
            if (class1.isArray() && String.class.isAssignableFrom(class1.getComponentType())) {
                final String[] array3 = (String[]) o;
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array3.length; ++i) {
                    if (i > 0) {
                        sb.append(Resources.formatStrings[1]);
                    }
                    sb.append(this.getString(array3[i]));
                }
                array[n] = sb.toString();
            } else if (Collection.class.isAssignableFrom(class1)) {
                final Collection<?> collection = (Collection<?>) o;
                if (!collection.isEmpty() && collection.iterator().next() instanceof String) {
                    final String[] values = collection.toArray(new String[collection.size()]);
                    array[n] = this.laminateParameters(new Object[] { values })[0];
                }
            }
        }
        return array;
    }

    public static void setResourceKeys(final String[] resourceKeys) {
        Resources.resourceKeys = resourceKeys;
    }

    public static String[] getResourceKeys() {
        return Resources.resourceKeys;
    }

    private static MissingResourceException unwrapMissing(final MissingResourceException ex) {
        return ex;
    }
}
