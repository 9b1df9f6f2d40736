/*
 * Serializes the reports message under type code 101 by writing its report array as one XML
 * object. restore reads that object back, casts it to Report[] and builds the message with the
 * supplied session and id. The cast throws ClassCastException if another type arrives.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReportsMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 101;
    }

    public Class getMessageClass() {
        return ReportsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        XmlObjectAssembler.store(((ReportsMsg) msg).getReports(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        Report[] reports = (Report[]) XmlObjectAssembler.restore(in);
        return new ReportsMsg(session, id, reports);
    }
}
