package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.FlagEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DeleteRequest;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String deleteKey = xorDecode(stringToChars(""));

    @Override
    public void handle(SessionEvent evt) {
        Session session = evt.getSession();
        session.setAttribute(deleteKey, DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        VirtualFile file;
        try {
            String path = getRelativePath(request);
            Session session = msg.getSession();
            file = resolvePath(path, session);
            if (!(file.exists())) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            delete(file, session);
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private void delete(VirtualFile file, Session session) throws IOException, HandleException, PermissionException {
        new DeleteRequest(session, getAccount(session), file).authorize();
        assertNotFileSystemDirectory(getVFS(session), file);
        boolean directory = file.isDirectory();
        file.delete(true);
        new FlagEvent(session, getAccount(session), file, directory, true).fire();
    }

    private void assertNotFileSystemDirectory(FileSystem fileSystem, VirtualFile file) {
        if ((file.isDirectory())) {
            if ((!fileSystem.getRoot().isSameAs(file))) {
                if ((isFileSystemDirectory(fileSystem, file))) {
                    throw new SecurityException();
                }
            } else {
                throw new SecurityException();
            }
        }
    }

    private boolean isFileSystemDirectory(FileSystem fileSystem, VirtualFile file) {
        VirtualFile[] directories = fileSystem.getDirectories();
        for (int i = 0; (i < directories.length); i++) {
            VirtualFile fsDirectory = directories[i];
            if ((fsDirectory.isSameAs(file))) {
                return true;
            }
        }
        return false;
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 73);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 116 : (i % 5) == 1 ? 29 : (i % 5) == 2 ? 6
                    : (i % 5) == 3 ? 82 : 73));
        }
        return new String(result).intern();
    }

}
