package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.DeleteStartEvent;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.FileUploadEvent2;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String[] messages = new String[]{
            decodeString(toMaskedChars("")) /* 0 */,
            decodeString(toMaskedChars("")) /* 1 */,
            decodeString(toMaskedChars("")) /* 2 */,
            decodeString(toMaskedChars("")) /* 3 */,
            decodeString(toMaskedChars("")) /* 4 */,
            decodeString(toMaskedChars("")) /* 5 */,
            decodeString(toMaskedChars("")) /* 6 */
    };

    public void handle(ItemEvent2 event) {
        Session conn = event.getItem();
        conn.setAttribute(messages[1], DeleteMsg.class);
        conn.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg msg) {
        Session conn = msg.getConnection();
        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();
        if (pathes != null) {
            delete(conn, pathes, result);
            if (breakLoops) {
                result.setErrorKey(messages[0]);
            }
        } else {
            result.setErrorKey(messages[0]);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void delete(Session conn, String[] pathes, ResponseResult result) {
        boolean bl = breakLoops;
        try {
            VirtualFileSystem vfs = getVFS(conn);
            for (int i = 0; i < pathes.length; i++) {
                delete(conn, pathes[i], vfs, result);
                if (bl) {
                    break;
                }
            }
            if (pathes.length > 1) {
                result.setSuccessKey(messages[2]);
            }
        } catch (PermissionException e) {
            result.setErrorKey(messages[3]);
        } catch (Exception e) {
            result.setErrorKey(messages[4]);
        }
    }

    private void delete(Session conn, String pathname, VirtualFileSystem fileSystem, ResponseResult result) throws Exception {
        VfsFile file = fileSystem.getFile(pathname);
        checkOperationPermission(conn, file, fileSystem);
        boolean isDirectory = file.isDirectory();
        file.delete(true);
        new FileUploadEvent2(conn, getAccount(conn), file, isDirectory, true).fire();
        result.setSuccessKey(isDirectory ? messages[5] : messages[6], pathname);
    }

    private void checkOperationPermission(Session conn, VfsFile file, VirtualFileSystem fileSystem) throws PermissionException {
        DeleteStartEvent event = new DeleteStartEvent(conn, getAccount(conn), file);
        event.checkPermission();
        if (file.isDirectory() && (fileSystem.getRootDirectory().equals(file) || isFileSystemDirectory(fileSystem, file))) {
            throw new PermissionException("");
        }
    }

    private boolean isFileSystemDirectory(VirtualFileSystem fs, VfsFile file) {
        boolean bl = breakLoops;
        VfsFile[] dirs = fs.getFileSystemDirectories();
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].equals(file)) {
                return true;
            }
            if (bl) {
                break;
            }
        }
        return false;
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x79);
        }
        return chars;
    }

    // Reverses the five-key XOR mask applied to the string constants.
    private static String decodeString(char[] inputBytes) {
        char[] xorBytes = inputBytes;
        int length = xorBytes.length;

        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 121;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
