package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.DirectoryChangeEvent;
import com.elrorio.inet.vfs.PathTools;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.StringTools;

public class CwdMessageHandler extends AbstractMessageHandler implements CwdMsg.Handler {

    private static final String[] strings;
    private static final String ERROR_EMPTY_DIR;
    private static final String ERROR_ACCESS_DENIED;
    private static final String ERROR_IO;

    public void handle(SessionEvent binding) {
        ClientSession clientSession = binding.getSession();
        clientSession.setAttribute(strings[0], CwdMsg.class);
        clientSession.bind(CwdMsg.class, this);
        clientSession.setAttribute(strings[1], CdupMsg.class);
        clientSession.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg request) {
        ClientSession clientSession = request.getClientSession();
        String targetDir = request.getPath();
        ResponseResult result = request.getResult();

        if (StringTools.isValidString(targetDir)) {
            changeDirectory(clientSession, targetDir, result);

            if (AbstractMessageHandler.controlFlag != 0) {
                result.setErrorKey(ERROR_EMPTY_DIR);
            }
        } else {
            result.setErrorKey(ERROR_EMPTY_DIR);
        }

        createListView(request).render(request.getRequest(), request.getResponse());
        request.setHandled();
    }

    private void changeDirectory(ClientSession clientSession, String targetDir, ResponseResult result) {
        try {
            VirtualFileSystem vfs = getVFS(clientSession);
            VirtualFile targetFDir = vfs.getFile(targetDir);
            VirtualFile currentDir = vfs.getCurrentDirectory();

            checkOperationPermission(vfs, targetFDir);

            vfs.setCurrentDirectory(targetFDir.getPath());

            new DirectoryChangeEvent(clientSession, getAccount(clientSession), currentDir, targetFDir, true).fire();

        } catch (SecurityException ex) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable ex) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(VirtualFileSystem vfs, VirtualFile targetDir) throws VfsException {
        VirtualFile parentDir = vfs.getFile(PathTools.getParentPath(targetDir.getPath()));
        if ((parentDir != null) && !parentDir.getPath().equals(targetDir.getPath())
                && !parentDir.getSettings().isSubdirectoriesBrowsingAllowed()) {
            throw new SecurityException();
        }
    }

    static {
        String[] values = new String[2];
        ERROR_EMPTY_DIR = decryptString(xorChars(""));
        ERROR_ACCESS_DENIED = decryptString(xorChars(""));
        ERROR_IO = decryptString(xorChars(""));
        values[0] = decryptString(xorChars(""));
        values[1] = decryptString(xorChars(""));
        strings = values;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }

        return chars;
    }

    // Decodes the obfuscated string constants with a repeating five-value XOR key.
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 21;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
