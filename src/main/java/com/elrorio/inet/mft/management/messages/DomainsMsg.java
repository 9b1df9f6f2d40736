/*
 * Carries an array of DomainDescriptor objects as a ManagerMsg over a Session. The class has no
 * factory that fetches an id, so every constructor caller, the Assembler included, provides the
 * id. The nested Assembler stores the array as one XmlObjectAssembler object and casts the decoded
 * object back to DomainDescriptor[] on restore. accept routes the message to a DomainsMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DomainsMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public DomainsMsg(Session session, long id, DomainDescriptor[] descriptors) {
        super(session, id);

        // The array reference is checked with Assert.notNull; its length and its elements are not
        // examined here.
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public DomainDescriptor[] getDescriptors() {
        // Gives out the stored array itself, so changes made by a caller are shared with this
        // message.
        return descriptors;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_DOMAINS_MSG";
    }

    public String getParametersString() {
        // Prints only the id, for example " id=4"; the descriptors are never included in this
        // text.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;
        // Requires a DomainsMsg.Handler; any other handler type fails the cast with
        // ClassCastException.
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final DomainDescriptor[] descriptors;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(DomainsMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 31;
        }

        public Class getMessageClass() {
            return com.elrorio.inet.mft.management.messages.DomainsMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            XmlObjectAssembler.store(((DomainsMsg) msg).getDescriptors(), os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // The decoded object must be a DomainDescriptor[] or the cast throws
            // ClassCastException; a null result is passed on to the constructor's Assert.notNull.
            DomainDescriptor[] descriptors = (DomainDescriptor[]) XmlObjectAssembler.restore(is);
            return new DomainsMsg(session, id, descriptors);
        }

    }
}
