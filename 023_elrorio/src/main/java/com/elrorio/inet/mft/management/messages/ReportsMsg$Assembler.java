package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for subclass <code>ReportsMsg</code>.
 *
 * @see ReportsMsg
 */
public class ReportsMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Returns management message type.
     *
     * @return Type of the management message.
     */
    public int getMessageType() {
        return 101;
    }

    /**
     * Returns management message class.
     *
     * @return Class that represents message type.
     */
    public Class getMessageClass() {
        return ReportsMsg.class;
    }

    /**
     * Stores implementation subclass of management message into the output stream.
     *
     * @param managerMsg Subclass of <code>ManagerMsg</code>.
     * @param ostm Output stream.
     * @throws IOException
     */
    public void store(ManagerMsg managerMsg, OutputStream ostm) throws IOException {
        ReportsMsg msg = (ReportsMsg) managerMsg;
        XmlObjectAssembler.store(msg.getReports(), ostm);
    }

    /**
     * Restores implementation subclass of management message from the input stream.
     *
     * @param connection Connection on which message received.
     * @param id Message id.
     * @param istm Input stream.
     * @return Subclass of <code>ManagerMsg</code>.
     * @throws IOException
     */
    public ManagerMsg restore(Session connection, long id, InputStream istm)
        throws IOException {
        Report[] reports = (Report[]) XmlObjectAssembler.restore(istm);
        return new ReportsMsg(connection, id, reports);
    }
}
