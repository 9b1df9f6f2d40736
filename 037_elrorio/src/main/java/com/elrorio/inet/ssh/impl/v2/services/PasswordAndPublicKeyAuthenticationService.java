package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.Accessor;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.ContextRegistry;
import com.elrorio.util.RequestException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

/**
 * Class responsible for authenticating user using password and public key.<br/>
 */
public class PasswordAndPublicKeyAuthenticationService
        extends ServerAuthenticationService {

	private static final String[] failureMethods;

    private static final String PUBLIC_KEY_ATTRIBUTE = decodeString(decodeChars(""));
    private static final String BANNER_SENT_KEY = decodeString(decodeChars(""));

    private static final String[] labels = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

	static {
		failureMethods = new String[] {
				decodeString(decodeChars("")),
				labels[0]
		};
	}
    
    // Constructors
    //

    public PasswordAndPublicKeyAuthenticationService(Accessor anAccessor,
                                                     String aName) {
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
            else if (aRequest instanceof SshMsgUserauthRequestPublickey)
                handlePublicKey((SshMsgUserauthRequestPublickey) aRequest);
            else
                sendFailureMessage(context, failureMethods, false);

        } catch (RequestException e) {
            disconnect(context, 11, labels[2]);
        } finally {
            aRequest.setHandled( );
        }

    }

    private void handlePassword(SshMsgUserauthRequestPassword aRequest) {

        SessionContext context = aRequest.getSessionContext( );

        context.removeAttribute(BANNER_SENT_KEY);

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
            if (context.getAttribute(PUBLIC_KEY_ATTRIBUTE) == null) {
                context.setAttribute(BANNER_SENT_KEY, password);
                sendFailureMessage(context, failureMethods, true);
            } else {
                context.removeAttribute(PUBLIC_KEY_ATTRIBUTE);
                authenticationCompleted(context,
                        username,
                        aRequest.getServiceString( ));
            }

        } catch (Exception e) {
            authenticationFailed(opContext, context, failureMethods);
        } finally {
            aRequest.setHandled( );
        }

    }

    private void handlePublicKey(SshMsgUserauthRequestPublickey aRequest) {

        SessionContext context = aRequest.getSessionContext( );

        context.removeAttribute(PUBLIC_KEY_ATTRIBUTE);

        OperationContext opContext =
                (OperationContext) ContextRegistry.OPERATION_CONTEXT.get(context);

        String username = aRequest.getUsernameString( );
        String service = aRequest.getServiceString( );

        try {

            RestorePublicKeyRequest restoreKeyRequest =
                    new RestorePublicKeyRequest(
                            context,
                            aRequest.getKeyAlgorithmString( ),
                            aRequest.getPublicKey( ));

            PublicKey publicKey = restoreKeyRequest.fire( ).getPublicKey( );

            authenticationService.authenticatePublicKey(opContext, username, publicKey);
            if (aRequest.getSignature( ) == null) {
                sendPublicKeyOk(context, aRequest);
            } else {

                byte[] signatureData = buildSignatureData(context,
                        username,
                        service,
                        aRequest.getKeyAlgorithm( ),
                        aRequest.getPublicKey( ));

                VerifySignatureRequest verifySignatureRequest =
                        new VerifySignatureRequest(context,
                                signatureData,
                                aRequest.getSignature( ),
                                publicKey);

                verifySignatureRequest.fire( );
                if (context.getAttribute(BANNER_SENT_KEY) == null) {
                    context.setAttribute(PUBLIC_KEY_ATTRIBUTE,
                            publicKey);
                    sendFailureMessage(context, failureMethods, true);
                } else {
                    context.removeAttribute(BANNER_SENT_KEY);
                    authenticationCompleted(context,
                            username,
                            aRequest.getServiceString( ));
                }
            }

        } catch (RequestException e) {
            
        	authenticationFailed(opContext, context, failureMethods);
            
        } catch (Throwable e) {
            disconnect(context, 11, labels[2]);
        } finally {
            aRequest.setHandled( );
        }

    }

    private byte[] buildSignatureData(SessionContext context,
                                      String username,
                                      String service,
                                      byte [] alg,
                                      byte [] key)
            throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream( );

        SshString.writeValue(TransportOptions.getSessionId(context), baos);
        SshByte.writeValue((byte)50, baos);
        SshString.writeValue(username, labels[1], baos);
        SshString.writeValue(service, labels[1], baos);
        SshString.writeValue(labels[0], labels[1], baos);
        SshBoolean.writeValue(true, baos);
        SshString.writeValue(alg, baos);
        SshString.writeValue(key, baos);

        return baos.toByteArray( );
    }

    private void sendPublicKeyOk(SessionContext context,
                                 SshMsgUserauthRequestPublickey aRequest) {

        SshMsgUserauthPkOk pkOk =
                new SshMsgUserauthPkOk(context,
                        aRequest.getKeyAlgorithmString( ),
                        aRequest.getPublicKey( ));

        pkOk.asResponse( ).send( );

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
		
		data[0] ^= 0x25;
		return data;
		
	}

	// second decoding step: every character is masked with a five key cycle
	private static String decodeString(char[] str) {
		
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 37;
					break;
			}
			str[i] = (char) (str[i] ^ key);
			i++;
		} while (i < str.length);
		
		return new String(str).intern();
	}
	
}
