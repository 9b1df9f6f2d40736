package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.BadRequestException;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.TransferException;
import com.elrorio.util.FileEntry;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private static final String attributeKey;

    static {
        // decodes the session attribute key
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (38 ^ mask));
        }
        attributeKey = new String(chars).intern();
    }

    public CopyMsgHandler(final OperationListener operationService) {
        super(operationService);
    }

    @Override
    public void handle(final SessionEvent sessionEvent) {
        final ClientSession session = sessionEvent.getSession();
        session.setAttribute(attributeKey, CopyMsg.class);
        session.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(final CopyMsg msg) {
        final ClientSession session = msg.getSession();
        final HttpServletRequest request = msg.getRequest();
        final HttpServletResponse response = msg.getResponse();
        final ServerOperationContext context = getOperationContext(session);

        try {
            // take a resource path
            final String path = getRelativePath(request);
            // take a destination header
            final String newPath = getDestinationPath(request);

            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(newPath, context, request);

            final VirtualFile file = operationService.getFile(context, path);
            final VirtualFile newFile = operationService.getFile(context, newPath);

            if (!copy(context, file, newFile, session, request).isEmpty()) {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } else if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (BadRequestException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (OperationDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private Map<String, Integer> copy(final ServerOperationContext context, final VirtualFile source, final VirtualFile destination, final ClientSession session, final HttpServletRequest request) {
        final Map<String, Integer> failures = new HashMap<String, Integer>();

        try {
            if (source.isDirectory()) {
                operationService.createDirectory(context, destination.getPath());

                final Depth depth = getDepth(request, Depth.Infinity);
                if (depth == Depth.Infinity) {
                    for (FileEntry entry : getDirListing(source.getPath(), session, request)) {
                        final VirtualFile child = operationService.getFile(context, source.getPath() + "" + entry.getName());
                        final String path = destination.getPath() + "" + entry.getName();
                        final VirtualFile newChild = operationService.getFile(context, path);

                        failures.putAll(copy(context, child, newChild, session, request));
                    }
                }
            } else {
                setFileContent(destination, operationService.openInputStream(context, source, 0L), session);
            }
        } catch (TransferException e) {
            failures.put(destination.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (OperationDeniedException e) {
            failures.put(destination.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            failures.put(destination.getPath(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        return failures;
    }

    protected void assertValidSource(final ServerOperationContext context, final HttpServletRequest request) throws Exception {
        final String source = getRelativePath(request);

        if (source == null) {
            throw new InvalidPathException();
        }

        final VirtualFile sourceFile = operationService.getFile(context, source);
        if (!sourceFile.exists()) {
            throw new InvalidPathException();
        }
    }

    /**
     * Destination path has to exists and overwrite header is set or doesn't exist,
     * it cannot be same as source.
     *
     * @param context operation context
     * @param request http request
     * @throws Exception http exception
     */
    protected void assertValidDestination(final ServerOperationContext context, final HttpServletRequest request) throws Exception {
        final String destination = getDestinationPath(request);

        if (destination == null) {
            throw new BadRequestException();
        }

        final VirtualFile sourceFile = operationService.getFile(context, destination);
        if (sourceFile.exists() && !isOverwrite(request)) {
            throw new PreconditionFailedException();
        }

        final String source = getRelativePath(request);
        if (destination.equals(source)) {
            throw new OperationDeniedException();
        }
    }

    protected static class InvalidPathException extends Exception {}
    protected static class PreconditionFailedException extends Exception {}

}
