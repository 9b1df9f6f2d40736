/*
 * Handles the WebDAV COPY method. The source path comes from the request URL and the target from
 * the destination header; both are resolved in the session's virtual file system. Directories are
 * recreated at the target and, when the depth is infinite, filled by copying each listed child
 * recursively. Files are streamed through the base class's permission-checked read and write
 * methods. Each per-path failure is collected in a map, and an empty map means success.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.CreateDirectoryEvent;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    /**
     * Stored on the FtpSession by the binding handler, mapping to the CopyMsg class.
     */
    private static final String attributeName = decodeString(encodedToChars(""));

    public void handle(ContextBinding b) {
        FtpSession session = b.getSession();
        session.setAttribute(attributeName, CopyMsg.class);
        session.bind(CopyMsg.class, this);
    }

    /**
     * The status codes follow the RFC 4918 COPY conventions: 400 for an unusable destination, 403
     * when source and target are the same, 404 when the source is missing, 412 when the target
     * exists without overwrite, 201 on success, and 500 when any path fails or something throws.
     * Each early return happens only while the interrupt flag copy is false.
     */
    public void handle(CopyMsg msg) {
        boolean flag = AbstractMessageHandler.interruptFlag;
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String from = getRelativePath(request);
            String to = getDestinationPath(request);

            if (to == null) {
                sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                if (!flag) return;
            }
            if (to.equals(from)) {
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
                if (!flag) return;
            }

            FtpSession session = msg.getSession();
            VirtualFile srcFile = resolvePath(from, session);
            VirtualFile dstFile = resolvePath(to, session);
            AccessRights vfs = getVFS(session);

            if (srcFile.exists()) {
                if (dstFile.exists()) {
                    // With overwrite set, the copy goes on top of the existing target; a non-empty
                    // failure map becomes 500, otherwise no status is set and the container's
                    // default applies.
                    if (isOverwrite(request)) {
                        if (!copy(srcFile, dstFile, vfs, session, request).isEmpty())
                            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        if (!flag) return;
                    }
                    sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
                    if (!flag) return;
                }
                if (copy(srcFile, dstFile, vfs, session, request).isEmpty())
                    response.setStatus(HttpServletResponse.SC_CREATED);
                else
                    sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                if (!flag) return;
            }
            sendError(response, HttpServletResponse.SC_NOT_FOUND);

        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * Returns a map from destination path to the status text "403" or "500"; an empty map means
     * every path was copied. A failure on one child is recorded and its siblings are still copied.
     * Permission failures map to 403 and all other exceptions to 500.
     */
    private Map copy(VirtualFile src, VirtualFile dst, AccessRights dstVfs, FtpSession session, HttpServletRequest request) {
        boolean flag = AbstractMessageHandler.interruptFlag;
        Map mp = new HashMap();
        try {
            if (src.isDirectory()) {
                // A directory is created first and, unless the depth is INFINITY, copied without
                // its contents. The flag-guarded return then skips the file content copy below,
                // which applies only to regular files.
                createDirectory(session, dst);
                if (getDepth(request) == Depth.INFINITY) {
                    checkSecurity(src, request);
                    FileInfo[] files = getDirListing(src, session, request);
                    for (FileInfo file : files) {
                        // Child paths are built by concatenating the parent path, the literal and
                        // the child name, for both source and destination.
                        mp.putAll(copy(dstVfs.resolve(src.getPath() + "" + file.getName()), dstVfs.resolve(dst.getPath() + "" + file.getName()), dstVfs, session, request));
                        if (flag) break;
                    }
                }
                if (!flag) return mp;
            }
            setFileContent(dst, getFileContent(src, session), session);
        } catch (PermissionException e) {
            mp.put(dst.getPath(), String.valueOf(HttpServletResponse.SC_FORBIDDEN));
        } catch (Exception e) {
            mp.put(dst.getPath(), String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
        }
        return mp;
    }

    /**
     * The CreateDirectoryEvent reports success whenever makeDirectory returns; if makeDirectory
     * throws IOException, no event fires.
     */
    private void createDirectory(FtpSession session, VirtualFile file) throws IOException {
        file.makeDirectory();
        new CreateDirectoryEvent(session, getAccount(session), file, true).fire();
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] encoded) {
        int len = encoded.length;
        char[] decodedChars = encoded;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x66;
                    break;
                case 1:
                    key = 0x1e;
                    break;
                case 2:
                    key = 0x4f;
                    break;
                case 3:
                    key = 0x31;
                    break;
                default:
                    key = 0x13;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }

    private static char[] encodedToChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x13);
        }
        return encodedChars;
    }
}
