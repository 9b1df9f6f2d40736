package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.MakeDirectoryPermissionCheck;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VfsMakeDirectoryTask;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public void handle(SessionEvent sessionEvent) {
        Connection2 state = sessionEvent.getConnection();

        state.setAttribute(strings[3], MakeDirMsg.class);
        state.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg) {
        ResponseResult result = msg.getResult();

        validate(msg, result);

        if (result.isSuccess()) {
            makeDirectory(msg.getConnection(), msg.getPath(), result);
        }

        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void validate(MakeDirMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(strings[4]);
        }
    }

    private void makeDirectory(Connection2 state, String path, ResponseResult result) {
        try {
            VirtualFileSystem tvfs = getVFS(state);
            VirtualFile vf = tvfs.getFile(path);

            checkOperationPermission(state, vf);

            vf.createDirectory();

            result.setSuccessKey(strings[2], vf.getPath());

            new VfsMakeDirectoryTask(state, getAccount(state), vf, true).execute();
        } catch (PermissionException e) {
            result.setErrorKey(strings[0]);
        } catch (Throwable t) {
            result.setErrorKey(strings[1]);
        }
    }

    protected void checkOperationPermission(Connection2 state, VirtualFile file) throws PermissionException {
        new MakeDirectoryPermissionCheck(state, getAccount(state), file).check();
    }

    private static String decodeString(char[] string) {
        int j;
        for (int i = 0, n = string.length; i < n; i++) {
            j = i % 5;
            string[i] = (char) (string[i] ^ (j == 0 ? 74 : j == 1 ? 69 : j == 2 ? 8 : j == 3 ? 108 : 64));
        }
        return (new String(string)).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

}
