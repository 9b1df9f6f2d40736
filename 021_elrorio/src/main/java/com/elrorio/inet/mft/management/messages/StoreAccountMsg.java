/*
 * Holds one store request that pairs a domain name with an Account, tied to a session and a
 * numeric id kept by ManagerMsg. Outgoing messages get their id from a GetIdRequest fired on the
 * session. Incoming ones are built by the assembler with the id it was given. Both fields are
 * null-checked and never change afterwards. accept hands the message to a Handler, and the display
 * name and parameter text come from two strings decoded when the class loads.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreAccountMsg extends ManagerMsg {

    private final String domainName;
    private final Account account;

    public static StoreAccountMsg createOutgoing(Session session, String domainName, Account account) {
        // Java evaluates fire().getId() before the constructor body runs, so an id is taken even
        // if the null checks then reject the arguments.
        return new StoreAccountMsg(session, new GetIdRequest(session).fire().getId(), domainName, account);
    }

    public StoreAccountMsg(Session session, long id, String domainName, Account account) {
        super(session, id);
        // Each field is checked just before it is assigned, so a null domain name fails before the
        // account is examined.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    public String getDomainName() {
        return domainName;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The result is the first decoded string followed by the message id; for example, an id of
        // 15 appends "15" to that prefix.
        return strings[0] + id;
    }

    /**
     * The handler passed in must implement StoreAccountMsg.Handler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Both entries are decoded during class initialisation; getName uses the second entry and
     * getParametersString uses the first.
     */
    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // A one-character input is XOR-ed with 90 here and then with 8 at index 0 in decodeString.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 90);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // The keys repeat every five characters: index 3 uses 81, and index 8 (8 % 5 = 3) uses 81
        // again.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreAccountMsg event);
    }
}
