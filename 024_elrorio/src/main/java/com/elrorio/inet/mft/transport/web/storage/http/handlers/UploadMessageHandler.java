package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionException2;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ftp.AsciiStreamCopier;
import com.elrorio.inet.ftp.StreamCopier2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.CloseEvent;
import com.elrorio.inet.vfs.ProgressEvent;
import com.elrorio.inet.vfs.RequestDeniedException;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadCancelMsg.Handler, UploadProgressMsg.Handler {
    private final static String MODE_PARAM = decodeString(encodeChars(""));

    private static final String ASCII_MODE_VALUE = decodeString(encodeChars(""));
    private static final String[] lookupStrings;
    static {
        String[] strings = new String[18];
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
        strings[15] = decodeString(encodeChars(""));
        strings[16] = decodeString(encodeChars(""));
        strings[17] = decodeString(encodeChars(""));
        lookupStrings = strings;
    }

    public UploadMessageHandler() {
    }

    public void handle(ItemEvent2 event) {
        ConnectionContext context = event.getItem();
        context.setAttribute(lookupStrings[17], UploadMsg.class);
        context.bind(UploadMsg.class, this);
        context.setAttribute(lookupStrings[16], UploadCancelMsg.class);
        context.bind(UploadCancelMsg.class, this);
        context.setAttribute(lookupStrings[15], UploadProgressMsg.class);
        context.bind(UploadProgressMsg.class, this);
    }

    public void handle(UploadMsg msg) {
        ConnectionContext context = msg.getContext();
        HttpServletRequest request = msg.getRequest();
        ResponseResult result = msg.getResult();
        RequestContext rContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest)request;
            assertNoError(mRequest, msg, result);
            if (result.isError()) {
                UploadProgressToken.getToken(rContext).setErrorKey(result.getKey());
            } else {
                for (MultipartFile[] files : mRequest.getFileMap().values()) {
                    for (int i = 0; i < files.length && !isUploadCancelled(rContext); i++)
                        upload(context, files[i], rContext, responseContext);
                }

                if (result.isSuccess())
                    result.setSuccessKey(lookupStrings[8]);
            }
        }
        clearFormData(rContext);
        String viewName = result.isError() ? lookupStrings[7] : lookupStrings[9];
        View v = new JstlView(viewName);
        v.addObject(result);
        v.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(UploadCancelMsg msg) {
        setUploadCanceled(msg.getRequestContext());
        clearFormData(msg.getRequestContext());
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(UploadProgressMsg msg) {
        (msg.getRequestContext().getAuthentication() == null ? new UploadErrorView() : new UploadProgressView())
                .render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void upload(ConnectionContext context, MultipartFile file, RequestContext rContext, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();
        if (!isValid(file)) {
            result.setErrorKey(lookupStrings[2]);
            return;
        }
        if (isUploadInProgress(rContext)) {
            result.setErrorKey(lookupStrings[6]);
            return;
        }
        VirtualFile vf = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            vf = getVFS(context).resolveFile(file.getName());
            checkOperationPermission(context, vf);
            checkSecurity(vf, rContext.getRequest());
            Transfer transferer;
            if (isAsciiMode(rContext))
                transferer = new AsciiStreamCopier();
            else
                transferer = new StreamCopier2();
            in = file.getInputStream();
            out = vf.openOutputStream(0L);
            UploadProgressToken token = UploadProgressToken.getToken(rContext);
            if (token == null)
                token = UploadProgressToken.newInstance(rContext);
            token.setFile(vf.getName(), file.getSize());
            token.setSource(in);
            UploadListener listener = new UploadListener(context, getAccount(context), vf, token);
            (new CloseEvent(context, getAccount(context), vf)).dispatch();


            transferer.copy(in, out, listener);
            FileUploadData fileUploadData = getFileUploadData(file.getName(), rContext);
            fireFileWrittenEvent(context, vf, listener.getTotalBytes(), listener.isSuccess(), fileUploadData);
            if (!listener.isSuccess())
                throw listener.getError();
        } catch (SecurityException e) {
            result.setErrorKey(lookupStrings[5]);
        } catch (RequestDeniedException e) {
            result.setErrorKey(lookupStrings[4]);
        } catch (PermissionException e) {
            result.setErrorKey(lookupStrings[5]);
        } catch (Throwable t) {
            result.setErrorKey(lookupStrings[3]);
        } finally {
            IOTools.close(in);
            IOTools.close(out);
            setUploadComplete(rContext, vf);
        }
    }

    private void assertNoError(MultipartHttpServletRequest mRequest, UploadMsg msg, ResponseResult result) {
        RequestContext rContext = msg.getRequestContext();
        try {
            checkFurtherQuota(msg.getContext(), rContext);
            if (mRequest.getFileMap().isEmpty())
                result.setErrorKey(lookupStrings[12]);
            if (mRequest.getAttribute(lookupStrings[10]) != null) {
                Exception cause = (Exception)mRequest.getAttribute(lookupStrings[10]);
                throw cause;
            }
        } catch (PermissionException e) {
            result.setErrorKey(lookupStrings[11]);
        } catch (Exception ex) {
            result.setErrorKey(lookupStrings[13]);
        }
    }

    private FileUploadData getFileUploadData(String fileName, RequestContext rContext) {
        FileUploadData fileData = null;
        FormData formData = (FormData)rContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        if (formData != null)
            fileData = formData.getFileData(fileName);
        return fileData;
    }

    private void clearFormData(RequestContext rContext) {
        rContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private void fireFileWrittenEvent(ConnectionContext context, VirtualFile vf, long totalBytes, boolean succeeded, FileUploadData fileData) {
        ProgressEvent event = new ProgressEvent(context, getAccount(context), vf, totalBytes, succeeded);
        if (fileData != null) {
            String key;
            Object value;
            for (Iterator iterator = fileData.asAttributes().entrySet().iterator(); iterator.hasNext(); event.addAttribute(key, value)) {
                Map.Entry entry = (Map.Entry)iterator.next();
                key = (String)entry.getKey();
                value = entry.getValue();
            }

        }
        event.dispatch();
    }

    private void checkFurtherQuota(ConnectionContext context, RequestContext rContext) throws ConnectionException2 {
        TransferLimits limits = WebSessionParameters.getTransferLimits(context);
        limits.checkUploadCount(WebSessionParameters.getUploadedFiles(context));
        try {
            limits.checkUploadSize(rContext.getContentLength());
        } catch (ConnectionException2 ex) {
            fireQuotaExceededEvent(context, limits);
            throw ex;
        }
    }

    private void fireQuotaExceededEvent(ConnectionContext context, TransferLimits limits) {
        Account account = (Account)context.getAttribute(lookupStrings[0]);
        (new FileUploadQuotaExceededEvent(context, limits.getUploadSizeLimit().longValue(), lookupStrings[1], account)).fire();
    }

    private void checkOperationPermission(ConnectionContext context, VirtualFile vf) throws PermissionException, RequestDeniedException {
        try {
            TransferLimits limits = WebSessionParameters.getTransferLimits(context);
            limits.checkUpload(vf, WebSessionParameters.getUploadedFiles(context));
            context.post(new PermissionCheckRequest(getAccount(context), vf));
        } catch (RequestDeniedException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new PermissionException(ex);
        }
    }

    private boolean isValid(MultipartFile file) {
        return file != null && StringTools.isValidString(file.getName());
    }

    private boolean isAsciiMode(RequestContext rContext) {
        String mode = rContext.getParameter(MODE_PARAM);
        return ASCII_MODE_VALUE.equalsIgnoreCase(mode);
    }

    private boolean isUploadInProgress(RequestContext rContext) {
        UploadProgressToken token = UploadProgressToken.getToken(rContext);
        return token != null && token.isCopying();
    }

    private boolean isUploadCancelled(RequestContext rContext) {
        UploadProgressToken token = UploadProgressToken.getToken(rContext);
        return token != null && token.isCancelled();
    }

    private void setUploadCanceled(RequestContext rContext) {
        UploadProgressToken token = UploadProgressToken.getToken(rContext);
        if (token != null)
            token.setCanceled();
    }

    private void setUploadComplete(RequestContext rContext, VirtualFile vf) {
        UploadProgressToken token = UploadProgressToken.getToken(rContext);
        if (token == null)
            return;
        if (token.isCancelled()) {
            try {
                vf.setHidden(true);
                return;
            } catch (Exception e) {
                Logger.getAnonymousLogger().warning(lookupStrings[14] + e.getMessage());
                return;
            }
        }
        token.setComplete();
    }

    private static char[] encodeChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6a;
        return chars;
    }

    private static String decodeString(char chars[]) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 108;
                break;

            case 1:
                key = 125;
                break;

            case 2:
                key = 73;
                break;

            case 3:
                key = 11;
                break;

            default:
                key = 106;
                break;
            }
            chars[i] ^= key;
        }

        return (new String(chars)).intern();
    }

}
