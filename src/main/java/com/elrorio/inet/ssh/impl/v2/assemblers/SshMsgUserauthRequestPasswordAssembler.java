/*
 * Serves the "password" method body: an SSH boolean flag, the password, and a new password only
 * when the flag is true. The flag is how a null new password survives a round trip.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPasswordAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return "password";
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthRequestPassword.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        SshMsgUserauthRequestPassword msg = (SshMsgUserauthRequestPassword)sshMsg;
        // A null new password writes false and one string; otherwise it writes true and two
        // strings, old password then new.
        if (msg.getNewPassword() == null) {
            SshBoolean.writeValue(false, os);
            SshString.writeValue(msg.getPassword(), os);
        } else {
            SshBoolean.writeValue(true, os);
            SshString.writeValue(msg.getPassword(), os);
            SshString.writeValue(msg.getNewPassword(), os);
        }
    }

    public SshMsg restoreMessage(Session session, byte[] username, byte[] service, InputStream is) throws IOException {
        boolean flag = SshBoolean.readValue(is);
        byte[] password = SshString.readValue(is);
        // The third string is read only when the flag is set; for example, a flag of false yields
        // newPassword null, matching what storeMessage produced.
        byte[] newPassword = flag ? SshString.readValue(is) : null;
        return new SshMsgUserauthRequestPassword(
                session,
                username,
                service,
                password,
                newPassword);
    }
}
