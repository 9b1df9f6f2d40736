package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends AbstractMessageHandler implements MoveMsg.Handler {
    private static final String[] encodedStrings = new String[] {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public void handle(SessionEvent se) {
        Connection2 con = se.getConnection();
        con.setAttribute(encodedStrings[0], MoveMsg.class);
        con.bind(MoveMsg.class, this);
    }

    public void handle(MoveMsg msg) {
        int flag = debugFlag;
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse resp = msg.getResponse();

        try {
            String uri = this.getRelativePath(req);
            String newuri = this.getDestinationPath(req);
            if (newuri == null) {
                this.sendError(resp, 400);
                if (flag == 0) {
                    return;
                }
            }

            if (newuri.equals(uri)) {
                this.sendError(resp, 403);
                if (flag == 0) {
                    return;
                }
            }

            Connection2 con = msg.getConnection();
            VirtualFileSystem vfs = this.getVFS(con);
            VirtualFile file = vfs.getFile(uri);
            VirtualFile newFile = vfs.getFile(newuri);

            try {
                this.checkOperationPermission(con, file, newFile, vfs);
                file.rename(newFile);

                resp.setStatus(204);
            } catch (IOException e) {
                this.sendError(resp, 500);
            } catch (Exception e) {
                this.sendError(resp, 403);
            }
        } catch (Throwable e) {
            this.sendError(resp, 500);
        } finally {
            msg.setHandled();
        }

    }

    protected void checkOperationPermission(Connection2 con, VirtualFile file, VirtualFile newfile, VirtualFileSystem vfs) throws Exception {
        if (file.getPermissions().isFileRenamingAllowed() && newfile.getPermissions().isFileRenamingAllowed()) {
            if (this.isFileSystemDirectory(file, vfs)) {
                throw new Exception(encodedStrings[2]);
            }
        } else {
            throw new Exception(encodedStrings[1]);
        }
    }

    protected boolean isFileSystemDirectory(VirtualFile file, VirtualFileSystem vfs) {
        int flag = debugFlag;
        VirtualFile[] files = vfs.getFiles();
        int i = 0;

        while(i < files.length) {
            if (files[i].equals(file)) {
                return true;
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        return false;
    }

    // Single-character strings get an extra XOR before the main decoding.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }

        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key.
    private static String decodeString(char[] cc) {
        char[] cb = cc;
        int cbLength = cc.length;

        for(int i = 0; cbLength > i; ++i) {
            int keyIndex = i % 5;
            int ch = cb[i];
            int code = 96;
            switch (keyIndex) {
                case 0:
                    code = 84;
                    break;
                case 1:
                    code = 126;
                    break;
                case 2:
                    code = 44;
                    break;
                case 3:
                    code = 61;
            }

            cb[i] = (char)(ch ^ code);
        }

        return (new String(cb)).intern();
    }
}
