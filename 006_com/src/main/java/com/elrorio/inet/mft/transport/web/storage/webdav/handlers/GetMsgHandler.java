package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.ftp.DataTransferor;
import com.elrorio.inet.ftp.DefaultDataTransferor;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CancelledException;
import com.elrorio.util.FileEntry;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    public GetMsgHandler(SessionFactory userSessionFactory) {
        super(userSessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession session = connectionOpenEvent.getConnection();
        session.setAttribute(lookupKeys[1], HeadMsg.class);
        session.bind(HeadMsg.class, this);
        session.setAttribute(lookupKeys[3], GetMsg.class);
        session.bind(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try {
            // resolve the file by path
            String path = getRelativePath(request);
            UserSession userSession = getOperationContext(message.getSession());
            VirtualFile virtualFile = userSession.getFile(path);
            if (virtualFile.canRead()) {
                if (!virtualFile.exists() && !isCollectionResourcesPath(path)) {
                    setupFileHeaders(virtualFile, request, response, 0);
                }
                response.setStatus(HttpServletResponse.SC_OK);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.complete();
        }
    }

    @Override
    public void handle(GetMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        String path = getRelativePath(request);
        final ActiveSession session = message.getSession();

        try {
            UserSession userSession = getOperationContext(session);
            VirtualFile virtualFile = userSession.getFile(path);

            if (virtualFile.canRead()) {
                if (virtualFile.exists()) {
                    List<FileEntry> dirListing = getDirListing(path, session, request);
                    writeDirListing(dirListing, response);
                    response.setStatus(HttpServletResponse.SC_OK);
                } else {
                    if (!isCollectionResourcesPath(path)) {
                        long offset = requestedOffset(request);
                        setupFileHeaders(virtualFile, request, response, offset);
                        writeFileBody(userSession, virtualFile, response, offset);
                    } else {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
                    }
                }
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (CancelledException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (WrappedOperationException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        message.complete();

    }

    private long requestedOffset(HttpServletRequest request) {
        String rangeHeader = request.getHeader(lookupKeys[6]);

        if (TextUtil.isNotBlank(rangeHeader) && rangeHeader.startsWith(lookupKeys[4])) {
            long offset;
            String offsetValue = rangeHeader.substring(lookupKeys[8].length());
            if (TextUtil.isNotBlank(offsetValue)) {
                int end = offsetValue.indexOf("");
                if (end != -1) {
                    offset = Long.parseLong(offsetValue.substring(0, end));
                } else {
                    offset = 0;
                }
            } else {
                offset = 0;
            }
            return offset;
        }
        return 0;
    }

    private boolean isCollectionResourcesPath(String path) {
        return path.endsWith("") || path.endsWith("");
    }

    private void setupFileHeaders(VirtualFile virtualFile, HttpServletRequest request, HttpServletResponse response, long offset) throws Exception {
        response.addDateHeader(lookupKeys[0], virtualFile.getLastModified());
        response.setHeader(lookupKeys[9], entityTagFor(virtualFile, request));
        long size = virtualFile.getSize();
        response.setHeader(lookupKeys[10], String.valueOf(offset > 0 ? size - offset : size));
        response.setStatus(HttpServletResponse.SC_OK);
        String mimeType = request.getServletContext().getMimeType(virtualFile.getUrl());
        if (mimeType != null) {
            response.setContentType(mimeType);
        } else {
            response.setContentType(lookupKeys[5]);
        }
    }

    private void writeFileBody(UserSession userSession, VirtualFile<?> virtualFile, HttpServletResponse response, long offset) throws Exception {
        InputStream src = null;
        OutputStream dst = null;
        try {
            src = userSession.openInputStream(virtualFile, offset);
            dst = response.getOutputStream();
            DataTransferor transferor = new DefaultDataTransferor();
            DownloadListener listener = new DownloadListener(userSessionFactory, userSession, virtualFile);
            userSession.beforeDownload(virtualFile);
            transferor.transfer(src, dst, listener);
            dst.flush();
        } finally {
            StreamUtils.closeQuietly(src);
            StreamUtils.closeQuietly(dst);
        }
    }

    private void writeDirListing(List<FileEntry> dirListing, HttpServletResponse response) throws Exception {
        // One entry name per line
        StringBuilder builder = new StringBuilder(lookupKeys[2]);
        for (FileEntry entry : dirListing) {
            String name = entry.getName();
            builder.append(name).append("\n");
        }
        OutputStream dst = null;
        try {
            dst = response.getOutputStream();
            dst.write(builder.toString().getBytes(StandardCharsets.UTF_8));
            dst.flush();
        } finally {
            StreamUtils.closeQuietly(dst);
        }
    }

    private String entityTagFor(VirtualFile virtualFile, HttpServletRequest request) throws Exception {
        return String.format(lookupKeys[7],
                (long) resourceUri(request, virtualFile.getUrl()).hashCode(),
                (long) new Date(virtualFile.getLastModified()).hashCode()
        );
    }

    private static final String[] lookupKeys;
    private static final String RANGE_PREFIX;

    static {
        // Decodes the length-prefixed chunks of both packed strings
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        outer:
        while (true) {
            int key = 94;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 30;
                            break;
                        case 2:
                            mask = 55;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 95;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        lookupKeys = strings;
                        RANGE_PREFIX = lookupKeys[8];
                        break outer;
                    default:
                        strings[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 99;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }
}
