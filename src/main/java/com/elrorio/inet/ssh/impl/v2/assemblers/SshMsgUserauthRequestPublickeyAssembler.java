/*
 * Serves the "publickey" method body: an SSH boolean, the key algorithm name, the public key blob,
 * and a signature present only when the boolean is true. The boolean is how storeMessage and
 * restoreMessage agree on whether a fourth string follows.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPublickeyAssembler implements SshMsgUserauthRequestSubAssembler {

    public String getMethod() {
        return "publickey";
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthRequestPublickey.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        SshMsgUserauthRequestPublickey msg = (SshMsgUserauthRequestPublickey)sshMsg;
        // Without a signature, the boolean is false and only algorithm and key are written; with
        // one, it is true and all three strings follow.
        if (msg.getSignature() == null) {
            SshBoolean.writeValue(false, os);
            SshString.writeValue(msg.getKeyAlgorithm(), os);
            SshString.writeValue(msg.getPublicKey(), os);
        } else {
            SshBoolean.writeValue(true, os);
            SshString.writeValue(msg.getKeyAlgorithm(), os);
            SshString.writeValue(msg.getPublicKey(), os);
            SshString.writeValue(msg.getSignature(), os);
        }
    }

    public SshMsg restoreMessage(Session session, byte[] username, byte[] service, InputStream is) throws IOException {
        boolean flag = SshBoolean.readValue(is);
        byte[] algorithm = SshString.readValue(is);
        byte[] pubKey = SshString.readValue(is);
        // The signature string is read only when the flag is true; otherwise sign stays null,
        // reproducing the null that storeMessage tested.
        byte[] sign = flag ? SshString.readValue(is) : null;
        return new SshMsgUserauthRequestPublickey(
                session,
                username,
                service,
                algorithm,
                pubKey,
                sign);
    }
}
