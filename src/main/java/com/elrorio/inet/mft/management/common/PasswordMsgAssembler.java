/*
 * Maps PasswordMsg to type 2 and serializes its body as a single string. store writes the password
 * through SshString in UTF-8, and restore reads it back the same way and builds a PasswordMsg with
 * the id the channel has already read. As in OkMsgAssembler, the message class is resolved by name
 * on first use and cached statically.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler of the management interface Password message.
 */
public class PasswordMsgAssembler implements ManagerMsgAssembler {

    //------------------------------------------------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------------------------------------------------

    static Class passwordMsgClass;
    
    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public int getMessageType() {
        return 2;
    }

    public Class getMessageClass() {
        return passwordMsgClass == null ? (passwordMsgClass = classForName("com.elrorio.inet.mft.management.common.PasswordMsg")) : passwordMsgClass;
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    public void store(final ManagerMsg managerMsg, final OutputStream out) throws IOException {
        final PasswordMsg msg;

        // Unlike OkMsgAssembler there is no class assertion, so a message of another type throws
        // ClassCastException here.
        msg = (PasswordMsg) managerMsg;
        // The charset must match the one restore uses, or non-ASCII passwords would not read back
        // unchanged.
        SshString.writeValue(msg.getPassword(), "UTF-8", out);
    }

    public ManagerMsg restore(final Session session, final long id, final InputStream in) throws IOException {
        final String password;

        password = SshString.readValue(in, "UTF-8");
        // The PasswordMsg constructor rejects a null password.
        return new PasswordMsg(session, id, password);
    }

	static Class classForName(String className) {
		try {
			return Class.forName(className); 
		} catch (ClassNotFoundException e) { 
			// Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError
			// that keeps the original as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); 
		}
	}


    
}
