package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.TransferServer;
import com.elrorio.inet.RequestContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.InvalidTransferException;
import com.elrorio.inet.mft.operation.TransferLimitException;
import com.elrorio.inet.mft.operation.TransferNotFoundException;
import com.elrorio.inet.mft.subsystems.ArchiveReadOperation;
import com.elrorio.inet.mft.subsystems.AuthenticationFailedException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ReadFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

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

    private static final int[] MASK = {7, 95, 125, 14, 100, 96, 96};
    private static final String[] STRINGS;

    static {
        // texts are stored as length-prefixed segments, each character XOR-masked with the key and MASK
        String[] strings = new String[14];
        int count = decode("", '\u001f', 70, strings, 0);
        decode("", '\u001a', 25, strings, count);
        STRINGS = strings;
    }

    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private final HttpServletRequest request;
    private final Resources resources;
    private final Logger logger;

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public Response call(ReceiveFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        RequestContext session = null;
        try {
            validate(data);
            invalidateActiveSession();

            session = context.server.sessionFactories.forDomain(data.getDomain()).createSession(request);
            OperationContext2 operationContext = (OperationContext2) TransferServer.OPERATION_CONTEXT.get(session);
            HandlerContext handlerContext = (HandlerContext) SessionParameter.OPERATION_SERVICE.of(request.getSession());

            String filename;
            TransferOperation.Read operation;
            if (data.archiveFormat()) {
                ArchiveReadOperation archiveOperation = context.server.adHocTransfers.openArchive(data.getDomain(), data.getId(), data.getPassword(), operationContext, handlerContext, resources);
                operation = archiveOperation;
                filename = archiveOperation.filename();
            } else {
                operation = context.server.adHocTransfers.openFile(data.getDomain(), data.getId(), data.getPassword(), operationContext, handlerContext);
                filename = ((ReadFileOperation) operation).filename();
            }

            SessionCloser listener = new SessionCloser(session);
            return Response.ok()
                    .type(STRINGS[5]).header(STRINGS[8], ContentDisposition.type(STRINGS[7]).fileName(filename).build())
                    .entity(new StreamingOutput() {
                        @Override
                        public void write(OutputStream stream) throws IOException, WebApplicationException {
                            try {
                                operation.transfer(stream, listener);
                            } catch (Exception e) {
                                throw new WebApplicationException(processError(e));
                            }
                        }
                    }).build();

        } catch (Throwable e) {
            closeSession(session);
            throw processError(e);
        }
    }

    private void validate(ReceiveFileData data) throws Validator.ValidationException {
        Validator.Util.assertStringValid(data.getId(), STRINGS[12]);
        Validator.Util.assertStringValid(data.getDomain(), STRINGS[13]);
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if (session != null && request.isRequestedSessionIdValid())
            session.invalidate();
    }

    private void closeSession(RequestContext session) {
        if (session != null)
            session.close();
    }

    private Validator.ValidationException processError(Throwable e) {
        if (e instanceof AuthenticationFailedException) {
            return new InvalidCredentialsException(STRINGS[0]);
        } else if (e instanceof TransferNotFoundException) {
            logError(STRINGS[1], e);
            return new Validator.ValidationException(STRINGS[6]);
        } else if (e instanceof InvalidTransferException) {
            logError(STRINGS[4], e);
            return new Validator.ValidationException(STRINGS[10]);
        } else if (e instanceof TransferLimitException) {
            logError(STRINGS[4], e);
            return new Validator.ValidationException(STRINGS[9]);
        } else if (e instanceof Validator.ValidationException) {
            return new Validator.ValidationException(STRINGS[3]);
        } else {
            logError(STRINGS[4], e);
            return new Validator.ValidationException(STRINGS[11]);
        }
    }

    private void logError(String e, Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, e, cause);
    }

    private class SessionCloser implements TransferOperation.Listener {
        private final RequestContext session;
        SessionCloser(RequestContext session) {
            this.session = session;
        }

        @Override
        public void onStart(TransferOperation operation) {
        }

        @Override
        public void onProgress(TransferOperation operation) {
        }

        @Override
        public void onComplete(TransferOperation operation) {
            closeSession(session);
        }

        @Override
        public void onError(TransferOperation operation, Throwable cause) {
            closeSession(session);
        }
    }

    public class InvalidCredentialsException extends Validator.ValidationException {
        private static final long serialVersionUID = -5931720363406317732L;

        public InvalidCredentialsException(String message) {
            super(message);
        }
    }
}
