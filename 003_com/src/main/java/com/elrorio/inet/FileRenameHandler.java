package com.elrorio.inet;

import com.elrorio.inet.vfs.RenameEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

public class FileRenameHandler extends ProtocolContext implements RenameRequestListener {
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};
    private static final Handler3[] handlers = {new RenameSetupHandler(), new RenameCleanupHandler()};

    public void handle(SessionEvent event) {
        Connection2 conn = event.getConnection();
        conn.bind(CredentialsRequest.class, this);
        registerHandlers(conn, handlers);
    }

    public void handleRename(CredentialsRequest cr) {
        Connection2 conn = cr.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile file = vfs.getFile(cr.getLogin());
            VirtualFile rename = vfs.getFile(cr.getPassword());
            checkRenameAllowed(conn, file, rename, vfs);
            file.rename(rename);
            replySuccess(conn, cr.getId());
            new RenameEvent(conn, getAccount(conn), file, rename, true).fire();
        }
        catch (Throwable t) {
            replyFailure(conn, cr.getId(), t);
        }
        finally {
            cr.setHandled();
        }
    }

    protected void checkRenameAllowed(Connection2 conn, VirtualFile file, VirtualFile rename, VirtualFileSystem vfs) throws Exception {
        if (file.getRights().isFileRenamingAllowed() && rename.getRights().isFileRenamingAllowed()) {
            if (containsFile(file, vfs)) {
                throw new Exception(strings[1]);
            }
        }
        else
            throw new Exception(strings[0]);
    }

    protected boolean containsFile(VirtualFile file, VirtualFileSystem vfs) {
        VirtualFile[] vfiles = vfs.getRoots();
        for (int i = 0; i < vfiles.length; i++) {
            if (vfiles[i].equals(file)) {
                return true;
            }
        }
        return false;
    }

    protected void replySuccess(Connection2 conn, long seq) {
        new StatusNotifier(conn, seq, 0).send();
    }

    protected void replyFailure(Connection2 conn, long seq, Throwable t) {
        if (t instanceof SecurityException)
            new StatusNotifier(conn, seq, 3).send();
        else
            new StatusNotifier(conn, seq, 4).send();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
