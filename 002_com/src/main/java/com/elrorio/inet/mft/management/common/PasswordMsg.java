/*
 * Carries a password over the management interface, and PasswordMsgAssembler writes and reads it
 * as message type 2. Outgoing instances get a fresh id from a GetIdRequest, and the text form
 * masks the password.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Management interface Password message.
 */
public class PasswordMsg extends ManagerMsg {

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

	private final String password;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

	public static PasswordMsg createOutgoing(final Session session, final String password) {
		// Uses the same id lookup as ManagerMsg.getId(session), fired once for each message
		// created.
		return new PasswordMsg(
				session,
				new GetIdRequest(session).fire().getId(),
				password
		);
	}
	
	public PasswordMsg(final Session session, final long id, final String password) {
		super(session, id);
		
		// Rejects null, so getPassword never returns null.
		Assert.notNull(password);
		
		this.password = password;
	}

	//------------------------------------------
	// Accessors
	//------------------------------------------
	
	public String getPassword() {
		return password;
	}
	
    public String getName() {
        return "MANAGER_PASSWORD_MSG";
    }

    /**
     * Prints a fixed mask instead of the password, so logging the message does not reveal it.
     */
    public String getParametersString() {
        return new StringBuffer()
    		.append(" id=").append(id)
    		.append("; password=*******")
    	.toString();
    }
    
	//------------------------------------------
	// Operational
	//------------------------------------------
	
    protected void accept(final EventHandler eventHandler) {
    }
}
