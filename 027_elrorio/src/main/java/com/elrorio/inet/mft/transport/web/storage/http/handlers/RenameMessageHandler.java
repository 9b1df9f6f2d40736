package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.RenameEvent;

import java.io.IOException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    private static final String[] messages = {decryptString(xorChars("")),
      decryptString(xorChars("")),
      decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")) };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(messages[3], RenameMsg.class);
        session.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg message) {
        FtpSession session = message.getSession();
        String source = message.getSource();
        String destination = message.getDestination();
        ResponseResult result = message.getResult();
        if (source == null || destination == null) {
            result.setErrorKey(messages[0]);
            if (controlFlag != 0) {
                rename(session, source, destination, result);
            }
        } else {
            rename(session, source, destination, result);
        }
        createListView(message).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void rename(FtpSession session, String source, String destination, ResponseResult result) {
        try {
            AccessRights vfs = getVFS(session);
            VirtualFile src = vfs.getFile(source);
            VirtualFile dst = vfs.getFile(destination);
            checkOperationPermission(src, dst, vfs);
            src.renameTo(dst);
            result.setSuccessKey(messages[6], source, destination);
            RenameEvent renameEvent = new RenameEvent(session, getAccount(session), src, dst, true);
            renameEvent.fire();
        } catch(IOException e1) {
            result.setErrorKey(messages[5]);
        } catch(Exception e) {
            result.setErrorKey(messages[4]);
        }
    }

    private void checkOperationPermission(VirtualFile src, VirtualFile dst, AccessRights vfs) throws Exception {
        if (!src.getPermissions().isFileRenamingAllowed() || !dst.getPermissions().isFileRenamingAllowed()) {
            throw new Exception(messages[1]);
        } else {
            if (isFileSystemDirectory(src, vfs)) {
                throw new Exception(messages[2]);
            }
        }
    }

    private boolean isFileSystemDirectory(VirtualFile src, AccessRights vfs) {
        int controlFlag1 = controlFlag;
        VirtualFile[] vfsArray = vfs.getFileSystemDirectories();
        for(VirtualFile aVfsArray : vfsArray) {
            if (aVfsArray.equals(src)) {
                return true;
            }
            if (controlFlag1 != 0) {
                break;
            }
        }
        return false;
    }

    private static char[] xorChars(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decryptString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 30;
                break;
            case 1:
                key = 115;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 80;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
