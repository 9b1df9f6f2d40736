/*
 * Carries a list of AS2MessageInfo in a management message; accept hands the message and the
 * connection to the handler's visitAS2MessageInfos, so the handler decides the processing.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

@ApplicationMarker
public class AS2MessageInfosMessage implements Message<AS2MessageInfosMessageHandler> {

    private static final String label = "".intern();
    private List<AS2MessageInfo> infos;

    public AS2MessageInfosMessage(List<AS2MessageInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    /**
     * Leaves infos null; getInfos returns null until setInfos runs.
     */
    public AS2MessageInfosMessage() {
    }

    @Override
    public void accept(AS2MessageInfosMessageHandler handler, MessageConnection<Message> con) {
        handler.visitAS2MessageInfos(this, con);
    }

    /**
     * Returns the stored list itself, as passed to the constructor or setter, so a change made
     * through any holder is seen by all of them.
     */
    public List<AS2MessageInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<AS2MessageInfo> infos) {
        Parameters.assertNotNull(infos);
        this.infos = infos;
    }

    @Override
    public String toString() {
        return label + infos + '}';
    }
}
