package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.FlagEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.DeleteAccessChecker;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String[] deleteKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind deleting event
        Session session = anEvent.getSession();
        session.setAttribute(deleteKeys[5], DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg aMsg) {

        // Get parameters
        Session session = aMsg.getSession();
        String[] pathes = aMsg.getPathes();
        ResponseResult result = aMsg.getResult();

        // Check parameters
        if (pathes == null) {
            result.setErrorKey(deleteKeys[6]);
        } else {
            delete(session, pathes, result);

            if (stopFlag != 0) {
                result.setErrorKey(deleteKeys[6]);
            }
        }

        // Send list view
        createListView(deleteKeys[7], aMsg).render(aMsg.getRequest(), aMsg.getResponse());
        aMsg.setHandled();
    }

    private void delete(Session aSession, String[] aPathes, ResponseResult aResult) {

        // Get VFS for current session and perform operation
        try {
            FileSystem vfs = getVFS(aSession);
            for (int i = 0; i < aPathes.length; i++) {
                delete(aSession, aPathes[i], vfs, aResult);
                if (stopFlag != 0) {
                    break;
                }
            }
            if (aPathes.length > 1) {
                aResult.setSuccessKey(deleteKeys[2]);
            }
        } catch (PermissionException e) {
            aResult.setErrorKey(deleteKeys[1]);
        } catch (Exception e) {
            aResult.setErrorKey(deleteKeys[0]);
        }
    }

    private void delete(Session aSession, String aPath, FileSystem fileSystem, ResponseResult aResult) throws Exception {

        // Delete file from VFS
        VirtualFile file = fileSystem.getFile(aPath);
        checkOperationPermission(aSession, file, fileSystem);
        boolean isDir = file.isDirectory();
        file.delete(true);
        new FlagEvent(aSession, getAccount(aSession), file, isDir, true).fire();

        // Set success message
        aResult.setSuccessKey((isDir) ? deleteKeys[3] : deleteKeys[4], aPath);
    }

    private void checkOperationPermission(Session aSession, VirtualFile aFile, FileSystem vfs) throws PermissionException {
        new DeleteAccessChecker(aSession,
                getAccount(aSession),
                aFile).check();
        // The root and the file system directories themselves may not be deleted
        if (aFile.isDirectory() && (vfs.getRoot().isSameFile(aFile) || isFileSystemDirectory(vfs, aFile))) {
            throw new PermissionException("");
        }
    }

    private boolean isFileSystemDirectory(FileSystem vfs, VirtualFile aFile) {
        VirtualFile[] poaFiles = vfs.getFileSystemDirectories();
        for (int i = 0; i < poaFiles.length; i++) {
            if (poaFiles[i].isSameFile(aFile)) {
                return true;
            }
            if (stopFlag != 0) {
                break;
            }
        }
        return false;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 13 :
                                  i % 5 == 1 ? 108 :
                                  i % 5 == 2 ? 104 :
                                  i % 5 == 3 ? 7 :
                                  112));
        }
        return new String(s).intern();
    }
}
