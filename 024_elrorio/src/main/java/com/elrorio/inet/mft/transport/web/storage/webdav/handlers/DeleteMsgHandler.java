package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.DeleteEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String MSG_ATTRIBUTE = decode(unmask(""));

    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = bindingContext.getContext();
        sessionContext.setAttribute(MSG_ATTRIBUTE, DeleteMsg.class);
        sessionContext.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String uri = getRelativePath(request);

            SessionContext sessionContext = msg.getSessionContext();

            VirtualFile file = resolvePath(uri, sessionContext);
            if (file.exists()) {
                delete(file, sessionContext);

                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private void delete(VirtualFile file, SessionContext sessionContext) throws IOException, HandleException, PermissionException {
        assertNotFileSystemDirectory(getVFS(sessionContext), file);

        boolean folder = file.isDirectory();

        file.delete(true);

        new DeleteEvent(sessionContext, getAccount(sessionContext), file, folder, true).fire();
    }

    // the VFS root and the file system directories may not be deleted
    private void assertNotFileSystemDirectory(VirtualFileSystem vfs, VirtualFile file) {
        if (file.isDirectory() && (vfs.getRoot().equals(file) || isFileSystemDirectory(vfs, file))) {
            throw new SecurityException();
        }
    }

    private boolean isFileSystemDirectory(VirtualFileSystem vfs, VirtualFile file) {
        VirtualFile[] sysDirs = vfs.getFileSystemDirectories();
        for (VirtualFile vFile : sysDirs) {
            if (vFile.equals(file)) {
                return true;
            }
        }
        return false;
    }

    // string decoding
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
