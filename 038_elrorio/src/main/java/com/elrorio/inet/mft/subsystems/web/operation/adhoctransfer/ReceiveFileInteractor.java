package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.ALClientSession;
import com.elrorio.inet.ClientSession;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.TransferException;
import com.elrorio.inet.mft.operation.StorageException;
import com.elrorio.inet.mft.operation.ProtocolException;
import com.elrorio.inet.mft.subsystems.TransferId;
import com.elrorio.inet.mft.subsystems.TransferOperationFactory;
import com.elrorio.inet.mft.subsystems.AuthenticationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.DashboardPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;

import java.net.URI;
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

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public Response call(ReceiveFileData request, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(request);
            AdHocTransferSummary summary = ctx.server.transferOperationFactory.getTransferByIdForDomain(request.getDomain(), request.getTransferId().id);
            switch (summary.type) {
            case INTERNAL:
                return receiveInternalTransfer(request.getDomain(), request.getTransferId());

            case EMAIL:
                return receiveExternalTransfer(request, ctx);

            case LINK:
                return receiveAnonymousTransfer(request.getDomain(), summary, ctx);

            default:
                return Response.noContent().build();
            }
        } catch (Throwable e) {
            throw processError(e);
        }
    }

    private Response receiveExternalTransfer(ReceiveFileData request, OperationContext ctx) throws Exception {
        return receiveTransfer(ctx.server.domainSessionFactoryRegistry.forDomain(request.getDomain()), request.getId(), request.getPassword(), request.archiveFormat(), ctx.server.transferOperationFactory);
    }

    private Response receiveInternalTransfer(String domain, TransferId transferId) throws Validator.ValidationException {
        assertTransferIdValid(transferId.id);
        URI fileSharesUri = DashboardPageResource.fileSharesLocation(strings[6] + transferId.id);
        URI redirectUri = PageServer.loginLocation(strings[7] + fileSharesUri + strings[9] + domain);
        return Response.seeOther(redirectUri).build();
    }

    private Response receiveAnonymousTransfer(String domain, AdHocTransferSummary summary, OperationContext ctx) throws Exception {

        DomainSessionFactory sessionFactory = ctx.server.domainSessionFactoryRegistry.forDomain(domain);

        if (summary.transferObjects.size() == 1) {
            return receiveTransfer(sessionFactory, new TransferId(summary.id, summary.transferObjects.get(0).id).toString(), new char[0], false, ctx.server.transferOperationFactory);
        } else {
            return receiveTransfer(sessionFactory, summary.id, new char[0], true, ctx.server.transferOperationFactory);
        }
    }

    private Response receiveTransfer(DomainSessionFactory sessionFactory, String id, char[] password, boolean archive, TransferOperationFactory factory) throws Exception {
        int mode = AdHocTransferValidator.flags();
        ClientSession clientSession = null;
        try {
            invalidateActiveSession();

            clientSession = sessionFactory.openSession(request);
            OperationListener operationListener = (OperationListener) SessionParameter.OPERATION_SERVICE.of(request.getSession());
            ServerOperationContext context = (ServerOperationContext) ALClientSession.OPERATION_CONTEXT.get(clientSession);

            TransferOperation.Read op;
            if (archive) {
                op = factory.readArchive(sessionFactory.getDomain(), id, password, context, operationListener, resources);
                // a non-zero mode falls back to a plain file read
                if (mode != 0) {
                    op = factory.readFile(sessionFactory.getDomain(), id, password, context, operationListener);
                }
            } else {
                op = factory.readFile(sessionFactory.getDomain(), id, password, context, operationListener);
            }
            return downloadResponse(op, op.filename(), new SessionCloser(clientSession));

        } catch (Throwable e) {
            closeSession(clientSession);
            throw e;
        }
    }

    private Response downloadResponse(TransferOperation.Read operation, String filename, TransferOperation.Listener listener) {
        return Response.ok()
            .type(strings[13])
            .header(strings[16], ContentDisposition.type(strings[1]).fileName(filename).build())
            .entity((StreamingOutput) o -> {
                try {
                    operation.transfer(o, listener);
                } catch (Exception e) {
                    throw new WebApplicationException(processError(e));
                }
            })
            .build();
    }

    private void validate(ReceiveFileData request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.getTransferId(), strings[8]);
        Validator.Util.assertStringValid(request.getTransferId().id, strings[8]);
        Validator.Util.assertStringValid(request.getDomain(), strings[10]);
    }

    private void assertTransferIdValid(String transferId) throws Validator.ValidationException {
        Validator.Util.assertStringValid(transferId, strings[11]);
    }

    private void invalidateActiveSession() {
        HttpSession activeSession = request.getSession(false);
        try {
            if (activeSession != null && request.isRequestedSessionIdValid()) {
                activeSession.invalidate();
            }
        } catch (WebApplicationException e) {
            throw passThrough(e);
        }
    }

    private void closeSession(ClientSession session) {
        try {
            if (session != null) {
                session.close();
            }
        } catch (WebApplicationException e) {
            throw passThrough(e);
        }
    }

    private Validator.ValidationException processError(Throwable e) {

        if (e instanceof AuthenticationException) {
            return new InvalidCredentialsException(strings[17]);
        }
        if (e instanceof ProtocolException) {
            logError(strings[14], e);
            return new Validator.ValidationException(strings[2]);
        }
        if (e instanceof TransferException) {
            logError(strings[3], e);
            return new Validator.ValidationException(strings[12]);
        }
        if (e instanceof StorageException) {
            logError(strings[3], e);
            return new Validator.ValidationException(strings[4]);
        }
        if (e instanceof Validator.ValidationException) {
            return new Validator.ValidationException(strings[15]);
        }
        logError(strings[3], e);
        return new Validator.ValidationException(strings[5]);
    }

    private void logError(String message, Throwable t) {
        try {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, message, t);
            }
        } catch (WebApplicationException e) {
            throw passThrough(e);
        }
    }

    private static WebApplicationException passThrough(WebApplicationException e) {
        return e;
    }

    public class InvalidCredentialsException extends Validator.ValidationException {

        private static final long serialVersionUID = -5931720363406317732L;

        public InvalidCredentialsException(String message) {
            super(message);
        }
    }

    private class SessionCloser implements TransferOperation.Listener {

        private final ClientSession session;

        SessionCloser(ClientSession session) {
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
        public void onError(TransferOperation operation, Throwable error) {
            closeSession(session);
        }
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[18];
        int count = 0;
        count = decode("", '\'', 66, decoded, count);
        decode("", '\u0013', 5, decoded, count);
        strings = decoded;
    }

    // Decodes a blob of length-prefixed chunks; each char is xored with the key and a 7-step mask.
    private static int decode(String blob, char firstLength, int key, String[] target, int count) {
        int length = blob.length();
        char chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 124;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            target[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = blob.charAt(index);
            } else {
                return count;
            }
        }
    }

}
