package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.mft.operation.InvalidOperationException;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.OperationSessionContext;
import com.elrorio.inet.mft.operation.OperationStateException;
import com.elrorio.inet.mft.subsystems.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.AuthenticationFailedException;
import com.elrorio.inet.mft.subsystems.Recipient;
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
import com.elrorio.inet.mftserver.operation.DomainAgent;
import com.elrorio.util.Parameters;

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
    private static final String[] strings;

    static {
        // Decodes the encoded string table; it is stored in two parts, each chunk preceded by its length
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int key = 36;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = 26;
                offset = -1;
                key = 20;
                lastPart = true;
            }
        }
        strings = decoded;
    }

    public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
        this.request = request;
        this.resources = resources;
        this.logger = Logger.getLogger(strings[3]);
    }

    @Override
    public Response call(ReceiveFileData data, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        try {
            validate(data);
            AdHocTransferSummary summary = operationContext.server.adHocTransfers.summaryOf(data.getDomain(), data.getTransferId().transferId);
            switch (summary.type) {
                case EMAIL:
                    return receiveExternalTransfer(data, operationContext);
                case INTERNAL:
                    return receiveInternalTransfer(data.getDomain(), data.getTransferId());
                case LINK:
                    return receiveAnonymousTransfer(data.getDomain(), summary, operationContext);
                default:
                    return Response.noContent().build();
            }
        } catch (Throwable e) {
            throw processError(e);
        }
    }

    private Response receiveExternalTransfer(ReceiveFileData data, OperationContext operationContext) throws Exception {
        return receiveTransfer(
                operationContext.server.domainAgents.agentFor(data.getDomain()),
                data.getId(),
                data.getPassword(),
                data.archiveFormat(),
                operationContext.server.adHocTransfers);
    }

    private Response receiveInternalTransfer(String domain, Recipient transferId) throws Validator.ValidationException {
        assertTransferIdValid(transferId.transferId);
        URI location = DashboardPageResource.fileSharesLocation(strings[5] + transferId.transferId);
        return Response.seeOther(PageServer.loginLocation(strings[0] + location + strings[2] + domain)).build();
    }

    private Response receiveAnonymousTransfer(String domain, AdHocTransferSummary summary, OperationContext operationContext) throws Exception {
        DomainAgent agent = operationContext.server.domainAgents.agentFor(domain);
        if (summary.transferObjects.size() == 1) {
            String id = new Recipient(summary.id, summary.transferObjects.get(0).id).toString();
            return receiveTransfer(agent, id, new char[0], false, operationContext.server.adHocTransfers);
        } else {
            return receiveTransfer(agent, summary.id, new char[0], true, operationContext.server.adHocTransfers);
        }
    }

    private Response receiveTransfer(DomainAgent agent, String id, char[] password, boolean compress, AdHocTransferService service) throws Exception {
        Parameters[] parameterCache = AdHocTransferValidator.getParameterCache();
        ServerSession serverSession = null;
        try {
            invalidateActiveSession();
            serverSession = agent.login(request);
            OperationService operationService = (OperationService) SessionParameter.OPERATION_SERVICE.of(request.getSession());
            OperationSessionContext transferSession = (OperationSessionContext) SessionAttribute.OPERATION_CONTEXT.get(serverSession);
            TransferOperation.Read transferOperation;
            if (compress) {
                transferOperation = service.readArchive(agent.domain(), id, password, transferSession, operationService, resources);
                if (parameterCache != null) {
                    transferOperation = service.read(agent.domain(), id, password, transferSession, operationService);
                }
            } else {
                transferOperation = service.read(agent.domain(), id, password, transferSession, operationService);
            }
            return downloadResponse(transferOperation, transferOperation.filename(), new SessionCloser(serverSession));
        } catch (Throwable e) {
            closeSession(serverSession);
            throw e;
        }
    }

    private Response downloadResponse(TransferOperation.Read transferOperation, String fileName, TransferOperation.Listener listener) {
        return Response.ok()
                .type(strings[13])
                .header(strings[10], ContentDisposition.type(strings[14])
                        .fileName(fileName)
                        .build())
                .entity((StreamingOutput) out -> {
                    try {
                        transferOperation.transfer(out, listener);
                    } catch (Exception e) {
                        throw new WebApplicationException(processError(e));
                    }
                })
                .build();
    }

    private void validate(ReceiveFileData data) throws Validator.ValidationException {
        Validator.Util.assertNotNull(data.getTransferId(), strings[4]);
        Validator.Util.assertStringValid(data.getTransferId().transferId, strings[16]);
        Validator.Util.assertStringValid(data.getDomain(), strings[12]);
    }

    private void assertTransferIdValid(String transferId) throws Validator.ValidationException {
        Validator.Util.assertStringValid(transferId, strings[16]);
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        try {
            if (session != null && request.isRequestedSessionIdValid()) {
                session.invalidate();
            }
        } catch (WebApplicationException e) {
            throw e;
        }
    }

    private void closeSession(ServerSession serverSession) {
        try {
            if (serverSession != null) {
                serverSession.close();
            }
        } catch (WebApplicationException e) {
            throw e;
        }
    }

    private Validator.ValidationException processError(Throwable e) {
        try {
            throw e;
        } catch (AuthenticationFailedException iae) {
            return new InvalidCredentialsException(strings[15]);
        } catch (OperationFailureException oe) {
            logError(strings[1], oe);
            return new Validator.ValidationException(strings[8]);
        } catch (InvalidOperationException oe) {
            logError(strings[11], oe);
            return new Validator.ValidationException(strings[9]);
        } catch (OperationStateException oe) {
            logError(strings[11], oe);
            return new Validator.ValidationException(strings[6]);
        } catch (Validator.ValidationException vae) {
            return new Validator.ValidationException(strings[17]);
        } catch (Throwable te) {
            logError(strings[11], te);
            return new Validator.ValidationException(strings[7]);
        }
    }

    private void logError(String message, Throwable te) {
        try {
            if (logger.isLoggable(Level.WARNING))  {
                logger.log(Level.WARNING, message, te);
            }
        } catch (WebApplicationException e) {
            throw e;
        }
    }

    public class InvalidCredentialsException extends Validator.ValidationException {

        private static final long serialVersionUID = -5931720363406317732L;

        public InvalidCredentialsException(String message) {
            super(message);
        }
    }

    private class SessionCloser implements TransferOperation.Listener {

        private final ServerSession session;

        SessionCloser(ServerSession session) {
            this.session = session;
        }

        @Override
        public void onStart(TransferOperation op) {
        }

        @Override
        public void onProgress(TransferOperation op) {
        }

        @Override
        public void onComplete(TransferOperation op) {
            closeSession(session);
        }

        @Override
        public void onError(TransferOperation op, Throwable e) {
            closeSession(session);
        }
    }
}
