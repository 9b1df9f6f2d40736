package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FailureException;
import com.elrorio.util.FileEntry;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    private final static String copyAttributeKey = "".intern();
    protected static class InvalidPathException extends Exception {
    }
    protected static class PreconditionFailedException extends Exception {
    }


    public CopyMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent evt) {
        ServiceRegistry registry = evt.getClient();
        registry.setAttribute(copyAttributeKey, CopyMsg.class);
        registry.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg msg) {
        ServiceRegistry clientRegistry = msg.getClient();
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        ClientSession2 session = null;
        session = getOperationContext(clientRegistry);

        try {
            String sourcePath = getRelativePath(request);
            String destinationPath = getDestinationPath(request);

            assertValidSource(session, request);
            assertValidDestination(session, request);
            assertNotLocked(destinationPath, session, request);

            // per-file failures answer 500
            if (!copy(session, operationService.getFile(session, sourcePath),
                    operationService.getFile(session, destinationPath), clientRegistry, request).isEmpty()) {
                sendError(response, 500);
            } else if(isOverwrite(request)) {
                response.setStatus(204);
            } else {
                response.setStatus(201);
            }

        } catch (InvalidPathException e) {
            sendError(response, 404);
        } catch (ValidationException e) {
            sendError(response, 400);
        } catch (PreconditionFailedException e) {
            sendError(response, 412);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (TaggedOperationException e) {
            sendError(response, 403);
	} catch (Throwable e) {
            sendError(response, 500);
        } finally {
            msg.complete();
        }
    }

    private Map<String, Integer> copy(ClientSession2 session, VirtualFile sourceFile, VirtualFile destinationFile,
                                      ServiceRegistry clientRegistry, HttpServletRequest request) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        try {
            if(sourceFile.canRead()) {
                operationService.findFile(session, destinationFile.getPath());
                if(getDepth(request, Depth.Infinity) == Depth.Infinity) {
                    for(FileEntry fileEntry : getDirListing(sourceFile.getPath(),clientRegistry,request)) {
                        VirtualFile sourceChild = operationService
                                .getFile(session,sourceFile.getPath() + ""+fileEntry.getName());
                        result.putAll(copy(session,sourceChild,operationService
                                .getFile(session,destinationFile.getPath() + ""+fileEntry.getName()),clientRegistry,request));
                    }
                }
                return result;
            }
            setFileContent(destinationFile,operationService.openInputStream(session,sourceFile,0L),clientRegistry);
        } catch (FailureException e) {
            result.put(destinationFile.getPath(),403);
        } catch (TaggedOperationException e) {
            result.put(destinationFile.getPath(), 403);
        } catch (Exception e) {
            result.put(destinationFile.getPath(), 500);
	}
        return result;
    }

    protected void assertValidSource(ClientSession2 session, HttpServletRequest request) throws Exception {
        String sourcePath = getRelativePath(request);

        if (sourcePath == null) {
            throw new InvalidPathException();
        }

        VirtualFile source = operationService.getFile(session, sourcePath);
        if (!source.canWrite()) {
            throw new InvalidPathException();
        }
    }

    protected void assertValidDestination(ClientSession2 session, HttpServletRequest request) throws Exception {
        String destinationPath = getDestinationPath(request);

        if (destinationPath == null) {
            throw new ValidationException();
        }

        VirtualFile destination = operationService.getFile(session, destinationPath);
        // an existing destination may only be replaced when overwrite is allowed
        if (destination.canWrite() && !isOverwrite(request)) {
            throw new PreconditionFailedException();
        }

        String sourcePath = getRelativePath(request);

        if (destinationPath.equals(sourcePath)) {
            throw new TaggedOperationException();
        }
    }
}
