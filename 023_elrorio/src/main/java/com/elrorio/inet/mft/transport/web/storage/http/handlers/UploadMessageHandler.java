package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.EncodedTransfer;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.DirectoryCreateEvent2;
import com.elrorio.inet.vfs.FileTruncateEvent;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadCancelMsg.Handler {

    private static final String MODE_PARAM = decodeString(toMaskedChars(""));
    private static final String ASCII_MODE_VALUE = decodeString(toMaskedChars(""));

    private static final String ERROR_EMPTY_FILENAME = decodeString(toMaskedChars(""));
    private static final String ERROR_PERMISSION_DENIED = decodeString(toMaskedChars(""));
    private static final String ERROR_IO = decodeString(toMaskedChars(""));
    private static final String ERROR_UPLOAD_IN_PROGRESS = decodeString(toMaskedChars(""));

    private static final String[] strings = new String[]{decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.setAttribute(strings[1], UploadMsg.class);
        connection.bind(UploadMsg.class, this);
        connection.setAttribute(strings[0], UploadCancelMsg.class);
        connection.bind(UploadCancelMsg.class, this);
    }

    public void handle(UploadMsg msg) {
        boolean ab = AbstractMessageHandler.breakLoops;
        Session connection = msg.getConnection();
        HttpServletRequest request = msg.getRequest();
        RequestContext requestContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();

        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest mr = (MultipartHttpServletRequest)request;
            for (Iterator iterator = mr.getFieldNames(); (iterator.hasNext()) && (!isUploadCanceled(requestContext)); ) {
                String name = (String)iterator.next();
                upload(connection, mr.getFile(name), requestContext, responseContext);

                if (ab) {
                    break;
                }
            }
        }
        clearFormData(requestContext);

        ResponseResult result = msg.getResult();

        View view = new JstlView(result.isError() ? strings[4] : strings[5]);
        view.addObject(result);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(UploadCancelMsg msg) {
        setUploadCanceled(msg.getRequestContext());
        clearFormData(msg.getRequestContext());

        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void upload(Session connection, MultipartFile file, RequestContext requestContext,
                        ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();

        if (!isValid(file)) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            return;
        }

        if (isUploadInProgress(requestContext)) {
            result.setErrorKey(ERROR_UPLOAD_IN_PROGRESS);
            return;
        }

        VfsFile vfsFile = null;
        InputStream is = null;
        try {
            vfsFile = getVFS(connection).getFile(file.getName());

            checkOperationPermission(connection, vfsFile);
            checkSecurity(vfsFile, requestContext.getRequest());

            StreamTransfer transfer = isAsciiMode(requestContext) ? new EncodedTransfer() : new StreamCompressor();
            is = file.getInputStream();
            OutputStream os = vfsFile.getOutputStream(0L);
            UploadProgressToken token = UploadProgressToken.newInstance(requestContext, is, file.getSize());
            UploadListener listener = new UploadListener(connection, requestContext, responseContext, getAccount(connection), vfsFile, token);

            new DirectoryCreateEvent2(connection, getAccount(connection), vfsFile).fire();

            transfer.copy(is, os, listener);

            FileUploadData data = getFileUploadData(file.getName(), requestContext);

            fireFileWrittenEvent(connection, vfsFile, listener.getTotalBytes(), listener.getError() == null, data);
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_PERMISSION_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        } finally {
            setUploadComplete(requestContext, vfsFile);
            IOTools.close(is);
        }
    }

    private FileUploadData getFileUploadData(String name, RequestContext requestContext) {
        FormData formData = (FormData)requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        return formData != null ? formData.getFileData(name) : null;
    }

    private void clearFormData(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private void fireFileWrittenEvent(Session connection, VfsFile file, long totalBytes, boolean b, FileUploadData data) {
        boolean ab = AbstractMessageHandler.breakLoops;
        FileTruncateEvent event = new FileTruncateEvent(connection, getAccount(connection), file, totalBytes, b);
        if (data != null) {
            event.setProperty(strings[3], data.getForm());
            for (Iterator iterator = data.getNames().iterator(); iterator.hasNext(); ) {
                String fieldName = (String)iterator.next();
                event.setProperty(String.format(strings[2], data.getForm(), fieldName), data.getValue(fieldName));

                if (ab) {
                    break;
                }
            }
        }
        event.fire();
    }

    private void checkOperationPermission(Session connection, VfsFile file) throws PermissionException {
        FileEvent event = new FileEvent(connection, getAccount(connection), file);
        event.checkPermission();
    }

    private boolean isValid(MultipartFile file) {
        return file != null && StringTools.isValidString(file.getName());
    }

    private boolean isAsciiMode(RequestContext requestContext) {
        return ASCII_MODE_VALUE.equalsIgnoreCase(requestContext.getParameter(MODE_PARAM));
    }

    private boolean isUploadInProgress(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        return (token != null) && (token.isCopying());
    }

    private boolean isUploadCanceled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        return (token != null) && (token.isCanceled());
    }

    private void setUploadCanceled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        if (token != null) {
            token.setCanceled();
        }
    }

    private void setUploadComplete(RequestContext requestContext, VfsFile file) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);

        if (token == null) {
            return;
        }

        if (token.isCanceled()) {
            try {
                file.delete(true);
                return;
            } catch (Exception e) {
                Logger.getAnonymousLogger().warning(strings[6] + e.getMessage());

                if (!AbstractMessageHandler.breakLoops) {
                    return;
                }
            }
        }
        token.setComplete();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 100);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;

        for (int n = chars.length; i < n; i++) {
            char c = chars[i];

            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 72);
                    break;
                case 1:
                    c = (char)(c ^ 93);
                    break;
                case 2:
                    c = (char)(c ^ 17);
                    break;
                case 3:
                    c = (char)(c ^ 27);
                    break;
                default:
                    c = (char)(c ^ 100);
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
