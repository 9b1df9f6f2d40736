package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.AccessDeniedException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileStat;
import com.elrorio.util.StreamCloser;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String RANGE_PREFIX;

    private static final String[] stringsArray;

    // decodes the length-prefixed segments of two packed strings
    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 3;
        int position = -1;
        int mask = 95;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            position = -1;
            mask = 91;
            secondPart = true;
        }
        stringsArray = strings;
        RANGE_PREFIX = stringsArray[9];
    }

    public GetMsgHandler(MessageTracer aTracer) {
        super(aTracer);
    }

    @Override
    public void handle(ConnectionEvent anEv) {
        ProxyConnectionContext con = anEv.getOwner();
        con.setAttribute(stringsArray[2], HeadMsg.class);
        con.bind(HeadMsg.class, this);
        con.setAttribute(stringsArray[0], GetMsg.class);
        con.bind(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String uri = getRelativePath(request);

            OperationContext2 context = getOperationContext(msg.getOwner());

            VirtualFile file = operationService.getFile(context, uri);
            if (file.canRead()) {
                if (!file.exists() && !isCollectionResourcesPath(uri)) {
                    setupFileHeaders(file, request, response, 0);
                    response.setStatus(HttpServletResponse.SC_OK);
                } else {
                    response.setStatus(HttpServletResponse.SC_OK);
                }
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.done();
        }
    }

    @Override
    public void handle(GetMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        String uri = getRelativePath(request);

        ProxyConnectionContext con = msg.getOwner();
        OperationContext2 context = null;
        try {
            context = getOperationContext(con);
            VirtualFile file = operationService.getFile(context, uri);

            if (file.canRead() && file.exists()) {
                List<FileStat> fileList = getDirListing(uri, con, request);
                writeDirListing(fileList, response);
                response.setStatus(HttpServletResponse.SC_OK);
            } else if (file.canRead() && !isCollectionResourcesPath(uri)) {
                long offset = requestedOffset(request);
                setupFileHeaders(file, request, response, offset);
                writeFileBody(context, file, response, con, offset);
            } else if (file.canRead()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
            }
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (OperationFailedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        msg.done();
    }

    private long requestedOffset(HttpServletRequest request){
        String header = request.getHeader(stringsArray[4]);
        long offset = 0;
        if(StringUtils.isNotEmpty(header) && header.startsWith(stringsArray[6])){
            header = header.substring(RANGE_PREFIX.length());
            if(StringUtils.isNotEmpty(header)){
                int separatorIndex = header.indexOf("");
                if(separatorIndex == -1) return 0;
                String val = header.substring(0, separatorIndex);
                offset = Long.parseLong(val);
                // only the start of the range is used
            }
        }
        return offset;
    }

    private boolean isCollectionResourcesPath(String uri) {
        return uri.endsWith("") || uri.endsWith("");
    }

    private void setupFileHeaders(VirtualFile file, HttpServletRequest request,
                                  HttpServletResponse response, long offset) throws Exception {
        response.addDateHeader(stringsArray[1], file.getLastModified());
        response.setHeader(stringsArray[3], entityTagFor(file, request));

        long size = file.getSize();
        String header = stringsArray[7];
        long realSize =  offset > 0 ? size - offset : size;
        response.setHeader(header, String.valueOf(realSize));
        response.setStatus(HttpServletResponse.SC_OK);

        String contentType = request.getServletContext().getMimeType(file.getOwner());
        if (contentType != null){
            response.setContentType(contentType);
        } else {
            response.setContentType(stringsArray[10]);
        }
    }

    private void writeFileBody(OperationContext2 ctx, VirtualFile file, HttpServletResponse response,
                               ProxyConnectionContext con, long offset) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = operationService.openStream(ctx, file, offset);
            out = response.getOutputStream();
            StreamCopier copier = new DefaultStreamCopier();

            DownloadListener listener = new DownloadListener(operationService, ctx, file);
            operationService.startDownload(ctx, file);
            copier.copy(in, out, listener);

            out.flush();
        } finally {
            StreamCloser.close(in);
            StreamCloser.close(out);
        }
    }

    private void writeDirListing(List<FileStat> fileList, HttpServletResponse response) throws Exception {
        StringBuffer listing = new StringBuffer(stringsArray[8]);
        for (Iterator<FileStat> fileStatIterator = fileList.iterator(); fileStatIterator.hasNext(); ) {
            FileStat stat = fileStatIterator.next();
            listing.append(stat.getName()).append("\n");
        }
        OutputStream out = null;
        try {
            out = response.getOutputStream();
            out.write(listing.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            StreamCloser.close(out);
        }
    }

    private String entityTagFor(VirtualFile file, HttpServletRequest request) throws Exception {
        long pathEntityTag = resourceUri(request, file.getOwner()).hashCode();
        long lastModified = new Date(file.getLastModified()).hashCode();
        return String.format(stringsArray[5], pathEntityTag, lastModified);
    }
}
