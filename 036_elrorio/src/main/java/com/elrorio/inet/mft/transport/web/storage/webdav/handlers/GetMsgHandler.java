package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.ftp.DataTransfer;
import com.elrorio.inet.ftp.StreamDataTransfer;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileMetadata;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Represents handler for a {@code GET} {@link GetMsg} and a {@code HEAD} {@link HeadMsg} requests.
 *
 */
public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String RANGE_PREFIX;
    private static final String[] STRINGS;

    static {
        RANGE_PREFIX = decode("");
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Decodes an XOR-masked string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public GetMsgHandler(VirtualFileSystem fileSystem) {
        super(fileSystem);
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner owner = message.getOwner();
        owner.registerMessage(STRINGS[6], HeadMsg.class);
        owner.registerHandler(HeadMsg.class, this);
        owner.registerMessage(STRINGS[5], GetMsg.class);
        owner.registerHandler(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String relativePath = getRelativePath(request);
            FileSystemSession operationContext = getOperationContext(msg.getOwner());
            VfsFile file = operationService.resolveFile(operationContext, relativePath);
            if (file.exists()) {
                if (!file.isDirectory() && !isCollectionResourcesPath(relativePath)) {
                    setupFileHeaders(file, request, response);
                }
                response.setStatus(HttpServletResponse.SC_OK);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public void handle(GetMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        String relativePath = getRelativePath(request);
        ConnectionOwner owner = msg.getOwner();
        try {
            FileSystemSession operationContext = getOperationContext(owner);
            VfsFile file = operationService.resolveFile(operationContext, relativePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    writeDirListing(getDirListing(relativePath, owner, request), response);
                    response.setStatus(HttpServletResponse.SC_OK);
                } else if (isCollectionResourcesPath(relativePath)) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
                } else {
                    setupFileHeaders(file, request, response);
                    writeFileBody(operationContext, file, response, owner, getOffsetValue(request));
                }
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (ProcessingException | NoPermissionsException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        msg.setHandled();
    }

    private long getOffsetValue(HttpServletRequest request) {
        long offset = 0;
        String range = request.getHeader(STRINGS[9]);
        if (!StringUtils.isNotEmpty(range) || !range.startsWith(RANGE_PREFIX)) {
            return offset;
        }
        range =  range.substring(RANGE_PREFIX.length());
        if (!StringUtils.isNotEmpty(range)) {
            return offset;
        }
        int index = range.indexOf("");
        if (index == -1) {
            return offset;
        }
        String substring = range.substring(0, index);
        return Long.parseLong(substring);
    }

    private boolean isCollectionResourcesPath(String path) {
        return path.endsWith("") || path.endsWith("");
    }

    private void setupFileHeaders(VfsFile file, HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.addDateHeader(STRINGS[0], file.getLastModified());
        response.setHeader(STRINGS[2], entityTagFor(file, request));
        response.setHeader(STRINGS[1], String.valueOf(file.getSize()));
        response.setStatus(HttpServletResponse.SC_OK);
        String mimeType = request.getSession().getServletContext().getMimeType(file.getPath());
        if (mimeType != null) {
            response.setContentType(mimeType);
        } else {
            response.setContentType(STRINGS[3]);
        }
    }

    private void writeFileBody(FileSystemSession operationContext, VfsFile file, HttpServletResponse response, ConnectionOwner owner, long offset) throws Exception {
        InputStream stream = null;
        OutputStream output = null;
        try {
            stream = operationService.openDownload(operationContext, file, offset);
            output = response.getOutputStream();
            DataTransfer transfer = new StreamDataTransfer();
            DownloadListener listener = new DownloadListener(operationService, operationContext, file);
            operationService.onDownloadStarted(operationContext, file);
            transfer.transfer(stream, output, listener);
            output.flush();
        } finally {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(output);
        }
    }

    private void writeDirListing(List<FileMetadata> entries, HttpServletResponse response) throws Exception {
        StringBuffer buffer = new StringBuffer(STRINGS[7]);
        for (FileMetadata metadata : entries) {
            buffer.append(metadata.getName()).append("\n");
        }

        OutputStream stream = null;
        try {
            stream = response.getOutputStream();
            stream.write(buffer.toString().getBytes(STRINGS[8]));
            stream.flush();
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    private String entityTagFor(VfsFile file, HttpServletRequest request) throws Exception {
        long pathHash = resourceUri(request, file.getPath()).hashCode();
        long dateHash = new Date(file.getLastModified()).hashCode();
        return String.format(STRINGS[4], pathHash, dateHash);
    }

}
