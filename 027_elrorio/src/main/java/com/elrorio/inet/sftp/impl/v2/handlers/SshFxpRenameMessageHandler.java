package com.elrorio.inet.sftp.impl.v2.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.RenameEvent;
import com.elrorio.inet.vfs.VirtualFile;

public class SshFxpRenameMessageHandler extends AbstractSshFxpHandler implements SshFxpRename.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpRenameAssembler(),
            new SshFxpStatusAssembler()
    };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpRename.class, this);
        setAssemblers(session, assemblers);
    }

    @Override
    public void handle(SshFxpRename message) {
        FtpSession session = message.getSession();
        try {
            AccessRights vfs = getVFS(session);
            VirtualFile oldFile = vfs.getFile(message.getOldpathString());
            VirtualFile newFile = vfs.getFile(message.getNewpathString());
            checkOperationPermission(session, oldFile, newFile, vfs);
            oldFile.renameTo(newFile);
            sendOKMessage(session, message.getId());
            new RenameEvent(session, getAccount(session), oldFile, newFile, true).fire();
        } catch (Throwable e) {
            sendErrorMessage(session, message.getId(), e);
        } finally {
            message.setHandled();
        }
    }

    protected void checkOperationPermission(FtpSession session, VirtualFile oldFile, VirtualFile newFile, AccessRights vfs) throws Exception {
        if (!(oldFile.getPermissions().isFileRenamingAllowed() && newFile.getPermissions().isFileRenamingAllowed())) {
            throw new Exception(strings[0]);
        }
        // root directories of the file system may not be renamed
        if (isFileSystemDirectory(oldFile, vfs))
            throw new Exception(strings[1]);
    }

    protected boolean isFileSystemDirectory(VirtualFile file, AccessRights vfs) {
        VirtualFile[] roots = vfs.getRoots();
        for (int i = 0; i < roots.length; i++) {
            if (roots[i].equals(file))
                return true;
        }
        return false;
    }

    protected void sendOKMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 0).send();
    }

    protected void sendErrorMessage(FtpSession session, long id, Throwable e) {
        if (e instanceof SecurityException) {
            new SshFxpStatus(session, id, 3).send();
        } else {
            new SshFxpStatus(session, id, 4).send();
        }
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decryptToString(stringToChars("")),
                decryptToString(stringToChars(""))
        };
    }

    private static char[] stringToChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 81;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 31 : (i % 5) == 1 ? 77 : (i % 5) == 2 ? 41 : (i % 5) == 3 ? 127 : 81;
        }
        return new String(cs).intern();
    }
}
