/*
 * Serves WebDAV PUT requests by writing the request body into a file in the session's virtual file
 * system. Handling an ItemEvent2 registers this object as the PutMsg handler for that session.
 * Each PutMsg then resolves the target and its parent directory, checks access, writes the body
 * from an offset taken from a request header, and answers with a status and a length header. The
 * header and attribute names in lookupNames are unmasked once, in the static initializer, before
 * any handler method runs. handle(PutMsg) marks the message handled in a finally block, so this
 * happens on the error paths too.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    /**
     * XOR key shared by encodeChars and decodeChars; decodeChars walks its five entries by
     * character position, so position 5 wraps back to key[0].
     */
    private static final char[] key = new char[] {92, 31, 59, 90, 108};

    /**
     * Index 0 is the session attribute set at registration, index 1 is the request header read by
     * getOffsetValue, and index 2 is the response header that carries the file length.
     */
    private static final String[] lookupNames;

    static {
        lookupNames = new String[]{
            decodeChars(encodeChars("")),
            decodeChars(encodeChars("")),
            decodeChars(encodeChars(""))
        };
    }

    private static final String CONTENT_RANGE_PREFIX = decodeChars(encodeChars(""));


    /**
     * Sets an attribute on the event's session and binds this handler there, so later PutMsg
     * objects on that session are dispatched to handle(PutMsg).
     */
    public void handle(ItemEvent2 evt) {
        Session cn = evt.getItem();
        cn.setAttribute(lookupNames[0], PutMsg.class);
        cn.bind(PutMsg.class, this);
    }

    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String path = getRelativePath(request);
            String dir = getParentPath(path);
            Session cn = msg.getConnection();
            VfsFile file = resolvePath(path, cn);
            VfsFile parent = resolvePath(dir, cn);

            // A missing parent path, a parent that is not a directory, or a target that is itself
            // a directory gets 409, and nothing is written.
            if (dir == null || !parent.isDirectory() || file.isDirectory()) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
                return;
            }

            // Runs after the conflict checks and before any write; a HandleException from any step
            // in this try block ends in 403 below.
            checkSecurity(file, msg.getRequest());

            long offset = 0;
            // A file that does not exist yet always starts at offset 0, and this same flag picks
            // 201 for a new file or 204 for an overwrite.
            boolean created = !file.exists();
            if (!created) {
                offset = getOffsetValue(request);
            }
            setFileContent(file, request.getInputStream(), cn, offset);
            int code = created ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_NO_CONTENT;
            response.setStatus(code);
            // Reports the file length as read after the write.
            response.setHeader(lookupNames[2], String.valueOf(file.getLength()));
        } catch (HandleException he) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            // Any other Throwable becomes 500, including a NumberFormatException from
            // getOffsetValue.
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    /**
     * Returns 0 when the header is missing, lacks CONTENT_RANGE_PREFIX, has nothing after the
     * prefix, or has no separator. Otherwise it parses the text before the separator as the start
     * offset with Long.parseLong, which throws if that text is not a number.
     */
    private long getOffsetValue(HttpServletRequest request) {
        String offsetValue = request.getHeader(lookupNames[1]);
        if (StringTools.isValidString(offsetValue) && offsetValue.startsWith(CONTENT_RANGE_PREFIX)) {
            String contentRange = offsetValue.substring(CONTENT_RANGE_PREFIX.length());
            if (!StringTools.isValidString(contentRange)) {
                return 0;
            }
            int index = contentRange.indexOf("");
            if (index == -1) {
                return 0;
            }
            return Long.parseLong(contentRange.substring(0, index));
        }
        return 0;
    }

    /**
     * Returns the characters of s unchanged, except that a one-character string first has its
     * character XORed with key[4]; decodeChars then applies key[0] on top of that.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ key[4]);
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decodeChars(char[] chars) {
        // XOR with the same key entry restores the original character. Interning lets equal names
        // share one String instance.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

}
