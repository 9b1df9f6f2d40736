package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.subsystems.SubsystemConnectionException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadOperation;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.util.net.AddressTools;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ReceiveFileShareInteractor implements Interactor<String, DownloadOperation> {

    private final HttpServletRequest request;
    private final Resources resources;
    private final Logger logger;
    private static final String[] MESSAGES;

    // Decodes the message table when the class is loaded.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 46;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '*';
            position = -1;
            key = 36;
            secondPart = true;
        }
        MESSAGES = decoded;
    }

    public ReceiveFileShareInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(MESSAGES[2]);
    }

    @Override
    public DownloadOperation call(String shareId, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(shareId, context);
            SessionFactory sessionFactory = (SessionFactory) SessionParameter.OPERATION_SERVICE.of(request.getSession());
            final UserSession userSession = operationContextFor(sessionFactory);
            return new DownloadOperation(context.user.receiveFileShare(shareId, sessionFactory, userSession, resources)) {
                @Override
                protected Exception wrapError(Exception error) {
                    return ReceiveFileShareInteractor.this.processError(error);
                }
            };
        } catch (Throwable e) {
            throw processError(e);
        }
    }

    private void validate(String shareId, OperationContext context) throws OperationException, Validator.ValidationException {
        Validator.Util.assertStringValid(shareId, MESSAGES[3]);
        try {
            context.user.fileShareFor(shareId);
        }
        catch (OperationException e) {
            Validator.Util.fail(MESSAGES[0]);
        }
    }

    @SuppressWarnings({"InstanceofConcreteClass"})
    private Validator.ValidationException processError(final Throwable e) {
        try {
            throw e;
        } catch (SubsystemConnectionException ignored) {
            return new Validator.ValidationException(MESSAGES[6]);
        } catch (TimeoutOperationException te) {
            logError(MESSAGES[8], te);
            return new Validator.ValidationException(MESSAGES[9]);
        } catch (NamedOperationException oe) {
            logError(MESSAGES[1], oe);
            return new Validator.ValidationException(MESSAGES[10]);
        } catch (CauseOperationException ce) {
            logError(MESSAGES[1], ce);
            return new Validator.ValidationException(MESSAGES[4]);
        } catch (Validator.ValidationException ve) {
            return new Validator.ValidationException(MESSAGES[5]);
        }  catch (Throwable e1) {
            logError(MESSAGES[1], e1);
            return new Validator.ValidationException(MESSAGES[7]);
        }
    }

    private UserSession operationContextFor(SessionFactory factory) throws Exception {
        UserSession session = factory.createSession(
                new TransportAddress(request.getLocalAddr(), request.getLocalPort()),
                new TransportAddress(AddressTools.remoteAddressOf(request).getHost(), request.getRemotePort()),
                Protocol.HTTP
        );
        session.secureConnection = request.isSecure();
        session.secureTransfer = request.isSecure();
        return session;
    }

    private void logError(String message, Throwable e){
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

}
