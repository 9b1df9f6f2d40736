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

    public Resources(String baseName) {
        this(baseName, Locale.getDefault());
    }

    public Resources(String baseName, Locale locale) {
        Parameters.assertStringValid(baseName);
        this.baseName = baseName;
        Parameters.assertNotNull(locale);
        this.locale = locale;
        if (Parameters.getGuard() != null)
            setGuard(new int[1]);
    }

    public String getString(String key) {
        try {
            return getBundle().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public String getString(String key, Object... parameters) {
        parameters = laminateParameters(parameters);
        int[] currentGuard = getGuard();
        String stringValue = getString(key).replaceAll("",s(1));
        String result = new MessageFormat(stringValue).format(parameters);
        if (currentGuard != null)
            Parameters.setGuard(new String[5]);
        return result;
    }

    public Object[] laminateParameters(Object... parameters) {
        int[] currentGuard = getGuard();
        for (int i = 0; i < parameters.length; i++) {
            // parameters are returned untouched while the guard is set
            if (currentGuard != null)
                return parameters;
            Object value = parameters[i];
            Class<?> valueClass = value.getClass();
            if (valueClass.isArray() && String.class.isAssignableFrom(valueClass.getComponentType())) {
                String [] arr = (String[]) value;
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < arr.length; j++) {
                    if (j > 0)
                        sb.append(s(0));
                    sb.append(getString(arr[j]));
                }
                parameters[i] = sb.toString();
            }
            else if (Collection.class.isAssignableFrom(valueClass)) {
                Collection col = (Collection) value;
                if (!col.isEmpty() && col.iterator().next() instanceof String) {
                    String[] arr = (String[]) col.toArray(new String[col.size()]);
                    parameters[i] = laminateParameters((Object) arr)[0];
                }
            }
        }
        return parameters;
    }

    private ResourceBundle getBundle() {
        return WebTools.loadResourceBundle(baseName, locale);
    }
    public static void setGuard(int[] guard) {
        Resources.guard = guard;
    }
    public static int[] getGuard() {
        return guard;
    }
    private static int guard[] = null;


    private static final String[] decodedStrings;

    // each encoded part is prefixed by its length, the first length is given separately
    static {
        String s = "";
        int l = s.length();
        char c = 2;
        int prevI = -1;
        int decI = 0;
        String[] decodedStringsTemp = new String[2];
        while (true) {
            char[] orig = s.substring(++prevI, prevI + c).toCharArray();
            for (int i = 0; i < orig.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                orig[i] = (char) (orig[i] ^ (5 ^ mask));
            }
            decodedStringsTemp[decI++] = new String(orig).intern();
            if ((prevI += c) >= l)
                break;
            c = s.charAt(prevI);
        }
        decodedStrings = decodedStringsTemp;
    }

    private static String s(int i) {
        return decodedStrings[i];
    }
}
