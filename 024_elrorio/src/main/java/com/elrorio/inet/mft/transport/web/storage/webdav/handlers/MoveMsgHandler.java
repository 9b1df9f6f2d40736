package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends AbstractMessageHandler implements MoveMsg.Handler {

    private static final String[] STRINGS = {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    };

    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = bindingContext.getContext();
        sessionContext.setAttribute(STRINGS[0], MoveMsg.class);

        sessionContext.bind(MoveMsg.class, this);
    }

    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String sourceFilePath = getRelativePath(request);
            String destinationFilePath = getDestinationPath(request);
            if (destinationFilePath == null) {
                sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            if (destinationFilePath.equals(sourceFilePath)) {
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            SessionContext sessionContext = msg.getSessionContext();
            VirtualFileSystem vfs = getVFS(sessionContext);
            VirtualFile sourceFile = vfs.getFile(sourceFilePath);
            VirtualFile destinationFile = vfs.getFile(destinationFilePath);
            try {
                checkOperationPermission(sessionContext, sourceFile, destinationFile, vfs);
                sourceFile.renameTo(destinationFile);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } catch (IOException e) {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (Exception e) {
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
            }
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    protected void checkOperationPermission(SessionContext sessionContext, VirtualFile sourceFile, VirtualFile destinationFile, VirtualFileSystem vfs)
            throws Exception {
        boolean isAllowed = sourceFile.getPermissions().isFileRenamingAllowed()
                && destinationFile.getPermissions().isFileRenamingAllowed();
        if (!isAllowed) {
            throw new Exception(STRINGS[1]);
        }

        boolean isFileSystemDirectory = isFileSystemDirectory(sourceFile, vfs);
        if (isFileSystemDirectory) {
            throw new Exception(STRINGS[2]);
        }
    }

    protected boolean isFileSystemDirectory(VirtualFile file, VirtualFileSystem vfs) {
        VirtualFile[] sysDirs = vfs.getFileSystemDirectories();
        for (VirtualFile vFileSysDir : sysDirs) {
            if (vFileSysDir.equals(file)) {
                return true;
            }
        }
        return false;
    }

    // string decoding
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
