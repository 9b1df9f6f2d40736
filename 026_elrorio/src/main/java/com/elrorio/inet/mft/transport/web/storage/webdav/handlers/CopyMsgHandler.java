package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.BadRequestException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.AccessDeniedException;
import com.elrorio.util.FileStat;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private static final String attributeKey;

    // decodes the attribute key
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 98;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ key));
            index++;
        } while (index < chars.length);
        attributeKey = new String(chars).intern();
    }

    public CopyMsgHandler(MessageTracer aTracer) {
        super(aTracer);
    }

    @Override
    public void handle(ConnectionEvent anEv) {
        ProxyConnectionContext con = anEv.getOwner();
        con.setAttribute(attributeKey, CopyMsg.class);
        con.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg aMsg) {
        ProxyConnectionContext con = aMsg.getOwner();
        HttpServletRequest request = aMsg.getRequest();
        HttpServletResponse response = aMsg.getResponse();

        OperationContext2 ctx = getOperationContext(con);
        try {
            String source = getRelativePath(request);
            String destination = getDestinationPath(request);

            assertValidSource(ctx, request);
            assertValidDestination(ctx, request);
            assertNotLocked(destination, ctx, request);

            Map<String, Integer> errorResponseCodes = copy(ctx,
                operationService.getFile(ctx, source),
                operationService.getFile(ctx, destination),
                con,
                request);

            if (!errorResponseCodes.isEmpty()) {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } else if (isOverwrite(request)){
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
        } catch (OperationFailedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            aMsg.done();
        }

    }

    private Map<String, Integer> copy(OperationContext2 ctx, VirtualFile source, VirtualFile destination,
        ProxyConnectionContext con, HttpServletRequest request) {
        Map<String, Integer> errorResponseCodes = new HashMap<String, Integer>();
        try {
            if (source.exists()) {
                operationService.createDirectory(ctx, destination.getOwner());
                if (getDepth(request, Depth.Infinity) == Depth.Infinity) {
                    for (FileStat fs : getDirListing(source.getOwner(), con, request)) {
                        VirtualFile subSource = operationService.getFile(ctx, source.getOwner() + "" + fs.getName());
                        VirtualFile subDestination = operationService.getFile(ctx, destination.getOwner() + "" + fs.getName());
                        errorResponseCodes.putAll(copy(ctx, subSource, subDestination, con, request));
                    }
                }
            // write source to destination
            } else {
                InputStream result = operationService.openStream(ctx, source, 0L);
                setFileContent(destination, result, con);
            }
        } catch (AccessDeniedException e) {
            errorResponseCodes.put(destination.getOwner(), HttpServletResponse.SC_FORBIDDEN);
        } catch (OperationFailedException e) {
            errorResponseCodes.put(destination.getOwner(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            errorResponseCodes.put(destination.getOwner(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return errorResponseCodes;
    }

    protected void assertValidSource(OperationContext2 ctx, HttpServletRequest request) throws Exception {
        String path = getRelativePath(request);
        if (path == null) {
            throw new InvalidPathException();
        }
        VirtualFile file = operationService.getFile(ctx, path);
        if (!file.canRead()) {
            throw new InvalidPathException();
        }
    }

    protected void assertValidDestination(OperationContext2 ctx, HttpServletRequest request) throws Exception {
        String path = getDestinationPath(request);
        if (path == null) {
            throw new BadRequestException();
        }
        VirtualFile file = operationService.getFile(ctx, path);
        if (file.canRead() && !isOverwrite(request)) {
            throw new PreconditionFailedException();
        }
        String source = getRelativePath(request);
        if (path.equals(source)) {
            throw new OperationFailedException();
        }
    }

    protected static class InvalidPathException extends Exception {
    }

    protected static class PreconditionFailedException extends Exception {
    }
}
