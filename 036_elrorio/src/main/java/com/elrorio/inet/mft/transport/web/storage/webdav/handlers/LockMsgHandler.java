package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.StreamDataTransfer;
import com.elrorio.inet.ftp.DataTransferListener;
import com.elrorio.inet.ftp.DataTransfer;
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
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.FileSystemException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Timeout;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Time;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

/**
 *
 * Represents handler for Lock and Unlock requests.
 *
 */
public class LockMsgHandler extends AbstractMessageHandler implements LockMsg.Handler, UnlockMsg.Handler {

    private static final long DEFAULT_TIMEOUT = 60000L;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
    }

    // Decodes an XOR-masked string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public LockMsgHandler(TransportFileSystem fileSystem) {
        super(fileSystem);
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner owner = message.getOwner();
        owner.registerMessage(STRINGS[4], LockMsg.class);
        owner.registerHandler(LockMsg.class, this);
        owner.registerMessage(STRINGS[3], UnlockMsg.class);
        owner.registerHandler(UnlockMsg.class, this);
    }

    @Override
    public void handle(LockMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        FileSystemSession operationContext = getOperationContext(msg.getOwner());
        try {
            if (isRefreshLock(request)) {
                Lock lock = refreshLock(request, operationContext);
                renderRefreshLockResponse(response, lock);
            } else {
                boolean created = false;
                String relativePath = getRelativePath(request);
                if (!exist(operationContext, relativePath)) {
                    createEmptyFile(operationContext, relativePath);
                    created = true;
                }
                Lock lock = createLock(request, operationContext);
                renderLockResponse(response, lock, created);
            }
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (NoPermissionsException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public void handle(UnlockMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        FileSystemSession operationContext = getOperationContext(msg.getOwner());
        try {
            assertValidLockToken(request);
            unlock(operationContext, getRelativePath(request), getLockToken(request));
            renderUnlockResponse(response);
        } catch (InvalidTokenException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (NoPermissionsException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private void renderRefreshLockResponse(HttpServletResponse response, Lock lock) throws IOException {
        DavResponseWriter writer = new DavResponseWriter(HttpServletResponse.SC_OK);
        writer.write(new LockResponseElement(lock), response);
    }

    private void renderLockResponse(HttpServletResponse response, Lock lock, boolean created) throws IOException {
        LockResponseWriter writer = new LockResponseWriter(lock, created);
        writer.write(new LockResponseElement(lock), response);
    }

    private void renderUnlockResponse(HttpServletResponse response) throws IOException {
        DavResponseWriter writer = new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT);
        writer.write(XmlElement.NULL_ELEMENT, response);
    }

    private Lock createLock(HttpServletRequest request, FileSystemSession operationContext) throws Exception {
        String relativePath = getRelativePath(request);
        Depth depth = getDepth(request, Depth.Infinity);
        long timeout = getTimeout(request, DEFAULT_TIMEOUT);
        Lock lock = operationService.acquireLock(operationContext, relativePath, depth);
        lock.timeout = new Timeout(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;

        if (request.getContentLength() <= 0) return lock;

        ServletInputStream stream = null;
        try {
            stream = request.getInputStream();
            Element ownerEl = DomTools.findSuccessor(
                    DomTools.findSuccessor(DomTools.parseDocument(stream), STRINGS[2], STRINGS[1]),
                    STRINGS[0]);

            if (ownerEl != null) {
                lock.owner = ownerEl.getTextContent();
            }
        } finally {
            IoUtils.closeQuietly(stream);
        }

        return lock;
    }

    private boolean isRefreshLock(HttpServletRequest request) {
        return request.getContentLength() <= 0 && request.getHeader(STRINGS[5]) != null;
    }

    private Lock refreshLock(HttpServletRequest request, FileSystemSession operationContext) throws PreconditionFailedException {
        String relativePath = getRelativePath(request);
        String ifLockToken = getIfLockToken(request);
        Lock lock = operationService.findLock(operationContext, relativePath);
        if (lock == null || !lock.token.equals(ifLockToken)) {

            throw new PreconditionFailedException();
        }

        long timeout = getTimeout(request, lock.timeout.getMillis());
        lock.timeout = new Timeout(timeout);

        return lock;
    }

    private void unlock(FileSystemSession operationContext, String relativePath, String lockToken) throws FileSystemException, LockConflictException {
        Lock lock = operationService.findLock(operationContext, relativePath);
        boolean flag = (lock != null && lock.token.equals(lockToken));
        if (flag && !operationService.releaseLock(operationContext, lock)) {
            throw new LockConflictException();
        }
    }

    private void createEmptyFile(FileSystemSession operationContext, String relativePath) throws FileSystemException {
        OutputStream output = null;
        ByteArrayInputStream stream = null;
        try {
            VfsFile file = operationService.resolveFile(operationContext, relativePath);
            output = operationService.openUpload(operationContext, file, 0L);
            stream = new ByteArrayInputStream(new byte[0]);
            new StreamDataTransfer().copy(stream, output, new NullTransferListener());
            output.flush();
        } catch (IOException e) {
            throw new FileSystemException(e);
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(stream);
        }
    }

    private boolean exist(FileSystemSession operationContext, String relativePath) {
        try {
            VfsFile file = operationService.resolveFile(operationContext, relativePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private long getTimeout(HttpServletRequest request, long defaultTimeout) {
        String SECONDS = STRINGS[7];
        String header = request.getHeader(STRINGS[6]);
        if (header == null || !header.startsWith(SECONDS)) {
            return defaultTimeout;
        } else {
            return Time.seconds(Integer.valueOf(header.substring(SECONDS.length())).intValue()).toMillis();
        }
    }

    private void assertValidLockToken(HttpServletRequest request) throws InvalidTokenException {
        if (getLockToken(request) == null) throw new InvalidTokenException();
    }

    private static class LockResponseWriter extends DavResponseWriter {

        private static final String lockTokenHeader = decode("");
        private final Lock lock;

        // Decodes an XOR-masked string constant.
        private static String decode(String value) {
            char[] chars = value.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        private LockResponseWriter(Lock lock, boolean created) {
            super(created ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK);
            this.lock = lock;
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
            response.setHeader(lockTokenHeader, "" + lock.token + "");
        }
    }

    private static class LockResponseElement extends PropElement {

        private static final String namespace = decode("");

        // Decodes an XOR-masked string constant.
        private static String decode(String value) {
            char[] chars = value.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        private LockResponseElement(Lock lock) {
            super(new LockDiscoveryProperty(lock));
        }

        @Override
        public void write(XMLStreamWriter writer) throws XMLStreamException {
            writer.setPrefix("", namespace);
            if (isEmpty()) {
                writer.writeEmptyElement(namespace, name);
                writer.writeNamespace("", namespace);
            } else {
                writer.writeStartElement(namespace, name);
                writer.writeNamespace("", namespace);
                writeContent(writer);
                writer.writeEndElement();
            }

        }
    }

    private static class InvalidTokenException extends Exception {
    }

    private static class LockConflictException extends Exception {
    }

    private static class PreconditionFailedException extends Exception {
    }

    private static class NullTransferListener implements DataTransferListener {

        @Override
        public void dataTransferred(DataTransfer transfer, long bytes, long totalBytes) throws TransferException {
        }

        @Override
        public void transferCompleted(DataTransfer transfer, long bytes, Throwable e) {
        }
    }
}
