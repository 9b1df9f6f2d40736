package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ftp.DefaultTransferMode;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FailureException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String RANGE_PREFIX;
    private static final String[] STRINGS;

    // Decodes the packed string table: the first block uses key 19, the second key 120.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 19;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            position = -1;
            key = 120;
            secondBlock = true;
        }
        STRINGS = decoded;
        RANGE_PREFIX = STRINGS[2];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public GetMsgHandler(FileSystemOperations fileSystemOperations) {
        super(fileSystemOperations);
    }

    @Override
    public void handle(ClientRegisteredEvent event) {
        ServiceRegistry client = event.getClient();
        client.setAttribute(STRINGS[1], HeadMsg.class);
        client.bind(HeadMsg.class, this);
        client.setAttribute(STRINGS[8], GetMsg.class);
        client.bind(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try {
            String path = getRelativePath(request);
            ClientSession2 context = getOperationContext(message.getServiceRegistry());
            VirtualFile file = operationService.getFile(context, path);
            if (!file.canWrite()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
                return;
            }
            if (!file.canRead() && !isCollectionResourcesPath(path)) {
                setupFileHeaders(file, request, response);
            }
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.release();
        }
    }

    @Override
    public void handle(GetMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        String path = getRelativePath(request);
        ServiceRegistry client = message.getServiceRegistry();
        try {
            ClientSession2 context = getOperationContext(client);
            VirtualFile file = operationService.getFile(context, path);
            if (file.canWrite()) {
                if (file.canRead()) {
                    List<FileEntry> dirListing = getDirListing(path, client, request);
                    writeDirListing(dirListing, response);
                    response.setStatus(HttpServletResponse.SC_OK);
                } else if (isCollectionResourcesPath(path)) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
                } else {
                    setupFileHeaders(file, request, response);
                    writeFileBody(
                            context,
                            file,
                            response,
                            client,
                            getOffsetValue(request)
                    );
                }
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (FailureException | TaggedOperationException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        message.release();
    }

    private long getOffsetValue(HttpServletRequest request) {
        String rangeHeader = request.getHeader(STRINGS[9]);
        if (StringUtils.isNotBlank(rangeHeader) && rangeHeader.startsWith(STRINGS[10])) {
            String offset = rangeHeader.substring(RANGE_PREFIX.length());
            if (!StringUtils.isNotBlank(offset)) {
                return 0;
            }
            int delimiterPos = offset.indexOf("");
            if (delimiterPos == -1) {
                return 0;
            }
            return Long.parseLong(offset.substring(0, delimiterPos));
        }
        return 0;
    }

    private boolean isCollectionResourcesPath(String path) {
        return path.endsWith("") || path.endsWith("");
    }

    private void setupFileHeaders(VirtualFile file, HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.addDateHeader(STRINGS[7], file.getLastModified());
        response.setHeader(STRINGS[6], entityTagFor(file, request));
        response.setHeader(STRINGS[5], String.valueOf(file.getSize()));
        response.setStatus(HttpServletResponse.SC_OK);
        String fileName = file.getPath();
        String mimeType = request.getServletContext().getMimeType(fileName);
        if (mimeType != null) {
            response.setContentType(mimeType);
        } else {
            response.setContentType(STRINGS[4]);
        }
    }

    private void writeFileBody(ClientSession2 context, VirtualFile file, HttpServletResponse response, ServiceRegistry client, long offset) throws Exception {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = operationService.openInputStream
                    (
                            context,
                            file,
                            offset
                    );
            outputStream = response.getOutputStream();
            TransferMode2 transferMode = new DefaultTransferMode();
            DownloadListener downloadListener = new DownloadListener(operationService, context, file);
            operationService.lockFile(context, file);
            transferMode.encode
                    (
                            inputStream,
                            outputStream,
                            downloadListener
                    );
            outputStream.flush();
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private void writeDirListing(List<FileEntry> fileEntries, HttpServletResponse response) throws Exception {
        StringBuffer buffer = new StringBuffer(STRINGS[0]);
        for (FileEntry fileEntry : fileEntries) {
            buffer.append(fileEntry.getName()).append("\n");
        }
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
            outputStream.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private String entityTagFor(VirtualFile file, HttpServletRequest request) throws Exception {
        long eTag1 = resourceUri(request, file.getPath()).hashCode();
        long eTag2 = new Date(file.getLastModified()).hashCode();
        return String.format(STRINGS[3], Long.valueOf(eTag1), Long.valueOf(eTag2));
    }
}
