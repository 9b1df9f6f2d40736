/*
 * Implements the WebDAV COPY method against the virtual file system of the user's session. When a
 * session is created, the handler binds itself to CopyMsg in that session. Each later CopyMsg is
 * handled by reading the source and destination paths from the request, resolving both to virtual
 * files and choosing an HTTP status. The copy is recursive: a directory is recreated at the target
 * and, at infinite depth, each listed entry is copied in turn, while a file has its content read
 * and written. Failures are gathered into a map from target path to status code rather than
 * thrown, and a non-empty map becomes a 500 response.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.CreateDirectoryEvent;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @see CopyMsg
 * @see AbstractMessageHandler
 */
public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {
    /**
     * Session attribute key set in handle(SessionCreatedEvent), computed once at class
     * initialisation by passing a char array through toXorChars and then xorToString.
     */
    private static final String attributeKey =  xorToString(toXorChars(""));

    /**
     * Handles binding of message in given context
     * @param context Handler context
     */
    public void handle(SessionCreatedEvent context) {
        // Records the CopyMsg class under attributeKey and binds this handler, so later CopyMsg
        // messages in the session are routed to handle(CopyMsg).
        SessionContext session = (SessionContext) context.getSession();
        session.setAttribute(attributeKey, CopyMsg.class);
        session.bind(CopyMsg.class, this);
    }

    /**
     * Handles message
     * @param msg {@link CopyMsg}
     */
    public void handle(CopyMsg msg) {
        int flag = AbstractMessageHandler.flag;
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String source = getRelativePath(request);
            String destination = getDestinationPath(request);

            // A request with no usable Destination is answered with 400 Bad Request.
            if (destination == null) {
                sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                if (flag == 0)
                    return;
            }

            // Copying a path onto itself is refused with 403 Forbidden.
            if (destination.equals(source)) {
                sendError(response, HttpServletResponse.SC_FORBIDDEN);
                if (flag == 0)
                    return;
            }

            SessionContext session = msg.getSession();

            VirtualFile sourceFile = resolvePath(source, session);
            VirtualFile destinationFile = resolvePath(destination, session);
            VirtualFileSystem fileSystem = getVFS(session);

            // A missing source falls through to the 404 Not Found response below.
            if (sourceFile.exists()) {
                if (destinationFile.exists()) {
                    // With Overwrite requested, the copy goes onto the existing destination; a
                    // non-empty error map gives 500, and an empty one leaves the status unset
                    // here.
                    if (isOverwrite(request)) {
                        if (!copy(sourceFile, destinationFile, fileSystem, session, request).isEmpty())
                            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        if (flag == 0)
                            return;
                    }
                    // Without Overwrite, an existing destination is rejected with 412 Precondition
                    // Failed.
                    sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
                    if (flag == 0)
                        return;
                }
                // A new destination gets 201 Created when no copy error was recorded.
                if (copy(sourceFile, destinationFile, fileSystem, session, request).isEmpty())
                    response.setStatus(HttpServletResponse.SC_CREATED);
                else
                    sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                if (flag == 0)
                    return;
            }
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (Throwable e) {
            // Any Throwable, including runtime failures in path resolution, becomes 500.
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Runs on every path, so the message is marked handled whether it succeeded, failed or
            // threw.
            msg.setHandled();
        }
    }

    /**
     * Copy files and directories
     *
     * @param source Virtual file of the source
     * @param target Virtual file of the destination
     * @param fileSystem File virtual file system of current user session
     * @param session Session context
     * @param request HTTP servlet request
     */
    private Map copy(VirtualFile source, VirtualFile target, VirtualFileSystem fileSystem,
                        SessionContext session, HttpServletRequest request) {
        int flag = AbstractMessageHandler.flag;
        Map errorList = new HashMap();
        try {
            if (source.isDirectory()) {
                createDirectory(session, target);

                // Children are copied only at infinite depth; any other depth creates just the
                // empty directory.
                if (getDepth(request) == Depth.INFINITY) {
                    checkSecurity(source, request);
                    FileInfo[] files = getDirListing(source, session, request);
                    for (int i = 0; i < files.length; i++) {
                        FileInfo info = files[i];
                        // Child paths are built by appending the entry name to the parent path,
                        // the same way for source and target.
                        String srcPath = source.getPath() + "" + info.getName();
                        String dstPath = target.getPath() + "" + info.getName();
                        // Child errors are merged into this level's map; a repeated path keeps the
                        // later code.
                        errorList.putAll(copy(fileSystem.getFile(srcPath), fileSystem.getFile(dstPath), fileSystem, session, request));
                        if (flag != 0)
                            break;
                    }
                }
                // Directories return here so that the file-content copy below is skipped for them.
                if (flag == 0)
                    return errorList;
            }
            setFileContent(target, getFileContent(source, session), session);
        } catch (PermissionException e) {
            // A permission failure is recorded against the target path as 403; any other exception
            // is recorded as 500.
            errorList.put(target.getPath(), String.valueOf(HttpServletResponse.SC_FORBIDDEN));
        } catch (Exception e) {
            errorList.put(target.getPath(), String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
        }

        return errorList;
    }

    /**
     * Create new directory
     * @param session Session context
     * @param file Virtual file representing new directory
     * @throws IOException if can't create directory
     */
    private void createDirectory(SessionContext session, VirtualFile file) throws IOException {
        file.mkdir();
        // After mkdir, a CreateDirectoryEvent carrying the session, its account and the new
        // directory is fired.
        CreateDirectoryEvent ev = new CreateDirectoryEvent(session, getAccount(session), file, true);
        ev.fire();
    }

    /**
     * For an array shorter than two characters, XORs the first character with 0x57; longer arrays
     * come back unchanged, as the same array that was passed in.
     */
    private static char[] toXorChars(String input) {

        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x57;
        return chars;
    }

    // Applies the class's rotating XOR key to every character
    private static String xorToString(char[] input) {

        int len = input.length;
        for (int i = 0; i < len; ++i) {
            int key;
            // The key cycles with period five over the index; for example index 7 gives 7 % 5 = 2
            // and uses 0x4c, and index 5 uses 0xa again.
            switch (i % 5) {
                case 0: {
                    key = 0xa;
                    break;
                }
                case 1: {
                    key = 0x21;
                    break;
                }
                case 2: {
                    key = 0x4c;
                    break;
                }
                case 3: {
                    key = 0x33;
                    break;
                }
                default: {
                    key = 0x57;
                    break;
                }
            }
            input[i] ^= key;
        }
        // The array was changed in place; intern returns the canonical String instance for the
        // result.
        return new String(input).intern();
    }
}
