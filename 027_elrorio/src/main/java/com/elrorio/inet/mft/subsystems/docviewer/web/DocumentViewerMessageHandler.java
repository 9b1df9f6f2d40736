package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ConstructorBridge;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.DocumentRequest;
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
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.FileAccessEvent;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements EventBinder, GetDocumentViewerMessage$Handler, ConvertDocumentMessage$Handler, GetDocumentMessage$Handler {
    public void handle(ConstructorBridge constructorBridge) {
        FtpSession session = constructorBridge.getSession();
        session.setAttribute(texts[9], GetDocumentViewerMessage.class);
        session.bind(GetDocumentViewerMessage.class, this);
        session.setAttribute(texts[10], ConvertDocumentMessage.class);
        session.bind(ConvertDocumentMessage.class, this);
        session.setAttribute(texts[8], GetDocumentMessage.class);
        session.bind(GetDocumentMessage.class, this);
    }

    public void handle(GetDocumentViewerMessage viewerMessage) {
        int guard = GetDocumentViewerMessage.guardCount;
        ResponseResult responseresult = viewerMessage.getResult();
        (new DocumentValidator()).validate((WebMsg) viewerMessage, responseresult);
        View view = new JstlView(responseresult.isSuccess() ? texts[2] : texts[1]);
        view.addObject(responseresult);
        view.addObject(texts[0], viewerMessage.getFilename());
        view.render(viewerMessage.getRequest(), viewerMessage.getResponse());
        viewerMessage.setHandled();
        if (guard != 0) {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        }
    }

    public void handle(ConvertDocumentMessage convertDocumentMessage) {
        String logicalName;
        RequestContext httpserverrequestcontext = convertDocumentMessage.getRequestContext();
        ResponseResult responseresult = convertDocumentMessage.getResult();
        (new DocumentValidator()).validate((WebMsg) convertDocumentMessage, responseresult);
        if (responseresult.isError()) {
            sendError(404, convertDocumentMessage.getResponse());
            convertDocumentMessage.setHandled();
            return;
        }
        logicalName = convertDocumentMessage.getLogicalName();
        try {
            Registry registry = getRegistry(httpserverrequestcontext);
            if (registry.get(logicalName) == null) {
                Document document = convert(convertDocumentMessage);
                registry.set(document);
            }
        }
        catch (Exception exception) {
            logger.log(Level.WARNING, texts[4], exception);
            logicalName = texts[3];
        }
        View view = new PlainTextView(String.format(texts[5], logicalName));
        view.render(convertDocumentMessage.getRequest(), convertDocumentMessage.getResponse());
        convertDocumentMessage.setHandled();
    }

    public void handle(GetDocumentMessage getDocumentMessage) {
        ResponseResult responseresult = getDocumentMessage.getResult();
        (new DocumentValidator()).validate((WebMsg) getDocumentMessage, responseresult);
        if (responseresult.isError()) {
            sendError(404, getDocumentMessage.getResponse());
            getDocumentMessage.setHandled();
            return;
        }
        try {
            Registry registry = getRegistry(getDocumentMessage.getRequestContext());
            Document document = registry.get(getDocumentMessage.getLogicalName());
            if (document == null) {
                sendError(404, getDocumentMessage.getResponse());
                getDocumentMessage.setHandled();
                return;
            }
            resolveFile(document.getVirtualPath(), getDocumentMessage.getSession(), getDocumentMessage.getRequest().isSecure());
            View view = new FileView(document.getLocalPath());
            view.render(getDocumentMessage.getRequest(), getDocumentMessage.getResponse());
        }
        catch (PermissionException e) {
            sendError(403, getDocumentMessage.getResponse());
        }
        catch (VirtualFsException e) {
            sendError(404, getDocumentMessage.getResponse());
        }
        getDocumentMessage.setHandled();
    }

    private Document convert(ConvertDocumentMessage convertdocumentmessage) throws Exception {
        LocalFile localfile;
        String filepath;
        String logicalName;
        Document document;
        localfile = (LocalFile) resolveFile(convertdocumentmessage.getFilename(), convertdocumentmessage.getSession(), convertdocumentmessage.getRequest().isSecure());
        logicalName = convertdocumentmessage.getLogicalName();
        filepath = new File(localfile.getLocalPath()).getAbsolutePath();
        File targetDir = getTargetDir(convertdocumentmessage.getRequestContext());
        String targetPath = targetDir.getAbsolutePath();
        document = convertdocumentmessage.getDomain().post(new DocumentRequest(filepath, targetPath, logicalName)).getDocument();
        document.setVirtualPath(localfile.getPath());
        return document;
    }

    private Registry getRegistry(RequestContext httpserverrequestcontext) {
        Registry registry = (Registry) httpserverrequestcontext.getHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE);
        if (registry == null) {
            registry = new Registry();
            httpserverrequestcontext.setHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE, registry);
        }
        return registry;
    }

    private VirtualFile resolveFile(String filename, FtpSession authenticatedsession, boolean flag) throws VirtualFsException, PermissionException {
        AccessRights access = (AccessRights) authenticatedsession.getAttribute(texts[7]);
        VirtualFile virtualfile = access.getFile(filename);
        checkOperationPermission(authenticatedsession, virtualfile);
        checkSecurity(virtualfile, flag);
        return virtualfile;
    }

    private void checkOperationPermission(FtpSession authenticatedsession, VirtualFile virtualfile) throws PermissionException {
        if (!virtualfile.getPermission().isFileDownloadingAllowed()) {
            throw new PermissionException();
        }
        try {
            Account account = getAccount(authenticatedsession);
            FileAccessEvent event = new FileAccessEvent(account, virtualfile);
            authenticatedsession.post(event);
        }
        catch (Exception exception) {
            throw new PermissionException(exception);
        }
    }

    // Files that require a secure connection may not be served over a plain one.
    private void checkSecurity(VirtualFile virtualfile, boolean flag){
        if (virtualfile.requiresSecureConnection() && !flag) {
            throw new SecurityException();
        }
    }

    private File getTargetDir(RequestContext httpserverrequestcontext) {
        AuthToken authtoken = httpserverrequestcontext.getAuthentication();
        return new File(WebTools.getTempDirectory(httpserverrequestcontext.getRequest().getSession().getServletContext()),
                ROOT_DIR + File.separator + authtoken.getDomain() + File.separator + authtoken.getUsername());
    }

    private Account getAccount(FtpSession authenticatedsession) {
        Object obj = authenticatedsession.getAttribute(texts[6]);
        return (Account) obj;
    }

    private void sendError(int responsecode, HttpServletResponse httpservletresponse) {
        try {
            httpservletresponse.sendError(responsecode);
        }
        catch (IOException ex) {
            httpservletresponse.reset();
            httpservletresponse.setStatus(responsecode);
        }
    }


    private static final String texts[];
    private final Logger logger;

    public DocumentViewerMessageHandler() {
        logger = Logger.getLogger(texts[11]);
    }

    static {
        String strings[] = new String[12];
        ROOT_DIR = decodeChars(toXorChars(""));
        REGISTRY_SESSION_ATTRIBUTE = decodeChars(toXorChars(""));
        strings[0] = decodeChars(toXorChars(""));
        strings[1] = decodeChars(toXorChars(""));
        strings[2] = decodeChars(toXorChars(""));
        strings[3] = decodeChars(toXorChars(""));
        strings[4] = decodeChars(toXorChars(""));
        strings[5] = decodeChars(toXorChars(""));
        strings[6] = decodeChars(toXorChars(""));
        strings[7] = decodeChars(toXorChars(""));
        strings[8] = decodeChars(toXorChars(""));
        strings[9] = decodeChars(toXorChars(""));
        strings[10] = decodeChars(toXorChars(""));
        strings[11] = decodeChars(toXorChars(""));
        texts = strings;
    }

    private static final String ROOT_DIR;
    public static final String REGISTRY_SESSION_ATTRIBUTE;

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 85;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char chars[]) {
        for (int i = 0, n = chars.length; n > i; i++) {
            char letter = chars[i];
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 39;
                    break;

                case 1:
                    offset = 74;
                    break;

                case 2:
                    offset = 40;
                    break;

                case 3:
                    offset = 91;
                    break;

                default:
                    offset = 85;
                    break;
            }
            chars[i] = (char) (letter ^ offset);
        }

        String result = new String(chars).intern();
        return result;
    }
}
