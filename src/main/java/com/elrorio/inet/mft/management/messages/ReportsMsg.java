/*
 * Carries an array of Report objects as a manager message. The nested Assembler serializes the
 * array as one object through XmlObjectAssembler. On restore it casts the result back to Report[]
 * and joins it with the caller's session and id. Incoming messages go to their handler through
 * accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReportsMsg extends ManagerMsg {
    private final Report[] reports;
    /**
     * Static cache for this message's Class, set lazily by Assembler.getMessageClass.
     */
    static Class reportsMsgClass;

    public ReportsMsg(Session session, long id, Report[] reports) {
        super(session, id);
        Assert.notNull(reports);
        // The array is kept by reference, not copied; getReports returns this same array, so
        // changes to its elements by either side show in the message.
        this.reports = reports;
    }

    public Report[] getReports() {
        return reports;
    }

    public String getName() {
        return "MANAGER_DOMAIN_REPORTS_MSG";
    }

    public String getParametersString() {
        // Only the id is reported; neither the reports nor their count appear.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Fails with ClassCastException if the handler does not implement ReportsMsg.Handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError with that cause; the outer catch
     * passes any throwable on unchanged through rethrow.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast leaves the throwable as it is; the return type only lets the caller
        // end the path with throw.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(ReportsMsg reportsMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 101;
        }

        public Class getMessageClass() {
            // Loads the class by name once and keeps it in reportsMsgClass for later calls.
            return reportsMsgClass == null ? (reportsMsgClass = ReportsMsg.classForName("com.elrorio.inet.mft.management.messages.ReportsMsg")) : reportsMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            Report[] reports = ((ReportsMsg) message).getReports();
            // The array is handed to XmlObjectAssembler as a single object, and restore expects to
            // get a Report[] back.
            XmlObjectAssembler.store(reports, os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // A stream that decodes to anything other than Report[] makes this cast throw
            // ClassCastException before the message is built.
            Report[] reports = (Report[]) XmlObjectAssembler.restore(is);
            return new ReportsMsg(session, id, reports);
        }
    }
}
