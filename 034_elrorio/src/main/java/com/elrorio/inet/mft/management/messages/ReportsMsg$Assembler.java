package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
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

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        ReportsMsg reportsMsg = (ReportsMsg) msg;
        XmlObjectAssembler.store(reportsMsg.getReports(), os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is)
        throws IOException
    {
        Report[] reports = (Report[]) XmlObjectAssembler.restore(is);

        return new ReportsMsg(session, id, reports);
    }
}
