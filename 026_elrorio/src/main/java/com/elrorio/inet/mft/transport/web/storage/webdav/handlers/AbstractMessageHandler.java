package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ftp.DefaultTransferStrategy;
import com.elrorio.inet.ftp.TransferStrategy;
import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.subsystems.transport.TransportService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.FileHandle;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileStat;
import com.elrorio.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMessageHandler implements RequestHandler {

    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LOCATION_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String ENTITY_TAG_HEADER;
    protected static final String DESTINATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String DEFAULT_NAMESPACE;
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";

    private static final String DEPTH_HEADER;
    private static final Pattern CODDED_URL_PATTERN;

    protected final TransportService operationService;

    protected AbstractMessageHandler(MessageTracer messageTracer) {
        this.operationService = (TransportService) messageTracer;
    }

    protected void sendError(HttpServletResponse response, int statusCode) {
        try {
            response.sendError(statusCode);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int statusCode, String message) {
        try {
            new DavResponseWriter(statusCode).write(new ErrorResponseElement(message), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile virtualFile) throws Exception {
        StringBuilder sb = new StringBuilder(stringTable[11]);
        if (virtualFile.exists()) {
            sb.append(stringTable[7]);
            if (virtualFile.isDirectory()) {
                sb.append(stringTable[20]);
                if (getMode() == 0) {
                    sb.append(stringTable[10]);
                }
            }
        } else {
            sb.append(stringTable[10]);
        }
        return sb.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String header = request.getHeader(stringTable[6]);
        return header == null || "".equals(header);
    }

    protected Depth getDepth(HttpServletRequest request, Depth depth) {
        try {
            return Depth.depthFor(request.getHeader(stringTable[9]));
        } catch (Exception e) {
            return depth;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(stringTable[14]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(stringTable[8]));
    }

    protected String getCodedUrl(String header) {
        if (header != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(header);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String requestPath = helper.getPathInfo(request);
        if (requestPath == null) {
            requestPath = helper.getPathWithinServletMapping(request);
        }
        return StringUtils.isNotEmpty(requestPath) ? requestPath : "";
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String header = request.getHeader(stringTable[15]);
        try {
            URI headerUri = createPathURI(header);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI baseUri = new URI(requestUri.getScheme(), requestUri.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            return new URLDecoder().decode(baseUri.relativize(headerUri).normalize().toString());
        } catch (Throwable ignored) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI baseUri;
        try {
            baseUri = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            baseUri  = new URI(encoder.encode(path)).normalize();
        }
        return new URI(baseUri.getScheme(), baseUri.getHost(), baseUri.getPath(), null);
    }

    protected List<FileStat> getDirListing(String path, ProxyConnectionContext ctx, HttpServletRequest request) throws Exception {
        OperationContext2 context = getOperationContext(ctx);
        int codeFlag = getFlagCode();
        List<FileStat> result = new ArrayList<FileStat>();
        try (FileHandle fileHandle = operationService.listDirectory(context, path)) {
            for (FileStat fileStat : fileHandle) {
                if (codeFlag != 0) {
                    break;
                }
                if (!"".equals(fileStat.getName())) {
                    result.add(fileStat);
                }
                if (codeFlag != 0) {
                    break;
                }
            }
        }

        return result;
    }

    protected void setFileContent(VirtualFile file, InputStream content, ProxyConnectionContext ctx) throws Exception {
        setFileContent(file, content, ctx, 0L);
    }

    protected void setFileContent(VirtualFile file, InputStream content, ProxyConnectionContext ctx, long offset) throws Exception {
        int codeFlag = getFlagCode();
        OutputStream destination = null;
        try {
            OperationContext2 operationContext = getOperationContext(ctx);
            TransferStrategy strategy = new DefaultTransferStrategy();
            UploadListener listener = new UploadListener(operationService, operationContext, file);
            destination = operationService.openOutputStream(operationContext, file, offset, true, true);
            operationService.startUpload(operationContext, file);
            strategy.transfer(content, destination, listener);
        } finally {
            StreamCloser.closeQuietly(content);
            StreamCloser.closeQuietly(destination);
        }
        if (Parameters.getValues() == null) {
            ++codeFlag;
            setMode(codeFlag);
        }
    }

    protected OperationContext2 getOperationContext(ProxyConnectionContext ctx) {
        return (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(ctx);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(stringTable[4], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI srcUri, HttpServletResponse response) {
        response.setStatus(201);
        response.setHeader(stringTable[17], srcUri.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String relativePath) throws UnsupportedEncodingException {
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');//don't encode slash;
        encoder.addSafeCharacter('.');//don't encode dots;
        int codeFlag = getFlagCode();
        String formattedPath = String.format(stringTable[2], request.getScheme(), request.getServerName(), request.getServerPort(),
                request.getServletPath(), encoder.encode(relativePath));
        URI resultUri = URI.create(formattedPath).normalize();
        if (codeFlag != 0) {
            Parameters.setValues(new String[4]);
        }
        return resultUri;
    }

    protected void assertNotLocked(String relPath, OperationContext2 operationContext, HttpServletRequest request) throws ResourceLockedException {
        Lock existingLock = operationService.getLock(operationContext, relPath);
        if (existingLock != null && !existingLock.token.equals(getIfLockToken(request))) {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String relPath, OperationContext2 operationContext) throws Exception {
        VirtualFile file;
        try {
            file = operationService.getFile(operationContext, relPath);
        } catch (OperationException e) {
            throw new ResourceNotExistsException();
        }
        if (!file.exists()) {
            throw new ResourceNotExistsException();
        }
    }

    public static void setMode(int mode) {
        AbstractMessageHandler.mode = mode;
    }

    public static int getMode() {
        return AbstractMessageHandler.mode;
    }

    // Returns a non-zero flag only while the mode is unset.
    public static int getFlagCode() {
        if (getMode() == 0) {
            return 0x2f;
        }
        return 0;
    }

    private static int mode;
    private static final String[] stringTable;

    // Decodes the string table in two passes, each with its own key.
    static {
        String[] array = new String[0x15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        setMode(0x21);
        int index = -1;
        int keyI = 0x1e;
        boolean secondPass = false;
        while (true) {
            ++index;
            char[] charArray = encoded.substring(index, index + chunkLength).toCharArray();
            int index2 = 0;
            do {
                int mask;
                switch (index2 % 7) {
                    case 0: {
                        mask = 0x32;
                        break;
                    }
                    case 1: {
                        mask = 0x6;
                        break;
                    }
                    case 2: {
                        mask = 0x23;
                        break;
                    }
                    case 3: {
                        mask = 0x5f;
                        break;
                    }
                    case 4: {
                        mask = 0x6b;
                        break;
                    }
                    case 5: {
                        mask = 0x13;
                        break;
                    }
                    default: {
                        mask = 0x7a;
                        break;
                    }
                }
                charArray[index2] = (char) (charArray[index2] ^ (keyI ^ mask));
                ++index2;
            } while (index2 < charArray.length);
            array[count++] = new String(charArray).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            index = -1;
            keyI = 76;
            secondPass = true;
        }
        stringTable = array;
        LAST_MODIFIED_HEADER = stringTable[12];
        DESTINATION_HEADER = stringTable[1];
        DEFAULT_NAMESPACE = stringTable[0];
        DEPTH_HEADER = stringTable[18];
        CONTENT_LENGTH_HEADER = stringTable[3];
        OVERWRITE_HEADER = stringTable[13];
        ENTITY_TAG_HEADER = stringTable[5];
        LOCATION_HEADER = stringTable[16];
        CODDED_URL_PATTERN = Pattern.compile(stringTable[19]);
    }

    protected static class UnsupportedDepthException extends Exception {
    }

    protected static class ResourceNotExistsException extends Exception {
    }

    protected static class ResourceLockedException extends Exception {
    }
}
