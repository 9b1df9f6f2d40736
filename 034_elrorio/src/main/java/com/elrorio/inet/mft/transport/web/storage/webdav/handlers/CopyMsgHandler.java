package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.CreateDirectoryRequest;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private static final String copyKey = xorDecode(stringToChars(""));

    @Override
    public void handle(SessionEvent evt) {
        Session session = evt.getSession();
        session.setAttribute(copyKey, CopyMsg.class);
        session.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        VirtualFile sourceFile, destinationFile;
        try {
            String src = getRelativePath(request);
            String dest = getDestinationPath(request);
            if ((dest == null)) {
                sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            if (dest.equals(src)) {
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            Session session = msg.getSession();
            sourceFile = resolvePath(src, session);
            destinationFile = resolvePath(dest, session);
            FileSystem fileSystem = getVFS(session);
            if (!(sourceFile.exists())) {
                sendError(response, HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            if (destinationFile.exists()) {
                if (isOverwrite(request)) {
                    if (!copy(sourceFile, destinationFile, fileSystem, session, request).isEmpty()) {
                        sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    }
                } else {
                    sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
                }
                return;
            }
            if (copy(sourceFile, destinationFile, fileSystem, session, request).isEmpty()) {
                response.setStatus(HttpServletResponse.SC_CREATED);
            } else {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private Map copy(VirtualFile src, VirtualFile dest, FileSystem fileSystem, Session session, HttpServletRequest request) {
        Map result = new HashMap();
        try {
            if ((src.isDirectory())) {
                createDirectory(session, dest);
                if ((getDepth(request) == Depth.INFINITY)) {
                    checkSecurity(src, request);
                    FileInfo[] list = getDirListing(src, session, request);
                    for (int i = 0; (i < list.length); i++) {
                        FileInfo info = list[i];
                        VirtualFile nextSrc = fileSystem.getFile(new StringBuilder().append(src.getPath()).append("").append(info.getName()).toString());
                        VirtualFile nextDest = fileSystem.getFile(new StringBuilder().append(dest.getPath()).append("").append(info.getName()).toString());
                        result.putAll(copy(nextSrc, nextDest, fileSystem, session, request));
                    }
                }
            } else {
                setFileContent(dest, getFileContent(src, session), session);
            }
        } catch (Exception e) {
            result.put(dest.getPath(), String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
        }
        return result;
    }

    private void createDirectory(Session session, VirtualFile file) throws HandleException, IOException, PermissionException {
        new CreateDirectoryRequest(session, getAccount(session), file).authorize();
        file.createDirectory();
        new DirectoryCreatedEvent(session, getAccount(session), file, true).fire();
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 74);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 67 : (i % 5) == 1 ? 85 : (i % 5) == 2 ? 10
                    : (i % 5) == 3 ? 73 : 74));
        }
        return new String(result).intern();
    }

}
