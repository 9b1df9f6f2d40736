/*
 * Handles WebDAV uploads. The connection-event handle registers this object on the session as the
 * PutMsg handler. After that, each PutMsg resolves the target and its parent in the session's
 * virtual files, runs the security check and streams the request body into the file through
 * setFileContent. A file that already exists may be written from an offset taken from a request
 * header; a new file is written from zero. The reply is 201 for a new file, 204 for an overwrite,
 * 409 for a missing parent or a directory target, 403 on HandleException and 500 on anything else.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg$Handler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg$Handler {

    /**
     * Index 0 is the session attribute key set at registration, index 1 the response header that
     * receives the file length, and index 2 the request header read for the write offset.
     */
    private static final String[] handlerNames;
    /**
     * The offset header must start with this prefix; otherwise getOffsetValue ignores the header
     * and returns 0.
     */
    private static final String CONTENT_RANGE_PREFIX;

    static {
        // Both constants are decoded once, when the class loads, and are then shared by every
        // request.
        CONTENT_RANGE_PREFIX = decode(chars(""));
        handlerNames = new String[]{
                decode(chars("")),
                decode(chars("")),
                decode(chars(""))
        };
    }

    public void handle(ConnectionEvent3 evt) {
        Session session = evt.getSession();
        
        // Records the message class under the key, then binds this instance so PutMsg events on
        // this session reach handle(PutMsg).
        session.setAttribute(handlerNames[0], PutMsg.class);
        session.bind(PutMsg.class, this);
    }

    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        
        try {
            String path = getRelativePath(request);
            String parentPath = getParentPath(path);
            Session session = msg.getSession();
            VirtualFile fileToPut = resolvePath(path, session);
            VirtualFile parent = resolvePath(parentPath, session);
            
            // The null check runs first, so isDirectory is not called when the path has no parent,
            // and such a request falls through to the 409 branch.
            boolean fileParentExists = (parentPath != null) && parent.isDirectory();
            
            if (fileParentExists && !fileToPut.isDirectory()) {
                
                // The check runs before any byte is read. An exception from it reaches the catch
                // blocks, which send 403 or 500 with nothing written.
                checkSecurity(fileToPut, msg.getRequest());
                
                boolean fileAlreadyExists = fileToPut.exists();
                
                long offset = 0L;
                
                // Only an existing file honours the offset header; a new file is always written
                // from 0, whatever the header holds.
                if (fileAlreadyExists) {
                    offset = getOffsetValue(request);
                }
                
                InputStream src = request.getInputStream();
                setFileContent(fileToPut, src, session, offset);
                
                // The status depends on whether the file existed before the write, not after it.
                response.setStatus(fileAlreadyExists ? HttpServletResponse.SC_NO_CONTENT : HttpServletResponse.SC_CREATED);
                // The length is read after setFileContent, so the header reports the size once
                // this upload is applied.
                response.setHeader(handlerNames[1], String.valueOf(fileToPut.getLength()));
            } else {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            }
        } catch (HandleException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Runs on success, on each error branch and on an exception thrown from the catch
            // blocks, so the message is marked handled in every case.
            msg.setHandled();
        }
    }

    /**
     * Returns 0 when the header is absent or invalid, lacks the prefix, has nothing after the
     * prefix, or has no separator. Otherwise it parses the text before the first separator as a
     * decimal long.
     */
    private long getOffsetValue(HttpServletRequest request) {
        String value = request.getHeader(handlerNames[2]);

        if (StringTools.isValidString(value) && value.startsWith(CONTENT_RANGE_PREFIX)) {

            value = value.substring(CONTENT_RANGE_PREFIX.length());
            
            if (!StringTools.isValidString(value)) {
                return 0L;
            }
            
            int offsetSepIndex = value.indexOf("");
            if (offsetSepIndex == -1) {
                return 0L;
            }

            return Long.parseLong(value.substring(0, offsetSepIndex));
        }
        
        return 0L;
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character array is pre-XORed with 0x1f (31). decode then XORs position 0 with
            // 33, so the net mask on that character is 31 ^ 33 = 62.
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // Keys repeat every five positions. For example, index 7 gives 7 % 5 = 2, so key 51, and
        // index 10 wraps back to key 33.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance across classes.
        return new String(chars).intern();
    }
}
