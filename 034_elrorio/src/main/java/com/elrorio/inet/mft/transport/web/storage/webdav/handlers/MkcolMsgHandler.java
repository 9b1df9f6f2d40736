package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.CreateDirectoryRequest;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String ALLOW_HEADER = xorDecode(stringToChars(""));
    private static final String mkcolKey = xorDecode(stringToChars(""));

    @Override
    public void handle(SessionEvent event) {
        Session session = event.getSession();
        session.setAttribute(mkcolKey, MkcolMsg.class);
        session.bind(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        VirtualFile file;
        try {
            String relPath = getRelativePath(request);
            String parentPath = getParentPath(relPath);
            Session session = msg.getSession();
            file = resolvePath(relPath, session);
            VirtualFile parentFile = resolvePath(parentPath, session);
            if ((parentPath == null) || !parentFile.isDirectory()) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
                return;
            }
            if (!file.exists()) {
                createDirectory(file, session);
                response.setStatus(HttpServletResponse.SC_CREATED);
                return;
            } else {
                String methods = getAllowedMethods(file);
                response.addHeader(ALLOW_HEADER, methods);
                sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
        } catch (HandleException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private void createDirectory(VirtualFile file, Session session) throws IOException, HandleException, PermissionException {
        new CreateDirectoryRequest(session, getAccount(session), file).authorize();
        file.createDirectory();
        new DirectoryCreatedEvent(session, getAccount(session), file, true).fire();
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 120);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 80 : (i % 5) == 1 ? 65 : (i % 5) == 2 ? 20
                    : (i % 5) == 3 ? 64 : 120));
        }
        return new String(result).intern();
    }

}
