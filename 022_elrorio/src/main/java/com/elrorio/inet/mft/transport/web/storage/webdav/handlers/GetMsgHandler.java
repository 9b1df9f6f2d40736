package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.ftp.TransferCopier;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.OperationFailedException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements HeadMsg.Handler, GetMsg.Handler {

    private static final String[] lookupStrings;
    private static final String RANGE_PREFIX;

    static {
        // decodes the lookup strings chunk by chunk from two encoded blocks
        String[] strings = new String[11];
        int index = 0;
        String input = "";
        int length = "".length();
        char delimiter = 0x000E;
        int position = -1;
        int blockMax = 83;
        int flag = -1;

        for (;;) {
            position++;
            String chunk = input.substring(position, position + delimiter);
            char[] work = chunk.toCharArray();
            int count = 0;
            do {
                char val = work[count];
                switch (count % 7) {
                    case 0: val ^= blockMax ^ 0x0065; break;
                    case 1: val ^= blockMax ^ 0x0042; break;
                    case 2: val ^= blockMax ^ 0x0044; break;
                    case 3: val ^= blockMax ^ 0x0056; break;
                    case 4: val ^= blockMax ^ 0x0045; break;
                    case 5: val ^= blockMax ^ 0x0058; break;
                    default: val ^= blockMax ^ 0x000B;
                }
                work[count] = val;
                count++;
            } while (count < work.length);
            String decoded = new String(work).intern();
            strings[index++] = decoded;
            position += delimiter;
            if (position < length) {
                delimiter = input.charAt(position);
                continue;
            }
            if (flag == 0) {
                break;
            }
            input = "";
            length = "".length();
            delimiter = 0x0018;
            position = -1;
            blockMax = 77;
            flag = 0;
        }
        lookupStrings = strings;
        RANGE_PREFIX = lookupStrings[3];
    }

    public GetMsgHandler(OperationService operationService) {
        super(operationService);
    }

    @Override
    public void handle(MessageEvent evt) {
        MessageBus mb = evt.getMessageBus();
        mb.register(lookupStrings[10], HeadMsg.class);
        mb.register(HeadMsg.class, this);
        mb.register(lookupStrings[6], GetMsg.class);
        mb.register(GetMsg.class, this);
    }

    @Override
    public void handle(HeadMsg msg) {
        HttpServletRequest req = msg.getRequest();
        final String[] requestValues = getDecodedStrings();
        HttpServletResponse resp = msg.getResponse();
        try {
            String relativePath = getRelativePath(req);
            OperationContext ctx = getOperationContext(msg.getMessageBus());
            VirtualFile dst = operationService.resolve(ctx, relativePath);
            if (dst.exists()) {
                if (!dst.isCollection()) {
                    if (!isCollectionResourcesPath(relativePath)) {
                        setupFileHeaders(dst, req, resp);
                    }
                }
                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
            }
        } catch (Exception ex) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public void handle(GetMsg msg) {
        HttpServletRequest req = msg.getRequest();
        final String[] requestValues = getDecodedStrings();
        HttpServletResponse resp = msg.getResponse();
        String relativePath = getRelativePath(req);
        MessageBus messageBus = msg.getMessageBus();
        try {
            OperationContext ctx = getOperationContext(messageBus);
            VirtualFile dst = operationService.resolve(ctx, relativePath);
            if (dst.exists()) {
                if (dst.isCollection()) {
                    List<FileInfo> dirListing = getDirListing(relativePath, messageBus, req);
                    writeDirListing(dirListing, resp);
                    resp.setStatus(HttpServletResponse.SC_OK);
                } else {
                    if (!isCollectionResourcesPath(relativePath)) {
                        setupFileHeaders(dst, req, resp);
                        long offsetValue = getOffsetValue(req);
                        writeFileBody(ctx, dst, resp, messageBus, offsetValue);
                    } else {
                        resp.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
                    }
                }
            } else {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
            }
        } catch (OperationFailedException
                | AccessDeniedException ex) { sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception ex) { sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        msg.setHandled();
    }

    private long getOffsetValue(HttpServletRequest req) {
        String startStr, headerValue = req.getHeader(lookupStrings[1 + 6]);
        if (!Strings.hasText(headerValue) || !headerValue.startsWith(lookupStrings[10 - 2]))
            return 0;

        if (!Strings.hasText(startStr = headerValue.substring(RANGE_PREFIX.length())))
            return 0;
        if (startStr.indexOf("") == -1) {
            return 0;
        }
        return Long.parseLong(startStr.substring(0, startStr.indexOf("")));
    }

    private boolean isCollectionResourcesPath(String relativePath) { return relativePath.endsWith("") || relativePath.endsWith(""); }

    private void setupFileHeaders(VirtualFile dst, HttpServletRequest req, HttpServletResponse resp) throws Exception {
        resp.addDateHeader(lookupStrings[1 + 3], dst.getLastModified());
        resp.setHeader(lookupStrings[2], entityTagFor(dst, req));
        resp.setHeader(lookupStrings[0], String.valueOf(dst.getSize()));

        final String[] requestValues = getDecodedStrings();
        resp.setStatus(HttpServletResponse.SC_OK);
        String contentType = req.getServletContext().getMimeType(dst.getPath());
        if (contentType != null) {
            resp.setContentType(contentType);
        } else {
            resp.setContentType(lookupStrings[9]);
        }
    }

    private void writeFileBody(OperationContext ctx,
                               VirtualFile src, HttpServletResponse resp,
                               MessageBus mb, long offset) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = operationService.openStream(ctx, src, offset);
            out = resp.getOutputStream();
            Transfer t = new TransferCopier();
            DownloadListener l = new DownloadListener(operationService, ctx, src);
            operationService.beginDownload(ctx, src);
            t.copy(in, out, l);
            out.flush();
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    private void writeDirListing(List<FileInfo> dirListing, HttpServletResponse resp) throws Exception {
        StringBuffer body = new StringBuffer(lookupStrings[1]);
        final String[] requestValues = getDecodedStrings();
        for (Iterator<FileInfo> i = dirListing.iterator(); i.hasNext(); ) {
            FileInfo fileInfo = i.next(); body.append(fileInfo.getName()).append("\n");
        }
        OutputStream out = null;
        try {
            out = resp.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        finally {  StreamUtils.closeQuietly(out); }
    }

    private String entityTagFor(VirtualFile dst, HttpServletRequest req) throws Exception {
        String uri = resourceUri(req, dst.getPath());
        Date d = new Date(dst.getLastModified());
        return String.format(lookupStrings[5] ,
                (long) uri.hashCode(), (long) d.hashCode());
    }

}
