/*
 * Carries one Account through the management protocol; accept dispatches to visitAccount on the
 * handler, and MessageCodec2 registers the persistence delegate used to write Account.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

@ApplicationMarker
public class AccountMessage implements Message<AccountMessageHandler> {

    private static final String label = "".intern();
    private Account account;

    public AccountMessage(Account account) {
        Parameters.assertNotNull(account);
        this.account = account;
    }

    public AccountMessage() {
    }

    @Override
    public void accept(AccountMessageHandler handler, MessageConnection<Message> con) {
        handler.visitAccount(this, con);
    }

    /**
     * Returns the stored Account itself; it is null only when built with the no-arg constructor
     * and never set.
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Parameters.assertNotNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        return label + account + '}';
    }
}
