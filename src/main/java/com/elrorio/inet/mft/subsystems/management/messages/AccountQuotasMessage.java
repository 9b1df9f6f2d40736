/*
 * Carries a map of quotas as a management message, handed through accept to its nested Handler
 * with the ManagementConnection. The map is a raw type, so nothing here fixes its key or value
 * types. The constructor and setter both check for null, and the no-argument form starts with an
 * empty HashMap.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Map;

public class AccountQuotasMessage implements Message<AccountQuotasMessage.Handler> {
    private Map quotas;

    /**
     * Keeps the given map itself, so later changes the caller makes to it are visible through
     * getQuotas.
     */
    public AccountQuotasMessage(Map quotas) {
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public AccountQuotasMessage() {
        this(new HashMap());
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(Map quotas) {
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    private static final String quotasPrefix = xorDecode(xorChars(""));
    @Override
    public String toString() {
        // The map's own toString is used; a HashMap with one entry "a" mapped to 5 prints as
        // "{a=5}" before the closing '}'.
        return quotasPrefix + quotas + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '1';
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 'P';
                    break;
                case 1:
                    tmp = 18;
                    break;
                case 2:
                    tmp = 'R';
                    break;
                case 3:
                    tmp = 21;
                    break;
                default:
                    tmp = '1';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        /**
         * The handler receives the message typed as AccountQuotasMessage, with no cast needed.
         */
        void handle(AccountQuotasMessage message, ManagementConnection connection);
    }
}
