package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.FileDeleteEvent;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String[] messages = {decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")) };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(messages[4], DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

    public void handle(DeleteMsg message) {
        FtpSession session = message.getSession();
        String[] pathes = message.getPathes();
        ResponseResult result = message.getResult();
        if (pathes != null) {
            delete(session, pathes, result);
            if (controlFlag != 0) {
                result.setErrorKey(messages[3]);
            }
        } else {
            result.setErrorKey(messages[3]);
        }
        createListView(message).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void delete(FtpSession session, String[] pathes, ResponseResult result) {
        int controlFlag1 = controlFlag;
        try {
            AccessRights vfs = getVFS(session);
            int i = 0;
            while(i < pathes.length) {
                delete(session, pathes[i], vfs, result);
                i++;
                if (controlFlag1 != 0) {
                    break;
                }
            }
            if (pathes.length > 1) {
                result.setSuccessKey(messages[2]);
            }
        } catch(PermissionException e1) {
            result.setErrorKey(messages[1]);
        } catch(Exception e) {
            result.setErrorKey(messages[0]);
        }
    }

    private void delete(FtpSession session, String path, AccessRights vfs, ResponseResult result) throws Exception {
        VirtualFile vf = vfs.getFile(path);
        checkOperationPermission(vf, vfs);
        boolean directory = vf.isDirectory();
        vf.delete(true);
        FileDeleteEvent fileDeleteEvent = new FileDeleteEvent(session, getAccount(session), vf, directory, true);
        fileDeleteEvent.fire();
        result.setSuccessKey(directory ? messages[6] : messages[5], path);
    }

    private void checkOperationPermission(VirtualFile vf, AccessRights vfs) throws PermissionException {
        if (vf.isDirectory() && (vfs.getRootDirectory().equals(vf) || isFileSystemDirectory(vfs, vf))) {
            throw new PermissionException("");
        }
    }

    private boolean isFileSystemDirectory(AccessRights vfs, VirtualFile vf) {
        int controlFlag1 = controlFlag;
        VirtualFile[] vfsArray = vfs.getFileSystemDirectories();
        for(VirtualFile aVfsArray : vfsArray) {
            if (aVfsArray.equals(vf)) {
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
            chars[0] = (char) (chars[0] ^ 53);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decryptString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 82;
                break;
            case 1:
                key = 94;
                break;
            case 2:
                key = 74;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 53;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
