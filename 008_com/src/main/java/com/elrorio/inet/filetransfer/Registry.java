package com.elrorio.inet.filetransfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class Registry {
    private static final String[] strings;
    static {
        strings = new String[]{
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars(""))
        };
    }

    private static final String DLP_RULES_KEY_TEMPLATE = decrypt(toKeyChars(""));
    private static final Map<String, Object> data = CollectionTools.newMap();

    public static synchronized <T> T get(String key) {
        return (T) data.get(key);
    }

    public static synchronized void set(String key, Object object) {
        data.put(key, object);
    }

    public static synchronized <T> T remove(String key) {
        return (T) data.remove(key);
    }

    public static JFrame getFrame() {
        return get(strings[4]);
    }

    public static void setFrame(JFrame frame) {
        set(strings[4], frame);
    }

    public static void setServerParameters(ServerParameters serverParameters) {
        set(strings[5], serverParameters);
    }

    public static ServerParameters getServerParameters() {
        return get(strings[5]);
    }

    public static ClipboardMenuController getClipboardMenuController() {
        return (ClipboardMenuController) get(strings[3]);
    }

    public static void setClipboardMenuController(ClipboardMenuController clipboardMenuController) {
        set(strings[3], clipboardMenuController);
    }

    public static Administrator getCurrentAdministrator() {
        return get(strings[1]);
    }

    public static void setCurrentAdministrator(Administrator administrator) {
        set(strings[1], administrator);
    }

    public static String getCurrentAdministratorPassword() {
        return get(strings[0]);
    }

    public static void setCurrentAdministratorPassword(String password) {
        set(strings[0], password);
    }

    public static void setKeys(Keys keys) {
        set(strings[2], keys);

        try {
            set(strings[10], keys.getServerKeyPairs().getAliases());
            set(strings[6], keys.getClientPublicKeys().getAliases());
            set(strings[8], keys.getPgpKeys().getSecretAliases());
            set(strings[9], getPublicPgpKeys(keys.getPgpKeys()));
            set(strings[7], getHostKeys(keys.getHostCertificates(), keys.getHostPublicKeys()));
        } catch( Exception e) {

        }
    }

    private static String[] getHostKeys(CertificateMap certificateMap, PublicKeyMap publicKeyMap) {
        List<String> aliases = new LinkedList<String>();
        aliases.addAll(CollectionTools.list(certificateMap.getAliases()));
        aliases.addAll(CollectionTools.list(publicKeyMap.getAliases()));
        return aliases.toArray(new String[aliases.size()]);
    }

    public static Keys getKeys() {
        return (Keys) get(strings[2]);
    }

    public static List<DlpRule> getDlpRules(String dlpRuleSetAlias) {
        return get(String.format(DLP_RULES_KEY_TEMPLATE, dlpRuleSetAlias));
    }

    public static void setDlpRules(String dlpRuleSetAlias, List<DlpRule> dlpRules) {
        set(String.format(DLP_RULES_KEY_TEMPLATE, dlpRuleSetAlias), dlpRules);
    }

    private static String[] getPublicPgpKeys(PgpKeystore keystore) {
        int flag = breakFlag;
        List<String> res = CollectionTools.newLinkedList();
        for (String alias : keystore.getPublicAliases()) {
            res.add(strings[12] + alias);
            if (flag != 0) {
                break;
            }
        }
        for (String alias : keystore.getSecretAliases()) {
            res.add(strings[11] + alias);
            if (flag != 0) {
                break;
            }
        }
        return res.toArray(new String[res.size()]);
    }

    private Registry() {
    }

    private static char[] toKeyChars(String keyname) {
        char[] chars = keyname.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x76;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] ^= i % 5 == 0 ? 'X' : i % 5 == 1 ? 'k' : i % 5 == 2 ? 'I' : i % 5 == 3 ? '\003' : 'v';
        return new String(chars).intern();
    }

    public static int breakFlag;
}
