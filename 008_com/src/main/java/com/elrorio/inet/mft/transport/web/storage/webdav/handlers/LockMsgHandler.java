package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.subsystems.transport.TransportFileSystem;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.LockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.UnlockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.XmlElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.Timeout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handles LOCK and UNLOCK methods.
 * <p/>
 */
public class LockMsgHandler extends AbstractMessageHandler implements LockMsg.Handler, UnlockMsg.Handler {

    /**
     * One minute
     */
    private static final long DEFAULT_TIMEOUT = 1000 * 60 * 1;

    private static final String[] lookupStrings;

    static {
        String[] ss = new String[8];
        ss[7] = xorDecode(toXorChars(""));
        ss[6] = xorDecode(toXorChars(""));
        ss[5] = xorDecode(toXorChars(""));
        ss[4] = xorDecode(toXorChars(""));
        ss[3] = xorDecode(toXorChars(""));
        ss[2] = xorDecode(toXorChars(""));
        ss[1] = xorDecode(toXorChars(""));
        ss[0] = xorDecode(toXorChars(""));
        lookupStrings = ss;
    }

    /**
     * Constructs a new handler that operates on a connected <code>TransferSession</code>.
     *
     * @param remoteFileSystem remote file system to be accessed
     */
    public LockMsgHandler(TransportFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    /**
     * Binds to the current connection to listen for LOCK and UNLOCK messages.
     *
     * @param evt on connection
     */
    public void handle(PayloadEvent evt) {
        ConnectionContext ctx = evt.getPayload();

        ctx.setAttribute(lookupStrings[6], LockMsg.class);
        ctx.bind(LockMsg.class, this);
        ctx.setAttribute(lookupStrings[5], UnlockMsg.class);
        ctx.bind(UnlockMsg.class, this);
    }

    /**
     * Handles a LOCK request.
     *
     * @param lock lock request message
     */
    public void handle(LockMsg lock) {
        HttpServletRequest request = lock.getRequest();
        HttpServletResponse response = lock.getResponse();
        TransferSession session = getOperationContext(lock.getOwner());

        try {
            if (isRefreshLock(request)) {
                renderRefreshLockResponse(response, refreshLock(request, session));
                if (AbstractMessageHandler.controlFlag == 0) {
                    return;
                }
            }
            String path = getRelativePath(request);
            boolean created = false;
            if (!exist(session, path)) {
                createEmptyFile(session, path);
                created = true;
            }
            renderLockResponse(response, createLock(request, session), created);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (QuotaException qe) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            lock.setHandled();
        }
    }

    /**
     * Handles an UNLOCK request
     *
     * @param unlock UNLOCK message
     */
    public void handle(UnlockMsg unlock) {
        HttpServletRequest request = unlock.getRequest();
        HttpServletResponse response = unlock.getResponse();
        TransferSession session = getOperationContext(unlock.getOwner());

        try {
            assertValidLockToken(request);
            unlock(session, getRelativePath(request), getLockToken(request));
            renderUnlockResponse(response);
        } catch (InvalidTokenException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaException qe) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            unlock.setHandled();
        }
    }

    /**
     * Renders the LOCK response containing the same lock token as the previous response.
     *
     * @param response response
     * @param lock lock
     * @throws IOException I/O error
     */
    private void renderRefreshLockResponse(HttpServletResponse response, Lock lock) throws IOException {
        new RefreshLockResponseWriter(lock).write(response);
    }

    /**
     * Renders the LOCK response.
     *
     * @param response response
     * @param lock lock
     * @param created true if lock created for a new resource
     * @throws IOException I/O error
     */
    private void renderLockResponse(HttpServletResponse response, Lock lock, boolean created) throws IOException {
        int statusCode = HttpServletResponse.SC_OK;
        if (created) {
            statusCode = HttpServletResponse.SC_CREATED;
        }
        new LockResponseWriter(lock, statusCode).write(response);
    }

