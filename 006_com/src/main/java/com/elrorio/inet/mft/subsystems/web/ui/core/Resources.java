package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.util.Parameters;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {

    private static int[] branchFlags;
    private static final String[] formatStrings;

    static {
        setBranchFlags(null);
        // strings are kept XOR-encoded; after each one comes the length of the next
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 2;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 24; break;
                    case 1: mask = 63; break;
                    case 2: mask = 48; break;
                    case 3: mask = 50; break;
                    case 4: mask = 37; break;
                    case 5: mask = 10; break;
                    default: mask = 126; break;
                }
                chars[j] = (char) (chars[j] ^ (35 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        formatStrings = decoded;
    }

    private final ResourceBundle bundle;
    private final Resources parent;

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
        } else if (parent != null) {
            return parent.containsKey(key);
        } else {
            return false;
        }
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            if (parent == null) {
                return key;
            }
            return parent.getString(key);
        }
    }

    public String getString(String key, Object... args) {
        Object[] fullArgs = laminateParameters(args);
        String parametrized = getString(key).replaceAll("", formatStrings[1]);
        return new MessageFormat(parametrized).format(fullArgs);
    }

    public Object[] laminateParameters(Object... args) {
        int[] flags = getBranchFlags();
        for (int i = 0; i < args.length; i++) {
            if (flags != null) {
                return args;
            }
            Object arg = args[i];
            Class<?> aClass = arg.getClass();
            if (aClass.isArray() && String.class.isAssignableFrom(aClass.getComponentType())) {
                String[] strings = (String[]) arg;
                StringBuilder res = new StringBuilder();
                for (int j = 0; j < strings.length; j++) {
                    if (j > 0) res.append(formatStrings[0]);
                    res.append(getString(strings[j]));
                }
                args[i] = res.toString();
                continue;
            }
            if (Collection.class.isAssignableFrom(aClass)) {
                Collection col = (Collection) arg;
                if (!col.isEmpty() && col.iterator().next() instanceof String) {
                    String[] strings = (String[]) col.toArray(new String[col.size()]);
                    args[i] = laminateParameters(new Object[] {strings})[0];
                    continue;
                }
            }
        }
        return args;
    }

    public static void setBranchFlags(int[] flags) {
        Resources.branchFlags = flags;
    }

    public static int[] getBranchFlags() {
        return branchFlags;
    }
}
