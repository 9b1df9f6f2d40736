/*
 * Accepts multipart uploads into the session's account file system. handle(UploadMsg) walks the
 * multipart field names and calls upload for each file until the fields run out or the shared
 * UploadProgressToken reports a cancel. It then renders one of two JSTL views, chosen by whether
 * the ResponseResult holds an error. upload validates the file name, refuses the file while
 * another copy is marked in progress, and checks write permission and security. It then copies the
 * stream through an ASCII or plain Copier, with an UploadListener reporting progress. Its finally
 * block either marks the token complete or, after a cancel, deletes the file.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.AsciiStreamCopier;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.transfer.Copier;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.FileOpenEvent;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.FileWriteEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler {

    public void handle(RequestEvent req) {
        Session session = req.getRequest();
        session.setOption(strings[1], UploadMsg.class);
        session.bind(UploadMsg.class, this);
    }

    public void handle(UploadMsg msg) {
        Session session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        RequestContext requestContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();

        // A request that is not multipart uploads nothing, but it still gets a rendered view.
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;
            Iterator itr = multipartRequest.getFieldNames();
            // Cancel is checked only between files, so a cancel that arrives during a copy stops
            // the loop at the next field.
            while (itr.hasNext() && !isUploadCanceled(requestContext)) {
                String name = (String)itr.next();
                upload(session, multipartRequest.getFile(name), requestContext, responseContext);
                if (breakFlag) break;
            }
        }

        ResponseResult result = msg.getResult();
        // The view name depends only on whether the message result holds an error once all files
        // have been processed.
        String viewName = result.isError() ? strings[3]:strings[2];
        View view = new JstlView(viewName);
        view.addObject(result);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void upload(Session session, MultipartFile file,
                        RequestContext requestContext,
                        ResponseContext responseContext) {
        // upload writes only error keys, into the response context's result. A file that uploads
        // without error adds no key.
        ResponseResult result = responseContext.getResult();
        // vfile stays null if the failure happens before getFile returns, and setUploadComplete
        // still receives that value in the finally block.
        VirtualFile vfile = null;
        InputStream is = null;

        if (!isValid(file)) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);

        } else if (isUploadInProgress(requestContext)) {
            // A token still marked as copying means an earlier upload on this request context has
            // not finished, so this file is refused.
            result.setErrorKey(ERROR_UPLOAD_IN_PROGRESS);

        } else {
            try {
                AccountFileSystem vfs = getVFS(session);
                vfile = vfs.getFile(file.getName());
                // The permission and security checks run before the output stream is opened, so a
                // refusal never opens the target for writing.
                checkOperationPermission(session, vfile);
                checkSecurity(vfile, requestContext.getRequest());

                // ASCII mode is chosen when the mode parameter matches the ASCII value, ignoring
                // case; otherwise StreamCopier is used.
                Copier copier = isAsciiMode(requestContext) ? new AsciiStreamCopier():new StreamCopier();
                is = file.getInputStream();
                // Offset 0 makes the copy write from the start of the file.
                OutputStream os = vfile.getOutputStream(0L);

                // A new token is created for each file from the request context, the input stream
                // and the declared size. The UploadListener constructor then marks that token as
                // copying.
                UploadProgressToken token = UploadProgressToken.newInstance(requestContext, is, file.getSize());
                UploadListener listener = new UploadListener(session, requestContext, responseContext, getAccount(session), vfile, token);
                FileOpenEvent openEvent = new FileOpenEvent(session, getAccount(session), vfile);
                openEvent.dispatch();
                copier.copyTransformed(is, os, listener);

                // The size event carries the listener's byte total and a success flag. The flag is
                // true only when the copier reported no error to transferCompleted.
                FileSizeEvent sizeEvent = new FileSizeEvent(session, getAccount(session), vfile,
                        listener.getTotalBytes(), listener.getError() == null);
                sizeEvent.dispatch();

            } catch (PermissionException pe) {
                result.setErrorKey(ERROR_PERMISSION_DENIED);
            } catch (Exception e) {
                result.setErrorKey(ERROR_IO);
            } finally {
                // Runs for every file that reached the try, so the token does not stay marked as
                // copying after an exception.
                setUploadComplete(requestContext, vfile);
                IOTools.close(is);
            }
        }
    }

    /**
     * Write permission is checked through a FileWriteEvent. A refusal throws PermissionException,
     * which upload maps to the permission-denied key.
     */
    private void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        FileWriteEvent fwe = new FileWriteEvent(session, getAccount(session), file);
        fwe.checkPermission();
    }

    private boolean isValid(MultipartFile file) {
        return file != null && StringTools.isValidString(file.getName());
    }

    private boolean isAsciiMode(RequestContext requestContext) {
        // Calling equalsIgnoreCase on the constant returns false for a missing parameter, so a
        // null simply selects the plain copier.
        return ASCII_MODE_VALUE.equalsIgnoreCase(requestContext.getParameter(MODE_PARAM));
    }

    private boolean isUploadInProgress(RequestContext requestContext) {
        UploadProgressToken p = UploadProgressToken.getToken(requestContext);
        return p != null && p.isCopying();
    }

    private boolean isUploadCanceled(RequestContext requestContext) {
        UploadProgressToken p = UploadProgressToken.getToken(requestContext);
        return p != null && p.isCanceled();
    }

    /**
     * Does nothing when there is no token. For a canceled upload it deletes the file and returns
     * without calling setComplete. A failed delete is logged with a prefix taken from strings[0].
     */
    private void setUploadComplete(RequestContext requestContext, VirtualFile file) {
        UploadProgressToken p = UploadProgressToken.getToken(requestContext);
        if (p == null) return;

        if (p.isCanceled()) {
            try {
                // we canceled the upload, no reason to keep the file
                file.delete(true);
                return;
            } catch (Exception e) {
                Logger.getAnonymousLogger().warning(strings[0] + e.getMessage());
                if (!breakFlag) return;
            }
        }
        p.setComplete();
    }

    private static final String ERROR_EMPTY_FILENAME;
    private static final String ERROR_IO;
    private static final String ERROR_UPLOAD_IN_PROGRESS;
    private static final String MODE_PARAM;
    private static final String ASCII_MODE_VALUE;
    private static final String ERROR_PERMISSION_DENIED;

    private static final String[] strings;

    static {
        ERROR_EMPTY_FILENAME = xorToString(xorToChars(""));
        ERROR_IO = xorToString(xorToChars(""));
        ERROR_UPLOAD_IN_PROGRESS = xorToString(xorToChars(""));
        MODE_PARAM = xorToString(xorToChars(""));
        ASCII_MODE_VALUE = xorToString(xorToChars(""));
        ERROR_PERMISSION_DENIED = xorToString(xorToChars(""));
        strings = new String[]{
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
        };
    }

    /**
     * Only one-character input is changed, by a fixed XOR mask; longer input passes through
     * unchanged.
     */
    private static char[] xorToChars(String key) {
        char[] array = key.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x34;
        }

        return array;
    }

    /**
     * XORs each char in place with a value chosen by its index mod 5, then interns the resulting
     * string.
     */
    private static String xorToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 47;
                    break;
                case 1:
                    num = 40;
                    break;
                case 2:
                    num = 53;
                    break;
                case 3:
                    num = 63;
                    break;
                default:
                    num = 52;
                    break;
            }

            chars[i] ^= num;
        }

        return new String(chars).intern();
    }
}
