package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.mft.operation.ConfigurationException;
import com.elrorio.inet.mft.operation.Integrity;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.TransferException;
import com.elrorio.inet.mft.subsystems.CredentialsException;
import com.elrorio.inet.mft.subsystems.MftSecurityPolicy;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ReadFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.ContentDisposition;

public class ReceiveFileInteractor implements Interactor<ReceiveFileData, Response> {

    private final HttpServletRequest request;
    private final Resources resources;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '*';
        int position = -1;
        decode: while (true) {
            int key = 45;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] target = chars;
                int currentKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int end = remaining;
                        char[] unusedBuffer = target;
                        int unusedKey = currentKey;
                        remaining = end;
                        if (end <= index) {
                            String value = new String(target).intern();
                            int endCopy = remaining;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            key = 40;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] source = target;
                    int at = index;
                    while (true) {
                        char[] out = source;
                        int outIndex = at;
                        int outMask = mask;
                        char original = source[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 24;
                                break;
                            case 1:
                                salt = 102;
                                break;
                            case 2:
                                salt = 63;
                                break;
                            case 3:
                                salt = 21;
                                break;
                            case 4:
                                salt = 108;
                                break;
                            case 5:
                                salt = 102;
                                break;
                            default:
                                salt = 97;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outMask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            ready = 1;
                            break;
                        }
                        mask = currentKey;
                        source = target;
                        at = currentKey;
                    }
                }
            }
        }
    }

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(STRINGS[9]);
    }

    @Override
    public Response call(ReceiveFileData data, OperationContext context)
            throws OperationException, Validator.ValidationException {
        boolean checksEnabled = AdHocTransferValidator.isChecksEnabled();

        MessageBus session = null;
        try {
            validate(data);

            invalidateActiveSession();

            session = context.operationConfiguration.sessionFactories.forDomain(data.getDomain()).createSession(request);
            OperationContext2 ctx = (OperationContext2) SessionAttribute.OPERATION_CONTEXT.get(session);
            OperationService operationService = (OperationService) SessionParameter.OPERATION_SERVICE.of(request.getSession());
            String filename;
            TransferOperation.Read operation;
            // the archive operation is kept only when the check flag is set; otherwise the file operation replaces it
            selectOperation: {
                if (data.archiveFormat()) {
                    MftSecurityPolicy archiveOperation = context.operationConfiguration.adHocTransferService.newReceiveArchiveOperation(
                            data.getDomain(), data.getId(), data.getPassword(), ctx, operationService, resources);
                    filename = archiveOperation.filename();
                    operation = archiveOperation;
                    try {
                        if (checksEnabled) {
                            break selectOperation;
                        }
                        Parameters.store(new int[1]);
                    } catch (Throwable e) {
                        throw passThrough(e);
                    }
                }
                operation = context.operationConfiguration.adHocTransferService.newReceiveFileOperation(
                        data.getDomain(), data.getId(), data.getPassword(), ctx, operationService);
                filename = ((ReadFileOperation) operation).filename();
            }

            TransferOperation.Listener listener = new SessionCloser(session);
            final TransferOperation.Read operation1 = operation;
            return Response.ok()
                    .type(STRINGS[12])
                    .header(STRINGS[1],
                            ContentDisposition.type(STRINGS[7]).fileName(filename).build())
                    .entity(
                            new StreamingOutput() {
                                @Override
                                public void write(OutputStream os)
                                        throws IOException, WebApplicationException {
                                    try {
                                        operation1.transfer(os, listener);
                                    } catch (Exception e) {
                                        throw new WebApplicationException(processError(e));
                                    }
                                }
                            })
                    .build();

        } catch (Throwable t) {
            closeSession(session);
            throw processError(t);
        }
    }

    private void validate(ReceiveFileData data) throws Validator.ValidationException {
        Validator.Util.assertStringValid(data.getId(), STRINGS[2]);
        Validator.Util.assertStringValid(data.getDomain(), STRINGS[5]);
    }

    private void invalidateActiveSession() {
        HttpSession nimbusSession = request.getSession(false);
        if (nimbusSession != null && request.isRequestedSessionIdValid()) {
            nimbusSession.invalidate();
        }
    }

    private void closeSession(MessageBus session) {
        if (session != null) session.b();
    }

    private Validator.ValidationException processError(Throwable e) {
        try {
            throw e;
        } catch (CredentialsException ce) {
            return new InvalidCredentialsException(STRINGS[6]);
        } catch (Integrity ie) {
            logError(STRINGS[4], ie);
            return new Validator.ValidationException(STRINGS[0]);
        } catch (TransferException ae) {
            logError(STRINGS[10], ae);
            return new Validator.ValidationException(STRINGS[8]);
        } catch (ConfigurationException ce) {
            logError(STRINGS[10], ce);
            return new Validator.ValidationException(STRINGS[11]);
        } catch (Validator.ValidationException ve) {
            return new Validator.ValidationException(STRINGS[3]);
        } catch (Throwable t) {
            logError(STRINGS[10], t);
            return new Validator.ValidationException(STRINGS[13]);
        }
    }

    private void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, t);
    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }

    public class InvalidCredentialsException extends Validator.ValidationException {
        private static final long serialVersionUID = -5931720363406317732L;

        public InvalidCredentialsException(String message) {
            super(message);
        }
    }

    private class SessionCloser implements TransferOperation.Listener {

        private final MessageBus session;

        SessionCloser(MessageBus session) {
            this.session = session;
        }

        @Override
        public void onStart(TransferOperation operation) {}

        @Override
        public void onProgress(TransferOperation operation) {}

        @Override
        public void onComplete(TransferOperation operation) {
            closeSession(session);
        }

        @Override
        public void onError(TransferOperation operation, Throwable t) {
            closeSession(session);
        }
    }
}
