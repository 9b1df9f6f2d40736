package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.CreateDirectoryEvent;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String ALLOW_HEADER = decode(unmask(""));
    private static final String MSG_ATTRIBUTE = decode(unmask(""));

    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = bindingContext.getContext();

        sessionContext.setAttribute(MSG_ATTRIBUTE, MkcolMsg.class);
        sessionContext.bind(MkcolMsg.class, this);
    }

    public void handle(MkcolMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {

            String uri = getRelativePath(request);
            String parentDirUri = getParentPath(uri);

            SessionContext sessionContext = msg.getSessionContext();
            VirtualFile file = resolvePath(uri, sessionContext);
            VirtualFile parentDir = resolvePath(parentDirUri, sessionContext);

            if (parentDirUri != null && parentDir.isDirectory()) {

                if (!file.exists()) {
                    createDirectory(file, sessionContext);
                    response.setStatus(HttpServletResponse.SC_CREATED);
                } else {
                    String methods = getAllowedMethods(file);
                    response.addHeader(ALLOW_HEADER, methods);
                    sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                }
            } else {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            }
        } catch (HandleException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable throwable) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private void createDirectory(VirtualFile vFile, SessionContext sessionContext)
            throws IOException {
        vFile.mkdir();
        new CreateDirectoryEvent(sessionContext, getAccount(sessionContext), vFile, true).fire();
    }

    // string decoding
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
