package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.KeyValuePair;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.subsystems.TransferId;
import com.elrorio.inet.mft.subsystems.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.SubsystemConnectionException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.DashboardPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.DomainService;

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
    private static final String[] STRINGS;

    // Decodes the string table: each blob holds length-prefixed entries, XOR-masked per character
    static {
        String[] table = new String[17];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'/', '!'};
        int[] keys = {9, 49};
        int[] mask = {2, 94, 118, 110, 46, 71, 37};
        for (int pass = 0; pass < blobs.length; pass++) {
            String blob = blobs[pass];
            int length = blob.length();
            char entryLength = firstLengths[pass];
            int position = -1;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + entryLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                table[count++] = new String(chars).intern();
                position += entryLength;
                if (position >= length) {
                    break;
                }
                entryLength = blob.charAt(position);
            }
        }
        STRINGS = table;
    }

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(STRINGS[14]);
    }

    @Override
    public Response call(ReceiveFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data);

            String domain = data.getDomain();
            AdHocTransferSummary summary = context.server.adHocTransferService
                    .getSummary(domain, data.getTransferId().id);

            switch (summary.type) {
                case EMAIL:
                    return receiveExternalTransfer(data, context);
                case INTERNAL:
                    return receiveInternalTransfer(domain, summary.recipient, data.getTransferId());
                case LINK:
                    return receiveAnonymousTransfer(domain, summary, context);
            }
            return Response.noContent()
                    .build();
        } catch (Throwable e) {
            throw processError(e);
        }
    }

    private Response receiveExternalTransfer(ReceiveFileData data, OperationContext context)
            throws Exception {
        return receiveTransfer(
                context.server.domains
                        .getDomain(data.getDomain()),
                data.getId(),
                data.getPassword(),
                data.archiveFormat(),
                context.server.adHocTransferService);
    }

    private Response receiveInternalTransfer(String domain, String recipient, TransferId transferId) throws Validator.ValidationException {
        assertTransferIdValid(transferId.id);

        URI fileSharesUri = DashboardPageResource
                .fileSharesUriBuilder(transferId.id)
                .build();

        URI loginUri = PageServer.loginUriBuilder()
                .replaceQuery(STRINGS[4]
                        + fileSharesUri
                        + STRINGS[16]
                        + domain)
                .build();

        if (!sameActiveUser(domain, recipient)) {
            invalidateActiveSession();
        }

        return Response.seeOther(loginUri)
                .build();
    }

    private Response receiveAnonymousTransfer(String domain, AdHocTransferSummary summary, OperationContext context) throws Exception {
        DomainService serverDomain = context.server.domains
                .getDomain(domain);

        if (summary.transferObjects.size() == 1) {
            return receiveTransfer(serverDomain,
                    new TransferId(summary.id, summary.transferObjects.get(0).id).toString(),
                    new char[0],
                    false,
                    context.server.adHocTransferService);
        } else {
            return receiveTransfer(serverDomain,
                    summary.id,
                    new char[0],
                    true,
                    context.server.adHocTransferService);
        }
    }

    private Response receiveTransfer(DomainService serverDomain,
            String transferId,
            char[] password,
            boolean archive,
            AdHocTransferService service) throws Exception {
        boolean requiresChecksums = AdHocTransferValidator.isChecksEnabled();
        ActiveSession session = null;
        try {
            invalidateActiveSession();
            session = serverDomain
                    .openSession(request);
            SessionFactory sessionFactory = (SessionFactory) SessionParameter.OPERATION_SERVICE
                    .of(request.getSession());
            UserSession userSession = (UserSession) KeyValuePair.OPERATION_CONTEXT.get(session);
            TransferOperation.Read download;
            if (archive) {
                download = service.openArchiveDownload(
                        serverDomain.getDomainName(),
                        transferId,
                        password,
                        userSession,
                        sessionFactory,
                        resources);

                if (!requiresChecksums) {
                    download = service.openDownload(
                            serverDomain.getDomainName(),
                            transferId,
                            password,
                            userSession,
                            sessionFactory);
                }
            } else {
                download = service.openDownload(
                        serverDomain.getDomainName(),
                        transferId,
                        password,
                        userSession,
                        sessionFactory);
            }
            return downloadResponse(download, download.filename(), new SessionCloser(session));
        } catch (Throwable t) {
            closeSession(session);
            throw t;
        }
    }

    private Response downloadResponse(TransferOperation.Read download, String filename, TransferOperation.Listener listener) {
        return Response.ok()
                .type(STRINGS[1])
                .header(STRINGS[12],
                        ContentDisposition.type(STRINGS[5])
                                .fileName(filename)
                                .build())
                .entity((StreamingOutput) output -> {
                    try {
                        download.transfer(output, listener);
                    } catch (Exception e) {
                        throw new WebApplicationException(processError(e));
                    }
                })
                .build();
    }

    private void validate(ReceiveFileData data) throws Validator.ValidationException {
        Validator.Util.assertNotNull(data.getTransferId(), STRINGS[8]);
        Validator.Util.assertStringValid(data.getTransferId().id, STRINGS[8]);
        Validator.Util.assertStringValid(data.getDomain(), STRINGS[9]);
    }

    private void assertTransferIdValid(String transferId) throws Validator.ValidationException {
        Validator.Util.assertStringValid(transferId, STRINGS[13]);
    }

    private boolean sameActiveUser(String domain, String serviceUsername) {
        if (!request.isRequestedSessionIdValid()) {
            return false;
        }
        Principal currentPrincipal = WebTools.getPrincipal(request);
        if ((currentPrincipal == null) || !currentPrincipal.domain.equals(domain)) {
            return false;
        }
        if (!currentPrincipal.username.equals(serviceUsername)) {
            return false;
        }
        return true;
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if ((session == null) || !request.isRequestedSessionIdValid()) {
            return;
        }
        session.invalidate();
    }

    private void closeSession(ActiveSession session) {
        if (session != null) {
            session.close();
        }
    }

    public class InvalidCredentialsException extends Validator.ValidationException {

        private static final long serialVersionUID = -5931720363406317732L;

        public InvalidCredentialsException(String message) {
            super(message);
        }

    }

    private Validator.ValidationException processError(Throwable t) {
        try {
            throw t;
        } catch (SubsystemConnectionException ex) {
            return new InvalidCredentialsException(STRINGS[11]);
        } catch (TimeoutOperationException ex) {
            logError(STRINGS[3], ex);
            return new Validator.ValidationException(STRINGS[10]);
        } catch (CauseOperationException ex) {
            logError(STRINGS[6], ex);
            return new Validator.ValidationException(STRINGS[7]);
        } catch (NamedOperationException ex) {
            logError(STRINGS[6], ex);
            return new Validator.ValidationException(STRINGS[0]);
        } catch (Validator.ValidationException ex) {
            return new Validator.ValidationException(STRINGS[2]);
        } catch (Throwable t2) {
            logError(STRINGS[6], t2);
            return new Validator.ValidationException(STRINGS[15]);
        }
    }

    private void logError(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private class SessionCloser implements TransferOperation.Listener {

        private final ActiveSession session;

        SessionCloser(ActiveSession session) {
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
}
