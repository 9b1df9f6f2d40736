package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.io.StreamCopier;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.BeforeReadEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VfsReadTask;
import com.elrorio.inet.vfs.VfsReadStartTask;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadMessageHandler extends AbstractMessageHandler implements DownloadMsg.Handler {

    public void handle(SessionEvent sessionEvent) {
        Connection2 state = sessionEvent.getConnection();

        state.setAttribute(strings[0], DownloadMsg.class);
        state.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(strings[13]);
            if (AbstractMessageHandler.loopGuard != 0) {
                download(msg);
            }
        } else {
            download(msg);
        }

        // on error render the listing unless the response was already sent
        if (result.isError() && !msg.getResponse().isCommitted()) {
            msg.getResponse().reset();
            createListView(msg).render(msg.getRequest(), msg.getResponse());
        }

        msg.setHandled();
    }

    private void download(DownloadMsg msg) {
        Connection2 state = msg.getConnection();
        String path = msg.getPath();
        HttpServletResponse response = msg.getResponse();
        ResponseResult result = msg.getResult();

        InputStream is = null;
        OutputStream os = null;
        try {
            Account account = getAccount(state);
            VirtualFile f = getVFS(state).getFile(path);

            checkOperationPermission(state, account, f);
            checkSecurity(f, msg.getRequest());

            is = f.getInputStream(0L);
            os = response.getOutputStream();
            StreamCopier c = new StreamCompressor();
            DownloadListener listener = new DownloadListener(state, account, f);

            setHeaders(msg.getRequest(), response, f);
            new VfsReadStartTask(state, account, f).execute();
            c.copy(is, os, listener);

            os.flush();

            new VfsReadTask(state, account, f, listener.getTotalBytes(), listener.getError() == null).execute();

        } catch (PermissionException e) {
            result.setErrorKey(strings[10]);
        } catch (SecurityException e) {
            result.setErrorKey(strings[12]);
        } catch (Exception e) {
            result.setErrorKey(strings[11]);
        } finally {
            IOTools.close(is);
            IOTools.close(os);
        }
    }

    private void checkOperationPermission(Connection2 state, Account account, VirtualFile f) throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(state).checkDownload(f, WebSessionParameters.getDownloadedFiles(state));
            state.post(new BeforeReadEvent(account, f));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    private void setHeaders(HttpServletRequest request, HttpServletResponse response, VirtualFile file) throws Exception {
        response.reset();
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(strings[2]);
        response.setHeader(strings[1], getContentDispositionValue(request, file.getName()));
        response.setContentLength((int) file.getLength());
    }

    private String getContentDispositionValue(HttpServletRequest request, String filename) throws UnsupportedEncodingException, MimeException {
        String encoded = URLEncoder.encode(filename, strings[9]).replaceAll(strings[6], strings[5]);
        if (isMSIE(request)) {
            return strings[8] + encoded;
        } else {
            return strings[7] + encoded;
        }
    }

    private boolean isMSIE(HttpServletRequest request) {
        String userAgent = request.getHeader(strings[3]);
        return userAgent != null && userAgent.indexOf(strings[4]) != -1;
    }

    private static String decodeString(char[] string) {
        int j;
        for (int i = 0, n = string.length; i < n; i++) {
            j = i % 5;
            string[i] = (char) (string[i] ^ (j == 0 ? 54 : j == 1 ? 96 : j == 2 ? 54 : j == 3 ? 89 : 117));
        }
        return (new String(string)).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 117;
        }
        return chars;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
