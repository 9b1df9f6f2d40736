package com.elrorio.inet.loadbalancer;

import com.elrorio.inet.lb.subsystems.management.ManagementApi;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class RuntimeRegistry {

    private static final Map<String, Object> registry = CollectionTools.newMap();
    public static boolean enabled;

    private static final char[] strs = { 27, 93, 17, 6, 47 };

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public static synchronized <T> T lookup(String key) {
        return (T) registry.get(key);
    }

    public static synchronized void store(String key, Object value) {
        registry.put(key, value);
    }

    public static synchronized <T> T remove(String key) {
        return (T) registry.remove(key);
    }

    public static JFrame getMainFrame() {
        return lookup(strings[6]);
    }

    public static void setMainFrame(JFrame frame) {
        store(strings[6], frame);
    }

    public static ManagementApi getManagementSubsystem() {
        return lookup(strings[1]);
    }

    public static void setManagementSubsystem(ManagementApi managementApi) {
        store(strings[1], managementApi);
    }

    public static ServerParameters getServerParameters() {
        return lookup(strings[4]);
    }

    public static void setServerParameters(ServerParameters configuration) {
        store(strings[4], configuration);
    }

    public static void setKeys(Keys keys) {
        store(strings[5], keys);
    }

    public static Keys getKeys() {
        return lookup(strings[5]);
    }

    public static Administrator getAdministrator() {
        return lookup(strings[3]);
    }

    public static void setAdministrator(Administrator administrator) {
        store(strings[3], administrator);
    }

    public static String getHost() {
        return lookup(strings[0]);
    }

    public static void setHost(String host) {
        store(strings[0], host);
    }

    public static ClipboardMenuController getClipboardMenuController() {
        return lookup(strings[8]);
    }

    public static void setClipboardMenuController(ClipboardMenuController clipboardMenuController) {
        store(strings[8], clipboardMenuController);
    }

    public static List<RegexpRewriteRule> getRewriteRules() {
        return lookup(strings[2]);
    }

    public static void setRewriteRules(List<RegexpRewriteRule> rewriteRules) {
        store(strings[2], rewriteRules);
    }

    public static List<ProxyServiceDescriptor> getProxyServiceDescriptors() {
        return lookup(strings[7]);
    }

    public static void setProxyServiceDescriptors(ProxyServiceDescriptor[] proxyServiceDescriptors) {
        store(strings[7], CollectionTools.list(proxyServiceDescriptors));
    }

    private RuntimeRegistry() {
    }

    // XOR-decodes an obfuscated string literal.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 47;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= strs[i % 5];
        }
        return new String(chars).intern();
    }
}
