package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.ftp.TransferEvent;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.LockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.UnlockMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.XmlElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.util.LockTimeout;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LockMsgHandler extends AbstractMessageHandler implements LockMsg.Handler, UnlockMsg.Handler {
    private static final long DEFAULT_TIMEOUT = 60000L;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        outer:
        while (true) {
            int key = 6;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 13;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int currentKey = key;
                    int target = index;
                    while (true) {
                        char ch = chars[target];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 91;
                                break;
                            case 1:
                                salt = 2;
                                break;
                            case 2:
                                salt = 78;
                                break;
                            case 3:
                                salt = 21;
                                break;
                            case 4:
                                salt = 65;
                                break;
                            case 5:
                                salt = 50;
                                break;
                            default:
                                salt = 91;
                                break;
                        }
                        chars[target] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        currentKey = key;
                        target = key;
                    }
                }
            }
        }
    }

    public LockMsgHandler(OperationListener operationListener) {
        super(operationListener);
    }

    @Override
    public void handle(SessionEvent sessionEvent) {
        ClientSession session = sessionEvent.getSession();
        session.setAttribute(strings[4], LockMsg.class);
        session.bind(LockMsg.class, this);
        session.setAttribute(strings[2], UnlockMsg.class);
        session.bind(UnlockMsg.class, this);
    }

    @Override
    public void handle(LockMsg lockMsg) {
        HttpServletRequest request = lockMsg.getRequest();
        String mode = AbstractMessageHandler.getMode();
        HttpServletResponse response = lockMsg.getResponse();
        ServerOperationContext operationContext = getOperationContext(lockMsg.getSession());

        try {
            if (isRefreshLock(request)) {
                renderRefreshLockResponse(response, refreshLock(request, operationContext));
                if (mode == null) {
                    return;
                }
            }

            String path = getRelativePath(request);
            boolean created = false;
            if (!exist(operationContext, path)) {
                this.createEmptyFile(operationContext, path);
                created = true;
            }

            this.renderLockResponse(response, this.createLock(request, operationContext), created);
        } catch (PreconditionFailedException e) {
            this.sendError(response, 412);
        } catch (OperationException2 e) {
            this.sendError(response, 403);
        } catch (Throwable e) {
            this.sendError(response, 500);
        } finally {
            lockMsg.complete();
        }

    }

    @Override
    public void handle(UnlockMsg unlockMsg) {
        HttpServletRequest request = unlockMsg.getRequest();
        HttpServletResponse response = unlockMsg.getResponse();
        ServerOperationContext operationContext = this.getOperationContext(unlockMsg.getSession());

        try {
            this.assertValidLockToken(request);
            this.unlock(operationContext, this.getRelativePath(request), this.getLockToken(request));
            this.renderUnlockResponse(response);
        } catch (InvalidTokenException e) {
            this.sendError(response, 400);
        } catch (LockConflictException e) {
            this.sendError(response, 409);
        } catch (OperationException2 e) {
            this.sendError(response, 403);
        } catch (Throwable e) {
            this.sendError(response, 500);
        } finally {
            unlockMsg.complete();
        }

    }

    private void renderRefreshLockResponse(HttpServletResponse response, Lock lock) throws IOException {
        (new DavResponseWriter(200)).write((new LockResponseElement(lock)), response);
    }

    private void renderLockResponse(HttpServletResponse response, Lock lock, boolean created) throws IOException {
        (new LockResponseWriter(lock, created)).write((new LockResponseElement(lock)), response);
    }

    private void renderUnlockResponse(HttpServletResponse response) throws IOException {
        (new DavResponseWriter(204)).write(XmlElement.NULL_ELEMENT, response);
    }

    private Lock createLock(HttpServletRequest request, ServerOperationContext operationContext) throws Exception {
        String path = this.getRelativePath(request);
        Depth depth = this.getDepth(request, Depth.Infinity);
        long timeout = this.getTimeout(request, DEFAULT_TIMEOUT);
        Lock lock = operationService.lock(operationContext, path, depth);

        lock.timeout = new LockTimeout(timeout);
        lock.scope = Lock.Scope.Exclusive;
        lock.type = Lock.Type.Write;
        if (request.getContentLengthLong() <= 0L) {
            return lock;
        }

        ServletInputStream stream = null;

        try {
            stream = request.getInputStream();
            Document document = DomTools.parseDocument(stream);
            Element element = DomTools.findSuccessor(DomTools.findSuccessor(document, strings[0], strings[3]), strings[6]);
            if (element != null) {
                lock.owner = element.getTextContent();
            }

            return lock;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    private boolean isRefreshLock(HttpServletRequest request) {
        return request.getContentLengthLong() <= 0L && request.getHeader(strings[5]) != null;
    }

    private Lock refreshLock(HttpServletRequest request, ServerOperationContext operationContext) throws PreconditionFailedException {
        try {
            String path = this.getRelativePath(request);
            String lockToken = this.getIfLockToken(request);
            Lock lock = operationService.getLock(operationContext, path);

            if (lock == null || !lock.token.equals(lockToken)) {
                throw new PreconditionFailedException();
            }

            long timeout = this.getTimeout(request, lock.timeout.toMillis());
            lock.timeout = new LockTimeout(timeout);
            return lock;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private void unlock(ServerOperationContext operationContext, String path, String lockToken) throws OperationException, LockConflictException {
        try {
            Lock lock = operationService.getLock(operationContext, path);

            if (lock == null || !lock.token.equals(lockToken)) {
                return;
            }

            boolean succeded = operationService.unlock(operationContext, lock);
            if (!succeded) {
                throw new LockConflictException();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private void createEmptyFile(ServerOperationContext operationContext, String path) throws OperationException {
        ByteArrayInputStream empty = null;
        OutputStream output = null;

        try {
            FileSystem2 file = operationService.getFile(operationContext, path);
            output = operationService.openOutputStream(operationContext, file, 0L, true, false);
            empty = new ByteArrayInputStream(new byte[0]);
            (new StreamTransfer()).transfer(empty, output, new NullTransferListener());
            output.flush();
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(empty);
        }

    }

    private boolean exist(ServerOperationContext operationContext, String path) {
        try {
            return operationService.getFile(operationContext, path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private long getTimeout(HttpServletRequest request, long defaultTimeout) {
        String seconds = strings[1];
        String timeout = request.getHeader(strings[7]);
        if (timeout != null && timeout.startsWith(seconds)) {
            String timeoutSeconds = timeout.substring(seconds.length());
            return Time.seconds(Integer.valueOf(timeoutSeconds).intValue()).toMillis();
        } else {
            return defaultTimeout;
        }
    }

    private void assertValidLockToken(HttpServletRequest request) throws InvalidTokenException {
        if (this.getLockToken(request) == null) {
            throw new InvalidTokenException();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class InvalidTokenException extends Exception {
    }

    private static class LockConflictException extends Exception {
    }

    private static class PreconditionFailedException extends Exception {
    }

    private static class NullTransferListener implements TransferListener {
        @Override
        public void dataTransferred(TransferEvent event, long bytes, long total) throws TransferException {
        }

        @Override
        public void transferCompleted(TransferEvent transferEvent, long op, Throwable t) {
        }
    }

    private static class LockResponseElement extends PropElement {
        private static final String[] strings;

        // Decodes the string table.
        static {
            String[] decoded = new String[2];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            char chunkLength = '\u0004';
            int position = -1;
            outer:
            while (true) {
                position++;
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int charCount = chars.length;
                int index = 0;
                int key = 96;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (!checkEnd) {
                        int currentKey = key;
                        int target = index;
                        while (true) {
                            char ch = chars[target];
                            int salt;
                            switch (index % 7) {
                                case 0:
                                    salt = 44;
                                    break;
                                case 1:
                                    salt = 116;
                                    break;
                                case 2:
                                    salt = 19;
                                    break;
                                case 3:
                                    salt = 15;
                                    break;
                                case 4:
                                    salt = 94;
                                    break;
                                case 5:
                                    salt = 5;
                                    break;
                                default:
                                    salt = 42;
                                    break;
                            }
                            chars[target] = (char) (ch ^ (currentKey ^ salt));
                            index++;
                            if (key != 0) {
                                break;
                            }
                            currentKey = key;
                            target = key;
                        }
                        checkEnd = true;
                        continue;
                    }
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        decoded[count++] = value;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    checkEnd = false;
                }
            }
        }

        private LockResponseElement(Lock lock) {
            super(new LockDiscoveryProperty(lock));
        }

        @Override
        public void write(XMLStreamWriter xmlWriter) throws XMLStreamException {
            String mode = AbstractMessageHandler.getMode();

            xmlWriter.setPrefix("", strings[1]);
            if (this.isEmpty()) {
                xmlWriter.writeEmptyElement(strings[0], this.name);
                xmlWriter.writeNamespace("", strings[0]);
                if (mode == null) {
                    return;
                }
            }

            xmlWriter.writeStartElement(strings[0], this.name);
            xmlWriter.writeNamespace("", strings[0]);
            this.writeContent(xmlWriter);
            xmlWriter.writeEndElement();
        }
    }

    private static class LockResponseWriter extends DavResponseWriter {
        private final Lock lock;
        private static final String lockTokenHeaderName;

        // Decodes the header name.
        static {
            char[] chars = "".toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 76;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int currentKey = key;
                    int target = index;
                    while (true) {
                        char ch = chars[target];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 25;
                                break;
                            case 2:
                                salt = 60;
                                break;
                            case 3:
                                salt = 4;
                                break;
                            case 4:
                                salt = 68;
                                break;
                            case 5:
                                salt = 4;
                                break;
                            default:
                                salt = 10;
                                break;
                        }
                        chars[target] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= index) {
                    String value = new String(chars).intern();
                    lockTokenHeaderName = value;
                    break;
                }
                checkEnd = false;
            }
        }

        private LockResponseWriter(Lock lock, boolean created) {
            super(created ? 201 : 200);
            this.lock = lock;
        }

        @Override
        protected void writeHeaders(HttpServletResponse response) {
            response.setHeader(lockTokenHeaderName, "" + this.lock.token + "");
        }
    }
}
