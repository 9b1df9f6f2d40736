package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.Accessor;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.ContextRegistry;
import com.elrorio.util.RequestException;

/**
 * Class responsible for authenticating user using password only.<br/>
 */
public class PasswordAuthenticationService
        extends ServerAuthenticationService {

    private static final String[] failureMethods;

    private static final String label = decodeString(decodeChars(""));
    
    static {
    	failureMethods = new String[]{decodeString(decodeChars(""))};
    }

    public PasswordAuthenticationService(Accessor anAccessor, String aName) {
        super(anAccessor, aName);
    }

    //
    // Public Handler interface
    //

    public void handle(SshMsgUserauthRequest aRequest) {

        SessionContext context = aRequest.getSessionContext( );

        try {

            checkConnectionStillAllowed(context);
            sendBannerMessage(context);

            if (aRequest instanceof SshMsgUserauthRequestPassword)
                handlePassword((SshMsgUserauthRequestPassword) aRequest);
            else
                sendFailureMessage(context, failureMethods, false);

        } catch (RequestException e) {
            disconnect(context, 11, label);
        } finally {
            aRequest.setHandled( );
        }

    }

    private void handlePassword(SshMsgUserauthRequestPassword aRequest) {

        SessionContext context = aRequest.getSessionContext( );

        OperationContext opContext =
                (OperationContext) ContextRegistry.OPERATION_CONTEXT.get(context);

        String username = aRequest.getUsernameString( );
        String password = aRequest.getPasswordString( );

        try {

            if (aRequest.getNewPasswordString( ) != null) {
                authenticationFailed(opContext, context, failureMethods);
                return;
            }
            
            authenticationService.authenticatePassword(opContext, username, password);
            authenticationCompleted(context,
                    username,
                    aRequest.getServiceString( ));

        } catch (Exception e) {
            
        	authenticationFailed(opContext, context, failureMethods);
            
        } finally {
            aRequest.setHandled( );
        }

    }

	// first decoding step: a single character string gets its character masked
	private static char[] decodeChars(String encStr) {
		
		char[] data = encStr.toCharArray();
		
		if (data.length >= 2) {
			return data;
		}
		
		while (data.length == 0) {
			// an empty input never leaves this loop
		}
		
		data[0] ^= 0xa;
		return data;
		
	}

	// second decoding step: every character is masked with a five key cycle
	private static String decodeString(char[] str) {
		
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 10;
					break;
			}
			str[i] = (char) (str[i] ^ key);
			i++;
		} while (i < str.length);
		
		return new String(str).intern();
	}
    
}
