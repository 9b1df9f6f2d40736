/*
 * Streams one virtual file to the HTTP client as a download, and shows the file list instead when
 * the download fails. handle(DownloadMsg) rejects an invalid path; otherwise download resolves the
 * file, checks transfer limits and account access, sets headers, fires a SyncEvent and copies the
 * bytes through a DownloadListener. Afterwards a SeekEvent reports the listener's byte total and
 * whether it saw an error. Failures become keys in ResponseResult, and the list view replaces the
 * response only if nothing has been committed yet.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.ftp.StreamCopier2;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest2;
import com.elrorio.inet.vfs.SeekEvent;
import com.elrorio.inet.vfs.SyncEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadMessageHandler extends AbstractMessageHandler implements
        DownloadMsg.Handler {

    /**
     * Key roles, as used below: 0 and 3 are Content-Disposition prefixes (3 for the MSIE case), 4
     * is the URLEncoder charset, 2 and 1 are the pattern and replacement applied to the encoded
     * name, 5 and 6 are the marker and the request header searched, 7 is the attribute name, 8 to
     * 10 are the length header, disposition header and content type, 11 to 13 are the general,
     * permission and security error keys, and 14 is the missing-path error key.
     */
    private static final String[] messageKeys = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };


    /**
     * {@inheritDoc}
     */
    public void handle(ItemEvent2 evt) {
        ConnectionContext context = evt.getItem();
        context.setAttribute(messageKeys[7], DownloadMsg.class);
        context.bind(DownloadMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */
    public void handle(DownloadMsg msg) {
        ResponseResult result = msg.getResult();

        // An invalid path, as judged by StringTools.isValidString, sets messageKeys[14], and the
        // error branch below then renders the list.
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messageKeys[14]);
            if (iterationGuard != 0) {
                download(msg);
            }
        } else {
            download(msg);
        }
        // Once bytes have reached the client, the status and headers cannot change. A failure in
        // the middle of a copy therefore leaves the partial download in place, while an early
        // failure is replaced by the list page.
        if (result.isError() && !msg.getResponse().isCommitted()) {
            msg.getResponse().reset();
            createListView(msg).render(msg.getRequest(), msg.getResponse());
        }
        msg.setHandled();
    }

    private void download(DownloadMsg msg) {
        ConnectionContext context = msg.getContext();
        String path = msg.getPath();
        HttpServletResponse response = msg.getResponse();
        ResponseResult result = msg.getResult();

        // The streams are declared outside the try so the finally block can close them after
        // success or after any failure.
        InputStream is = null;
        OutputStream os = null;

        try {
            Account account = getAccount(context);
            VirtualFile file = getVFS(context).resolveRoot(path);

            // Both checks run before any stream is opened or header written, so a refusal leaves
            // the response free for the list view.
            checkOperationPermission(context, account, file);
            checkSecurity(file, msg.getRequest());

            is = file.openInputStream(0L);
            os = response.getOutputStream();

            Transfer cp = new StreamCopier2();
            DownloadListener listener = new DownloadListener(context, account,
                    file);

            // setHeaders calls response.reset(); nothing has been written yet, so no body is lost.
            setHeaders(msg.getRequest(), response, file);

            new SyncEvent(context, account, file).fire();
            cp.copy(is, os, listener);
            os.flush();

            // This line is reached only if copy returns normally. The success flag is true when
            // the listener recorded no error.
            new SeekEvent(context, account, file, listener.getTotalBytes(),
                    listener.getError() == null).fire();
        }
        catch (PermissionException ex) {
            // Catch order decides the key: permission refusals get 12, SecurityException from
            // checkSecurity gets 13, and anything else gets 11.
            result.setErrorKey(messageKeys[12]);
        }
        catch (SecurityException ex) {
            result.setErrorKey(messageKeys[13]);
        }
        catch (Exception e) {
            result.setErrorKey(messageKeys[11]);
        }
        finally {
            IOTools.close(is);
            IOTools.close(os);
        }

    }

    /**
     * Limits are checked against the files already downloaded in this web session, and then an
     * AccountFileRequest2 is posted to the context. Any exception from either step is wrapped in a
     * PermissionException, so the caller reports the permission key.
     */
    private void checkOperationPermission(ConnectionContext context,
                                          Account account, VirtualFile file)
            throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(context)
                    .check(file, WebSessionParameters.getDownloadedFiles(context));
            context.post(new AccountFileRequest2(account, file));
        }
        catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    /**
     * reset clears buffered data, status and headers first. Then status 200, the content type, the
     * disposition and a length taken from file.getSize() are set.
     */
    private void setHeaders(HttpServletRequest request,
                            HttpServletResponse response, VirtualFile file)
            throws Exception {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(messageKeys[10]);
        response.setHeader(messageKeys[9],
                getContentDispositionValue(request, file.getName()));
        response.setHeader(messageKeys[8], String.valueOf(file.getSize()));
    }

    private String getContentDispositionValue(HttpServletRequest request,
                                              String fileName)
            throws UnsupportedEncodingException, MimeException {
        // replaceAll treats messageKeys[2] as a regular expression, and every match in the
        // URL-encoded name is replaced by messageKeys[1].
        fileName = URLEncoder.encode(fileName, messageKeys[4]).replaceAll(
                messageKeys[2], messageKeys[1]);

        if (isMSIE(request))
            return messageKeys[3] + fileName;
        else
            return messageKeys[0] + fileName;
    }

    private boolean isMSIE(HttpServletRequest request) {
        // If the header named by messageKeys[6] is absent, getHeader returns null and indexOf
        // throws a NullPointerException. That exception propagates out of setHeaders, and download
        // records it as messageKeys[11].
        return request.getHeader(messageKeys[6]).indexOf(messageKeys[5]) != -1;
    }

    private static char[] encodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '6';
        }
        return cs;
    }

    // Removes the positional XOR mask from a string table entry.
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < length; ++i) {
            // The mask character repeats every five positions, chosen by index modulo 5.
            cs[i] ^= (i % 5 == 0 ? '|' : i %5 ==1 ? 0x003d : i % 5 == 2 ? 0x0019 : i % 5 == 3 ? 0x0018 : '6');
        }
        return new String(cs).intern();
    }


}
