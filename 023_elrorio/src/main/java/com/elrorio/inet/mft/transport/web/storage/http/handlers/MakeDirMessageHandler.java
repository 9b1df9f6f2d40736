package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.MakeDirStartEvent;
import com.elrorio.inet.vfs.MakeDirEvent;
import com.elrorio.util.event.PermissionException;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {
    private static final String attributeName = decodeString(toMaskedChars(""));

    private static final String ERROR_EMPTY_DIR_NAME = decodeString(toMaskedChars(""));
    private static final String ERROR_ACCESS_DENIED = decodeString(toMaskedChars(""));
    private static final String ERROR_IO = decodeString(toMaskedChars(""));
    private static final String SUCCESS_MSG = decodeString(toMaskedChars(""));


    public void handle(ItemEvent2 evt) {
        Session conn = evt.getItem();
        conn.setAttribute(attributeName, MakeDirMsg.class);
        conn.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg) {
        Session conn = msg.getConnection();
        String dirName = msg.getPath();
        ResponseResult result = msg.getResult();
        if (dirName == null || dirName.length() == 0) {
            result.setErrorKey(ERROR_EMPTY_DIR_NAME);
            if (breakLoops) {
                makeDirectory(conn, dirName, result);
            }
        } else {
            makeDirectory(conn, dirName, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void makeDirectory(Session connection, String dirName, ResponseResult result) {
        try {
            VfsFile file = getVFS(connection).getFile(dirName);
            checkOperationPermission(connection, file);
            file.createDirectory();
            result.setKey(SUCCESS_MSG, new String[]{file.getPath()}, true);
            new MakeDirEvent(connection, getAccount(connection), file, true).fire();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session connection, VfsFile file) throws PermissionException {
        MakeDirStartEvent event = new MakeDirStartEvent(connection, getAccount(connection), file);
        event.checkPermission();
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x14);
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
                    mask = 79;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 20;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
