/*
 * Handles a RenameMsg. It resolves the source and destination against the file-system root and
 * requires renaming permission on both. It refuses a source that is a file-system root, then posts
 * a FileRequest for the destination. Only then does it copy the source to the destination and fire
 * a MoveEvent. Each outcome becomes a message key in ResponseResult, and the list view is rendered
 * afterwards.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.FileRequest;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.MoveEvent;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;

public class RenameMessageHandler extends AbstractMessageHandler implements
        RenameMsg.Handler {

    /**
     * Key roles: 0 is the general error, 1 the I/O error, 2 the success key taking both paths, 3
     * and 4 the root-refusal and no-permission texts, 5 the missing-path error, and 6 the
     * attribute name.
     */
    private static final String[] messageKeys = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),};

    /**
     * {@inheritDoc}
     */
    public void handle(ItemEvent2 evt) {
        ConnectionContext context = evt.getItem();
        context.setAttribute(messageKeys[6], RenameMsg.class);
        context.bind(RenameMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */
    public void handle(RenameMsg msg) {
        ConnectionContext context = msg.getContext();
        String source = msg.getSource();
        String dest = msg.getDestination();
        ResponseResult result = msg.getResult();

        // Either path being null sets messageKeys[5]; the list view is still rendered below.
        if (source == null || dest == null) {
            result.setErrorKey(messageKeys[5]);
            if (iterationGuard != 0) {
                rename(context, source, dest, result);
            }
        }
        else
            rename(context, source, dest, result);

        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void rename(ConnectionContext context, String sourcePath,
                        String destPath, ResponseResult result) {

        try {
            FileSystem vfs = getVFS(context);
            VirtualFile sourceFile = vfs.resolveRoot(sourcePath);
            VirtualFile destFile = vfs.resolveRoot(destPath);

            // All checks run before copyTo, so a refused request leaves both files untouched.
            checkOperationPermission(sourceFile, destFile, vfs, context);

            sourceFile.copyTo(destFile);

            // The success key receives the raw request paths, source first and destination second.
            result.setSuccessKey(messageKeys[2], sourcePath, destPath);
            new MoveEvent(context, getAccount(context), sourceFile, destFile,
                    true).fire();
        }
        catch (IOException ex) {
            result.setErrorKey(messageKeys[1]);
        }
        catch (Exception e) {
            result.setErrorKey(messageKeys[0]);
        }
    }

    private void checkOperationPermission(VirtualFile source,
                                          VirtualFile dest, FileSystem vfs,
                                          ConnectionContext context)
            throws Exception {

        // Both files must allow renaming. For example, if the source allows it and the destination
        // does not, an exception carrying messageKeys[4] is thrown.
        if (!(source.getPermissions().isFileRenamingAllowed() && dest.getPermissions().isFileRenamingAllowed()))
            throw new Exception(messageKeys[4]);

        if (isFileSystemDirectory(source, vfs))
            throw new Exception(messageKeys[3]);
        // The FileRequest is posted only after both local checks pass; anything it throws also
        // reaches the general catch.
        context.post(new FileRequest(dest));
    }

    /**
     * Returns true as soon as a root equals the file, and false if no root matches.
     */
    private boolean isFileSystemDirectory(VirtualFile vf, FileSystem vfs) {
        VirtualFile[] roots = vfs.getRoots();
        int i = 0;

        for (int length = roots.length; i < length; ++i) {
            VirtualFile root = roots[i];

            if (root.equals(vf))
                return true;
            if (iterationGuard != 0) {
                break;
            }
        }

        return false;
    }

 
    private static char[] encodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '\r';
        }
        return cs;
    }

    // Removes the positional XOR mask from a string table entry.
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < length; ++i) {
            // The mask character is chosen by index modulo 5 and repeats every five positions.
            cs[i] ^= (i % 5 == 0 ? 0x001e : i % 5 == 1 ? 'D' : i % 5 == 2 ? ')' : i % 5 == 3 ? 'H' : '\r');
        }
        return new String(cs).intern();
    }

}
