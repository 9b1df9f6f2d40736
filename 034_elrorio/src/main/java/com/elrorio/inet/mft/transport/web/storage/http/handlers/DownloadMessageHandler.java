package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.stream.Copier;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.LimitEvent;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadMessageHandler extends AbstractMessageHandler implements DownloadMsg.Handler {

    private static final String ERROR_QUOTA_EXCEEDED  = xorDecode(toXorChars(""));
    private static final String CT_APPLICATION_OCTET_STREAM = xorDecode(toXorChars(""));
    private static final String ERROR_EMPTY_FILENAME = xorDecode(toXorChars(""));
    private static final String COMMAND_NAME = xorDecode(toXorChars(""));
    private static final String HEADER_USER_AGENT = xorDecode(toXorChars(""));
    private static final String ERROR_IO = xorDecode(toXorChars(""));
    private static final String HEADER_CONTENT_DISPOSITION = xorDecode(toXorChars(""));
    private static final String ERROR_ACCESS_DENIED = xorDecode(toXorChars(""));
    private static final String BROWSER_IE = xorDecode(toXorChars(""));

    private static final String[] downloadKeys = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind download event
        Session session = anEvent.getSession();
        session.setAttribute(COMMAND_NAME, DownloadMsg.class);
        session.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg aMsg) {

        // Get and check parameters
        String path = aMsg.getPath();
        ResponseResult result = aMsg.getResult();
        if (!StringTools.isValidString(path)) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);

            if (stopFlag != 0) {
                download(aMsg);
            }
        } else {
            download(aMsg);
        }

        // If error and response is not commited - create list view
        if (result.isError() && !aMsg.getResponse().isCommitted()) {
            aMsg.getResponse().reset();
            createListView(downloadKeys[5], aMsg).render(aMsg.getRequest(), aMsg.getResponse());
        }

        aMsg.setHandled();
    }

    private void download(DownloadMsg aMsg) {

        // Get parameters for download
        Session session = aMsg.getSession();
        String path = aMsg.getPath();
        HttpServletResponse response = aMsg.getResponse();
        ResponseResult result = aMsg.getResult();

        // Get content and send it to client
        try {
            VirtualFile file = getVFS(session).getFile(path);

            checkOperationPermission(session, file);
            checkSecurity(file, aMsg.getRequest());

            InputStream dataStream = file.getInputStream(0L);
            OutputStream out = response.getOutputStream();
            Copier copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, getAccount(session), file);

            setHeaders(aMsg.getRequest(), response, file);

            new DownloadStartEvent(session, getAccount(session), file).fire();
            copier.copy(dataStream, out, listener);
            out.flush();

            new LimitEvent(session, getAccount(session), file, listener.getTotalBytes(), listener.getError() == null).fire();

        } catch (PermissionException pe) {
            result.setErrorKey(ERROR_QUOTA_EXCEEDED);
        } catch (SecurityException pe) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(Session aSession, VirtualFile aFile) throws PermissionException {
        new AccessChecker(aSession,
                getAccount(aSession),
                aFile).validate();
    }

    private void setHeaders(HttpServletRequest aRequest, HttpServletResponse aResponse, VirtualFile aFile) throws Exception {
        aResponse.reset();
        aResponse.setStatus(HttpServletResponse.SC_OK);
        aResponse.setContentType(CT_APPLICATION_OCTET_STREAM);
        aResponse.setHeader(HEADER_CONTENT_DISPOSITION, getContentDispositionValue(aRequest, aFile.getName()));
        aResponse.setContentLength((int)aFile.getLength());
    }

    private String getContentDispositionValue(HttpServletRequest aRequest, String anOriginalFilename) throws UnsupportedEncodingException, MimeException {
        String encodedFilename = URLEncoder.encode(anOriginalFilename, downloadKeys[3]).replaceAll(downloadKeys[2], downloadKeys[4]);
        if (isMSIE(aRequest)) {
            return downloadKeys[1] + encodedFilename;
        } else {
            return downloadKeys[0] + encodedFilename;
        }
    }

    private boolean isMSIE(HttpServletRequest aRequest) {
        String userAgent = aRequest.getHeader(HEADER_USER_AGENT);
        return userAgent != null && userAgent.indexOf(BROWSER_IE) != -1;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xe;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 59 :
                                  i % 5 == 1 ? 70 :
                                  i % 5 == 2 ? 96 :
                                  i % 5 == 3 ? 89 :
                                  14));
        }
        return new String(s).intern();
    }
}
