/*
 * Handles a WebDAV PUT by writing the request body into a virtual file. handle(SessionEvent) binds
 * this handler for PutMsg on the connection, and handle(PutMsg) then resolves the target and its
 * parent, requires the parent to be a directory and the target not to be one, runs the security
 * check and writes the content. An existing file is written from an offset read from a request
 * header. The status tells the client whether the file was created, overwritten, refused or
 * failed, and the message is marked handled on every path. Header and attribute names are decoded
 * once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler for PUT request from DAV client.
 */
public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    /**
     * Prefix a range header must start with before getOffsetValue reads an offset from it.
     */
    private static final String CONTENT_RANGE_PREFIX = decodeString(xorChars(""));

    /**
     * Decoded names: index 0 is the header read for the offset, index 1 the header that reports
     * the file length, index 2 the connection attribute key.
     */
    private static final String[] strings;

    static {
        strings = new String[]{decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars(""))};
    }

    /**
     * Stores the PutMsg class under the decoded key on the connection and binds this object as its
     * handler.
     */
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(strings[2], PutMsg.class);
        connection.bind(PutMsg.class, this);
    }

    /**
     * @see PutMsg.Handler#handle(PutMsg)
     */
    public void handle(PutMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        // Stays true only when the target did not exist before the write, which selects 201 over
        // 204.
        boolean create = true;
        try {
            String responsePath = getRelativePath(request);
            String parentPath = getParentPath(responsePath);
            Connection2 connection = message.getConnection();
            VirtualFile file = resolvePath(responsePath, connection);
            VirtualFile parentFile = resolvePath(parentPath, connection);
            // The parent must be a directory and the target must not be one; any other case
            // answers 409 without writing.
            if (parentPath != null && parentFile.isDirectory() && !file.isDirectory()) {
                checkSecurity(file, message.getRequest());
                long position = 0;
                if (file.exists()) {
                    create = false;
                    // Only an existing file takes an offset from the header; a new file is written
                    // from position 0.
                    position = getOffsetValue(request);
                }
                setFileContent(file, request.getInputStream(), connection, position);
                response.setStatus(create ? 201 : 204);
                // Reports the file's length after the write, not the size of the request body.
                response.setHeader(strings[1], String.valueOf(file.getLength()));
            } else {
                sendError(response, 409);
            }

        } catch (PermissionException e) {
            sendError(response, 403);
        } catch (HandleException e) {
            sendError(response, 403);
        } catch (Throwable e) {
            sendError(response, 500);
        } finally {
            // Runs on success and on every error path.
            message.setHandled();
        }
    }

    /**
     * Returns 0 when the header fails isValidString, lacks the prefix, has nothing after the
     * prefix or has no delimiter; otherwise it parses the text between the prefix and the
     * delimiter as a long.
     */
    private long getOffsetValue(HttpServletRequest request) {
        String range = request.getHeader(strings[0]);
        if (StringTools.isValidString(range) && range
                .startsWith(CONTENT_RANGE_PREFIX)) {
            String tail = range.substring(CONTENT_RANGE_PREFIX.length());
            if (!StringTools.isValidString(tail)) {
                return 0;
            }
            int index = tail.indexOf("");
            if (index == -1) {
                return 0;
            }
            return Long.parseLong(tail.substring(0, index));
        } else {
            return 0;
        }
    }

    /**
     * A one-character array gets its char XORed with 76 here, and decodeString then XORs it again
     * with 46.
     */
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // The key cycles by position modulo 5; for example index 7 gives 7 % 5 = 2 and key
            // 124.
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 76;
            }

            result[index] = (char) (current ^ key);
        }

        // Interned so that equal decoded strings share one instance.
        return (new String(result)).intern();
    }

}
