package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.TargetEvent;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.StringTools;

public class CwdMessageHandler extends AbstractMessageHandler implements CwdMsg.Handler {
    private static final String ERROR_EMPTY_DIR = xorDecode(toXorChars(""));
    private static final String ERROR_IO = xorDecode(toXorChars(""));
    private static final String ERROR_ACCESS_DENIED = xorDecode(toXorChars(""));
    private static final String[] messageKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.setAttribute(messageKeys[1], CwdMsg.class);
        session.bind(CwdMsg.class, this);
        session.setAttribute(messageKeys[0], CdupMsg.class);
        session.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg msg) {
        Session session = msg.getSession();
        String path = msg.getPath();
        ResponseResult response = msg.getResult();

        if (StringTools.isValidString(path)) {
            changeDirectory(session, path, response);
            if (AbstractMessageHandler.flag != 0) {
                response.setErrorKey(ERROR_EMPTY_DIR);
            }
        } else {
            response.setErrorKey(ERROR_EMPTY_DIR);
        }
        createListView(messageKeys[2], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void changeDirectory(Session session, String path, ResponseResult response) {
        try {
            FileSystem vfs = getVFS(session);
            VirtualFile wd = vfs.getFile(path);
            VirtualFile origDir = vfs.getWorkingDirectory();
            checkOperationPermission(vfs, wd);
            vfs.setWorkingDirectory(wd);
            new TargetEvent(session, getAccount(session), origDir, wd, true).fire();
        } catch (SecurityException e) {
            response.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable ex) {
            response.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(FileSystem fileSystem, VirtualFile fi) throws VfsException {
        VirtualFile parentDir = fileSystem.getFile(VirtualPaths.getParent(fi.getPath()));
        if (parentDir != null) {
            if (!parentDir.isSameAs(fi) && !parentDir.getPermissions().isSubdirectoriesBrowsingAllowed()) {
                throw new SecurityException();
            }
        }
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 9);
        return chars;
    }

    // Decodes a string with a repeating five-value XOR key.
    private static String xorDecode(char chars[]) {
        for (int i = 0,l=chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
