/*
 * Codec for ErrorMsg under message type 4. The body is the code followed by the message, each
 * written and read as a UTF-8 SshString.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMsgAssembler implements ManagerMsgAssembler
{
    
    public int getMessageType() {
        return 4;
    }

    public Class getMessageClass() {
        return errorMsgClass == null ? errorMsgClass = loadClass("com.elrorio.inet.mft.management.common.ErrorMsg") : errorMsgClass;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // Any message that is not an ErrorMsg fails this cast.
        ErrorMsg errorMsg = (ErrorMsg) msg;
        SshString.writeValue(errorMsg.getCode(), "UTF-8", out);
        // Never null, since ErrorMsg stores an empty string in place of a null message.
        SshString.writeValue(errorMsg.getMessage(), "UTF-8", out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        // Fields are read in the order store wrote them; changing the order on either side breaks
        // the format.
        String code = SshString.readValue(in, "UTF-8");
        String message = SshString.readValue(in, "UTF-8");
        return new ErrorMsg(session, id, code, message);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class errorMsgClass;
        
}
