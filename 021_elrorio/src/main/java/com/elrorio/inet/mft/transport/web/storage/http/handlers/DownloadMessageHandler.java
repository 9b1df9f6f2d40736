package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.io.Copier;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.DownloadCompletedEvent;
import com.elrorio.inet.vfs.DownloadStartedEvent;
import com.elrorio.inet.vfs.FileTimeoutEvent;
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
    
    private static final String HEADER_CONTENT_DISPOSITION;
    private static final String CT_APPLICATION_OCTET_STREAM;
    private static final String ERROR_QUOTA_EXCEEDED;
    private static final String ERROR_ACCESS_DENIED;
    private static final String ERROR_EMPTY_FILENAME;
    private static final String ERROR_IO;

    private static final String HEADER_USER_AGENT;
    private static final String BROWSER_IE;
    
    private static final String COMMAND_NAME;
    
    private static final String[] lookupStrings;

    public void handle(RequestEvent e) {
        Session s = e.getRequest();
        s.setOption(COMMAND_NAME, DownloadMsg.class);
        s.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        String path = msg.getPath();
        ResponseResult result = msg.getResult();

        if (!StringTools.isValidString(path)) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            if(breakFlag){
                download(msg);
            }
        } else {
            download(msg);
        }
        if (result.isError() && !msg.getResponse().isCommitted()) {
            msg.getResponse().reset();
            createListView(lookupStrings[5], msg).render(msg.getRequest(), msg.getResponse());
        }

        msg.setHandled();
    }

    private void download(DownloadMsg msg) {
        Session session = msg.getSession();
        String path = msg.getPath();
        HttpServletResponse response = msg.getResponse();
        ResponseResult result = msg.getResult();

        try {
            AccountFileSystem vfs = getVFS(session);
            VirtualFile file = vfs.getFile(path);

            checkOperationPermission(session, file);
            checkSecurity(file, msg.getRequest());

            InputStream in = file.getInputStream(0L);
            OutputStream out = response.getOutputStream();

            Copier copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, getAccount(session), file);

            response.reset();
            setHeaders(msg.getRequest(), response, file);

            new DownloadStartedEvent(session, getAccount(session), file).publish();
            copier.copy(in, out, listener);

            out.flush();
            new DownloadCompletedEvent(session, getAccount(session), file,
                    listener.getTotalBytes(), listener.getError() == null).publish();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_QUOTA_EXCEEDED);
        } catch (SecurityException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(Session session, VirtualFile file)
        throws PermissionException {
        new FileTimeoutEvent(session, getAccount(session), file).fire();
    }

    private void setHeaders(HttpServletRequest req, HttpServletResponse res,
                            VirtualFile file) throws Exception {
        res.setStatus(200);
        res.setContentType(CT_APPLICATION_OCTET_STREAM);
        res.setHeader(HEADER_CONTENT_DISPOSITION, getContentDispositionValue(req, file.getName()));
        res.setContentLength((int)file.getLength());
    }

    private String getContentDispositionValue(HttpServletRequest req,
                                              String name) throws
        UnsupportedEncodingException, MimeException {
        String fileName = URLEncoder.encode(name, lookupStrings[2]).
                          replaceAll(lookupStrings[3], lookupStrings[0]);
        if (isMSIE(req)) {
            return lookupStrings[4] + fileName;
        } else {
            return lookupStrings[1] + fileName;
        }
    }

    private boolean isMSIE(HttpServletRequest req) {
        String userAgent = req.getHeader(HEADER_USER_AGENT);
        return userAgent != null && userAgent.indexOf(BROWSER_IE) != -1;
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 116);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 14;
                    break;
                case 1:
                    chars[i] ^= 58;
                    break;
                case 2:
                    chars[i] ^= 73;
                    break;
                case 3:
                    chars[i] ^= 38;
                    break;
                default:
                    chars[i] ^= 116;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        ERROR_QUOTA_EXCEEDED = xorToString(xorToChars(""));
        ERROR_ACCESS_DENIED = xorToString(xorToChars(""));
        ERROR_EMPTY_FILENAME = xorToString(xorToChars(""));
        ERROR_IO = xorToString(xorToChars(""));

        HEADER_USER_AGENT = xorToString(xorToChars(""));
        BROWSER_IE = xorToString(xorToChars(""));

        HEADER_CONTENT_DISPOSITION = xorToString(xorToChars(""));

        CT_APPLICATION_OCTET_STREAM = xorToString(xorToChars(""));

        COMMAND_NAME = xorToString(xorToChars(""));

        lookupStrings = new String[]{ xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars(""))
        };
    }
}
