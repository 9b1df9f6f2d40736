package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CancelledException;
import com.elrorio.util.FileEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    public CopyMsgHandler(SessionFactory userSessionFactory) {
        super(userSessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession session = connectionOpenEvent.getConnection();
        session.setAttribute(attributeKey, CopyMsg.class);
        session.bind(CopyMsg.class, this);
    }

    @Override
    public void handle(CopyMsg message) {
        final ActiveSession session = message.getSession();
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        final UserSession userSession = getOperationContext(session);
        try {
            String path = getRelativePath(request);
            String destination = getDestinationPath(request);
            assertValidSource(userSession, request);
            assertValidDestination(userSession, request);
            assertNotLocked(destination, userSession, request);
            Map<String, Integer> statusMap = copy(
                    userSession, userSession.getFile(path), userSession.getFile(destination), session, request);

            if (!statusMap.isEmpty()) {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } else if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED); // created
            }
        } catch (InvalidPathException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (SpecificOperationException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (WrappedOperationException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.complete();
        }
    }

    private Map<String, Integer> copy(
            UserSession userSession, VirtualFile source, VirtualFile destination, ActiveSession session, HttpServletRequest request) {
        Map<String, Integer> statuses = new HashMap<String, Integer>();
        try {
            if (source.exists()) {
                userSession.createDirectory(destination.getUrl());

                if (getDepth(request, Depth.Infinity) == Depth.Infinity) {
                    List<FileEntry> entries = getDirListing(source.getUrl(), session, request);
                    for (FileEntry entry : entries) {
                        // Recursively copy each entry
                        VirtualFile sourceEntry = userSession.getFile(source.getUrl() + "" + entry.getName());
                        VirtualFile destinationEntry = userSession.getFile(destination.getUrl() + "" + entry.getName());
                        statuses.putAll(copy(userSession, sourceEntry, destinationEntry, session, request));
                    }
                }
            } else {// file
                setFileContent(destination, userSession.openInputStream(source, 0), session);
            }
        } catch (CancelledException e) {
            statuses.put(destination.getUrl(), HttpServletResponse.SC_FORBIDDEN);
        } catch (WrappedOperationException e) {
            statuses.put(destination.getUrl(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            statuses.put(destination.getUrl(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return statuses;
    }

    protected void assertValidSource(UserSession userSession, HttpServletRequest request) throws Exception {
        String source = getRelativePath(request);
        if (source == null) {
            throw new InvalidPathException();
        }
        VirtualFile sourceFile = userSession.getFile(source);
        if (!sourceFile.canRead()) {
            throw new InvalidPathException();
        }
    }

    protected void assertValidDestination(UserSession userSession, HttpServletRequest request) throws Exception {
        String destination = getDestinationPath(request);
        if (destination == null) {
            throw new SpecificOperationException();
        }
        // If destination exists
        VirtualFile existingFile = userSession.getFile(destination);
        if (existingFile.canRead() && !isOverwrite(request)) {
            throw new PreconditionFailedException();
        }
        // If source equals destination
        String source = getRelativePath(request);
        if (destination.equals(source)) {
            throw new WrappedOperationException();
        }
    }

    protected static class InvalidPathException extends Exception {
    }

    protected static class PreconditionFailedException extends Exception {
    }

    private static final String attributeKey;

    static {
        // Decodes the attribute key in place
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ mask));
            index++;
        } while (index < chars.length);
        attributeKey = new String(chars).intern();
    }
}
