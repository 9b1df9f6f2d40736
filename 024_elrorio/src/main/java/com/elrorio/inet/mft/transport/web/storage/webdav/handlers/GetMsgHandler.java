package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.transfer.FileTransfer2;
import com.elrorio.inet.ftp.StreamTransferrer;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DownloadCompletedEvent;
import com.elrorio.inet.vfs.DownloadStartedEvent;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String RANGE_PREFIX = decode(unmask(""));
    private static final String[] STRINGS = {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    };

    @Override
    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = bindingContext.getContext();

        sessionContext.setAttribute(STRINGS[4], HeadMsg.class);
        sessionContext.bind(HeadMsg.class, this);

        sessionContext.setAttribute(STRINGS[5], GetMsg.class);
        sessionContext.bind(GetMsg.class, this);
    }

    public void handle(HeadMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String uri = getRelativePath(request);
            VirtualFile file = resolvePath(uri, msg.getSessionContext());

            if (file.exists()) {
                if (!file.isDirectory() && !isCollectionResourcesPath(uri)) {
                    setupFileHeaders(file, request, response);
                }
                response.setStatus(HttpServletResponse.SC_OK);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    public void handle(GetMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        String uri = getRelativePath(request);
        SessionContext sessionContext = msg.getSessionContext();
        try {
            VirtualFile file = resolvePath(uri, sessionContext);
            if (file.exists()) {
                if (file.isDirectory()) {
                    writeDirListing(getDirListing(uri, sessionContext, request), response);
                    response.setStatus(HttpServletResponse.SC_OK);
                } else if (!isCollectionResourcesPath(uri)) {
                    setupFileHeaders(file, request, response);
                    writeFileBody(file, response, sessionContext, getOffsetValue(request));
                    response.setStatus(HttpServletResponse.SC_OK);
                } else {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
                }
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        msg.setHandled();
    }

    private long getOffsetValue(HttpServletRequest request) {
        String range = request.getHeader(STRINGS[2]);
        if (StringTools.isValidString(range) && range.startsWith(RANGE_PREFIX)) {
            range = range.substring(RANGE_PREFIX.length());
            if (!StringTools.isValidString(range)) {
                return 0;
            }
            int delimiterPos = range.indexOf("");
            if (delimiterPos == -1) {
                return 0;
            }
            return Long.parseLong(range.substring(0, delimiterPos));
        }
        return 0;
    }

    private boolean isCollectionResourcesPath(String uri) {
        // collection resources are not supported
        return uri.endsWith("") || uri.endsWith("");
    }

    private void setupFileHeaders(VirtualFile vFile, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setDateHeader(STRINGS[1], vFile.getLastModified());
        response.setHeader(STRINGS[0], String.valueOf(vFile.getSize()));

        String contentType = request.getSession().getServletContext().getMimeType(vFile.getName());
        if (contentType != null) {
            response.setContentType(contentType);
        }
    }

    private void writeFileBody(VirtualFile file, HttpServletResponse response, SessionContext sessionContext, long offset) throws IOException, PermissionException {
        InputStream in = null;
        OutputStream out = null;
        try {
            Account acc = getAccount(sessionContext);
            checkOperationPermission(sessionContext, acc, file);
            in = getFileContent(file, sessionContext, offset);
            out = response.getOutputStream();
            FileTransfer2 transferrer = new StreamTransferrer();
            DownloadListener dLsn = new DownloadListener(sessionContext, acc, file);
            new DownloadStartedEvent(sessionContext, acc, file).fire();
            transferrer.transfer(in, out, dLsn);
            new DownloadCompletedEvent(sessionContext, acc, file, dLsn.getTotalBytes(), dLsn.getError() == null).fire();
            out.flush();
        } finally {
            IOTools.close(in);
            IOTools.close(out);
        }
    }

    private void checkOperationPermission(SessionContext sessionContext, Account acc, VirtualFile file) throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(sessionContext).checkDownloadAllowed(file, WebSessionParameters.getDownloadedFiles(sessionContext));
            sessionContext.post(new AccountFileRequest(acc, file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    private void writeDirListing(FileInfo[] dirListing, HttpServletResponse response) throws IOException {
        StringBuffer sBuf = new StringBuffer(STRINGS[3]);
        for (int i = 0; i < dirListing.length; i++) {
            sBuf.append(dirListing[i].getName()).append("\n");
        }

        OutputStream out = null;
        try {
            out = response.getOutputStream();
            out.write(sBuf.toString().getBytes());
            out.flush();
        } finally {
            IOTools.close(out);
        }
    }

    // string decoding
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
