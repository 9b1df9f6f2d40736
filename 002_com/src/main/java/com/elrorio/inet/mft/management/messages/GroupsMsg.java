/*
 * Carries an array of Group objects, tagged with a message id, between the two ends of a session.
 * The Assembler hands the whole body to XmlObjectAssembler, storing the array and restoring it
 * under the id passed in by the caller. Receivers get the message through accept, which calls
 * GroupsMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GroupsMsg extends ManagerMsg {

    /**
     * Kept as the array passed in, and getGroups returns that same array, so a caller that changes
     * its elements changes the message.
     */
    private final Group[] groups;

    public GroupsMsg(Session session, long id, Group[] groups) {
        super(session, id);
        // Rejects a null array. An empty array passes and is sent as is.
        Assert.notNull(groups);
        this.groups = groups;
    }

    public Group[] getGroups() {
        return(groups);
    }

    public String getName() {
        return("MANAGER_DOMAIN_GROUPS_MSG");
    }

    public String getParametersString() {
        return(new StringBuffer().append(" id=").append(id).toString());
    }

    /**
     * The handler must implement GroupsMsg.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((GroupsMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(GroupsMsg event);

    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return(51);
        }

        public Class getMessageClass() {
            return(GroupsMsg.class);
        }

        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            XmlObjectAssembler.store(((GroupsMsg) msg).getGroups(), out);
        }

        public ManagerMsg restore(Session session, long requestId, InputStream in) throws IOException {
            // The restored object must be a Group[]; any other type makes the cast throw
            // ClassCastException.
            Group[] groups = (Group[]) XmlObjectAssembler.restore(in);
            return(new GroupsMsg(session, requestId, groups));
        }

    }

}
