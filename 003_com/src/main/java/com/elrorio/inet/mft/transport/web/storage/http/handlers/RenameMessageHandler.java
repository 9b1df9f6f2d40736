/*
 * Handles rename requests on a web storage connection. A session event registers this object as
 * the handler for RenameMsg, and each RenameMsg then becomes a rename inside the connection's
 * virtual file system. The outcome is written into the message's ResponseResult as a success or
 * error key. Before renaming, checkOperationPermission refuses files that do not allow renaming
 * and sources that are root directories; a completed rename fires a FileRenameEvent. Whatever the
 * outcome, the list view is rendered and the message is marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg$Handler;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.FileRenameEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.io.IOException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg$Handler {

    /**
     * Keys written into the ResponseResult: ERROR_EMPTY_FILENAME when a name is missing, ERROR_IO
     * on an IOException, ERROR_ACCESS_DENIED on any other exception, and SUCCESS_MSG, which gets
     * the source and destination as arguments.
     */
    private static final String ERROR_EMPTY_FILENAME;
    private static final String ERROR_ACCESS_DENIED;
    private static final String ERROR_IO;
    private static final String SUCCESS_MSG;
    /**
     * Index 2 is the connection attribute name stored with RenameMsg; indexes 0 and 1 are the
     * exception messages for a root-directory source and for a missing rename permission.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[3];
        ERROR_ACCESS_DENIED = decodeString(toXorChars(""));
        SUCCESS_MSG = decodeString(toXorChars(""));
        ERROR_EMPTY_FILENAME = decodeString(toXorChars(""));
        ERROR_IO = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        decodedStrings = strings;
    }

    /**
     * Binds this instance to RenameMsg on the connection so later rename messages are dispatched
     * here, and records the message class under a connection attribute.
     */
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(decodedStrings[2], RenameMsg.class);
        connection.bind(RenameMsg.class, this);
    }

    /**
     * Rename failures are caught inside rename and turned into result keys, so the list view is
     * rendered and the message marked handled after a failed rename as well.
     */
    public void handle(RenameMsg renameMsg) {

        Connection2 connection = renameMsg.getConnection();
        String source = renameMsg.getSource();
        String destination = renameMsg.getDestination();
        ResponseResult result = renameMsg.getResult();

        if (source == null || destination == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
            if (loopGuard != 0) {
                rename(connection, source, destination, result);
            }
        } else {
            rename(connection, source, destination, result);
        }
        View listView = createListView(renameMsg);
        listView.render(renameMsg.getRequest(), renameMsg.getResponse());
        renameMsg.setHandled();
    }

    /**
     * Both paths are resolved in the same file system before the check, so the check sees the real
     * target files. The success key and the event are set only after rename returns normally. An
     * IOException maps to the I/O key; any other exception, including the refusals thrown by
     * checkOperationPermission, maps to the access-denied key.
     */
    private void rename(Connection2 connection, String source, String destination, ResponseResult result) {
        try {
            VirtualFileSystem system = getVFS(connection);
            VirtualFile fromFile = system.getFile(source);
            VirtualFile toFile = system.getFile(destination);
            checkOperationPermission(connection, fromFile, toFile, system);
            fromFile.rename(toFile);
            result.setSuccessKey(SUCCESS_MSG, new String[]{source, destination});
            new FileRenameEvent(connection, getAccount(connection), fromFile, toFile, true).fire();
        } catch (IOException e) {
            result.setErrorKey(ERROR_IO);
        } catch (Exception e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        }
    }

    /**
     * Both the source and the destination must allow renaming, and the source must not be a root
     * directory. A refusal is a plain Exception, which rename turns into the access-denied key.
     * Subclasses may override this check.
     */
    protected void checkOperationPermission(Connection2 connection, VirtualFile fromFile, VirtualFile toFile, VirtualFileSystem system) throws Exception {
        if (!fromFile.getPermissions().isFileRenamingAllowed() || !toFile.getPermissions().isFileRenamingAllowed()) {
            throw new Exception(decodedStrings[1]);
        }

        if (isFileSystemDirectory(fromFile, system)) {
            throw new Exception(decodedStrings[0]);
        }
    }

    /**
     * Walks the root directories that the file system returns and reports true when one equals the
     * given file.
     */
    protected boolean isFileSystemDirectory(VirtualFile virtualFile, VirtualFileSystem system) {
        for (VirtualFile file : system.getRootDirectories()) {
            if (file.equals(virtualFile)) {
                return true;
            }
            if (loopGuard != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Returns the string's characters as a new array; a string shorter than two characters also
     * has its first character XORed with a constant.
     */
    private static char[] toXorChars(final String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x50;
        }
        return ca;
    }

    /**
     * Changes the array in place. Each character is XORed with one of five keys, chosen by its
     * index modulo 5, and the result is interned.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; ++i) {
            ca[i] ^= i % 5 == 0 ? 0x02 : i % 5 == 1 ? ';' : i % 5 == 2 ? '#' : i % 5 == 3 ? 'Q' : 0x50;
        }
        return new String(ca).intern();
    }
}
