/*
 * Server authentication that accepts only the password method. A password request is checked
 * through a PasswordAuthenticationRequest, and on success the user's filesystem is set up with no
 * public key before authentication completes. A failed filesystem setup disconnects the session.
 * Other methods get a failure listing only "password", and password-change requests count as
 * failed attempts.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;

public class PasswordAuthenticationService extends ServerAuthenticationService {
    
    private static final String[] METHODS = new String[] { "password" };

    public PasswordAuthenticationService(String serviceName) {
        super(serviceName);
    }
    
    public void handle(SshMsgUserauthRequest event) {
        Session session = event.getSession();
        
        sendBannerMessage(session);
        
        if (event instanceof SshMsgUserauthRequestPassword) {
            handle((SshMsgUserauthRequestPassword) event);
        }
        else {
            sendFailureMessage(session, METHODS, false);
        }
        
        event.setHandled();
    }
    
    private void handle(SshMsgUserauthRequestPassword event) {
        Session session = event.getSession();

        String username = event.getUsernameString();
        String password = event.getPasswordString();

        try {
            if (event.getNewPasswordString() != null) {
                authenticationFailed(session, username, METHODS);
                return;
            }
            
            new PasswordAuthenticationRequest(session, username, password).fire();
            
            if (setupFilesystem(session, username, password, null)) {
                authenticationCompleted(session, username, event.getServiceString());
            }
            else {
               disconnect(session, 11, "Internal error.");
            }
        }
        catch (Exception e) {
            authenticationFailed(session, username, METHODS);
        }
        finally {
            event.setHandled();
        }
    }
}
