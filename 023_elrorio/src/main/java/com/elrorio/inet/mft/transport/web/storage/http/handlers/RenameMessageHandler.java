package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.RenameStartEvent;
import com.elrorio.inet.vfs.FileMoveEvent;
import com.elrorio.util.event.PermissionException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {
    private static final String attributeName = decodeString(toMaskedChars(""));

    private static final String ERROR_EMPTY_FILENAME = decodeString(toMaskedChars(""));
    private static final String ERROR_ACCESS_DENIED = decodeString(toMaskedChars(""));
    private static final String ERROR_IO = decodeString(toMaskedChars(""));
    private static final String SUCCESS_MSG = decodeString(toMaskedChars(""));

    public void handle(ItemEvent2 evt) {
        Session conn = evt.getItem();
        conn.setAttribute(attributeName, RenameMsg.class);
        conn.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg msg) {
        Session conn = msg.getConnection();
        String source = msg.getSource();
        String dest = msg.getDestination();
        ResponseResult result = msg.getResult();
        if (source == null || dest == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            if (breakLoops) {
                rename(conn, source, dest, result);
            }
        } else {
            rename(conn, source, dest, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void rename(Session connection, String source, String dest, ResponseResult result) {
        try {
            VirtualFileSystem vfs = getVFS(connection);
            VfsFile sourceFile = vfs.getFile(source);
            VfsFile destFile = vfs.getFile(dest);
            checkOperationPermission(connection, sourceFile, destFile);
            sourceFile.rename(destFile);
            result.setSuccessKey(SUCCESS_MSG, new String[]{source, dest});
            new FileMoveEvent(connection, getAccount(connection), sourceFile, destFile, true).fire();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session connection, VfsFile sourceFile, VfsFile destFile) throws PermissionException {
        RenameStartEvent event = new RenameStartEvent(connection, getAccount(connection), sourceFile, destFile);
        event.checkAccess();
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x32);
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
                    mask = 8;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 50;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
