package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferSource;
import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.LockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.UnlockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.XmlElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.DeadlineWaiter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LockMsgHandler extends AbstractMessageHandler implements LockMsg.Handler, UnlockMsg.Handler {

    private static final long DEFAULT_TIMEOUT = 60000L;

    public LockMsgHandler(SessionFactory _sessionFactory) {
        super(_sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent _connectionOpenEvent) {
        ActiveSession activeSession = _connectionOpenEvent.getConnection();
        activeSession.setAttribute(lookupStrings[5], LockMsg.class);
        activeSession.bind(LockMsg.class, this);

        activeSession.setAttribute(lookupStrings[1], UnlockMsg.class);
        activeSession.bind(UnlockMsg.class, this);
    }

    @Override
    public void handle(LockMsg _lockMsg) {
        HttpServletRequest req = _lockMsg.getRequest();
        HttpServletResponse resp = _lockMsg.getResponse();
        UserSession operationContext = getOperationContext(_lockMsg.getSession());
        try {
            if (isRefreshLock(req)) {
                renderRefreshLockResponse(resp, refreshLock(req, operationContext));
                return;
            }

            String path = getRelativePath(req);
            boolean newLocked = false;
            if (!exist(operationContext, path)) {
                createEmptyFile(operationContext, path);
                newLocked = true;
            }
            Lock lock = createLock(req, operationContext);
            renderLockResponse(resp, lock, newLocked);

        } catch (PreconditionFailedException e) {
            sendError(resp, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (WrappedOperationException e) {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            _lockMsg.complete();
        }

    }

    @Override
    public void handle(UnlockMsg _unlockMsg) {
        HttpServletRequest req = _unlockMsg.getRequest();
        HttpServletResponse resp = _unlockMsg.getResponse();
        UserSession operationContext = getOperationContext(_unlockMsg.getSession());
        try {
            assertValidLockToken(req);
            unlock(operationContext, getRelativePath(req), getLockToken(req));
            renderUnlockResponse(resp);

        } catch (InvalidTokenException e) {
            sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
            sendError(resp, HttpServletResponse.SC_CONFLICT);
        } catch (WrappedOperationException e) {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            _unlockMsg.complete();
        }
    }

    private void renderRefreshLockResponse(HttpServletResponse _resp, Lock _lock) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_OK).write(new LockResponseElement(_lock), _resp);
    }

    private void renderLockResponse(HttpServletResponse _resp, Lock _lock, boolean _newLocked) throws IOException {
        new LockResponseWriter(_lock, _newLocked).write(new LockResponseElement(_lock), _resp);
    }

    private void renderUnlockResponse(HttpServletResponse _resp) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT).write(XmlElement.NULL_ELEMENT, _resp);
    }

    private Lock createLock(HttpServletRequest _req, UserSession _operationContext) throws Exception {
        String path = getRelativePath(_req);
        Depth depth = getDepth(_req, Depth.Infinity);
        long timeout = getTimeout(_req, DEFAULT_TIMEOUT);
        Lock lock = _operationContext.lock(path, depth);
        lock.timeout = new DeadlineWaiter(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;
        if (_req.getContentLengthLong() <= 0) {
            return lock;
        }
        ServletInputStream rBody = null;
        try {
            rBody = _req.getInputStream();
            Document rBodyDoc = DomTools.parseDocument(rBody);
            Element lockInfo = DomTools.findSuccessor(rBodyDoc, lookupStrings[6], lookupStrings[2]);
            Element owner = DomTools.findSuccessor(lockInfo, lookupStrings[7]);
            if (owner != null) {
                lock.owner = owner.getTextContent();
            }
            return lock;
        } finally {
            StreamUtils.closeQuietly(rBody);
        }
    }

    private boolean isRefreshLock(HttpServletRequest _req) {
        return _req.getContentLengthLong() <= 0 && _req.getHeader(lookupStrings[4]) != null;
    }

    private Lock refreshLock(HttpServletRequest _req, UserSession _operationContext) throws PreconditionFailedException {
        String path = getRelativePath(_req);
        String lockToken = getIfLockToken(_req);

        Lock lock = _operationContext.getLock(path);
        if (lock != null && lock.token.equals(lockToken)) {
            long timeout = getTimeout(_req, lock.timeout.getDuration());
            lock.timeout = new DeadlineWaiter(timeout);
            return lock;
        } else {
            throw new PreconditionFailedException();
        }
    }

    private void unlock(UserSession _operationContext, String _path, String _lockToken) throws OperationFailureException, LockConflictException {
        Lock lock = _operationContext.getLock(_path);
        if (lock != null && lock.token.equals(_lockToken)) {
            boolean unlocked = _operationContext.unlock(lock);
            if (!unlocked) {
                throw new LockConflictException();
            }
        }
    }

    private void createEmptyFile(UserSession _operationContext, String _path) throws OperationFailureException {
        OutputStream rOut = null;
        ByteArrayInputStream rBytes = null;
        long creatingLength = 0L;
        boolean exist = true;
        boolean isAppend = false;
        try {
            VirtualFile vFile = _operationContext.resolveFile(_path);
            rOut = _operationContext.openOutputStream(vFile, creatingLength, exist, isAppend);
            rBytes = new ByteArrayInputStream(new byte[0]);
            new StreamCopier().copy(rBytes, rOut, new NullTransferListener());
            rOut.flush();
        } catch (IOException _e) {
            throw new OperationFailureException(_e);
        } finally {
            StreamUtils.closeQuietly(rOut);
            StreamUtils.closeQuietly(rBytes);
        }
    }

    private boolean exist(UserSession _operationContext, String _path) {
        try {
            VirtualFile vFile = _operationContext.resolveFile(_path);
            return vFile.canRead();
        } catch (Exception _e) {
            return false;
        }
    }

    private long getTimeout(HttpServletRequest _req, long _defaultTimeout) {
        String secondsPrefix = lookupStrings[0];
        String timeoutHeader = _req.getHeader(lookupStrings[3]);
        if (timeoutHeader != null && timeoutHeader.startsWith(secondsPrefix)) {
            int seconds = Integer.valueOf(timeoutHeader.substring(secondsPrefix.length()));
            return Time.seconds(seconds).toMillis();
        }
        return _defaultTimeout;
    }

    private void assertValidLockToken(HttpServletRequest _req) throws InvalidTokenException {
        String lockToken = getLockToken(_req);
        if (lockToken == null) {
            throw new InvalidTokenException();
        }
    }

    private static final String[] lookupStrings;

    // Builds the string table from two XOR-encoded, length-prefixed chunk sequences.
    static {
        String[] strings = new String[8];
        int i = 0;
        String toParse = "";
        int length = toParse.length();
        char startChar = '\u0007';
        int startIndex = -1;
        int key = 101;
        boolean secondPart = false;

        while (true) {
            startIndex++;
            char[] ia = toParse.substring(startIndex, startIndex + startChar).toCharArray();
            int j = 0;
            do {
                int unicode;
                switch (j % 7) {
                    case 0:
                        unicode = 70;
                        break;
                    case 1:
                        unicode = 39;
                        break;
                    case 2:
                        unicode = 56;
                        break;
                    case 3:
                        unicode = 49;
                        break;
                    case 4:
                        unicode = 75;
                        break;
                    case 5:
                        unicode = 40;
                        break;
                    default:
                        unicode = 52;
                        break;
                }
                ia[j] = (char) (ia[j] ^ (key ^ unicode));
                j++;
            } while (j < ia.length);

            strings[i++] = new String(ia).intern();
            startIndex += startChar;
            if (startIndex < length) {
                startChar = toParse.charAt(startIndex);
                continue;
            }
            if (secondPart) {
                break;
            }

            toParse = "";
            length = toParse.length();
            startChar = '\b';
            startIndex = -1;
            key = 58;
            secondPart = true;
        }

        lookupStrings = strings;
    }

    private static class InvalidTokenException extends Exception {
    }

    private static class LockConflictException extends Exception {
    }

    private static class PreconditionFailedException extends Exception {
    }

    private static class LockResponseElement extends PropElement {
        private LockResponseElement(Lock _lock) {
            super(new LockDiscoveryProperty(_lock));
        }

        @Override
        public void write(XMLStreamWriter _writer) throws XMLStreamException {
            _writer.setPrefix("", lookupStrings[1]);
            if (isEmpty()) {
                _writer.writeEmptyElement(lookupStrings[0], name);
                _writer.writeNamespace("", lookupStrings[0]);
                return;
            }
            _writer.writeStartElement(lookupStrings[0], name);
            _writer.writeNamespace("", lookupStrings[0]);

            writeContent(_writer);
            _writer.writeEndElement();

        }

        private static final String[] lookupStrings;

        // Builds the string table from XOR-encoded, length-prefixed chunks.
        static {
            String[] strings = new String[2];
            int i = 0;
            String toParse = "";
            int length = toParse.length();
            char startChar = '\u0004';
            int startIndex = -1;

            while (true) {
                startIndex++;
                char[] ia = toParse.substring(startIndex, startIndex + startChar).toCharArray();
                int j = 0;
                do {
                    int unicode;
                    switch (j % 7) {
                        case 0:
                            unicode = 127;
                            break;
                        case 1:
                            unicode = 28;
                            break;
                        case 2:
                            unicode = 126;
                            break;
                        case 3:
                            unicode = 53;
                            break;
                        case 4:
                            unicode = 123;
                            break;
                        case 5:
                            unicode = 16;
                            break;
                        default:
                            unicode = 123;
                            break;
                    }
                    ia[j] = (char) (ia[j] ^ (37 ^ unicode));
                    j++;
                } while (j < ia.length);

                strings[i++] = new String(ia).intern();
                startIndex += startChar;
                if (startIndex < length) {
                    startChar = toParse.charAt(startIndex);
                    continue;
                }
                break;
            }

            lookupStrings = strings;
        }

    }

    private static class LockResponseWriter extends DavResponseWriter {
        private final Lock lock;

        private LockResponseWriter(Lock _lock, boolean _newLocked) {
            super(_newLocked ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK);
            lock = _lock;
        }

        @Override
        protected void writeHeaders(HttpServletResponse _res) {
            _res.setHeader(lockTokenHeader, "" + lock.token + "");
        }

        private static final String lockTokenHeader;

        // Decodes the XOR-encoded header name.
        static {
            char[] ia = "".toCharArray();
            int i = 0;
            do {
                int unicode;
                switch (i % 7) {
                    case 0:
                        unicode = 11;
                        break;
                    case 1:
                        unicode = 99;
                        break;
                    case 2:
                        unicode = 73;
                        break;
                    case 3:
                        unicode = 96;
                        break;
                    case 4:
                        unicode = 50;
                        break;
                    case 5:
                        unicode = 52;
                        break;
                    default:
                        unicode = 86;
                        break;
                }
                ia[i] = (char) (ia[i] ^ (45 ^ unicode));
                i++;
            } while (i < ia.length);

            lockTokenHeader = (new String(ia)).intern();
        }
    }

    private static class NullTransferListener implements TransferListener {
        @Override
        public void transferCompleted(TransferSource _part, long _bytes, Throwable _error) {
        }

        @Override
        public void dataTransferred(TransferSource _part, long _leftInStream, long _index) throws TransferException {
        }
    }
}
