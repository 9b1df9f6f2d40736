package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Manager request to get all accounts of a domain.
 */
public class GetAccountsMsg extends ManagerMsg {

    private final String domainName;

    /**
     * Creates an instance of {@link GetAccountsMsg} object for the specified connection.
     * Remote side will generate new id of this message to access server's side.
     *
     * @param connection {@link Session} object.
     * @param domainName domain to get accounts of.
     * @return new instance of the {@link GetAccountsMsg} object.
     */
    public static GetAccountsMsg createOutgoing(Session connection, String domainName) {
        return new GetAccountsMsg(connection, new GetIdRequest(connection).fire().getId(), domainName);
    }

    /**
     * Create an instance of {@link GetAccountsMsg} object with the specified id and connection.
     *
     * @param connection {@link Session} object.
     * @param id         message id.
     * @param domainName domain to get accounts of.
     */
    public GetAccountsMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public String getName() {
        return accountsStrings[1];
    }

    @Override
    public String getParametersString() {
        return accountsStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public String getDomainName() {
        return domainName;
    }

    private static final String[] accountsStrings = new String[]{decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x55;
        masks[2] = 0x60;
        masks[4] = 0x41;
        masks[1] = 0x7c;
        masks[0] = 0x3e;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetAccountsMsg event);
    }
}
