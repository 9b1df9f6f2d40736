package com.elrorio.inet.transfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.CollectionTools;

import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class Registry {

    private static final Map<String, Object> data = CollectionTools.newMap();
    public static boolean singlePassFlag;

    public synchronized static <T> T get(String key) {
        return (T) data.get(key);
    }

    public synchronized static void set(String key, Object value) {
        data.put(key, value);
    }

    public synchronized static <T> T remove(String key) {
        return (T) data.remove(key);
    }

    public static JFrame getFrame() {
        return get(strings[2]);
    }

    public static void setFrame(JFrame frame) {
        set(strings[2], frame);
    }

    public static void setServerParameters(ServerParameters serverParameters) {
        set(strings[3], serverParameters);
    }

    public static ServerParameters getServerParameters() {
        return get(strings[3]);
    }

    public static void setKeys(Keys keys) {
        set(strings[5], keys);
        try {
            set(strings[7], keys.getKeyPairs().getAliases());
            set(strings[6], keys.getPublicKeys().getAliases());
            set(strings[4], keys.getPgpKeys().getSecretAliases());
            set(strings[8], getPublicPgpKeys(keys.getPgpKeys()));
        } catch (Exception ignored) { }
    }

    public static Keys getKeys() {
        return get(strings[5]);
    }

    private static String[] getPublicPgpKeys(PgpKeystore pgpKeystore) {
        boolean singlePass = Registry.singlePassFlag;
        List<String> aliases = CollectionTools.newLinkedList();
        for (String publicAlias : pgpKeystore.getPublicAliases()) {
            aliases.add(strings[0] + publicAlias);
            if (singlePass) {
                break;
            }
        }
        for (String secretAlias : pgpKeystore.getSecretAliases()) {
            aliases.add(strings[1] + secretAlias);
            if (singlePass) {
                break;
            }
        }
        return aliases.toArray(new String[aliases.size()]);
    }

    private Registry() {
    }

    private static final String strings[] = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    private static char[] prepare(String s) {
        char ca[] = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 3;
        return ca;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 39; break;
                case 1: key = 86; break;
                case 2: key = 41; break;
                case 3: key = 54; break;
                default: key = 3; break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }

}
