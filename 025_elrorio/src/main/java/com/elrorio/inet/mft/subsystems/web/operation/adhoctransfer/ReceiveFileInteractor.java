package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.mft.operation.ArchiveException;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationRejectedException;
import com.elrorio.inet.mft.operation.TransferException;
import com.elrorio.inet.mft.subsystems.ArchiveReadOperation;
import com.elrorio.inet.mft.subsystems.CredentialsException;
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

    private final HttpServletRequest request;
    private final Resources resources;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[14];
        int count = unpackStrings(strings, 0, "", '\u001a', 110);
        unpackStrings(strings, count, "", '*', 59);
        STRINGS = strings;
    }

    // Splits a packed block into its length-prefixed entries and unmasks each one.
    private static int unpackStrings(String[] target, int index, String packed, int firstLength, int key) {
        int[] mask = {20, 30, 86, 93, 54, 6, 105};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {

        this.request = request;
        this.resources = resources;
        logger = Logger.getLogger(STRINGS[11]);
    }

    @Override
    public Response call(ReceiveFileData data, OperationContext context) throws OperationException, Validator.ValidationException {

        ServerSession session = null;
        try {
            validate(data);
            invalidateActiveSession();

            String domainName = data.getDomain();

            session = context.server.netBridge.handlerFor(domainName).openSession(request);
            FileOperation operationContext = (FileOperation) SessionAttribute.OPERATION_CONTEXT.get(session);
            MessageLogger operationService = (MessageLogger) SessionParameter.OPERATION_SERVICE.of(request.getSession());

            String id = data.getId();
            String password = data.getPassword();
            String filename;
            final TransferOperation.Read operation;
            boolean archiveFormat = data.archiveFormat();
            if (archiveFormat) {
                ArchiveReadOperation archive = context.server.adhocTransferService.readArchive(domainName, id, password, operationContext, operationService, resources);
                filename = archive.filename();
                operation = archive;
            } else {
                ReadFileOperation read = context.server.adhocTransferService.readFile(domainName, id, password, operationContext, operationService);
                filename = read.filename();
                operation = read;
            }

            SessionCloser listener = new SessionCloser(session);

            return Response.ok().type(STRINGS[9])
                    .header(STRINGS[10], ContentDisposition.type(STRINGS[6]).fileName(filename).build())
                    .entity(new StreamingOutput() {
                        @Override
                        public void write(OutputStream output) throws IOException, WebApplicationException {

                            try {
                                operation.transfer(output, listener);
                            } catch (Exception e) {
                                throw new WebApplicationException(processError(e));
                            }

                        }
                    })
                    .build();

        } catch (Throwable e) {
            closeSession(session);
            throw processError(e);
        }

    }

    private void validate(ReceiveFileData data) throws Validator.ValidationException {

        Validator.Util.assertStringValid(
                    data.getId(),
                    STRINGS[0]
            );

            Validator.Util.assertStringValid(
                    data.getDomain(),
                    STRINGS[5]
            );

    }

    private void invalidateActiveSession() {

        HttpSession session = request.getSession(false);
        if (session != null && request.isRequestedSessionIdValid())
            session.invalidate();

    }

    private void closeSession(ServerSession session) {

        if (session != null)
            session.close();

    }

    private Validator.ValidationException processError(Throwable e) {

        try {
            throw e;
        } catch (CredentialsException credentialsError) {
            return new InvalidCredentialsException(STRINGS[1]);
        } catch (OperationRejectedException integrityError) {
            logError(STRINGS[13], integrityError);
            return new Validator.ValidationException(
                        STRINGS[12]
                );
        } catch (TransferException transferError) {
            logError(STRINGS[8], transferError);
            return new Validator.ValidationException(
                    STRINGS[2]
            );
        } catch (ArchiveException archiveError) {
            logError(STRINGS[8], archiveError);
            return new Validator.ValidationException(
                    STRINGS[4]
            );
        } catch (Validator.ValidationException validationError) {
            return new Validator.ValidationException(STRINGS[3]);
        } catch (Throwable t) {
            logError(STRINGS[8], t);
            return new Validator.ValidationException(
                    STRINGS[7]
            );
        }

    }

    private void logError(String msg, Throwable t) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, t);
        }

    }

    private class SessionCloser implements TransferOperation.Listener {

        private final ServerSession session;

        SessionCloser(ServerSession session) {
            this.session = session;
        }

        @Override
        public void onStart(TransferOperation transferOperation) {
        }

        @Override
        public void onProgress(TransferOperation transferOperation) {
        }

        @Override
        public void onComplete(TransferOperation transferOperation) {
            closeSession(session);
        }

        @Override
        public void onError(TransferOperation transferOperation, Throwable throwable) {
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
