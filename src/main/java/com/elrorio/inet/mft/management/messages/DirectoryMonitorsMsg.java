/*
 * Carries an array of DirectoryMonitor objects as a ManagerMsg over a Session. There is no
 * createOutgoing factory, so whoever calls the constructor supplies the id, both when building a
 * message and when restoring one. The nested Assembler hands the whole array to XmlObjectAssembler
 * as a single object and casts the decoded object back to DirectoryMonitor[]. accept passes the
 * message to a DirectoryMonitorsMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMonitorsMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public DirectoryMonitorsMsg(Session session, long id, DirectoryMonitor[] monitors) {
        super(session, id);

        // Only the array reference goes through Assert.notNull; this constructor makes no length
        // or element check.
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public DirectoryMonitor[] getMonitors() {
        // Returns the stored array itself rather than a copy, so a caller's writes to it also
        // change this message and anything stored from it afterwards.
        return monitors;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "DIRECTORY_MONITORS_MSG";
    }

    public String getParametersString() {
        // Only the id appears, for example " id=12"; the monitors are left out of the text however
        // many there are.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;
        // A handler that is not a DirectoryMonitorsMsg.Handler makes this cast throw
        // ClassCastException.
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final DirectoryMonitor[] monitors;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(DirectoryMonitorsMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 152;
        }

        public Class getMessageClass() {
            return com.elrorio.inet.mft.management.messages.DirectoryMonitorsMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            XmlObjectAssembler.store(((DirectoryMonitorsMsg) msg).getMonitors(), os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // The cast requires XmlObjectAssembler to return a DirectoryMonitor[], and any other
            // decoded type throws ClassCastException; a null result reaches the constructor's
            // Assert.notNull.
            DirectoryMonitor[] monitors = (DirectoryMonitor[]) XmlObjectAssembler.restore(is);
            return new DirectoryMonitorsMsg(session, id, monitors);
        }

    }
}
