package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.BadRequestException;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.ForbiddenException;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.AccessException;
import com.elrorio.util.DirEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private static final String copyAttributeKey;
    static {
        copyAttributeKey = decode("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
        }
        return new String(chars).intern();
    }

    public CopyMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(MessageEvent actionMessageEvent) {
        MessageBus messageBus = actionMessageEvent.getMessageBus();
        messageBus.setAttribute(copyAttributeKey, CopyMsg.class);
        messageBus.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg copyMsg) {
        MessageBus messageBus = copyMsg.getMessageBus();
        HttpServletRequest request = copyMsg.getRequest();
        HttpServletResponse response = copyMsg.getResponse();
        FileOperation op = getOperationContext(messageBus);
        try {
            String source = getRelativePath(request);
            String dest = getDestinationPath(request);
            assertValidSource(op, request);
            assertValidDestination(op, request);
            assertNotLocked(dest, op, request);

            VirtualFile from = operationService.resolveFile(op, source);
            VirtualFile to = operationService.resolveFile(op, dest);
            if (!copy(op, from, to, messageBus, request).isEmpty())
                sendError(response, 500);
            else if (isOverwrite(request))
                response.setStatus(204);
            else
                response.setStatus(201);
        } catch (InvalidPathException e) {
            sendError(response, 404);
        } catch (BadRequestException e) {
            sendError(response, 400);
        } catch (PreconditionFailedException e) {
            sendError(response, 412);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (ForbiddenException e) {
            sendError(response, 403);
        } catch (Throwable t) {

            sendError(response, 500);
        } finally {
            copyMsg.complete();
        }
    }

    private Map<String, Integer> copy(FileOperation op, VirtualFile from, VirtualFile to, MessageBus messageBus, HttpServletRequest request) {
        Map<String, Integer> errors = new HashMap<>();
        try {
            if (from.isDirectory()) {
                operationService.createDirectory(op, to.getPath());
                if (getDepth(request, Depth.Infinity) == Depth.Infinity) {
                    List<DirEntry> list = getDirListing(from.getPath(), messageBus, request);
                    for (DirEntry entry : list) {
                        VirtualFile fromSub = operationService.resolveFile(op, from.getPath() + "" + entry.getName());
                        VirtualFile toSub = operationService.resolveFile(op, to.getPath() + "" + entry.getName());
                        errors.putAll(copy(op, fromSub, toSub, messageBus, request));
                    }
                }
            } else {
                setFileContent(to, operationService.openInputStream(op, from, 0L), messageBus);
            }
        } catch (AccessException e) {
            errors.put(to.getPath(), 403);
        } catch (ForbiddenException e) {
            errors.put(to.getPath(), 403);
        } catch (Exception e) {
            errors.put(to.getPath(), 500);
        }
        return errors;
    }

    protected void assertValidSource(FileOperation op, HttpServletRequest request) throws Exception {
        String path = getRelativePath(request);
        try {
            if (path == null) {
                throw new InvalidPathException();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        VirtualFile from = operationService.resolveFile(op, path);
        try {
            if (!from.exists()) {
                throw new InvalidPathException();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    protected void assertValidDestination(FileOperation op, HttpServletRequest request) throws Exception {
        String path = getDestinationPath(request);
        try {
            if (path == null) {
                throw new BadRequestException();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        VirtualFile to = operationService.resolveFile(op, path);
        try {
            if (to.exists() && !isOverwrite(request)) {
                throw new PreconditionFailedException();
            }

            String sourcePath = getRelativePath(request);

            if (path.equals(sourcePath)) {
                throw new ForbiddenException();
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }


    protected static class InvalidPathException extends Exception {
    }

    protected static class PreconditionFailedException extends Exception {
    }
}
