package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.subsystems.docviewer.ConvertDocumentRequest;
import com.elrorio.inet.mft.subsystems.docviewer.ConvertionException;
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
import com.elrorio.inet.Handler;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements Handler, GetDocumentViewerMessage$Handler, ConvertDocumentMessage$Handler, GetDocumentMessage$Handler {
    private static final String[] strings;
    static { String[] values = new String[10];
        REGISTRY_SESSION_ATTRIBUTE = decodeString(toXorChars("")); ROOT_DIR = decodeString(toXorChars("")); values[0] = decodeString(toXorChars("")); values[1] = decodeString(toXorChars("")); values[2] = decodeString(toXorChars("")); values[3] = decodeString(toXorChars("")); values[4] = decodeString(toXorChars("")); values[5] = decodeString(toXorChars("")); values[6] = decodeString(toXorChars("")); values[7] = decodeString(toXorChars("")); values[8] = decodeString(toXorChars("")); values[9] = decodeString(toXorChars("")); strings = values; }

    public static final String REGISTRY_SESSION_ATTRIBUTE;
    private static final String ROOT_DIR;
    public DocumentViewerMessageHandler() {
    }

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.setAttribute(strings[8], GetDocumentViewerMessage.class);
        session.bind(GetDocumentViewerMessage.class, this);
        session.setAttribute(strings[9], ConvertDocumentMessage.class);
        session.bind(ConvertDocumentMessage.class, this);
        session.setAttribute(strings[7], GetDocumentMessage.class);
        session.bind(GetDocumentMessage.class, this);
    }

    public void handle(GetDocumentViewerMessage msg) {
        boolean bailOut = GetDocumentViewerMessage.bailOutEnabled;
        ResponseResult result = msg.getResult();
        (new DocumentValidator()).validate((WebMsg) msg, result);
        View view = new JstlView(result.isSuccess() ? strings[0] : strings[1]);
        view.addObject(result);
        view.addObject(strings[2], msg.getFilename());
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        if (bailOut) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }

    }

    public void handle(ConvertDocumentMessage msg) {
        RequestContext requestContext = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        (new DocumentValidator()).validate((WebMsg) msg, result);
        if (result.isError()) {
            sendError(404, msg.getResponse());
            msg.setHandled();
        } else {
            String logicalName = msg.getLogicalName();

            try {
                Registry registry = this.getRegistry(requestContext);
                if (registry.get(logicalName) == null) {
                    registry.set(this.convert(msg));
                }
            } catch (Exception ex) {
                Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
                logicalName = strings[3];
            }

            (new PlainTextView(String.format(strings[4], logicalName))).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
        }

    }

    public void handle(GetDocumentMessage msg) {
        ResponseResult result = msg.getResult();
        (new DocumentValidator()).validate((WebMsg) msg, result);
        if (result.isError()) {
            sendError(404, msg.getResponse());
            msg.setHandled();
        } else {
            try {
                Registry registry = this.getRegistry(msg.getRequestContext());
                Document document = registry.get(msg.getLogicalName());
                if (document == null) {
                    sendError(404, msg.getResponse());
                    msg.setHandled();
                    return;
                }

                this.resolveFile(document.getVirtualPath(), msg.getSession(), msg.getRequest().isSecure());
                FileView view = new FileView(document.getLocalPath());
                view.render(msg.getRequest(), msg.getResponse());
            } catch (PermissionException ex) {
                sendError(403, msg.getResponse());
            } catch (VfsException ex) {
                sendError(404, msg.getResponse());
            }

            msg.setHandled();
        }

    }

    private Document convert(ConvertDocumentMessage msg) throws VfsException, PermissionException, ConvertionException {
        LocalFile sourceFile = (LocalFile) this.resolveFile(msg.getFilename(), msg.getSession(), msg.getRequest().isSecure());
        String logicalName = msg.getLogicalName();
        String sourcePath = (new File(sourceFile.getRealPath())).getAbsolutePath();
        String targetDir = this.getTargetDir(msg.getRequestContext()).getAbsolutePath();
        Document document = (new ConvertDocumentRequest(msg.getDomain(), sourcePath, targetDir, logicalName)).fire().getDocument();
        document.setVirtualPath(sourceFile.getPath());
        return document;
    }

    private Registry getRegistry(RequestContext requestContext) {
        Registry registry = (Registry) requestContext.getHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE);
        if (registry == null) {
            registry = new Registry();
            requestContext.setHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE, registry);
        }

        return registry;
    }

    private VirtualFile resolveFile(String filename, Session session, boolean secure) throws VfsException, PermissionException {
        FileSystem fileSystem = (FileSystem) session.getAttribute(strings[6]);
        VirtualFile virtualFile = fileSystem.getFile(filename);
        this.checkOperationPermission(session, virtualFile);
        this.checkSecurity(virtualFile, secure);
        return virtualFile;
    }

    private void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        AccessChecker accessChecker = new AccessChecker(session, this.getAccount(session), file);
        accessChecker.check();
    }

    // Files that require a secure connection may not be served over a plain request
    private void checkSecurity(VirtualFile virtualFile, boolean secure) {
        if (virtualFile.requiresSecureConnection() && !secure) {
            throw new SecurityException();
        }
    }

    private File getTargetDir(RequestContext requestContext) {
        AuthToken authToken = requestContext.getAuthentication();
        return new File(WebTools.getTempDirectory(requestContext.getRequest().getSession().getServletContext()), ROOT_DIR + File.separator + authToken.getDomain() + File.separator + authToken.getUsername());
    }

    private Account getAccount(Session session) {
        return (Account) session.getAttribute(strings[5]);
    }

    private void sendError(int status, HttpServletResponse response) {
        try {
            response.sendError(status);
        } catch (IOException ex) {
            response.reset();
            response.setStatus(status);
        }

    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char[] target = chars;
            int index = 0;
            target[index] = (char) (target[index] ^ 61);
        }

        return chars;
    }

    // Decodes an obfuscated literal by XOR-ing each char with a five-value key cycle
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;

            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 61;
            }

            target[index] = (char) (target[index] ^ key);
        }

        return (new String(chars)).intern();
    }

}
