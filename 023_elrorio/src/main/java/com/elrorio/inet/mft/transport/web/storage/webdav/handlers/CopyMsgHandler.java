/*
 * Implements WebDAV copy for a session. The item-event handler stores the message class under a
 * session attribute and binds itself for CopyMsg. Each CopyMsg then takes its source from the
 * request path and its target from the destination header, resolves both through the session's
 * virtual file system, and lets the overwrite header decide whether an existing target may be
 * replaced. The recursive copy gathers failed target paths in a map, and an empty map means
 * success.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg$Handler;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.DirectoryCreateCheck;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles WebDAV copy requests.
 */
public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg$Handler {

    /**
     * Session attribute name, decoded once at class load with this class's own key.
     */
    private static final String attributeKey = decodeChars(encodeChars(""));

    public void handle(ItemEvent2 aEvent) {
        Session connection2 = aEvent.getItem();
        connection2.setAttribute(attributeKey,
                CopyMsg.class);
        connection2.bind(CopyMsg.class,
                this);
    }

    public void handle(CopyMsg aWebDavMsg) {
        // sharedFlag is read once at entry; each early return below runs only while this snapshot
        // is zero.
        int flag = sharedFlag;
        HttpServletRequest request = aWebDavMsg.getRequest();
        HttpServletResponse response = aWebDavMsg.getResponse();

        try {

            // File sources
            String from = getRelativePath(request);

            // file destination
            String to = getDestinationPath(request);

            // Null means the destination header was missing or could not be turned into a path
            // relative to this servlet, so the client gets 400.
            if (to == null) {
                sendError(response,
                        HttpServletResponse.SC_BAD_REQUEST);
                if (flag == 0) return;
            }

            // A copy of a resource onto its own path is refused with 403.
            if (to.equals(from)) {
                sendError(response,
                        HttpServletResponse.SC_FORBIDDEN);
                if (flag == 0) return;
            }

            Session conn = aWebDavMsg.getConnection();

            // Both paths are resolved before any existence check, so a resolution failure lands in
            // the catch below and becomes 500.
            VfsFile fromVfsFile = resolvePath(from,
                    conn);
            VfsFile toVfsFile = resolvePath(to,
                    conn);

            VirtualFileSystem vfs = getVFS(conn);

            // A missing source skips this block and ends in the 404 below.
            if (fromVfsFile.exists()) {

                if (toVfsFile.exists()) {
                    // An existing target is replaced only when the overwrite header holds the
                    // expected value; a non-empty failure map gives 500, otherwise no status is
                    // set and the response keeps its current one.
                    if (isOverwrite(request)) {
                        if (!copy(fromVfsFile,
                                toVfsFile,
                                vfs,
                                conn,
                                request).isEmpty())
                            sendError(response,
                                    HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        if (flag == 0) return;
                    }

                    // An existing target without overwrite permission gets 412.
                    sendError(response,
                            HttpServletResponse.SC_PRECONDITION_FAILED);
                    if (flag == 0) return;
                }

                // A new target is created: an empty failure map means every file was copied, and
                // the client gets 201.
                if (copy(fromVfsFile,
                        toVfsFile,
                        vfs,
                        conn,
                        request).isEmpty())
                    response.setStatus(HttpServletResponse.SC_CREATED);
                else
                    sendError(response,
                            HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                if (flag == 0) return;
            }

            sendError(response,
                    HttpServletResponse.SC_NOT_FOUND);
        } catch (Throwable t) {
            // Any throwable from path parsing, resolution or copying becomes a 500.
            sendError(response,
                    HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Marks the message handled on every exit, including the early returns and errors.
            aWebDavMsg.setHandled();
        }
    }

    /**
     * Recursively copies files considering depth
     *
     * @param aFrom    from
     * @param aTo      to
     * @param aVfs     file system
     * @param aConn    conn
     * @param aRequest request, used for depth detection
     * @return result
     */
    private Map copy(VfsFile aFrom,
                     VfsFile aTo,
                     VirtualFileSystem aVfs,
                     Session aConn,
                     HttpServletRequest aRequest) {
        int flag = sharedFlag;
        // Failures are keyed by target path with the 500 code as a string; nested calls merge
        // their maps, so a failed file deep in a tree makes the top-level result non-empty.
        Map result = new HashMap();

        try {
            if (aFrom.isDirectory()) {

                // The target directory is created before its children, so each recursive call
                // finds its parent already in place.
                createDirectory(aConn,
                        aTo);
                Depth depth = getDepth(aRequest);

                // Children are copied only for infinite depth; any other depth copies just the
                // directory itself.
                if (depth == Depth.INFINITY) {
                    // Rejects a secure-only directory on a non-HTTPS request; getDirListing also
                    // runs the listing permission check.
                    checkSecurity(aFrom,
                            aRequest);
                    FileInfo[] files = getDirListing(aFrom,
                            aConn,
                            aRequest);

                    for (int i = 0; i < files.length; ++i) {
                        FileInfo fileInfo = files[i];

                        VfsFile from = aVfs.getFile(aFrom.getPath() + "" + fileInfo.getName());
                        VfsFile to = aVfs.getFile(aTo.getPath() + "" + fileInfo.getName());

                        // A child's failure is recorded in the map and does not stop its siblings,
                        // unless the entry snapshot of sharedFlag was nonzero.
                        Map inner = copy(from,
                                to,
                                aVfs,
                                aConn,
                                aRequest);
                        result.putAll(inner);
                        if (flag != 0) break;
                    }
                }

                // With a zero snapshot, directories return here and never reach the stream copy
                // below, which is meant for files.
                if (flag == 0) return result;
            }
            // getFileContent authorizes the download and opens the source; setFileContent
            // authorizes the write, starts at offset 0 and closes this stream itself.
            InputStream is = getFileContent(aFrom,
                    aConn);
            setFileContent(aTo,
                    is,
                    aConn);

        } catch (Exception ex) {
            // Any exception, including a refused permission, marks this target as failed with 500
            // instead of propagating.
            result.put(aTo.getPath(),
                    String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
        }

        return result;
    }

    /**
     * Creates the directory, running the permission check before and firing the
     * created event after.
     *
     * @param aConn connection
     * @param aVf   abstract vfs file
     * @throws HandleException     anything can go wrong
     * @throws IOException         anything can go wrong
     * @throws PermissionException anything can go wrong
     */
    private void createDirectory(Session aConn,
                                 VfsFile aVf) throws HandleException, IOException,
            PermissionException {
        new DirectoryCreateCheck(aConn,
                getAccount(aConn),
                aVf).verify();

        aVf.createDirectory();

        new DirectoryCreatedEvent(aConn,
                getAccount(aConn),
                aVf,
                true).fire();

    }

    /**
     * Prepares the characters of an encoded string; a single character gets an
     * extra XOR.
     *
     * @param source encoded value
     * @return characters to decode
     * @see #decodeChars(char[])
     */
    private static char[] encodeChars(String source) {
        char[] array = source.toCharArray();
        if (array.length < 2) {
            array[0] ^= 61;
        }
        return array;
    }

    /**
     * Decodes the characters in place with a repeating XOR key.
     *
     * @param source encoded original value
     * @return decoded and interned value
     * @see #encodeChars(String)
     */
    private static String decodeChars(char[] source) {
        // For example, index 3 is XORed with 113, and index 9 uses 9 % 5 = 4, the default key 61.
        for (int i = 0, length = source.length, blockSize = 5; i < length; i++) {
            char value;
            switch (i % blockSize) {
                case 0: {
                    value = 58;
                    break;
                }
                case 1: {
                    value = 50;
                    break;
                }
                case 2: {
                    value = 45;
                    break;
                }
                case 3: {
                    value = 113;
                    break;
                }
                default: {
                    value = 61;
                    break;
                }
            }
            source[i] ^= value;
        }
        return new String(source).intern();
    }
}
