package com.elrorio.inet.mft.subsystems.management.web;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class providing resources analogous to {@link ResourceBundle}, with some extra convenience methods
 */
public class Resources {

    private final String baseName;
    private final Locale locale;

    private static Parameters[] parameters;
    private static final String[] decodedStrings;

    static {
        // decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        setParameters(null);
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 76;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (38 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = decoded;
    }

    /**
     * Constructor that defaults to using the default {@link Locale}.
     *
     * @param baseName base name of resource bundle
     */
    public Resources(String baseName) {
        this(baseName, Locale.getDefault());
    }

    /**
     * Standard {@link ResourceBundle}-like constructor
     *
     * @param baseName base name of resource bundle
     * @param locale {@link Locale} to load
     */
    public Resources(String baseName, Locale locale) {
        Parameters.assertStringValid(baseName);
        this.baseName = baseName;
        Parameters.assertNotNull(locale);
        this.locale = locale;
        if (Parameters.getMarker() == null) {
            setParameters(new Parameters[4]);
        }
    }

    /**
     * Proxied {@link ResourceBundle#getString(String)} method
     */
    public String getString(String key) {
        try {
            return getBundle(baseName, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Extended {@link MessageFormat}-like method that accepts a {@code key}, and optional arguments. Each argument is laminated
     * for convenience in {@link #laminateParameters(Object...)}
     */
    public String getString(String key, Object... args) {
        Object[] laminated = laminateParameters(args);
        Parameters[] currentParameters = getParameters();
        String pattern = getString(key).replaceAll("", decodedStrings[1]);
        String result = new MessageFormat(pattern).format(laminated);
        if (currentParameters != null) {
            Parameters.setMarker("");
        }
        return result;
    }

    /**
     * Iterates the given varargs array, and for each element:
     * <ul>
     * <li>If {@code type} of each element has a {@link String}[] component type...
     * <ul>
     * <li>For each {@link String} in the array, resolve it using {@link #getString(String)}, in order to translate it, and
     * concatenate them with a separator.</li>
     * </ul>
     * </li>
     * <li>If a {@link Collection}...
     * <ul>
     * <li>Treat as {@link String}[] as above</li>
     * </ul></li>
     * </ul>
     */
    public Object[] laminateParameters(Object... args) {
        Parameters[] currentParameters = getParameters();
        for (int i = 0; i < args.length; ++i) {
            if (currentParameters != null) {
                return args;
            }
            Object parameter = args[i];
            Class<?> type = parameter.getClass();
            try {
                if (type.isArray() && String.class.isAssignableFrom(type.getComponentType())) {
                    String[] strings = (String[])parameter;
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < strings.length; j++) {
                        if (j > 0) {
                            builder.append(decodedStrings[0]);
                        }
                        builder.append(getString(strings[j]));
                    }
                    args[i] = builder.toString();
                } else if (Collection.class.isAssignableFrom(type)) {
                    Collection<?> collection = (Collection<?>)parameter;
                    if (!collection.isEmpty() && collection.iterator().next() instanceof String) {
                        String[] elements = collection.toArray(new String[collection.size()]);
                        args[i] = laminateParameters(new Object[]{elements})[0];
                    }
                }
            } catch (MissingResourceException ex) {
                throw passThrough(ex);
            }
        }
        return args;
    }

    /**
     * Proxied to {@link WebTools#loadResourceBundle(String, Locale)}
     */
    protected ResourceBundle getBundle(String baseName, Locale locale) {
        return WebTools.loadResourceBundle(baseName, locale);
    }

    public static void setParameters(Parameters[] parameters) {
        Resources.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static MissingResourceException passThrough(MissingResourceException e) {
        return e;
    }
}
