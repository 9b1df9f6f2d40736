package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.ftp.BinaryTransfer;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.ForbiddenException;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.AccessException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.DirEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {
    private static final String lookupStrings[];
    private static final String RANGE_PREFIX;
    static {
        String strings[] = new String[11];
        int count = unpack("", '\005', 60, strings, 0);
        unpack("", '\030', 88, strings, count);
        lookupStrings = strings;
        RANGE_PREFIX = (lookupStrings[10]);
    }

    // Splits a packed constant into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length())
                return index;
            length = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    public GetMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(MessageEvent actionMessageEvent) {
        MessageBus messageBus = actionMessageEvent.getMessageBus();
        messageBus.setAttribute(lookupStrings[4], HeadMsg.class);
        messageBus.bind(HeadMsg.class, this);
        messageBus.setAttribute(lookupStrings[8], GetMsg.class);
        messageBus.bind(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg headMsg) {
        HttpServletRequest request = headMsg.getRequest();
        HttpServletResponse response = headMsg.getResponse();
        try {
            String path = getRelativePath(request);
            FileOperation op = getOperationContext(headMsg.getMessageBus());
            VirtualFile vf = operationService.resolveFile(op, path);
            try {
                if (vf.exists()) {
                    if (!vf.isDirectory()
                        && !isCollectionResourcesPath(path))
                        setupFileHeaders(vf, request, response, 0L);
                    response.setStatus(200);
                } else
                    response.sendError(404, request.getRequestURI());
            } catch (Exception e) {
                throw passThrough(e);
            }
        } catch (Exception t) {
            sendError(response, 500);
        } finally {
            headMsg.complete();
        }
    }

    private void setupFileHeaders
        (VirtualFile vf, HttpServletRequest request,
         HttpServletResponse response, long contentReadOffset)
        throws Exception {
        response.addDateHeader(lookupStrings[3], vf.getLastModified());
        response.setHeader(lookupStrings[2],
                           entityTagFor(vf, request));
        long contentLength;
        try {
            contentLength = vf.getSize();
            if (contentReadOffset > 0L)
                contentLength -= contentReadOffset;
        } catch (Exception e) {
            throw passThrough(e);
        }
        response.setHeader(lookupStrings[6],
                           String.valueOf(contentLength));
        response.setStatus(200);
        String mimeType
            = request.getServletContext().getMimeType(vf.getPath());
        try {
            if (mimeType == null)
                response.setContentType(lookupStrings[9]);
            else
                response.setContentType(mimeType);
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public void handle(GetMsg getMsg) {
        HttpServletRequest request = getMsg.getRequest();
        HttpServletResponse response = getMsg.getResponse();
        String path = getRelativePath(request);
        MessageBus messageBus = getMsg.getMessageBus();
        try {
            try {
                FileOperation op = getOperationContext(messageBus);
                VirtualFile target = operationService.resolveFile(op, path);
                try {
                    if (target.exists()) {
                        if (target.isDirectory()) {
                            List<DirEntry> list
                                = getDirListing(path, messageBus, request);
                            writeDirListing(list, response);
                            response.setStatus(200);
                        } else if (isCollectionResourcesPath
                                (path)) {
                            response.sendError(404,
                                               request.getRequestURI());
                        } else {
                            long readContentOffset
                                = requestedOffset(request);
                            setupFileHeaders(target, request,
                                             response,
                                             readContentOffset);
                            writeFileBody(op, target, response,
                                          messageBus,
                                          readContentOffset);
                        }
                    } else
                        response
                            .sendError(404, request.getRequestURI());
                } catch (AccessException e) {
                    throw passThrough(e);
                }
            } catch (AccessException | ForbiddenException e) {
                sendError(response, 403);
            }
        } catch (Exception e) {
            sendError(response, 500);
        }
        getMsg.complete();
    }
    
    private long requestedOffset(HttpServletRequest request) {
        String rangeHeaderValue
            = request.getHeader(lookupStrings[0]);
        if (StringUtils.isNotEmpty(rangeHeaderValue)
            && rangeHeaderValue.startsWith(lookupStrings[5])) {
            String rangeSuffix
                = rangeHeaderValue.substring(RANGE_PREFIX.length());
            if (!StringUtils.isNotEmpty(rangeSuffix))
                return 0L;
            int hyphenIndex = rangeSuffix.indexOf("");
            if (hyphenIndex == -1)
                return 0L;
            return Long.parseLong(rangeSuffix.substring(0,
                                                        hyphenIndex));
        }
        return 0L;
    }
    
    private boolean isCollectionResourcesPath(String path) {
        return (path.endsWith("")
                || path.endsWith(""));
    }

    private void writeFileBody
        (FileOperation op, VirtualFile vf,
         HttpServletResponse response, MessageBus messageBus,
         long contentReadOffset)
        throws Exception {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = operationService.openInputStream(op, vf, contentReadOffset);
            os = response.getOutputStream();
            TransferMode tm = new BinaryTransfer();
            DownloadListener listener
                = new DownloadListener(operationService, op,
                                       vf);
            operationService.beginDownload(op, vf);
            tm.transfer(is, os, listener);
            os.flush();
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(os);
        }
    }

    private void writeDirListing
        (List<DirEntry> listing, HttpServletResponse response)
        throws Exception {
        StringBuffer sbuf
            = new StringBuffer(lookupStrings[1]);
        for (DirEntry entry : listing)
            sbuf.append(entry.getName()).append("\n");
        OutputStream os = null;
        try {
            os = response.getOutputStream();
            os.write(sbuf.toString()
                         .getBytes(StandardCharsets.UTF_8));
            os.flush();
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    private String entityTagFor
        (VirtualFile vf, HttpServletRequest request)
        throws Exception {
        long statHash = resourceUri(request, vf.getPath()).hashCode();
        long dirHash = new Date(vf.getLastModified()).hashCode();
        return String.format(lookupStrings[7],
                             Long.valueOf(statHash),
                             Long.valueOf(dirHash));
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
