package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.DeletePermissionCheck;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VfsDeleteTask;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    public void handle(SessionEvent sessionEvent) {
        Connection2 state = sessionEvent.getConnection();

        state.setAttribute(strings[3], DeleteMsg.class);
        state.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg msg) {
        Connection2 state = msg.getConnection();

        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();

        if (pathes != null) {
            delete(state, pathes, result);
            if (AbstractMessageHandler.loopGuard != 0) {
                result.setErrorKey(strings[0]);
            }
        } else {
            result.setErrorKey(strings[0]);
        }

        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void delete(Connection2 state, String[] pathes, ResponseResult result) {
        try {
            VirtualFileSystem fs = getVFS(state);
            for (int i = 0, n = pathes.length; i < n; i++) {
                delete(state, pathes[i], fs, result);

                if (AbstractMessageHandler.loopGuard != 0) {
                    break;
                }
            }

            if (pathes.length > 1) {
                result.setSuccessKey(strings[6]);
            }
        } catch (PermissionException e) {
            result.setErrorKey(strings[4]);
        } catch (Exception e) {
            result.setErrorKey(strings[5]);
        }
    }

    private void delete(Connection2 state, String path, VirtualFileSystem fs, ResponseResult result) throws Exception {
        VirtualFile toDelete = fs.getFile(path);

        checkOperationPermission(state, toDelete, fs);

        boolean dir = toDelete.isDirectory();
        toDelete.delete(true);

        new VfsDeleteTask(state, getAccount(state), toDelete, dir, true).execute();

        result.setSuccessKey(dir ? strings[2] : strings[1], path);
    }

    private void checkOperationPermission(Connection2 state, VirtualFile toDelete, VirtualFileSystem fs) throws PermissionException {
        new DeletePermissionCheck(state, getAccount(state), toDelete).check();
        if (toDelete.isDirectory() && (fs.getWorkingDirectory().equals(toDelete) || isFileSystemDirectory(fs, toDelete))) {
            throw new PermissionException("");
        }
    }

    private boolean isFileSystemDirectory(VirtualFileSystem fs, VirtualFile f) {
        VirtualFile[] dirs = fs.getFileSystemDirectories();
        int i = 0;
        for (int n = dirs.length; i < n; i++) {
            if (dirs[i].equals(f)) {
                return true;
            }
            if (AbstractMessageHandler.loopGuard != 0) {
                break;
            }
        }
        return false;
    }

    private static String decodeString(char[] string) {
        int j;
        for (int i = 0, n = string.length; i < n; i++) {
            j = i % 5;
            string[i] = (char) (string[i] ^ (j == 0 ? 114 : j == 1 ? 58 : j == 2 ? 44 : j == 3 ? 62 : 62));
        }
        return (new String(string)).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
