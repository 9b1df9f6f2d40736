/*
 * Carries a list of AccountInfo; accept hands it with the connection to visitAccountInfos on the
 * handler.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

@ApplicationMarker
public class AccountInfosMessage implements Message<AccountInfosMessageHandler> {

    private static final String label = "".intern();
    private List<AccountInfo> infos;

    public AccountInfosMessage(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    /**
     * infos stays null until setInfos runs; toString then shows null after the label.
     */
    public AccountInfosMessage() {
    }

    @Override
    public void accept(AccountInfosMessageHandler handler, MessageConnection<Message> con) {
        handler.visitAccountInfos(this, con);
    }

    public List<AccountInfo> getInfos() {
        return infos;
    }

    /**
     * Applies the constructor's non-null rule, so only the no-arg constructor can leave infos
     * null.
     */
    public void setInfos(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    @Override
    public String toString() {
        return label + infos + '}';
    }
}
