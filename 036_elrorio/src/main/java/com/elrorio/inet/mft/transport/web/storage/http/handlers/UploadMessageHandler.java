package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.ftp.AsciiTransferMode;
import com.elrorio.inet.ftp.BinaryTransferMode;
import com.elrorio.inet.ftp.FileTransferMode;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadSessionMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.FileAccessException;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.InvalidFileNameException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.IoUtils;
import com.elrorio.util.IdFactory;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.RandomIdFactory;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadSessionMsg.Handler, UploadProgressMsg.Handler {

    private static final IdFactory ID_FACTORY = new RandomIdFactory(64);
    private static final String[] STRINGS;

    public UploadMessageHandler(VirtualFileSystem operationService) {
        super(operationService);
    }

    @Override
    public void handle(WebMessage msg) {
        ConnectionOwner peer = msg.getConnectionOwner();
        peer.registerMessageType(STRINGS[3], UploadMsg.class);
        peer.registerHandler(UploadMsg.class, this);
        peer.registerMessageType(STRINGS[1], UploadSessionMsg.class);
        peer.registerHandler(UploadSessionMsg.class, this);
        peer.registerMessageType(STRINGS[2], UploadProgressMsg.class);
        peer.registerHandler(UploadProgressMsg.class, this);
    }


    @Override
    public void handle(UploadSessionMsg msg) {
        View view;
        RequestContext context = msg.getRequestContext();

        if (msg.isNewSessionRequest()) {
            UploadSession session = createUploadSession(context);
            view = createUploadSessionView(session, msg);
        } else if (msg.isCancelSessionRequest()) {
            String sessionId = msg.getSessionId();
            cancelUploadSession(sessionId, context);
            clearFormData(context);
            view = new JavaScriptCallbackView();
        } else {
            view = new JavaScriptCallbackView();
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(UploadMsg msg) {
        View view;
        HttpServletRequest request = msg.getRequest();
        ResponseResult result = msg.getResult();
        RequestContext context = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();
        UploadSession session = getUploadSession(context);
        if (session == null || !session.id.equals(msg.getSessionId())) {
            view = new RedirectView("");
        } else {
            do {
                if (!(request instanceof MultipartHttpServletRequest)) {
                    break;
                }
                MultipartHttpServletRequest mulipartRequest = (MultipartHttpServletRequest) request;
                assertNoError(mulipartRequest, result);
                if (result.isError()) {
                    setUploadError(session, result);
                    break;
                }

                FileSystemSession operationContext = getOperationContext(msg.getConnectionOwner());
                boolean asciiMode = msg.isAsciiMode();
                for (MultipartFile[] files : mulipartRequest.getFileMap().values()) {
                    for (int i = 0; i < files.length; i++) {
                        MultipartFile file = files[i];
                        if (session.progress.isCanceled()) {
                            break;
                        }

                        upload(file, session, operationContext, context, responseContext, asciiMode);
                    }
                }

                if (result.isSuccess() && session.progress.isComplete()) {
                    result.setSuccessKey(STRINGS[20]);
                }
            } while (1 == 0);
            clearFormData(context);
            view = result.isSuccess() ? createSuccessView(result) : createErrorView(result);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(UploadProgressMsg msg) {
        View view;
        RequestContext context = msg.getRequestContext();
        String sessionId = msg.getSessionId();
        UploadSession session = getUploadSession(context);
        if (session == null || !session.id.equals(sessionId)) {
            ResponseResult result = msg.getResult();
            result.setErrorKey(STRINGS[6]);
            view = new JavaScriptCallbackView().addObject(result);
        } else {
            view = new UploadProgressView(session, context.getDomainResources());
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void upload(MultipartFile file, UploadSession session, FileSystemSession operationContext, RequestContext context,
                        ResponseContext responseContext, boolean asciiMode) {
        ResponseResult result = responseContext.getResult();
        VfsFile targetFile = null;
        if (!isValid(file)) {
            result.setErrorKey(STRINGS[13]);
            return;
        }

        if (session.progress.isCopying()) {
            result.setErrorKey(STRINGS[16]);
            return;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            targetFile = operationService.resolveFile(operationContext, file.getName());
            inputStream = file.getInputStream();
            outputStream = operationService.openOutputStream(operationContext, targetFile, 0L);
            operationContext.startTime = session.progress.getStartUploadingTime();
            FileUploadData fileData = getFileUploadData(file.getName(), context);
            session.operationService = operationService;
            session.operationContext = operationContext;
            session.progress.setMedia(file, fileData);
            session.progress.setTargetFile(targetFile);
            session.progress.setSource(inputStream);
            FileTransferMode transferMode = (asciiMode ? new AsciiTransferMode() : new BinaryTransferMode());
            operationService.beginUpload(operationContext, targetFile);
            transferMode.transfer(inputStream, outputStream, session);
            if (session.getError() != null) {
                throw session.getError();
            }
        } catch (QuotaExceededException e) {
            result.setErrorKey(STRINGS[5]);
        } catch (InvalidFileNameException e) {
            result.setErrorKey(STRINGS[12]);
        } catch (NoPermissionsException | FileAccessException | SecurityException e) {
            result.setErrorKey(STRINGS[14]);
        } catch (IOException e) {
            if (!session.progress.isCanceled()) {
                result.setErrorKey(STRINGS[15]);
            }
        } catch (Throwable e) {
            result.setErrorKey(STRINGS[15]);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            session.clear();
            if (session.progress.isCanceled()) {
                deleteFileQuiet(targetFile);
            } else if (result.isError()) {
                setUploadError(session, result);
            } else {
                session.progress.setComplete();
            }
        }

    }

    private void assertNoError(MultipartHttpServletRequest request, ResponseResult result) {
        try {
            if (request.getFileMap().isEmpty()) {
                result.setErrorKey(STRINGS[7]);
            }
            Exception error = (Exception) request.getAttribute(STRINGS[4]);
            if (error != null) {
                throw error;
            }
        } catch (ProcessingException | QuotaExceededException e) {
            result.setErrorKey(STRINGS[5]);
        } catch (Exception e) {
            result.setErrorKey(STRINGS[6]);
        }

    }

    private View createUploadSessionView(UploadSession session, UploadSessionMsg msg) {
        View view = new JavaScriptCallbackView();
        view.addObject(STRINGS[19], session.id);
        view.addObject(STRINGS[18], createUploadUrl(session, msg.getRequest()));
        return view;
    }

    private View createSuccessView(ResponseResult result) {
        JstlView jspView = new JstlView(STRINGS[0]);
        return WebTools.deferResponseResult(jspView, result);
    }

    private View createErrorView(ResponseResult result) {
        JstlView jspView = new JstlView(STRINGS[17]);
        return WebTools.deferResponseResult(jspView, result);
    }

    private FileUploadData getFileUploadData(String fileName, RequestContext context) {
        FormData formData = (FormData) context.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        return formData != null ? formData.getFileData(fileName) : null;
    }

    private void clearFormData(RequestContext context) {
        context.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private boolean isValid(MultipartFile file) {
        return file != null && StringUtils.hasText(file.getName());
    }

    private void deleteFileQuiet(VfsFile file) {
        try {
            file.delete(true);
        } catch (IOException e) {
            Logger.getAnonymousLogger().warning(STRINGS[11] + e.getMessage());
        }

    }

    private void setUploadError(UploadSession session, ResponseResult result) {
        session.progress.setErrorKey(result.getKey());
    }

    private UploadSession getUploadSession(RequestContext context) {
        return WebTools.getUploadSession(context.getRequest().getSession(false));
    }

    private String createUploadUrl(UploadSession session, HttpServletRequest request) {
        URI requestUri = URI.create(request.getRequestURL().toString());
        URI uri = requestUri.resolve(STRINGS[10] + session.id);
        URI uploadUrl = WebTools.applyCsrfProtection(uri, request);
        return uploadUrl.toASCIIString().replaceAll(STRINGS[9], STRINGS[8]);
    }

    private UploadSession createUploadSession(RequestContext context) {
        String sessionId = ID_FACTORY.createId();
        UploadSession session = new UploadSession(sessionId);
        WebTools.setUploadSession(session, context.getRequest().getSession(false));
        return session;
    }

    private void cancelUploadSession(String sessionId, RequestContext context) {
        UploadSession session = getUploadSession(context);
        if (session != null && session.id.equals(sessionId)) {
            session.progress.setCanceled();
        }

    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] tmp = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            tmp[i] = decode(encoded[i]);
        }
        STRINGS = tmp;
    }

}
