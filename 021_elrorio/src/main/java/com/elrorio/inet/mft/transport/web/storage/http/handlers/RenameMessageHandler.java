/*
 * Handles rename requests against the session's account file system. handle(RequestEvent) sets an
 * option for RenameMsg and binds this handler to that message type. handle(RenameMsg) then looks
 * up the source and destination files, fires a permission event, renames, and records a success or
 * error key on the message's ResponseResult. Whatever the outcome, a list view is rendered and the
 * message is marked handled, so the key left on the result decides what the user sees. A
 * FileRenameEvent is dispatched only after a rename that threw no exception.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.FileRenameEvent;
import com.elrorio.inet.vfs.FileTargetEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    public void handle(RequestEvent req) {
        Session session = req.getRequest();
        // The option name is taken from the class's string table, which is built once at class
        // load.
        session.setOption(strings[0], RenameMsg.class);
        session.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg msg) {
        Session session = msg.getSession();
        String from = msg.getSource();
        String to = msg.getDestination();
        ResponseResult result = msg.getResult();

        // A null source or destination sets the empty-filename error key instead of renaming.
        if (from == null || to == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            if (breakFlag) rename(session, from, to, result);
        } else {
            rename(session, from, to, result);
        }

        // Rendering runs on every path, errors included, so the view reads whatever key the null
        // check or rename left on the result.
        createListView(strings[1], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * No exception leaves this method; every outcome becomes a key. A PermissionException from the
     * check becomes access denied, and any other exception becomes the I/O key. That covers
     * failures in lookup, in the rename itself and in dispatching the event. The success key is
     * set before the event is dispatched, so a failure during dispatch still reaches the catch and
     * sets the I/O key after it.
     */
    private void rename(Session session, String from, String to, ResponseResult result) {
        try {
            AccountFileSystem fs = getVFS(session);
            VirtualFile src = fs.getFile(from);
            VirtualFile dest = fs.getFile(to);

            checkOperationPermission(session, src, dest);
            src.rename(dest);

            result.setSuccessKey(SUCCESS_MSG, new String[]{from, to});

            new FileRenameEvent(session, getAccount(session), src, dest, true).dispatch();
        } catch (PermissionException pe) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    /**
     * Permission is decided by firing a FileTargetEvent that carries both files. The throws clause
     * passes any PermissionException from fire() up to rename, which turns it into the
     * access-denied key.
     */
    protected void checkOperationPermission(Session session, VirtualFile from, VirtualFile to) throws PermissionException {
        FileTargetEvent fte = new FileTargetEvent(session, getAccount(session), from, to);
        fte.fire();
    }


    private static final String SUCCESS_MSG;
    private static final String ERROR_IO;
    private static final String ERROR_EMPTY_FILENAME;
    private static final String ERROR_ACCESS_DENIED;

    private static final String[] strings;

    static {
        // All message keys and view names are produced at class load by running each literal
        // through xorToChars and then xorToString.
        SUCCESS_MSG = xorToString(xorToChars(""));
        ERROR_IO = xorToString(xorToChars(""));
        ERROR_EMPTY_FILENAME = xorToString(xorToChars(""));
        ERROR_ACCESS_DENIED = xorToString(xorToChars(""));
        strings = new String[]{
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
        };
    }

    /**
     * Only one-character input is changed, by XOR with a fixed mask. Longer input is returned as
     * its plain char array.
     */
    private static char[] xorToChars(String key) {
        char[] array = key.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x12;
        }

        return array;
    }

    /**
     * Changes the array in place: each char is XORed with a value picked by its index mod 5 from a
     * five-entry cycle, so index 7 gets the same value as index 2. The result is interned so equal
     * strings share one instance.
     */
    private static String xorToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 70;
                    break;
                case 1:
                    num = 71;
                    break;
                case 2:
                    num = 39;
                    break;
                case 3:
                    num = 59;
                    break;
                default:
                    num = 18;
                    break;
            }

            chars[i] ^= num;
        }

        return new String(chars).intern();
    }
}
