/*
 * Carries an array of IPAccessRule values as a management message, handed through accept to its
 * nested Handler with the ManagementConnection. The constructor and the setter both check for
 * null, and the no-argument form uses an empty array, so rules is non-null after construction.
 * toString lists the rules between a fixed prefix and '}'.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class AccessRulesMessage implements Message<AccessRulesMessage.Handler> {
    private IPAccessRule[] rules;

    public AccessRulesMessage(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    /**
     * Starts with an empty array rather than null.
     */
    public AccessRulesMessage() {
        this(new IPAccessRule[0]);
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the stored array itself, so the caller and the message share the same elements.
     */
    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    private static final String rulesPrefix = xorDecode(xorChars(""));
    @Override
    public String toString() {
        // Arrays.toString uses each rule's own toString; an empty array prints as "[]".
        return rulesPrefix + Arrays.toString(rules) + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '@';
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 'i';
                    break;
                case 1:
                    tmp = '<';
                    break;
                case 2:
                    tmp = '*';
                    break;
                case 3:
                    tmp = 'N';
                    break;
                default:
                    tmp = '@';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        /**
         * The handler receives the message typed as AccessRulesMessage, so getRules needs no cast.
         */
        void handle(AccessRulesMessage message, ManagementConnection connection);
    }
}
