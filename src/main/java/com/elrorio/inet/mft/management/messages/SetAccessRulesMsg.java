/*
 * Carries a domain name and an array of IPAccessRule objects as a manager message. createOutgoing
 * gets the id from the session through GetIdRequest. The nested Assembler writes the name as a
 * UTF-8 SSH string and then the rules as XML. restore reads them back in that same order and
 * attaches the caller's session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAccessRulesMsg extends ManagerMsg {
    private final String domainName;
    private final IPAccessRule[] rules;
    /**
     * Static cache for this message's Class, set on first use by Assembler.getMessageClass.
     */
    static Class setAccessRulesMsgClass;

    public static SetAccessRulesMsg createOutgoing(Session session, String domainName, IPAccessRule[] rules) {
        // Fires a GetIdRequest on the given session and builds the message with the id it returns.
        return new SetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(), domainName, rules);
    }

    public SetAccessRulesMsg(Session session, long id, String domainName, IPAccessRule[] rules) {
        super(session, id);
        // Each argument is checked with Assert.notNull before its field is set; the rules array is
        // kept by reference, not copied, so getRules hands back the caller's own array.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(rules);
        this.rules = rules;
    }

    public String getDomainName() {
        return domainName;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public String getName() {
        return "MANAGER_SET_DOMAIN_IP_RULES_MSG";
    }

    public String getParametersString() {
        // Only the id is shown; the domain name and the rules are left out.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Fails with ClassCastException if the handler does not implement SetAccessRulesMsg.Handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * ClassNotFoundException becomes the cause of a NoClassDefFoundError, and the outer catch
     * passes any throwable on unchanged.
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
        // The unchecked cast lets the original throwable through; the return type only serves the
        // throw at the call site.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(SetAccessRulesMsg setAccessRulesMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 92;
        }

        public Class getMessageClass() {
            // Loads the class once and caches it in setAccessRulesMsgClass.
            return setAccessRulesMsgClass == null ? (setAccessRulesMsgClass = SetAccessRulesMsg.classForName("com.elrorio.inet.mft.management.messages.SetAccessRulesMsg")) : setAccessRulesMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            SetAccessRulesMsg msg = (SetAccessRulesMsg) message;
            // The name is written first and the rules XML follows; restore reads in this same
            // order, so changing the order here means changing it there too.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getRules(), os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            String name = SshString.readValue(is, "UTF-8");
            // The rules must decode to an IPAccessRule[]; any other type makes this cast throw
            // ClassCastException before the message is built.
            IPAccessRule[] rules = (IPAccessRule[]) XmlObjectAssembler.restore(is);
            return new SetAccessRulesMsg(session, id, name, rules);
        }
    }
}
