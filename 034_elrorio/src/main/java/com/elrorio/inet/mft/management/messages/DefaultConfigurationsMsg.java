package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Wraps an array of Configuration descriptors as a manager message for a session and id, and hands
 * itself to a DefaultConfigurationsMsg$Handler in accept. Two display strings are computed once in
 * the static block; getName returns the second. getParametersString joins the first with the id.
 */
public class DefaultConfigurationsMsg extends ManagerMsg {

    /**
     * Final and non-null after construction; getConfigurations returns this exact array.
     */
    private final Configuration[] configurations;
    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    public DefaultConfigurationsMsg(Session session, long id, Configuration[] configurations) {
        super(session, id);
        Assert.notNull(configurations);
        this.configurations = configurations;
    }

    public Configuration[] getConfigurations() {
        return configurations;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * Casts the generic handler to DefaultConfigurationsMsg$Handler, so the handler passed in must
     * implement that type or ClassCastException is thrown.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DefaultConfigurationsMsg$Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // strings shorter than two characters get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x5F;
        }
        return chars;
    }

    /**
     * XORs every character with the key entry at i % 5, mutating the given array because decrypted
     * refers to it. It then returns the interned String.
     */
    private static String decode(final char[] encrypted) {
        // XOR with a repeating five-character key
        final char[] KEY = new char[]{'<', '\n', '\n', 'c', '_'};

        char[] decrypted = encrypted;
        for (int i = 0, length = decrypted.length; i < length; i++) {
            decrypted[i] ^= KEY[i % KEY.length];
        }

        return new String(decrypted).intern();
    }

}
