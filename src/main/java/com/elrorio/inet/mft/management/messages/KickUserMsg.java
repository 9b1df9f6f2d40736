/*
 * Asks the other side to kick one account, named by domain and account name, and optionally to
 * disable it as well. createOutgoing takes a new id from the session. The Assembler encodes the
 * two names as UTF-8 SshStrings followed by an SshBoolean, and restore reads them back in that
 * order. accept passes the message to a KickUserMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KickUserMsg extends ManagerMsg {

    private final String  domainName;

    private final String  accountName;

    private final boolean disableAccount;

    /**
     * Fires a GetIdRequest to get the id, then delegates to the constructor, so the same null
     * checks apply.
     */
    public static KickUserMsg createOutgoing(Session session, String domainName, String accountName, boolean disableAccount) {
        return new KickUserMsg(session, new GetIdRequest(session).fire().getId(), domainName, accountName, disableAccount);
    }

    /**
     * The domain and account names must be non-null; the boolean flag needs no check.
     */
    public KickUserMsg(Session session, long id, String domainName, String accountName, boolean disableAccount) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.disableAccount = disableAccount;
    }

    public String getDomainName() {
        return(domainName);
    }

    public String getAccountName() {
        return(accountName);
    }

    public boolean getDisableAccount() {
        return(disableAccount);
    }

    public String getName() {
        return("MANAGER_KICK_USER_MSG");
    }

    public String getParametersString() {
        // Lists every field after the id. For example, id 7, domain a, account b and a true flag
        // give " id=7; domain_name=a; account_name=b; disable_account=true".
        return(new StringBuffer().append(" id=").append(id).append("; domain_name=").append(domainName).append("; account_name=").append(accountName).append("; disable_account=").append(disableAccount).toString());
    }

    /**
     * The handler must implement KickUserMsg.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((KickUserMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(KickUserMsg event);

    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return(150);
        }

        public Class getMessageClass() {
            return(KickUserMsg.class);
        }

        /**
         * Field order is domain, account, then flag. restore depends on this exact order, so both
         * methods must change together.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            KickUserMsg m = (KickUserMsg) msg;
            SshString.writeValue(m.getDomainName(), "UTF-8", out);
            SshString.writeValue(m.getAccountName(), "UTF-8", out);
            SshBoolean.writeValue(m.getDisableAccount(), out);
        }

        public ManagerMsg restore(Session session, long requestId, InputStream in) throws IOException {
            // Decodes with UTF-8, the charset store uses; a different charset would garble
            // non-ASCII names.
            String domainName = SshString.readValue(in, "UTF-8");
            String accountName = SshString.readValue(in, "UTF-8");
            boolean disableAccount = SshBoolean.readValue(in);
            // The rebuilt message goes through the constructor, so a decoded name is still checked
            // for null.
            return(new KickUserMsg(session, requestId, domainName, accountName, disableAccount));
        }

    }

}
