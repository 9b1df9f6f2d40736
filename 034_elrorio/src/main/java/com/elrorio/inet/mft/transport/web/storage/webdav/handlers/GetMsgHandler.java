package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.stream.StreamTransfer;
import com.elrorio.inet.vfs.LimitEvent;
import com.elrorio.inet.vfs.DownloadStartedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String RANGE_PREFIX = xorDecode(stringToChars(""));

    private static final String[] headerNames = new String[]{
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars(""))
    };

    @Override
    public void handle(SessionEvent evt) {
        Session session = evt.getSession();
        session.setAttribute(headerNames[1], HeadMsg.class);
        session.bind(HeadMsg.class, this);
        session.setAttribute(headerNames[0], GetMsg.class);
        session.bind(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg headMsg) {
        HttpServletRequest req = headMsg.getRequest();
        HttpServletResponse res = headMsg.getResponse();
        VirtualFile file;
        try {
            String relPath = getRelativePath(req);
            Session session = headMsg.getSession();
            file = resolvePath(relPath, session);
            if (!(file.exists())) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
                return;
            }
            if (!((file.isDirectory()) || (isCollectionResourcesPath(relPath)))) {
                setupFileHeaders(file, req, res);
            }
            res.setStatus(HttpServletResponse.SC_OK);
        } catch (Exception e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            headMsg.setHandled();
        }
    }

    @Override
    public void handle(GetMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse res = msg.getResponse();
        String relPath = getRelativePath(req);
        Session session = msg.getSession();
        VirtualFile file;
        try {
            file = resolvePath(relPath, session);
            if (!(file.exists())) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
            } else if ((file.isDirectory())) {
                writeDirListing(getDirListing(relPath, session, req), res);
                res.setStatus(HttpServletResponse.SC_OK);
            } else if ((isCollectionResourcesPath(relPath))) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
            } else {
                setupFileHeaders(file, req, res);
                writeFileBody(file, res, session, getOffsetValue(req));
                res.setStatus(HttpServletResponse.SC_OK);
            }
        } catch (HandleException e) {
            sendError(res, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        msg.setHandled();

    }

    private long getOffsetValue(final HttpServletRequest req) {
        String rngStr = req.getHeader(headerNames[2]);
        long offset;
        if ((StringTools.isValidString(rngStr) && (rngStr.startsWith(RANGE_PREFIX)))) {
            rngStr = rngStr.substring(RANGE_PREFIX.length());
            if ((!StringTools.isValidString(rngStr))) {
                return 0;
            }
            int sepPos = rngStr.indexOf("");
            if (sepPos == -1) {
                return 0;
            } else {
                offset = Long.parseLong(rngStr.substring(0, sepPos));
            }
        } else {
            offset = 0;
        }
        return offset;
    }

    private boolean isCollectionResourcesPath(String path) {
        return ((path.endsWith("")) || (path.endsWith("")));
    }

    private void setupFileHeaders(VirtualFile file, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setDateHeader(headerNames[4], file.getModificationTime());
        response.setHeader(headerNames[3], String.valueOf(file.getLength()));
        String mime = request.getSession().getServletContext().getMimeType(file.getPath());
        if (mime != null) {
            response.setContentType(mime);
        }
    }

    private void writeFileBody(VirtualFile file, HttpServletResponse response, Session session,long offset) throws IOException, HandleException, PermissionException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getFileContent(file, session,offset);
            out = response.getOutputStream();
            StreamTransfer copier = new StreamCopier();
            DownloadListener listener = new DownloadListener(session, getAccount(session), file);
            new DownloadStartedEvent(session, getAccount(session), file).fire();
            copier.transfer(in, out, listener);
            new LimitEvent(session, getAccount(session), file, listener.getTotalBytes(), (listener.getError() == null)).fire();
            out.flush();
        } finally {
            IOTools.close(in);
            IOTools.close(out);
        }
    }

    private void writeDirListing(FileInfo[] list, HttpServletResponse response) throws IOException {
        StringBuffer dirs = new StringBuffer(headerNames[5]);
        for (int i = 0; (i < list.length); i++) {
            dirs.append(list[i].getName()).append("\n");
        }
        OutputStream out = null;
        try {
            out = response.getOutputStream();
            out.write(dirs.toString().getBytes());
            out.flush();
        } finally {
            IOTools.close(out);
        }
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 114);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 20 : (i % 5) == 1 ? 111 : (i % 5) == 2 ? 88
                    : (i % 5) == 3 ? 62 : 114));
        }
        return new String(result).intern();
    }

}
