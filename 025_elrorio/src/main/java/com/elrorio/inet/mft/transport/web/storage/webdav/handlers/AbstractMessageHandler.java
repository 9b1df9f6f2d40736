package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextAttributes;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestContext;
import com.elrorio.inet.ftp.BinaryTransfer;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.subsystems.transport.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileAttributes;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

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

/**
 * Base class for all classes which can handle requests according to Dav protocol.
 * Contains helper methods.
 */
public abstract class AbstractMessageHandler implements MessageHandler {

    protected static final String CONTENT_LENGTH_HEADER;

    protected static final String LOCATION_HEADER;

    protected static final String LAST_MODIFIED_HEADER;

    protected static final String ENTITY_TAG_HEADER;

    protected static final String DESTINATION_HEADER;

    protected static final String OVERWRITE_HEADER;

    protected static final String DEFAULT_NAMESPACE;

    private static final String   DEPTH_HEADER;

    private static final String   CURRENT_DIR           = "";

    private static final String   SEPARATOR             = "";

    private static final Pattern  CODDED_URL_PATTERN;

    protected final OperationService    operationService;

    private static int[] flags;

    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[21];
        int count = 0;
        setFlags(new int[3]);
        String data = "";
        int dataLength = "".length();
        int chunkLength = 14;
        int key = 47;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            key = 62;
            position = -1;
            secondPart = true;
        }
        STRINGS = decoded;
        ENTITY_TAG_HEADER = STRINGS[15];
        LOCATION_HEADER = STRINGS[4];
        DEPTH_HEADER = STRINGS[14];
        CONTENT_LENGTH_HEADER = STRINGS[5];
        DESTINATION_HEADER = STRINGS[10];
        OVERWRITE_HEADER = STRINGS[18];
        DEFAULT_NAMESPACE = STRINGS[19];
        LAST_MODIFIED_HEADER = STRINGS[6];
        CODDED_URL_PATTERN = Pattern.compile(STRINGS[13]);
    }

    protected AbstractMessageHandler(MessageLogger messageLogger) {
        operationService = (OperationService) messageLogger;
    }

    protected void sendError(HttpServletResponse response, int resultCode) {
        try {
            response.sendError(resultCode);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int resultCode, String resultMessage) {
        try {
            new DavResponseWriter(resultCode).write(new ErrorResponseElement(resultMessage), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile resource) throws Exception {
        StringBuilder allowedMethods = new StringBuilder(STRINGS[12]);
        if (resource.exists()) {
            allowedMethods.append(STRINGS[9]);
            if (resource.isFile()) {
                allowedMethods.append(STRINGS[8]);
            }
        } else {
            allowedMethods.append(STRINGS[16]);
        }
        return allowedMethods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String overwriteHeader = request.getHeader(STRINGS[1]);
        return overwriteHeader == null || "".equals(overwriteHeader);
    }

    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {
        try {
            return Depth.depthFor(request.getHeader(STRINGS[3]));
        } catch (Exception e) {
            return defaultDepth;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {
        String ifHeader = request.getHeader(STRINGS[11]);
        return getCodedUrl(ifHeader);
    }

    protected String getLockToken(HttpServletRequest request) {
        String lockTokenHeader = request.getHeader(STRINGS[20]);
        return getCodedUrl(lockTokenHeader);
    }

    protected String getCodedUrl(String codedUrl) {
        if (codedUrl != null) {
            Matcher codedUrlMatcher = CODDED_URL_PATTERN.matcher(codedUrl);
            if (codedUrlMatcher.matches()) {
                return codedUrlMatcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        String relativePath = urlPathHelper.getPathInfo(request);
        if (relativePath == null) {
            relativePath = urlPathHelper.getPathWithinServletMapping(request);
        }
        return StringUtils.isNotEmpty(relativePath) ? relativePath : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destination = request.getHeader(STRINGS[17]);
        try {
            URI destPathUri = createPathURI(destination);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI base = new URI(requestUri.getScheme(), requestUri.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            return new URLDecoder().decode(base.relativize(destPathUri).normalize().toString());
        } catch (Throwable ignored) {
        }
        return null;
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI pathUri;
        try {
            pathUri = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder urlEncoder = new URLEncoder();
            urlEncoder.addSafeCharacter('/');
            urlEncoder.addSafeCharacter(':');
            pathUri = new URI(urlEncoder.encode(path)).normalize();
        }
        return new URI(pathUri.getScheme(), pathUri.getHost(), pathUri.getPath(), null);
    }

    protected List<FileAttributes> getDirListing(String path, RequestContext context, HttpServletRequest request) throws Exception {
        FileOperation operation = getOperationContext(context);
        List<FileAttributes> directoryList = new ArrayList<FileAttributes>();
        try (DirectoryListing directoryStream = operationService.listDirectory(operation, path)) {
            for (FileAttributes fileAttributes : directoryStream) {
                if (!"".equals(fileAttributes.getName())) {
                    directoryList.add(fileAttributes);
                }
            }
        }
        return directoryList;
    }

    protected void setFileContent(VirtualFile file, InputStream content, RequestContext context) throws Exception {
        setFileContent(file, content, context, 0);
    }

    protected void setFileContent(VirtualFile file, InputStream content, RequestContext context, long offset) throws Exception {
        OutputStream fileOutputStream = null;
        try {
            FileOperation operation = getOperationContext(context);
            TransferMode transferMode = new BinaryTransfer();
            UploadListener uploadListener = new UploadListener(operationService, operation, file);
            fileOutputStream = operationService.openOutputStream(operation, file, offset, true, true);
            operationService.startUpload(operation, file);
            transferMode.transfer(content, fileOutputStream, uploadListener);
        } finally {
            StreamUtils.closeQuietly(content);
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }

    protected FileOperation getOperationContext(RequestContext context) {
        return (FileOperation) ContextAttributes.OPERATION_CONTEXT.get(context);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(STRINGS[0], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse response) {
        response.setStatus(201);
        response.setHeader(STRINGS[2], location.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String relativePath) throws UnsupportedEncodingException {
        URLEncoder urlEncoder = new URLEncoder();
        urlEncoder.addSafeCharacter('/');
        urlEncoder.addSafeCharacter('.');
        String encodedRelPath = urlEncoder.encode(relativePath);
        return URI.create(String.format(STRINGS[7], request.getScheme(), request.getServerName(), request.getServerPort(), request.getServletPath(), encodedRelPath)).normalize();
    }

    protected void assertNotLocked(String path, FileOperation operationContext, HttpServletRequest request) throws ResourceLockedException {
        Lock lockToken = operationService.getLock(operationContext, path);
        if (!(lockToken == null || lockToken.token.equals(getIfLockToken(request)))) {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String path, FileOperation operationContext) throws Exception {
        try {
            VirtualFile sourceFile = operationService.getFile(operationContext, path);
            if (!sourceFile.exists()) {
                throw new ResourceNotExistsException();
            }
        } catch (OperationException ignored) {
            throw new ResourceNotExistsException();
        }
    }

    public static void setFlags(int[] flags) {
        AbstractMessageHandler.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    protected static class ResourceLockedException extends Exception     {
    }

    protected static class UnsupportedDepthException extends Exception   {
    }

    protected static class ResourceNotExistsException extends Exception {
    }
}