    /**
     * Renders the UNLOCK response.
     *
     * @param response response
     * @throws IOException I/O error
     */
    private void renderUnlockResponse(HttpServletResponse response) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT).write(response);
    }

    /**
     * Locks target resource with a timeout taken from the request headers.
     *
     * @param request request
     * @param session session
     * @return <code>Lock</code> instance
     * @throws Exception error
     */
    private Lock createLock(HttpServletRequest request, TransferSession session) throws Exception {
        String path = getRelativePath(request);
        Depth depth = getDepth(request, Depth.Infinity);
        long timeout = getTimeout(request, DEFAULT_TIMEOUT);

        Lock l = operationService.lock(session, path, depth);

        l.timeout = new Timeout(timeout);
        l.scope = Lock.Scope.Exclusive;
        l.type = Lock.Type.Write;

        if (request.getContentLength() <= 0) {
            return l;
        }

        ServletInputStream is = null;
        try {
            is = request.getInputStream();
            Document document = DomTools.parseDocument(is);

            Element lockInfo = DomTools.findSuccessor(document, lookupStrings[0], lookupStrings[2]);
            Element owner = DomTools.findSuccessor(lockInfo, lookupStrings[1]);

            if (owner != null) {
                l.owner = owner.getTextContent();
            }
            return l;
        } finally {
            IOTools.close(is);
        }
    }

    /**
     * Indicates whether a lock refresh is required.
     *
     * @param request request
     * @return true if an empty request has been received and it carries a lock token header
     */
    private boolean isRefreshLock(HttpServletRequest request) {
        return request.getContentLength() <= 0 && request.getHeader(lookupStrings[7]) != null;
    }

    /**
     * Refreshes the lock associated with the target of the request using the timeout indicated.
     *
     * @param req request
     * @param session session
     * @return <code>Lock</code> instance
     * @throws PreconditionFailedException thrown if lock is invalid
     */
    private Lock refreshLock(HttpServletRequest req, TransferSession session) throws PreconditionFailedException {
        String target = getRelativePath(req);
        String token = getIfLockToken(req);

        Lock l = operationService.getLock(session, target);
        if (l != null && l.token.equals(token)) {
            long timeout = getTimeout(req, l.timeout.getValue());
            l.timeout = new Timeout(timeout);
            return l;
        }
        throw new PreconditionFailedException();
    }

    /**
     * Unlocks the target resource.
     *
     * @param session session
     * @param target path of locked resource
     * @param token lock token
     * @throws VfsException error
     * @throws LockConflictException thrown if the lock could not be released
     */
    private void unlock(TransferSession session, String target, String token) throws VfsException, LockConflictException {
        Lock l = operationService.getLock(session, target);
        if (l != null && l.token.equals(token)) {
            if (!operationService.unlock(session, l)) {
                throw new LockConflictException();
            }
        }
    }

    /**
     * Creates an empty file specified.
     *
     * @param session session
     * @param target target path
     * @throws VfsException I/O error
     */
    private void createEmptyFile(TransferSession session, String target)
                                                                        throws VfsException {
        ByteArrayInputStream is = null;
        OutputStream os = null;
        try {
            os = operationService.openOutputStream(session, target, 0L);
            is = new ByteArrayInputStream(new byte[]{  });
            (new StreamCopier()).decompressCopy(is, os, new NullTransferListener());
        } finally {
            IOTools.close(os);
            IOTools.close(is);
        }
    }

    /**
     * Indicates whether the resource represented by the virtual path exists.
     *
     * @param session session
     * @param path virtual path
     * @return true if the resource already exists
     */
    private boolean exist(TransferSession session, String path) {
        try {
            return operationService.getFile(session, path).exists();
        } catch (VfsException e) {
            return false;
        }
    }

    /**
     * Retrieve the timeout from the request. If the timeout is not found then the specified default value.
     *
     * @param request request
     * @param defaultValue default value
     * @return timeout in milliseconds
     */
    private long getTimeout(HttpServletRequest request, long defaultValue) {
        String seconds = lookupStrings[3];
        String value = request.getHeader(lookupStrings[4]);

        if (value != null && value.startsWith(seconds)) {
            return Time.seconds(Integer.valueOf(value.substring(seconds.length()))).toMillis();
        }
        return defaultValue;
    }

    /**
     * Validates that a token is specified.
     *
     * @param request request
     * @throws InvalidTokenException thrown if no token is specified
     */
    private void assertValidLockToken(HttpServletRequest request) throws InvalidTokenException {
        if (getLockToken(request) == null) {
            throw new InvalidTokenException();
        }
    }

    /**
     * Thrown if an UNLOCK is attempted with a matching lock token but the lock could not be released.
     */
    private class LockConflictException extends Exception {
    }

    /**
     * Thrown if an UNLOCK is attempted and the lock token is missing.
     */
    private class InvalidTokenException extends Exception {
    }

    /**
     * Thrown if a lock refresh does not match an existing lock.
     */
    private class PreconditionFailedException extends Exception {
    }

    /**
     * Writes the response for LOCK method
     */
    private class LockResponseWriter extends DavResponseWriter {

        private final Lock lock;
        private static final String[] responseStrings;

        static {
            String[] ss = new String[2];
            ss[1] = decode(toChars(""));
            ss[0] = decode(toChars(""));
            responseStrings = ss;
        }

        /**
         * Constructs a lock response writer
         *
         * @param lock lock
         * @param status HTTP status code
         */
        private LockResponseWriter(Lock lock, int status) {
            super(status);
            this.lock = lock;
        }

        /**
         * Writes the LOCK specific headers.
         * <p/>
         * The lock token header is given the lock's token.
         *
         * @param response response
         */
        @Override
        protected void writeHeaders(HttpServletResponse response) {
            response.setHeader(responseStrings[0],
                                      new StringBuilder().append("").append(lock.token).append("").toString());
        }

        /**
         * Write the LOCK response, a prop element given a lock discovery.
         *
         * @param w XML document output writer
         * @param namespace webdav namespace
         */
        @Override
        protected void writeXmlBody(XMLWriter w, String namespace) {
            w.writeXMLHeader();
            XmlElement element = new PropElement(new LockDiscoveryProperty(lock));
            element.namespace = responseStrings[1];
            element.write(namespace, w);
        }

        private static char[] toChars(final String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x75;
            }
            return chars;
        }

        private static String decode(final char[] chars) {
            char[] decoded = chars;
            for (int i = 0, limit = decoded.length; i < limit; i++) {
                char q = decoded[i];
                int b = 0;
                int n = i % 5;
                switch (n) {
                    case 0:
                        b = 0x35;
                        break;
                    case 1:
                        b = 0x7c;
                        break;
                    case 2:
                        b = 0x76;
                        break;
                    case 3:
                        b = 0x36;
                        break;
                    default:
                        b = 0x75;
                        break;
                }
                q ^= b;
                decoded[i] = q;
            }
            return new String(decoded).intern();
        }
    }

    /**
     * Writes the response for subsequent lock requests resulting in a lock refresh
     */
    private class RefreshLockResponseWriter extends LockResponseWriter {
        private RefreshLockResponseWriter(Lock lock) {
            super(lock, HttpServletResponse.SC_OK);
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
        }
    }

    private static char[] toXorChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] decoded = chars;
        for (int i = 0, limit = decoded.length; i < limit; i++) {
            char q = decoded[i];
            int b = 0;
            int n = i % 5;
            switch (n) {
                case 0:
                    b = 46;
                    break;
                case 1:
                    b = 82;
                    break;
                case 2:
                    b = 50;
                    break;
                case 3:
                    b = 15;
                    break;
                default:
                    b = 115;
                    break;
            }
            q ^= b;
            decoded[i] = q;
        }
        return new String(decoded).intern();
    }

    /**
     * Transfer listener that ignores all progress notifications.
     */
    private class NullTransferListener implements TransferListener {
        public void dataTransferred(Transfer transfer, long numBytesRead, long totalNumBytesRead) throws TransferException {
        }

        public void transferCompleted(Transfer transfer, long totalNumBytesRead, Throwable error) {
        }
    }
}
