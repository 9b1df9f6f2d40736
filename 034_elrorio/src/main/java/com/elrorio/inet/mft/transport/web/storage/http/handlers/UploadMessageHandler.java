/*
 * Handles file uploads and upload cancellation for the web storage transport. The connection
 * handler binds this instance in the session for both UploadMsg and UploadCancelMsg. An upload
 * walks each file field of a multipart request, rejecting a missing name or a session whose token
 * is still copying. It then checks permissions and copies the stream through ZlibTransferProcessor
 * in ascii mode or StreamCopier otherwise, with an UploadListener tracking progress. Afterwards it
 * fires an UploadPermissionRequest carrying the byte count, success flag and any saved form
 * fields. A cancel marks the session's token canceled, which stops the field loop and makes
 * setUploadComplete delete the partial file. Both paths clear the saved form data and render a
 * view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.ZlibTransferProcessor;
import com.elrorio.inet.Session;
import com.elrorio.inet.StreamTransfer;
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
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.OperationPermissionRequest;
import com.elrorio.inet.vfs.UploadStartedEvent;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles file upload and upload cancel messages.
 */
public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadCancelMsg.Handler {

    private static final String MODE_PARAM = xorDecode(toXorChars(""));

    private static final String ERROR_PERMISSION_DENIED = xorDecode(toXorChars(""));

    private static final String ERROR_EMPTY_FILENAME = xorDecode(toXorChars(""));

    private static final String ERROR_IO = xorDecode(toXorChars(""));

    private static final String ERROR_UPLOAD_IN_PROGRESS = xorDecode(toXorChars(""));

    private static final String ASCII_MODE_VALUE = xorDecode(toXorChars(""));

    private static final String UPLOAD_CANCEL_MSG_NAME = xorDecode(toXorChars(""));

    private static final String UPLOAD_MSG_NAME = xorDecode(toXorChars(""));

    private static final String DELETE_ERROR_LOG_PREFIX = xorDecode(toXorChars(""));

    private static final String FORM_PROPERTY = xorDecode(toXorChars(""));

    private static final String FORM_FIELD_FORMAT = xorDecode(toXorChars(""));

    private static final String CANCEL_VIEW = xorDecode(toXorChars(""));

    private static final String ERROR_VIEW = xorDecode(toXorChars(""));

    private static final String SUCCESS_VIEW = xorDecode(toXorChars(""));

    public void handle(ConnectionEvent3 e) {
        Session session = e.getSession();
        session.setAttribute(UPLOAD_MSG_NAME, UploadMsg.class);
        session.bind(UploadMsg.class, this);
        session.setAttribute(UPLOAD_CANCEL_MSG_NAME, UploadCancelMsg.class);
        session.bind(UploadCancelMsg.class, this);
    }

    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg.Handler#handle(com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg)
     */
    public void handle(UploadMsg message) {
        Session session = message.getSession();
        HttpServletRequest request = message.getRequest();
        RequestContext requestContext = message.getRequestContext();
        ResponseContext responseContext = message.getResponseContext();

        // A request that is not multipart skips the loop and goes straight to clearing form data
        // and rendering.
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;

            Iterator fileNames = multipartRequest.getFieldNames();
            // remaining files are skipped once the upload has been canceled
            while (fileNames.hasNext() && !isUploadCanceled(requestContext)) {
                String fieldName = (String)fileNames.next();
                MultipartFile file = multipartRequest.getFile(fieldName);
                // upload records failures in the response's ResponseResult instead of throwing, so
                // the loop continues with the next field.
                upload(session, file, requestContext, responseContext);
            }
        }

        // The saved form data is removed after every upload request, whatever the outcome of each
        // file.
        clearFormData(requestContext);

        ResponseResult result = message.getResult();
        View view = new JstlView(result.isError() ? ERROR_VIEW : SUCCESS_VIEW);
        view.addObject(result);
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg.Handler#handle(com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg)
     */
    public void handle(UploadCancelMsg message) {
        // Marking the token canceled stops the upload loop before its next field and makes
        // setUploadComplete delete the file once its copy returns.
        setUploadCanceled(message.getRequestContext());
        clearFormData(message.getRequestContext());

        View view = createListView(CANCEL_VIEW, message);
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void upload(Session session, MultipartFile file, RequestContext requestContext, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();

        // Both early returns happen before the try block, so the finally step never runs for them
        // and the token is left unchanged.
        if (!isValid(file)) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            return;
        }

        // A file is refused while the session's token exists and still reports copying.
        if (isUploadInProgress(requestContext)) {
            result.setErrorKey(ERROR_UPLOAD_IN_PROGRESS);
            return;
        }

        // These are declared outside the try so the finally block can reach them.
        VirtualFile vf = null;
        InputStream inputStream = null;
        try {
            vf = getVFS(session).getFile(file.getName());
            // The operation permission is checked first, then the inherited checkSecurity, and
            // both happen before any stream is opened.
            checkOperationPermission(session, vf);

            checkSecurity(vf, requestContext.getRequest());

            // A mode parameter equal to ASCII_MODE_VALUE, ignoring case, selects
            // ZlibTransferProcessor; anything else, including no parameter, selects StreamCopier.
            StreamTransfer copier = isAsciiMode(requestContext) ? new ZlibTransferProcessor() : new StreamCopier();
            inputStream = file.getInputStream();
            OutputStream outputStream = vf.getOutputStream(0L);
            UploadProgressToken token = UploadProgressToken.newInstance(requestContext, inputStream, file.getSize());
            // Creating the listener marks the token as copying and attaches a JavaScript progress
            // writer to this response.
            UploadListener listener = new UploadListener(session, requestContext, responseContext, getAccount(session), vf, token);

            UploadStartedEvent event = new UploadStartedEvent(session, getAccount(session), vf);
            event.fire();

            // copy returns only when the transfer ends, and the listener then holds the total
            // bytes and any error.
            copier.copy(inputStream, outputStream, listener);

            FileUploadData fileUploadData = getFileUploadData(file.getName(), requestContext);
            // The success flag is true only when the listener recorded no error.
            fireFileWrittenEvent(session, vf, listener.getTotalBytes(), listener.getError() == null, fileUploadData);

        } catch (PermissionException e) {
            // Only a PermissionException from the checks maps to permission denied. Any other
            // exception, including a runtime one thrown during the copy, maps to ERROR_IO.
            result.setErrorKey(ERROR_PERMISSION_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        } finally {
            // This runs for every file that got past the early returns: it either completes the
            // token or deletes a canceled file, then closes the input stream.
            setUploadComplete(requestContext, vf);
            IOTools.close(inputStream);
        }
    }

    private FileUploadData getFileUploadData(String name, RequestContext requestContext) {
        FormData formData = (FormData) requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        // With no form data in the HTTP session this returns null, and no form properties are
        // attached to the event.
        return (formData != null) ? formData.getFileData(name) : null;
    }

    private void clearFormData(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private void fireFileWrittenEvent(Session session, VirtualFile vf, long count, boolean status, FileUploadData fileUploadData) {
        // The request is fired rather than checked; it reports the byte count and success flag for
        // the written file.
        UploadPermissionRequest request = new UploadPermissionRequest(session, getAccount(session), vf, count, status);
        if (fileUploadData != null) {
            request.addProperty(FORM_PROPERTY, fileUploadData.getForm());
            for (Iterator iterator = fileUploadData.getNames().iterator(); iterator.hasNext(); ) {
                String fieldName = (String) iterator.next();
                // Each form field becomes its own property, keyed by FORM_FIELD_FORMAT applied to
                // the form and field name.
                String key = String.format(FORM_FIELD_FORMAT, fileUploadData.getForm(), fieldName);
                request.addProperty(key, fileUploadData.getValue(fieldName));
            }
        }
        request.fire();
    }

    private void checkOperationPermission(Session session, VirtualFile vf) throws PermissionException {
        OperationPermissionRequest request = new OperationPermissionRequest(session, getAccount(session), vf);
        request.check();
    }

    private boolean isValid(MultipartFile file) {
        return (null != file && StringTools.isValidString(file.getName()));
    }

    private boolean isAsciiMode(RequestContext requestContext) {
        String mode = requestContext.getParameter(MODE_PARAM);
        // equalsIgnoreCase returns false for a null argument, so a missing mode parameter means
        // binary mode.
        return ASCII_MODE_VALUE.equalsIgnoreCase(mode);
    }

    private boolean isUploadInProgress(RequestContext requestContext) {
        // Without a token, neither an upload in progress nor a cancellation is reported.
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        return (token != null) && token.isCopying();
    }

    private boolean isUploadCanceled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        return (token != null) && token.isCanceled();
    }

    private void setUploadCanceled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        // A cancel that arrives when no token exists changes nothing.
        if (token != null) {
            token.setCanceled();
        }
    }

    /**
     * Marks the upload token as complete, or deletes the file
     * if the upload was canceled.
     *
     * @param requestContext request context
     * @param file         file that was possibly partially copied from InputStream
     */
    private void setUploadComplete(RequestContext requestContext, VirtualFile file) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        if (token == null) {
            return;
        }
        // A canceled upload deletes the file and returns without setComplete, so the token keeps
        // its canceled state. A delete failure is only logged and also returns.
        if (token.isCanceled()) {
            try {
                file.delete(true);
                return;
            } catch (Exception e) {
                Logger.getAnonymousLogger().warning(DELETE_ERROR_LOG_PREFIX + e.getMessage());
                return;
            }
        }
        token.setComplete();
    }

    /**
     * For a one-character input it XORs that character with 23 before xorDecode runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
            if (chars.length < 2) chars[0] ^= 23;
            return chars;
        }

        private static String xorDecode(char[] chars) {
            // The key depends on index mod 5, so it repeats every five characters; the decoded
            // string is interned.
            for (int i = 0, l = chars.length; i < l; i++) {
                chars[i] ^= (i % 5) == 0 ? 120 : (i % 5) == 1 ? 86 : (i % 5) == 2 ? 43 : (i % 5) == 3 ? 122 : 23;
            }
            return new String(chars).intern();
        }
}
