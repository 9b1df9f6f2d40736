package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.StreamTransfer;
import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.FileSeekEvent;
import com.elrorio.inet.vfs.FileCopyEvent;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadMessageHandler extends AbstractMessageHandler implements DownloadMsg.Handler {

    private static final String[] messages = new String[]{
            decodeString(toMaskedChars("")) /* 0 */,
            decodeString(toMaskedChars("")) /* 1 */,
            decodeString(toMaskedChars("")) /* 2 */,
            decodeString(toMaskedChars("")) /* 3 */,
            decodeString(toMaskedChars("")) /* 4 */,
            decodeString(toMaskedChars("")) /* 5 */,
            decodeString(toMaskedChars("")) /* 6 */,
            decodeString(toMaskedChars("")) /* 7 */,
            decodeString(toMaskedChars("")) /* 8 */,
            decodeString(toMaskedChars("")) /* 9 */,
            decodeString(toMaskedChars("")) /* 10 */,
            decodeString(toMaskedChars("")) /* 11 */,
            decodeString(toMaskedChars("")) /* 12 */,
            decodeString(toMaskedChars("")) /* 13 */
    };

    public void handle(ItemEvent2 evt) {
        Session conn = evt.getItem();
        conn.setAttribute(messages[10], DownloadMsg.class);
        conn.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messages[9]);
            if (breakLoops) {
                download(msg);
            }
        } else {
            download(msg);
        }
        if (result.isError() && !msg.getResponse().isCommitted()) {
            msg.getResponse().reset();
            createListView(msg).render(msg.getRequest(), msg.getResponse());
        }
        msg.setHandled();
    }

    private void download(DownloadMsg msg) {
        Session connection = msg.getConnection();
        String path = msg.getPath();
        HttpServletResponse response = msg.getResponse();
        ResponseResult result = msg.getResult();
        try {
            VfsFile file = getVFS(connection).getFile(path);
            checkOperationPermission(connection, file);
            checkSecurity(file, msg.getRequest());
            InputStream in = file.getInputStream(0L);
            OutputStream out = response.getOutputStream();
            StreamTransfer xfer = new StreamCompressor();
            DownloadListener listener = new DownloadListener(connection, getAccount(connection), file);
            setHeaders(msg.getRequest(), response, file);
            new FileCopyEvent(connection, getAccount(connection), file).fire();
            xfer.transfer(in, out, listener);
            out.flush();
            FileSeekEvent event = new FileSeekEvent(connection, getAccount(connection), file, listener.getTotalBytes(), listener.getError() == null);
            event.fire();
        } catch (PermissionException e) {
            result.setErrorKey(messages[12]);
        } catch (SecurityException e) {
            result.setErrorKey(messages[11]);
        } catch (Exception e) {
            result.setErrorKey(messages[13]);
        }
    }

    private void checkOperationPermission(Session connection, VfsFile file) throws PermissionException {
        DownloadStartEvent event = new DownloadStartEvent(connection, getAccount(connection), file);
        event.checkAccess();
    }

    private void setHeaders(HttpServletRequest request, HttpServletResponse response, VfsFile file) throws Exception {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(messages[7]);
        response.setHeader(messages[8], getContentDispositionValue(request, file.getName()));
        response.setContentLength((int) file.getLength());
    }

    private String getContentDispositionValue(HttpServletRequest request, String fileName) throws UnsupportedEncodingException, MimeException {
        String encodedString = URLEncoder.encode(fileName, messages[4]).replaceAll(messages[1], messages[0]);
        return isMSIE(request) ? messages[2] + encodedString : messages[3] + encodedString;
    }

    private boolean isMSIE(HttpServletRequest request) {
        String headerValue = request.getHeader(messages[5]);
        return headerValue != null && headerValue.indexOf(messages[6]) != -1;
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x06);
        }
        return chars;
    }

    // Reverses the five-key XOR mask applied to the string constants.
    private static String decodeString(char[] inputBytes) {
        char[] xorBytes = inputBytes;
        int length = xorBytes.length;

        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 6;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
