package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VfsChangeDirectoryTask;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.StringTools;

public class CwdMessageHandler extends AbstractMessageHandler implements CwdMsg.Handler {

    private static final String ERROR_EMPTY_DIR = decodeString(toXorChars(""));
    private static final String ERROR_ACCESS_DENIED = decodeString(toXorChars(""));
    private static final String ERROR_IO = decodeString(toXorChars(""));

    public void handle(SessionEvent sessionEvent) {
        Connection2 state = sessionEvent.getConnection();

        state.setAttribute(strings[0], CwdMsg.class);
        state.bind(CwdMsg.class, this);

        state.setAttribute(strings[1], CdupMsg.class);
        state.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg msg) {
        Connection2 state = msg.getConnection();

        String path = msg.getPath();
        ResponseResult result = msg.getResult();

        if (StringTools.isValidString(path)) {
            changeDirectory(state, path, result);
            if (AbstractMessageHandler.loopGuard != 0) {
                result.setErrorKey(ERROR_EMPTY_DIR);
            }
        } else {
            result.setErrorKey(ERROR_EMPTY_DIR);
        }

        createListView(msg).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    private void changeDirectory(Connection2 state, String path, ResponseResult result) {
        try {
            VirtualFileSystem fs = getVFS(state);
            VirtualFile change = fs.getFile(path);
            VirtualFile oldWorkingDir = fs.getWorkingDirectory();

            checkOperationPermission(fs, change);

            fs.setWorkingDirectory(change.getPath());
            new VfsChangeDirectoryTask(state, getAccount(state), oldWorkingDir, change, true).execute();
        } catch (SecurityException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable t) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(VirtualFileSystem fs, VirtualFile change) throws PathNotFoundException {
        // no additional checks are applied when changing the directory
    }

    private static String decodeString(char[] string) {
        int j;
        for (int i = 0, n = string.length; i < n; i++) {
            j = i % 5;
            string[i] = (char) (string[i] ^ (j == 0 ? 114 : j == 1 ? 11 : j == 2 ? 87 : j == 3 ? 20 : 127));
        }
        return (new String(string)).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
