package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.Client;
import com.elrorio.inet.ClientEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.OperationService;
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
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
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

public class LockMsgHandler extends AbstractMessageHandler implements LockMsg.Handler, UnlockMsg.Handler {

    private static final String[] strings;

    // Decodes the string table from its XOR-masked, length-prefixed segments
    static {
        String[] decoded = new String[8];
        int count = decodeSegments("", 5, 124, decoded, 0);
        decodeSegments("", 6, 97, decoded, count);
        strings = decoded;
    }

    private static int decodeSegments(String data, int firstLength, int seed, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= seed ^ keyMask(index);
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }

    private static int keyMask(int index) {
        switch (index % 7) {
            case 0:
                return 41;
            case 1:
                return 71;
            case 2:
                return 86;
            case 3:
                return 14;
            case 4:
                return 114;
            case 5:
                return 65;
            default:
                return 3;
        }
    }

    public LockMsgHandler(OperationService operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientEvent event) {
        Client client = event.getClient();
        client.setAttribute(strings[7], LockMsg.class);
        client.bind(LockMsg.class, this);
        client.setAttribute(strings[6], UnlockMsg.class);
        client.bind(UnlockMsg.class, this);
    }

    @Override
    public void handle(LockMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        OperationContext context = getOperationContext(msg.getSession());
        try {
            if (isRefreshLock(request)) {
                renderRefreshLockResponse(response, refreshLock(request, context));
                return;
            }
            String path = getRelativePath(request);
            boolean newFile = false;
            if (!exist(context, path)) {
                createEmptyFile(context, path);
                newFile = true;
            }
            renderLockResponse(response, createLock(request, context), newFile);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    @Override
    public void handle(UnlockMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        OperationContext context = getOperationContext(msg.getSession());
        try {
            assertValidLockToken(request);
            unlock(context, getRelativePath(request), getLockToken(request));
            renderUnlockResponse(response);
        } catch (InvalidTokenException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (LockConflictException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private void renderRefreshLockResponse(HttpServletResponse response, Lock lock) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_OK).write(new LockResponseElement(lock), response);
    }

    private void renderLockResponse(HttpServletResponse response, Lock lock, boolean newFile) throws IOException {
        new LockResponseWriter(lock, newFile).write(new LockResponseElement(lock), response);
    }

    private void renderUnlockResponse(HttpServletResponse response) throws IOException {
        new DavResponseWriter(HttpServletResponse.SC_NO_CONTENT).write(XmlElement.NULL_ELEMENT, response);
    }

    private Lock createLock(HttpServletRequest request, OperationContext context) throws Exception {
        String path = getRelativePath(request);
        Depth depth = getDepth(request, Depth.Infinity);
        long timeout = getTimeout(request, DEFAULT_TIMEOUT);
        Lock lock = operationService.createLock(context, path, depth);
        lock.timeout = new Timeout(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;
        if (request.getContentLength() <= 0) {
            return lock;
        }
        ServletInputStream lockInfoStream = null;
        try {
            lockInfoStream = request.getInputStream();
            Document lockInfo = DomTools.parseDocument(lockInfoStream);
            Element owner = DomTools.findSuccessor(
                    DomTools.findSuccessor(lockInfo, strings[4], strings[5]), strings[0]);
            if (owner != null)
                lock.owner = owner.getTextContent();
            return lock;
        } finally {
            StreamUtils.closeQuietly(lockInfoStream);
        }
    }

    private boolean isRefreshLock(HttpServletRequest request) {
        return request.getContentLength() <= 0 && request.getHeader(strings[2]) != null;
    }

    private Lock refreshLock(HttpServletRequest request, OperationContext context) throws PreconditionFailedException {
        String path = getRelativePath(request);
        String lockToken = getIfLockToken(request);
        Lock lock = operationService.getLock(context, path);
        if (lock == null || !lock.token.equals(lockToken)) {
            throw new PreconditionFailedException();
        }
        long timeout = getTimeout(request, lock.timeout.getDuration());
        lock.timeout = new Timeout(timeout);
        return lock;
    }

    private void unlock(OperationContext context, String path, String lockToken) throws OperationException, LockConflictException {
        Lock lock = operationService.getLock(context, path);
        if (lock == null || !lock.token.equals(lockToken))
            return;
        if (!operationService.releaseLock(context, lock)) {
            throw new LockConflictException();
        }
    }

    private void createEmptyFile(OperationContext context, String path) throws OperationException {
        OutputStream out = null;
        ByteArrayInputStream in = null;
        try {
            VirtualFile file = operationService.getFile(context, path);
            out = operationService.openOutputStream(context, file, 0L, true, false);
            in = new ByteArrayInputStream(new byte[0]);
            new StreamCopier().copy(in, out, new NullTransferListener());
            out.flush();
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
    }

    private boolean exist(OperationContext context, String path) {
        try {
            return operationService.getFile(context, path).canWrite();
        } catch (Exception e) {
            return false;
        }
    }

    private long getTimeout(HttpServletRequest request, long defaultTimeout) {
        final String prefix = strings[1];
        final String header = request.getHeader(strings[3]);
        return header != null && header.startsWith(prefix)
                ? Time.seconds(Integer.valueOf(header.substring(prefix.length())).intValue()).toMillis()
                : defaultTimeout;
    }

    private void assertValidLockToken(HttpServletRequest request) throws InvalidTokenException {
        if (getLockToken(request) == null)
            throw new InvalidTokenException();
    }

    private static class LockResponseElement extends PropElement {

        private static final String[] strings;

        // Decodes the string table from its XOR-masked, length-prefixed segments
        static {
            String[] decoded = new String[2];
            int count = 0;
            String data = "";
            int length = 4;
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= 37 ^ keyMask(index);
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos++);
            }
            strings = decoded;
        }

        private static int keyMask(int index) {
            switch (index % 7) {
                case 0:
                    return 107;
                case 1:
                    return 46;
                case 2:
                    return 87;
                case 3:
                    return 64;
                case 4:
                    return 82;
                case 5:
                    return 96;
                default:
                    return 54;
            }
        }

        private LockResponseElement(Lock lock) {
            super(new LockDiscoveryProperty(lock));
        }

        @Override
        public void write(XMLStreamWriter writer) throws XMLStreamException {
            writer.setPrefix("", strings[1]);
            if (isEmpty()) {
                writer.writeEmptyElement(strings[0], name);
                writer.writeNamespace("", strings[0]);
            } else {
                writer.writeStartElement(strings[0], name);
                writer.writeNamespace("", strings[0]);
                writeContent(writer);
                writer.writeEndElement();
            }
        }
    }

    private static class LockResponseWriter extends DavResponseWriter {

        private static final String lockTokenHeader;

        // Decodes the XOR-masked header name
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                chars[index] ^= 69 ^ keyMask(index);
                index++;
            } while (index < chars.length);
            lockTokenHeader = new String(chars).intern();
        }

        private static int keyMask(int index) {
            switch (index % 7) {
                case 0:
                    return 77;
                case 1:
                    return 75;
                case 2:
                    return 49;
                case 3:
                    return 4;
                case 4:
                    return 77;
                case 5:
                    return 40;
                default:
                    return 9;
            }
        }

        private final Lock lock;

        private LockResponseWriter(Lock lock, boolean creation) {
            super(creation ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK);
            this.lock = lock;
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
            response.setHeader(lockTokenHeader, "" + lock.token + "");
        }

    }

    private static class PreconditionFailedException extends Exception {
    }

    private static class InvalidTokenException extends Exception {
    }

    private static class LockConflictException extends Exception {
    }

    private static class NullTransferListener implements TransferListener {

        @Override
        public void dataTransferred(Transfer type, long currentIteration, long allIterations) throws TransferException {
        }

        @Override
        public void transferCompleted(Transfer type, long transferred, Throwable th) {
        }
    }

    private static final long DEFAULT_TIMEOUT = 60000L;
}
