package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.managedtransfer.DocumentConversionRequest;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.FileView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.DownloadPermissionCheck;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileElement;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements NetEventHandler,
    GetDocumentViewerMessage.Handler,
    ConvertDocumentMessage.Handler,
    GetDocumentMessage.Handler {

    // XOR key for decoding the string constants
    private static final int[] constants = {127, 9, 28, 12, 36};

    private static final String ROOT_DIR = decode(toChars(""));

    public static final String REGISTRY_SESSION_ATTRIBUTE = decode(toChars(""));

    private final RemoteFileSystem operationService;
    private final Logger logger;

    public DocumentViewerMessageHandler(RemoteFileSystem operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;
        logger = Logger.getLogger(strings[3]);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext connectionContext = event.getPayload();
        connectionContext.setAttribute(strings[4], GetDocumentViewerMessage.class);
        connectionContext.bind(GetDocumentViewerMessage.class, this);
        connectionContext.setAttribute(strings[5], ConvertDocumentMessage.class);
        connectionContext.bind(ConvertDocumentMessage.class, this);
        connectionContext.setAttribute(strings[6], GetDocumentMessage.class);
        connectionContext.bind(GetDocumentMessage.class, this);
    }

    public void handle(GetDocumentViewerMessage message) {
        boolean testMode = GetDocumentViewerMessage.testMode;
        ResponseResult result = message.getResult();
        new DocumentValidator().validate((WebMsg) message, result);

        String path = result.isSuccess() ? strings[2]
                                         : strings[1];
        View view = new JstlView(path);
        view.addObject(result);
        view.addObject(strings[0], message.getFilename());
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
        if (testMode) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void handle(ConvertDocumentMessage message) {
        RequestContext context = message.getRequestContext();
        ResponseResult result = message.getResult();
        new DocumentValidator().validate((WebMsg) message, result);

        if (result.isError()) {
            sendError(HttpServletResponse.SC_NOT_FOUND, message.getResponse());
            message.setHandled();
            return;
        }

        String logicalName = message.getLogicalName();
        try {
            Registry registry = getRegistry(context);
            if (registry.get(logicalName) == null) {
                registry.set(convert(message));
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, strings[9], ex);
            logicalName = strings[7];
        }
        new PlainTextView(String.format(strings[8], logicalName)).
            render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    public void handle(GetDocumentMessage message) {
        ResponseResult result = message.getResult();
        new DocumentValidator().validate((WebMsg) message, result);

        if (result.isError()) {
            sendError(HttpServletResponse.SC_NOT_FOUND, message.getResponse());
            message.setHandled();
            return;
        }

        try {
            Registry registry = getRegistry(message.getRequestContext());
            Document document = registry.get(message.getLogicalName());
            if (document == null) {
                sendError(HttpServletResponse.SC_NOT_FOUND, message.getResponse());
                message.setHandled();
                return;
            }
            HttpServletRequest request = message.getRequest();
            resolveFile(document.getVirtualPath(), message.getOwner(), request.isSecure());
            new FileView(document.getLocalPath()).render(request, message.getResponse());

        } catch (QuotaException qe) {
            sendError(HttpServletResponse.SC_FORBIDDEN, message.getResponse());
        } catch (AccessDeniedException adex) {
            sendError(HttpServletResponse.SC_NOT_FOUND, message.getResponse());
        } catch (Exception ex) {
            sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message.getResponse());
        }
        message.setHandled();
    }

    private Document convert(ConvertDocumentMessage message) throws Exception {
        VirtualFileElement virtualFile = ((VirtualFileElement) resolveFile(message.getFilename(),
                                                                           message.getOwner(),
                                                                           message.getRequest().isSecure()));
        String logicalName = message.getLogicalName();
        String sourcePath = new File(virtualFile.getLocalPath()).getAbsolutePath();
        String targetDir = getTargetDir(message.getRequestContext()).getAbsolutePath();
        DocumentConversionRequest request = new DocumentConversionRequest(
            sourcePath,
            targetDir,
            logicalName);

        Document document = message.getDomain().post(request).getDocument();
        document.setVirtualPath(virtualFile.getPath());
        return document;
    }

    private Registry getRegistry(RequestContext context) {
        Registry result = (Registry) context.getHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE);
        if (result == null) {
            result = new Registry();
            context.setHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE, result);
        }
        return result;
    }

    private VirtualFile resolveFile(String filename, ConnectionContext owner, boolean isSecure) throws Exception {
        TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(owner);
        VirtualFile result = operationService.resolveFile(session, filename);
        checkOperationPermission(owner, result);
        checkSecurity(result, isSecure);
        return result;
    }

    private void checkOperationPermission(ConnectionContext connectionContext,
                                          VirtualFile vf) throws PermissionException {
        if (!vf.getPermissions().isFileDownloadingAllowed()) {
            throw new PermissionException();
        }
        try {
            TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connectionContext);
            connectionContext.post(new DownloadPermissionCheck(session.account, vf));
        } catch (Exception ex) {
            throw new PermissionException(ex);
        }
    }

    private void checkSecurity(VirtualFile vf, boolean secure) {
        if (vf.requiresSecureConnection() && !secure) {
            throw new SecurityException();
        }
    }

    private File getTargetDir(RequestContext context) {
        AuthToken authentication = context.getAuthentication();
        return new File(
            WebTools.getTempDirectory(context.getRequest().getSession().getServletContext()),
            DocumentViewerMessageHandler.ROOT_DIR + File.separator +
                authentication.getDomain() + File.separator +
                authentication.getUsername());
    }

    private void sendError(int code, HttpServletResponse response) {
        try {
            response.sendError(code);
        } catch (IOException e) {
            response.reset();
            response.setStatus(code);
        }
    }

    private static final String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] data) {
        int limit = data.length;
        for(int i = 0; i < limit; ++i) {
            data[i] ^= constants[i % 5];
        }
        return new String(data).intern();
    }
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 36;
        }
        return cs;
    }

}
