package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.MissingResourceException;

public class Resources {

    private final ResourceBundle bundle;
    private final Resources parent;
    private static int flag = 0;

    public Resources(ResourceBundle bundle) {
        this(bundle, null);
    }

    public Resources(ResourceBundle bundle, Resources parent) {
        Parameters.assertNotNull(bundle);
        this.bundle = bundle;
        this.parent = parent;
    }

    public boolean containsKey(String key) {
        if (bundle.containsKey(key)) {
            return true;
        }
        if (parent != null) {
            return parent.containsKey(key);
        }
        return false;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            if (parent != null) {
                return parent.getString(key);
            }
            return key;
        }
    }

    public String getString(String key, Object... parameters) {
        Object[] finalParameters = laminateParameters(parameters);
        String pattern = getString(key).replaceAll("", strings[1]);
        return new MessageFormat(pattern).format(finalParameters);
    }

    // String arrays and string collections are joined into single strings for MessageFormat
    public Object[] laminateParameters(Object... parameters) {
        int flagCopy = getFlag();
        for (int i = 0;i < parameters.length;i++) {
            if (flagCopy != 0) {
                break;
            }
            final Object parameter = parameters[i];
            final Class<?> parameterClass = parameter.getClass();
            final boolean parameterIsStringArray = parameterClass.isArray() && String.class.isAssignableFrom(parameterClass.getComponentType());
            if (parameterIsStringArray) {
                String[] stringParameter = (String[]) parameter;
                final StringBuilder paramBuilder = new StringBuilder();
                for (int i1 = 0;i1 < stringParameter.length;i1++) {
                    if (i1 > 0) {
                        paramBuilder.append(strings[0]);
                    }
                    paramBuilder.append(getString(stringParameter[i1]));
                }
                parameters[i] = paramBuilder.toString();
            } else if (Collection.class.isAssignableFrom(parameterClass)) {
                Collection parameterAsCollection = (Collection) parameter;
                if (!parameterAsCollection.isEmpty() && parameterAsCollection.iterator().next() instanceof String) {
                    String[] stringCollectionParameter = (String[]) parameterAsCollection.toArray(new String[parameterAsCollection.size()]);
                    parameters[i] = laminateParameters(new Object[]{stringCollectionParameter})[0];
                }
            }
        }
        return parameters;
    }

    public static void setFlag(int flag) {
        Resources.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int getLimit() {
        int flagCopy = getFlag();
        if (flagCopy == 0) {
            return 60;
        }

        return 0;
    }

    private static final String[] strings;

    static {
        // Decodes the length-prefixed, XOR-masked string table
        String data = "";
        int[] mask = {53, 14, 47, 13, 44, 100, 25};
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int chunkLength = 2;
        while (true) {
            char[] chars = data.substring(start, start + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (33 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= data.length()) {
                break;
            }
            chunkLength = data.charAt(start);
            start++;
        }
        strings = decoded;
    }

}
