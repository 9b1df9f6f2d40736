package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ftp.AsciiStreamCopier;
import com.elrorio.inet.ftp.BinaryStreamCopier;
import com.elrorio.inet.ftp.copy.StreamCopier;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadSessionMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.FileAccessException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler
        implements UploadMsg.Handler, UploadSessionMsg.Handler, UploadProgressMsg.Handler {

    private static final String UPLOAD_ID_KEY;
    private static final String MODE_PARAM;
    private static final String ASCII_MODE_VALUE;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[20];
        UPLOAD_ID_KEY = decodeChars(toObfuscatedChars(""));
        MODE_PARAM = decodeChars(toObfuscatedChars(""));
        ASCII_MODE_VALUE = decodeChars(toObfuscatedChars(""));
        strings[0] = decodeChars(toObfuscatedChars(""));
        strings[1] = decodeChars(toObfuscatedChars(""));
        strings[2] = decodeChars(toObfuscatedChars(""));
        strings[3] = decodeChars(toObfuscatedChars(""));
        strings[4] = decodeChars(toObfuscatedChars(""));
        strings[5] = decodeChars(toObfuscatedChars(""));
        strings[6] = decodeChars(toObfuscatedChars(""));
        strings[7] = decodeChars(toObfuscatedChars(""));
        strings[8] = decodeChars(toObfuscatedChars(""));
        strings[9] = decodeChars(toObfuscatedChars(""));
        strings[10] = decodeChars(toObfuscatedChars(""));
        strings[11] = decodeChars(toObfuscatedChars(""));
        strings[12] = decodeChars(toObfuscatedChars(""));
        strings[13] = decodeChars(toObfuscatedChars(""));
        strings[14] = decodeChars(toObfuscatedChars(""));
        strings[15] = decodeChars(toObfuscatedChars(""));
        strings[16] = decodeChars(toObfuscatedChars(""));
        strings[17] = decodeChars(toObfuscatedChars(""));
        strings[18] = decodeChars(toObfuscatedChars(""));
        strings[19] = decodeChars(toObfuscatedChars(""));
        lookupStrings = strings;
    }

    public UploadMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent payloadEvent) {
        ConnectionContext connection = payloadEvent.getPayload();
        connection.setAttribute(lookupStrings[3], UploadMsg.class);
        connection.bind(UploadMsg.class, this);
        connection.setAttribute(lookupStrings[14], UploadSessionMsg.class);
        connection.bind(UploadSessionMsg.class, this);
        connection.setAttribute(lookupStrings[13], UploadProgressMsg.class);
        connection.bind(UploadProgressMsg.class, this);
    }

    public void handle(UploadSessionMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        View view = new JavaScriptCallbackView();
        if (msg.isNewSessionRequest()) {
            String uploadId = createUploadSession(requestContext);
            String uploadURI = createUploadUrl(uploadId, msg);
            view.addObject(lookupStrings[9], uploadId);
            view.addObject(lookupStrings[10], uploadURI);
            if (!AbstractMessageHandler.traceEnabled) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        if (msg.isCancelSessionRequest()) {
            cancelUploadSession(msg.getSessionId(), requestContext);
            clearFormData(requestContext);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(UploadMsg msg) {
        boolean trace = AbstractMessageHandler.traceEnabled;
        ConnectionContext conn = msg.getOwner();
        HttpServletRequest request = msg.getRequest();
        ResponseResult result = msg.getResult();
        RequestContext requestContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();

        /* ensure upload session exists, prevents un-initialized uploads */
        if (isUploadSession(msg.getSessionId(), requestContext)) {
            uploadFiles:
            {
                if (request instanceof MultipartHttpServletRequest) {
                    MultipartHttpServletRequest mReq = (MultipartHttpServletRequest) request;

                    assertNoError(mReq, result);
                    if (result.isError()) {
                        setUploadError(requestContext, result.getKey());
                        if (!trace) break uploadFiles;
                    }
                    for (MultipartFile[] files : mReq.getFileMap().values()) {
                        for (int i = 0; i < files.length; i++) {
                            if (isUploadCancelled(requestContext)) break;
                            upload(conn, files[i], requestContext, responseContext);
                            if (trace) break;
                        }
                        if (trace) break;
                    }
                    if (result.isSuccess()) result.setSuccessKey(lookupStrings[2]);
                }
            }
            clearFormData(requestContext);
            View view;
            if (result.isSuccess()) {
                view = createSuccessView(result);
            } else {
                view = createErrorView(result);
            }
            if (!trace) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        View redirectView = new RedirectView("");
        redirectView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(UploadProgressMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        if (requestContext.getAuthentication() == null) {
            setUploadError(requestContext, lookupStrings[6]);
        }
        new UploadProgressView(getUploadToken(requestContext)).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void upload(ConnectionContext conn, MultipartFile file, RequestContext request,
            ResponseContext response) {
        ResponseResult result = response.getResult();

        if (!isValid(file)) {
            result.setErrorKey(lookupStrings[17]);
            return;
        }
        if (isUploadInProgress(request)) {
            result.setErrorKey(lookupStrings[16]);
            return;
        }

        VirtualFile dstFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            TransferSession ctx = getOperationContext(conn);
            dstFile = operationService.resolveFile(ctx, file.getName());

            StreamCopier copier = isAsciiMode(request) ? new AsciiStreamCopier() : new BinaryStreamCopier();
            in = file.getInputStream();
            out = operationService.openFileWriteStream(ctx, dstFile, 0L);

            UploadProgressToken token = getUploadToken(request);
            token.setFile(dstFile.getPath(), file.getSize());
            token.setSource(in);

            FileUploadData fileData = getFileUploadData(file.getName(), request);
            UploadListener uploadListener = new UploadListener(operationService, ctx, dstFile, token, fileData);

            copier.copy(in, out, uploadListener);
            if (!uploadListener.isSuccess()) {
                throw uploadListener.getError();
            }
        } catch (QuotaExceededException e) {
            result.setErrorKey(lookupStrings[7]);
        } catch (FileAccessException e) {
            result.setErrorKey(lookupStrings[15]);
        } catch (QuotaException e) {
            result.setErrorKey(lookupStrings[19]);
        } catch (VfsException e) {
            result.setErrorKey(lookupStrings[19]);
        } catch (SecurityException e) {
            result.setErrorKey(lookupStrings[19]);
        } catch (Throwable e) {
            result.setErrorKey(lookupStrings[18]);
        } finally {
            IOTools.close(in);
            IOTools.close(out);
            setUploadComplete(dstFile, request, result);
        }
    }

    private void assertNoError(MultipartHttpServletRequest mReq, ResponseResult result) {
        try {
            if (mReq.getFileMap().isEmpty()) result.setErrorKey(lookupStrings[5]);
            if (mReq.getAttribute(lookupStrings[8]) != null) {
                throw (Exception) mReq.getAttribute(lookupStrings[8]);
            }
        } catch (PermissionException e) {
            result.setErrorKey(lookupStrings[7]);
        } catch (QuotaExceededException e) {
            result.setErrorKey(lookupStrings[7]);
        } catch (Exception e) {
            result.setErrorKey(lookupStrings[6]);
        }
    }

    private View createSuccessView(ResponseResult result) {
        JstlView view = new JstlView(lookupStrings[0]);
        return deferResponseResult(view, result);
    }

    private View createErrorView(ResponseResult result) {
        JstlView view = new JstlView(lookupStrings[1]);
        return deferResponseResult(view, result);
    }

    private View deferResponseResult(View view, ResponseResult result) {
        view.addObject(lookupStrings[12], result);
        return view;
    }

    private FileUploadData getFileUploadData(String filename, RequestContext context) {
        FormData formData = (FormData) context.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        return (formData != null) ? formData.getFileData(filename) : null;
    }

    private void clearFormData(RequestContext context) {
        context.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private boolean isValid(MultipartFile file) {
        return (file != null) && (StringTools.isValidString(file.getName()));
    }

    private boolean isAsciiMode(RequestContext request) {
        String mode = request.getParameter(MODE_PARAM);
        return ASCII_MODE_VALUE.equalsIgnoreCase(mode);
    }

    private boolean isUploadInProgress(RequestContext requestContext) {
        UploadProgressToken token = getUploadToken(requestContext, false);
        return (token != null) && token.isCopying();
    }

    private boolean isUploadCancelled(RequestContext requestContext) {
        UploadProgressToken token = getUploadToken(requestContext, false);
        return (token != null) && token.isCancelled();
    }

    private void setUploadComplete(VirtualFile file, RequestContext requestContext, ResponseResult result) {
        boolean trace = AbstractMessageHandler.traceEnabled;
        UploadProgressToken token = getUploadToken(requestContext, false);
        if (token == null) return;
        if (token.isCancelled()) {
            try {
                file.delete(true);
                return;
            } catch (Exception e) {
                Logger.getAnonymousLogger().warning(lookupStrings[11] + e.getMessage());
                if (!trace) return;
            }
        }
        if (result.isError()) {
            token.setErrorKey(result.getKey());
            if (!trace) return;
        }
        token.setComplete();
    }

    private void setUploadError(RequestContext requestContext, String key) {
        getUploadToken(requestContext, true).setErrorKey(key);
    }

    private String createUploadUrl(String tid, UploadSessionMsg msg) {
        String uploadBase = URI.create(msg.getRequest().getRequestURL().toString()).resolve(lookupStrings[3])
                .toASCIIString();
        return String.format(lookupStrings[4], uploadBase, tid);
    }

    private boolean isUploadSession(String token, RequestContext context) {
        String currentToken = (String) context.getHttpSessionAttribute(UPLOAD_ID_KEY);
        return (currentToken != null) && currentToken.equals(token);
    }

    private String createUploadSession(RequestContext context) {
        String token = new String(Identifier.generate(64));
        context.setHttpSessionAttribute(UPLOAD_ID_KEY, token);
        UploadProgressToken.newInstance(context);
        return token;
    }

    private void cancelUploadSession(String tid, RequestContext context) {
        String currentToken = (String) context.getHttpSessionAttribute(UPLOAD_ID_KEY);
        if ((currentToken != null) && currentToken.equals(tid)) {
            context.removeHttpSessionAttribute(UPLOAD_ID_KEY);
            /* cancel monitoring of this session */
            getUploadToken(context).setCanceled();
        }
    }

    private UploadProgressToken getUploadToken(RequestContext context) {
        return getUploadToken(context, true);
    }

    private UploadProgressToken getUploadToken(RequestContext context, boolean createNew) {
        UploadProgressToken token = UploadProgressToken.getToken(context);
        if ((token == null) && createNew) {
            token = UploadProgressToken.newInstance(context);
        }
        return token;
    }

    private static char[] toObfuscatedChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x60;
        }
        return charArray;
    }

    private static String decodeChars(char[] a) {
        int n = a.length;
        int i = 0;
        while (i < n) {
            char t;
            switch (i % 5) {
                case 0:
                    t = 0x41;
                    break;
                case 1:
                    t = 0x18;
                    break;
                case 2:
                    t = 0x17;
                    break;
                case 3:
                    t = 0x58;
                    break;
                default:
                    t = 0x60;
            }
            a[i] = (char) (a[i] ^ t);
            i++;
        }
        return new String(a).intern();
    }
}
