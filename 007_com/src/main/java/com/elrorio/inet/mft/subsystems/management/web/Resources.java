package com.elrorio.inet.mft.subsystems.management.web;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {

    private final String baseName;
    private final Locale locale;
    private static final String[] strings;

    static {
        strings = decodeStrings();
    }

    public Resources(String baseName) {
        this(baseName, Locale.getDefault());
    }

    public Resources(String baseName, Locale locale) {
        Parameters.assertStringValid(baseName);
        this.baseName = baseName;
        Parameters.assertNotNull(locale);
        this.locale = locale;
    }

    public String getString(String key) {
        try {
            return getBundle(baseName, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public String getString(String key, Object ... parameters) {
        parameters = laminateParameters(parameters);
        String message = getString(key).replaceAll("", string(1));
        MessageFormat formatter = new MessageFormat(message);
        return formatter.format(parameters);
    }

	public Object[] laminateParameters(Object ... parameters) {
        for (int i = 0; i < parameters.length; i++) {
            Object parameter = parameters[i];
            Class<?> type = parameter.getClass();
            if (type.isArray() && String.class.isAssignableFrom(type.getComponentType())) {
                String[] stringParameters = (String[]) parameter;
                StringBuilder joined = new StringBuilder();
                for (int j = 0; j < stringParameters.length; j += 1) {
                    if (j > 0) joined.append(string(0));
					joined.append(getString(stringParameters[j]));
                }

                parameters[i] = joined.toString();
			} else if (Collection.class.isAssignableFrom(type)) {
                Collection<Object> collection = (Collection<Object>) parameter;
                if (!collection.isEmpty() && collection.iterator().next() instanceof String) {
                    String[] stringCollection = collection.toArray(new String[collection.size()]);
                    parameters[i] = laminateParameters(new Object[]{stringCollection})[0];
                }
            }
        }

        return parameters;
    }

    protected ResourceBundle getBundle(String baseName, Locale locale) {
        return WebTools.loadResourceBundle(baseName, locale);
    }

    private static String string(int i) {
        return strings[i];
    }

    // Decodes the length-prefixed, XOR-encoded string table.
    private static String[] decodeStrings() {
        String[] strings = new String[2];
        int count = 0;
        String input = "";
        int length = input.length();
        int segmentLength = 2;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = input.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0: {
                        key = 62;
                        break;
                    }
                    case 1: {
                        key = 12;
                        break;
                    }
                    case 2: {
                        key = 122;
                        break;
                    }
                    case 3: {
                        key = 25;
                        break;
                    }
                    case 4: {
                        key = 101;
                        break;
                    }
                    case 5: {
                        key = 115;
                        break;
                    }
                    default: {
                        key = 34;
                        break;
                    }
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (26 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();

            if ((offset += segmentLength) < length) {
                segmentLength = input.charAt(offset);
            } else {
                return strings;
            }
        }
    }
}
