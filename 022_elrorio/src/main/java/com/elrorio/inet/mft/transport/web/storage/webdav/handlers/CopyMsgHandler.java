package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.ServiceOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.OperationFailedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private static final String messageKey;

    static {
        // decodes the message key
        char[] buffer = "".toCharArray();
        int index = 0;
        int pointer = buffer.length;
        int limit = 100;
        int step = pointer <= 1 ? 0 : 1;
        for (;;) {
            if (step == 0) {
                char keyPart = buffer[index];
                switch (index % 7) {
                    case 0: keyPart ^= limit ^ 59; break;
                    case 1: keyPart ^= limit ^ 60; break;
                    case 2: keyPart ^= limit ^ 119; break;
                    case 3: keyPart ^= limit ^ 112; break;
                    case 4: keyPart ^= limit ^ 72; break;
                    case 5: keyPart ^= limit ^ 9; break;
                    default: keyPart ^= limit ^ 88;
                }
                buffer[index] = keyPart;
                index++;
                step = 1;
            } else {
                if (pointer <= index) {
                    break;
                }
                step = 0;
            }
        }
        messageKey = new String(buffer).intern();
    }

    public CopyMsgHandler(OperationService service) {
        super(service);
    }

    @Override
    public void handle(MessageEvent evt) {
        MessageBus mb = evt.getMessageBus();
        mb.register(messageKey, CopyMsg.class);
        mb.register(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg msg) {
        final MessageBus mb = msg.getMessageBus();
        final String[] requestValues = getDecodedStrings();
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse resp = msg.getResponse();
        OperationContext ctx = getOperationContext(mb);
        try {
            String path = getRelativePath(req);
            String destPath = getDestinationPath(req);
            assertValidSource(ctx, req);
            assertValidDestination(ctx, req);
            assertNotLocked(destPath, ctx, req);
            Map<String, Integer> copyResult =
                    copy(ctx, operationService.resolve(ctx, path), operationService.resolve(ctx, destPath), mb, req);
            if (!copyResult.isEmpty()) {
                sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } else if (isOverwrite(req)) {
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                resp.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException ex) {
            sendError(resp, HttpServletResponse.SC_NOT_FOUND);
        } catch (ServiceOperationException ex) {
            sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException ex) {
            sendError(resp, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException ex) {
            sendError(resp, 423);
        } catch (AccessDeniedException ex) {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable err) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private Map<String, Integer> copy(OperationContext ctx, VirtualFile src,
                                      VirtualFile dst, MessageBus messageBus,
                                      HttpServletRequest request) {

        final String[] requestValues = getDecodedStrings();

        Map<String, Integer> errors = new HashMap<>();
        try {
            if (src.isCollection()) {
                operationService.createDirectory(ctx, dst.getPath());
                Depth depth = getDepth(request, Depth.Infinity);
                if (depth == Depth.Infinity) {
                    List<FileInfo> filter = getDirListing(src.getPath(), messageBus, request);
                    for (FileInfo fileInfo : filter) {
                        String path = dst.getPath() + "" + fileInfo.getName();
                        VirtualFile target = operationService.resolve(ctx, path);
                        VirtualFile child = operationService.resolve(ctx, src.getPath() + "" + fileInfo.getName());
                        errors.putAll(copy(ctx, child, target, messageBus, request));
                    }
                }
            } else {
                setFileContent(dst, operationService.openStream(ctx, src, 0L), messageBus);
            }
        } catch (OperationFailedException ex) {
            errors.put(dst.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (AccessDeniedException ex) {
            errors.put(dst.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception ex) {
            errors.put(dst.getPath(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return errors;
    }

    protected void assertValidSource(OperationContext ctx, HttpServletRequest req) throws Exception {
        String path = getRelativePath(req);
        if (path == null) {
            throw new InvalidPathException();
        }
        VirtualFile vf = operationService.resolve(ctx, path);
        if (!vf.exists()) {
            throw new InvalidPathException();
        }
    }

    protected void assertValidDestination(OperationContext ctx, HttpServletRequest req) throws Exception {
        String destPath = getDestinationPath(req);
        if (destPath == null) {
            throw new ServiceOperationException();
        }
        VirtualFile vf = operationService.resolve(ctx, destPath);
        if (vf.exists() && !isOverwrite(req)) {
            throw new PreconditionFailedException();
        }
        String path = getRelativePath(req);
        if (destPath.equals(path)) {
            throw new AccessDeniedException();
        }
    }

    protected static class InvalidPathException extends Exception {
    }

    protected static class PreconditionFailedException extends Exception {
    }
}
