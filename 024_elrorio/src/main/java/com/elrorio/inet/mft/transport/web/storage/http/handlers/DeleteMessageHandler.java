/*
 * Marks each requested virtual file hidden and then re-renders the file list. On connection setup,
 * handle(ItemEvent2) stores the DeleteMsg class under a context attribute and binds this instance
 * to DeleteMsg. handle(DeleteMsg) passes the paths through the per-path delete, which refuses root
 * directories, sets the hidden flag and fires a ListEvent. Each outcome is written as a message
 * key into the message's ResponseResult before the list view is rendered from the same message.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.ListEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    /**
     * Key roles, as used below: 0 and 1 are single-file and single-directory success keys, 2 is
     * the attribute name, 3 and 4 are the permission and general error keys, 5 is the multi-path
     * success key, and 6 is the missing-paths error key.
     */
    private static final String[] messageKeys = {decodeString(
            encodeChars("")), decodeString(encodeChars("")),

            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),

            };

    /**
     * {@inheritDoc}
     */
    public void handle(ItemEvent2 evt) {
        ConnectionContext context = evt.getItem();
        context.setAttribute(messageKeys[2], DeleteMsg.class);
        context.bind(DeleteMsg.class, this);

    }

    /**
     * {@inheritDoc}
     */
    public void handle(DeleteMsg msg) {
        ConnectionContext context = msg.getContext();
        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();

        // A null array gets messageKeys[6]. An empty array reaches delete, loops zero times and
        // sets no key, because the length check there needs more than one path.
        if (pathes != null) {
            delete(context, pathes, result);
            if (iterationGuard != 0) {
                result.setErrorKey(messageKeys[6]);
            }
        } else
            result.setErrorKey(messageKeys[6]);

        // The view is rendered on success and on failure, and it is built from msg, which carries
        // the result keys set above.
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Each path overwrites the previous path's success key. With three paths, the last per-path
     * key is replaced by messageKeys[5]. An exception on one path ends the loop, and paths handled
     * earlier stay hidden.
     */
    private void delete(ConnectionContext context, String[] pathes,
                        ResponseResult result) {
        try {
            FileSystem vfs = getVFS(context);

            for (int i = 0; i < pathes.length; ++i) {
                delete(context, pathes[i], vfs, result);
                if (iterationGuard != 0) {
                    break;
                }
            }
            if (pathes.length > 1)
                result.setSuccessKey(messageKeys[5]);
        }
        catch (PermissionException ex) {
            result.setErrorKey(messageKeys[3]);
        }
        catch (Exception e) {
            result.setErrorKey(messageKeys[4]);
        }
    }

    private void delete(ConnectionContext context, String path, FileSystem vfs,
                        ResponseResult result)
            throws Exception {
        VirtualFile file = vfs.resolveRoot(path);
        // The check runs before setHidden, so a refused directory keeps its state.
        checkOperationPermission(file, vfs);
        boolean isDirectory = file.isDirectory();

        // isDirectory is read before the flag changes and is passed to the ListEvent together with
        // the account.
        file.setHidden(true);
        new ListEvent(context, getAccount(context), file, isDirectory, true).fire();

        // The request path is passed along with the key; directories use key 1 and files use key
        // 0.
        result.setSuccessKey(isDirectory ? messageKeys[1] : messageKeys[0],
                path);
    }

    /**
     * Only directories are checked. A directory equal to the current root or to any file-system
     * root is refused with an empty-message PermissionException; files and other directories pass.
     */
    private void checkOperationPermission(VirtualFile file, FileSystem vfs)
            throws PermissionException {
        if (file.isDirectory() && (vfs.getCurrentRoot().equals(file)
                || isFileSystemDirectory(vfs, file)))
            throw new PermissionException(""); //Dummy Exception
    }

    /**
     * Linear scan of getRoots() using equals; returns true on the first match.
     */
    private boolean isFileSystemDirectory(FileSystem vfs, VirtualFile vf) {
        VirtualFile[] roots = vfs.getRoots();
        for (int i = 0, length = roots.length; i < length; ++i) {
            if (roots[i].equals(vf)) {
                return true;
            }
            if (iterationGuard != 0) {
                break;
            }
        }
        return false;
    }

    private static char[] encodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'O';
        }
        return cs;
    }

    // Removes the positional XOR mask from a string table entry.
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < length; ++i) {
            // The mask character is chosen by index modulo 5, so positions 0, 5 and 10 all use the
            // same character.
            cs[i] ^= (i % 5 == 0 ? '>' : i %5 ==1 ? 0x0002 : i % 5 == 2 ? 'e' : i % 5 == 3 ? '=' : 'O');
        }
        return new String(cs).intern();
    }

}
