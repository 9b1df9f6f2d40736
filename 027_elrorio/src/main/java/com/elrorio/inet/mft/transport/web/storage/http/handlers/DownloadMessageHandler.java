package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.cookie.CookieException;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DownloadAttemptEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DownloadEndEvent;
import com.elrorio.inet.vfs.DownloadStartEvent;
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

    private static final String[] messages = {decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")) };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(messages[0], DownloadMsg.class);
        session.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messages[8]);
            if (controlFlag != 0) {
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
        FtpSession session = msg.getSession();
        String path = msg.getPath();
        HttpServletResponse response = msg.getResponse();
        ResponseResult result = msg.getResult();
        InputStream is = null;
        OutputStream os = null;
        try {
            Account account = getAccount(session);
            VirtualFile file = getVFS(session).getFile(path);
            checkOperationPermission(session, account, file);
            checkSecurity(file, msg.getRequest());
            is = file.getInputStream(0L);
            os = response.getOutputStream();
            Transfer copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, account, file);
            setHeaders(msg.getRequest(), response, file);
            new DownloadStartEvent(session, account, file).fire();
            copier.copy(is, os, listener);
            os.flush();
            new DownloadEndEvent(session, account, file, listener.getTotalBytes(), listener.getError() == null).fire();
        } catch(PermissionException e) {
            result.setErrorKey(messages[11]);
        } catch(SecurityException e) {
            result.setErrorKey(messages[9]);
        } catch(Exception e1) {
            result.setErrorKey(messages[10]);
        } finally {
            IOTools.close(is);
            IOTools.close(os);
        }
    }

    private void checkOperationPermission(FtpSession session, Account account, VirtualFile file) throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(session).checkDownload(file, WebSessionParameters.getDownloadedFiles(session));
            session.post(new DownloadAttemptEvent(account, file));
        } catch(Exception e) {
            throw new PermissionException(e);
        }
    }

    private void setHeaders(HttpServletRequest request, HttpServletResponse response, VirtualFile file) throws Exception {
        response.reset();
        response.setStatus(200);
        response.setContentType(messages[13]);
        response.setHeader(messages[12], getContentDispositionValue(request, file.getName()));
        response.setHeader(messages[14], String.valueOf(file.getSize()));
    }

    private String getContentDispositionValue(HttpServletRequest request, String name)
      throws UnsupportedEncodingException, CookieException {
        name = URLEncoder.encode(name, messages[4]).replaceAll(messages[5], messages[3]);
        if (isMSIE(request)) {
            return messages[2] + name;
        } else {
            return messages[1] + name;
        }
    }

    private boolean isMSIE(HttpServletRequest request) {
        String userAgent = request.getHeader(messages[7]);
        return userAgent != null && userAgent.indexOf(messages[6]) != -1;
    }

    private static char[] xorChars(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 2);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decryptString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 65;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 17;
                break;
            case 3:
                key = 86;
                break;
            default:
                key = 2;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
