package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.ftp.TransferCopier;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.AccessDeniedException;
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
import com.elrorio.util.Timeout;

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

public class LockMsgHandler extends AbstractMessageHandler
        implements LockMsg.Handler, UnlockMsg.Handler {

    private static final long DEFAULT_TIMEOUT = 60_000;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpack(strings, 0, "", 4, 4, new int[]{102, 101, 21, 71, 113, 38, 100});
        unpack(strings, count, "", 8, 29, new int[]{102, 101, 21, 71, 113, 38, 100});
        STRINGS = strings;
    }

    public LockMsgHandler(OperationService operationService) {
        super(operationService);
    }

    // Splits a packed string into length-prefixed chunks and decodes each into target.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key, int[] mask) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(offset, offset + length), key, mask);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String text, int key, int[] mask) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void handle(MessageEvent event) {
        MessageBus messageBus = event.getMessageBus();
        messageBus.registerMessage(STRINGS[1], LockMsg.class);
        messageBus.registerHandler(LockMsg.class, this);

        messageBus.registerMessage(STRINGS[2], UnlockMsg.class);
        messageBus.registerHandler(UnlockMsg.class, this);
    }

    @Override
    public void handle(LockMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        OperationContext2 operationContext = getOperationContext(message.getSession());
        try {
            if (isRefreshLock(request)) {
                Lock lock = refreshLock(request, operationContext);
                renderRefreshLockResponse(response, lock);
                return;
            }
            String relativePath = getRelativePath(request);
            boolean created = false;
            if (!exist(operationContext, relativePath)) {
                createEmptyFile(operationContext, relativePath);
                created = true;
            }
            Lock lock = createLock(request, operationContext);
            renderLockResponse(response, lock, created);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    @Override
    public void handle(UnlockMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        OperationContext2 operationContext = getOperationContext(message.getSession());
        try {
            assertValidLockToken(request);
            String relativePath = getRelativePath(request);
            String lockToken = getLockToken(request);
            unlock(operationContext, relativePath, lockToken);
            renderUnlockResponse(response);
        } catch (InvalidTokenException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    private void renderRefreshLockResponse(HttpServletResponse response, Lock lock)
            throws IOException {

        new DavResponseWriter(HttpServletResponse.SC_OK).write(new LockResponseElement(lock), response);
    }

    private void renderLockResponse(HttpServletResponse response, Lock lock, boolean created)
            throws IOException {

        new LockResponseWriter(lock, created).write(new LockResponseElement(lock), response);
    }

    private void renderUnlockResponse(HttpServletResponse response) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT).write(XmlElement.NULL_ELEMENT, response);
    }

    private Lock createLock(HttpServletRequest request, OperationContext2 operationContext)
            throws Exception {
        String relativePath = getRelativePath(request);
        Depth depth = getDepth(request, Depth.Infinity);
        long timeout = getTimeout(request, DEFAULT_TIMEOUT);
        Lock lock = operationService.lock(operationContext, relativePath, depth);
        lock.timeout = new Timeout(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;
        int contentLength = request.getContentLength();
        if (contentLength <= 0) {
            return lock;
        }
        ServletInputStream inputStream = null;
        try {
            inputStream = request.getInputStream();
            Document document = DomTools.parseDocument(inputStream);
            Element owner = DomTools.findSuccessor(document, STRINGS[6], STRINGS[0]);
            owner = DomTools.findSuccessor(owner, STRINGS[3]);
            if (owner != null) {
                lock.owner = owner.getTextContent();
            }
            return lock;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private boolean isRefreshLock(HttpServletRequest request) {
        int contentLength = request.getContentLength();
        String header = request.getHeader(STRINGS[7]);
        return contentLength <= 0 && header != null;
    }

    private Lock refreshLock(HttpServletRequest request, OperationContext2 operationContext)
            throws PreconditionFailedException {
        String relativePath = getRelativePath(request);
        String lockToken = getIfLockToken(request);
        Lock lock = operationService.getLock(operationContext, relativePath);
        if (lock == null || !lock.token.equals(lockToken)) {
            throw new PreconditionFailedException();
        }
        long defaultTimeout = lock.timeout.getMillis();
        long timeout = getTimeout(request, defaultTimeout);
        lock.timeout = new Timeout(timeout);
        return lock;
    }

    private void unlock(OperationContext2 operationContext, String relativePath, String lockToken)
            throws EventException, LockConflictException {
        Lock lock = operationService.getLock(operationContext, relativePath);
        if (lock == null || !lock.token.equals(lockToken)) {
            return;
        }
        boolean success = operationService.unlock(operationContext, lock);
        if (!success) {
            throw new LockConflictException();
        }
    }

    private void createEmptyFile(OperationContext2 operationContext, String relativePath)
            throws EventException {
        ByteArrayInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            VirtualFile file = operationService.getFile(operationContext, relativePath);
            outputStream = operationService.openOutputStream(operationContext, file, 0L, true, false);
            inputStream = new ByteArrayInputStream(new byte[0]);
            TransferCopier copier = new TransferCopier();
            copier.copy(inputStream, outputStream, new NullTransferListener());
            outputStream.flush();
        } catch (IOException e) {
            throw new EventException(e);
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private boolean exist(OperationContext2 operationContext, String relativePath) {
        boolean result = false;
        try {
            VirtualFile file = operationService.getFile(operationContext, relativePath);
            result = file.exists();
        } catch (Exception ignore) {
        }
        return result;
    }

    private long getTimeout(HttpServletRequest request, long defaultTimeout) {
        long timeout = defaultTimeout;
        String prefix = STRINGS[5];
        String header = request.getHeader(STRINGS[4]);
        if (header != null && header.startsWith(prefix)) {
            int duration = Integer.valueOf(header.substring(prefix.length()));
            timeout = Time.seconds(duration).toMillis();
        }
        return timeout;
    }

    private void assertValidLockToken(HttpServletRequest request) throws InvalidTokenException {
        if (this.getLockToken(request) == null) {
            throw new InvalidTokenException();
        }
    }

    private static class LockResponseWriter extends DavResponseWriter {

        private static final String HEADER_NAME =
                decode("", 25, new int[]{91, 91, 26, 9, 121, 94, 10});

        private final Lock lock;

        private LockResponseWriter(Lock lock, boolean created) {
            super(created ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK);
            this.lock = lock;
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
            String token = "" + lock.token + "";
            response.setHeader(HEADER_NAME, token);
        }
    }

    private static class LockResponseElement extends PropElement {

        private final static String[] names;

        static {
            String[] strings = new String[2];
            unpack(strings, 0, "", 4, 92, new int[]{69, 55, 76, 77, 53, 125, 27});
            names = strings;
        }

        private LockResponseElement(Lock lock) {
            super(new LockDiscoveryProperty(lock));
        }

        @Override
        public void write(XMLStreamWriter writer) throws XMLStreamException {
            writer.setPrefix("", names[1]);
            if (isEmpty()) {
                writer.writeEmptyElement(names[0], name);
                writer.writeNamespace("", names[0]);
                return;
            }
            writer.writeStartElement(names[0], name);
            writer.writeNamespace("", names[0]);
            writeContent(writer);
            writer.writeEndElement();
        }
    }

    private static class NullTransferListener implements TransferListener {

        @Override
        public void dataTransferred(Transfer transfer, long extra, long totalSize)
                throws TransferException {
        }

        @Override
        public void transferCompleted(Transfer transfer, long result, Throwable ex) {
        }
    }

    private static class PreconditionFailedException extends Exception {
    }

    private static class InvalidTokenException extends Exception {
    }

    private static class LockConflictException extends Exception {
    }


}
