package com.elrorio.inet.mft.subsystems.management.web;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {//NOSONAR

    private final String baseName;
    private final Locale locale;
    private static final String[] stringTable;
    private static Parameters[] parameters;

    static {
        String[] stringList = new String[2];
        int count = 0;
        Parameters[] parametersList = new Parameters[3];
        String str = "";
        int strLength = "".length();
        setParameters(parametersList);
        char partLength = 2;
        int index = -1;

        // Decodes the packed string table, one length-prefixed part at a time
        while (true) {
            index++;
            char[] chars = str.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (112 ^ key));
                pos++;
            } while (pos < chars.length);

            String current = new String(chars).intern();
            stringList[count++] = current;
            if ((index += partLength) < strLength) {
                partLength = str.charAt(index);
            } else {
                break;
            }
        }
        stringTable = stringList;
    }

    public Resources(String aBaseName) {
        this(aBaseName, Locale.getDefault());
    }

    public Resources(String aBaseName, Locale aLocale) {
        Parameters[] parametersList = getParameters();
        Parameters.assertStringValid(aBaseName);
        baseName = aBaseName;
        try {
            Parameters.assertNotNull(aLocale);
            locale = aLocale;
            if (Parameters.getState() == 0) {
                setParameters(new Parameters[3]);
            }
        } catch (MissingResourceException mre) {
            throw rethrow(mre);
        }
    }

    public String getString(String key) {
        try {
            return getBundle(baseName, locale).getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
    }

    public String getString(String key, Object... params) {
        Object[] parametersList = laminateParameters(params);
        Parameters[] parameters = getParameters();

        String baseLocaleString = getString(key);
        String localeString = baseLocaleString.replaceAll("", stringTable[1]);
        MessageFormat format = new MessageFormat(localeString);
        String message = format.format(parametersList);
        if (parameters == null) {
            Parameters.setState(Parameters.getState() + 1);
        }
        return message;
    }

    public Object[] laminateParameters(Object... params) {
        Parameters[] parametersList = getParameters();
        try {
            for (int i = 0; i < params.length && parametersList != null; i++) {
                Object object = params[i];
                Class<?> cls = object.getClass();

                if (cls.isArray() && String.class.isAssignableFrom(cls.getComponentType())) {
                    String[] list = (String[]) object;
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < list.length && parametersList != null; j++) {
                        if (j > 0) {
                            builder.append(stringTable[0]);
                        }
                        builder.append(getString(list[j]));
                    }
                    params[i] = builder.toString();
                } else if (Collection.class.isAssignableFrom(cls)) {
                    Collection<?> list = (Collection<?>) object;
                    if (!list.isEmpty() && (list.iterator().next() instanceof String)) {
                        String[] arr = list.toArray(new String[list.size()]);
                        params[i] = laminateParameters((Object) arr)[0];
                    }
                }
            }
        } catch (MissingResourceException mre) {
            throw rethrow(mre);
        }
        return params;
    }

    protected ResourceBundle getBundle(String baseName, Locale locale) {
        return WebTools.loadResourceBundle(baseName, locale);
    }

    public static void setParameters(Parameters[] value) {
        parameters = value;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static MissingResourceException rethrow(MissingResourceException mre
    ) {
        return mre;
    }
}
