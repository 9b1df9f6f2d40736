package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MftHandler;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ftp.DefaultTransferMode;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mft.subsystems.transport.LockOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An abstract handler for DAV messages.
 */
public abstract class AbstractMessageHandler implements RequestHandler {

    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LOCATION_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String ENTITY_TAG_HEADER;
    protected static final String DESTINATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String DEFAULT_NAMESPACE;
    private static final String DEPTH_HEADER;
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final Pattern CODDED_URL_PATTERN;
    protected final LockOperations operationService;

    private static Parameters[] parameters;
    private static final String[] strings;

    static {
        // Decodes the constant string table: length-prefixed chunks of two blobs, each xored with its own key
        String[] decoded = new String[21];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        setParameters(null);
        int chunkLength = 'B';
        int key = 65;
        int index = -1;
        boolean secondBlob = false;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < blobLength) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0005';
            index = -1;
            key = 23;
        }
        strings = decoded;
        LAST_MODIFIED_HEADER = strings[7];
        DESTINATION_HEADER = strings[20];
        LOCATION_HEADER = strings[3];
        DEFAULT_NAMESPACE = strings[12];
        CONTENT_LENGTH_HEADER = strings[5];
        ENTITY_TAG_HEADER = strings[8];
        DEPTH_HEADER = strings[4];
        OVERWRITE_HEADER = strings[17];
        CODDED_URL_PATTERN = Pattern.compile(strings[1]);
    }

    protected AbstractMessageHandler(FileSystemOperations operationService) {
        this.operationService = (LockOperations) operationService;
    }

    protected void sendError(HttpServletResponse response, int code) {
        try {
            response.sendError(code);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int code, String message) {
        try {
            new DavResponseWriter(code).write(new ErrorResponseElement(message), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) throws Exception {
        Parameters[] flags = getParameters();
        StringBuilder builder = new StringBuilder(strings[14]);
        if (file.canWrite()) {
            builder.append(strings[0]);
            if (!file.canRead()) {
                return builder.toString();
            }
            builder.append(strings[2]);
            if (flags == null) {
                return builder.toString();
            }
        }
        builder.append(strings[18]);
        return builder.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String header = request.getHeader(strings[11]);
        return header == null || "".equals(header);
    }

    protected Depth getDepth(HttpServletRequest request, Depth depth) {
        try {
            return Depth.depthFor(request.getHeader(strings[19]));
        } catch (Exception e) {
            return depth;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {
        return this.getCodedUrl(request.getHeader(strings[16]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return this.getCodedUrl(request.getHeader(strings[9]));
    }

    protected String getCodedUrl(String url) {
        if (url != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(url);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String pathInfo = helper.getPathInfo(request);
        if (pathInfo == null) {
            pathInfo = helper.getPathWithinServletMapping(request);
        }
        return StringUtils.isNotBlank(pathInfo) ? pathInfo : "";
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String header = request.getHeader(strings[6]);
        try {
            URI destination = createPathURI(header);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI baseUri = new URI(requestUri.getScheme(), requestUri.getHost(),
                    request.getContextPath() + request.getServletPath(), null, null);
            return new URLDecoder().decode(baseUri.relativize(destination).normalize().toString());
        } catch (Throwable e) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI uri;
        try {
            uri = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            uri = new URI(encoder.encode(path)).normalize();
        }
        return new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
    }

    protected List<FileEntry> getDirListing(String path, ServiceRegistry srv, HttpServletRequest request)
            throws Exception {
        ClientSession2 context = this.getOperationContext(srv);
        List<FileEntry> list = new ArrayList<>();
        Parameters[] flags = getParameters();
        try (FileEntryCursor cursor = this.operationService.getFileInfoByPath(context, path)) {
            Iterator iterator = cursor.iterator();
            while (iterator.hasNext()) {
                FileEntry entry = (FileEntry) iterator.next();
                if (flags != null) {
                    return list;
                }
                if (!"".equals(entry.getName())) {
                    list.add(entry);
                }
            }
        }
        return list;
    }

    protected void setFileContent(VirtualFile file, InputStream stream, ServiceRegistry srv)
            throws Exception {
        this.setFileContent(file, stream, srv, 0L);
    }

    protected void setFileContent(VirtualFile file, InputStream stream, ServiceRegistry srv, long offset)
            throws Exception {
        getParameters();
        OutputStream output = null;
        try {
            ClientSession2 context = getOperationContext(srv);
            TransferMode2 transferMode = new DefaultTransferMode();
            UploadListener listener = new UploadListener(operationService, context, file);
            output = operationService.openOutputStream(context, file, offset, true, true);
            operationService.unlockFile(context, file);
            transferMode.transfer(stream, output, listener);
        } finally {
            StreamUtils.closeQuietly(stream);
            StreamUtils.closeQuietly(output);
        }
        if (Parameters.getFlags() != null) {
            setParameters(new Parameters[1]);
        }
    }

    protected ClientSession2 getOperationContext(ServiceRegistry sr) {
        return (ClientSession2) MftHandler.OPERATION_CONTEXT.get(sr);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(strings[13], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse response) {
        response.setStatus(201);
        response.setHeader(strings[15], location.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String path) throws UnsupportedEncodingException {
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        Parameters[] flags = getParameters();
        encoder.addSafeCharacter('.');
        String encodedPath = encoder.encode(path);
        URI uri = URI.create(String.format(strings[10], request.getScheme(), request.getServerName(),
                Integer.valueOf(request.getServerPort()), request.getServletPath(), encodedPath)).normalize();
        if (flags != null) {
            Parameters.setFlags(new int[2]);
        }
        return uri;
    }

    protected void assertNotLocked(String path, ClientSession2 session, HttpServletRequest request)
            throws ResourceLockedException {
        Lock lock = this.operationService.findLock(session, path);
        if (lock == null || lock.token.equals(this.getIfLockToken(request))) {
            return;
        }
        throw new ResourceLockedException();
    }

    protected void assertExists(String path, ClientSession2 session) throws Exception {
        try {
            VirtualFile file = this.operationService.getFile(session, path);
            if (!file.canWrite()) {
                throw new ResourceNotExistsException();
            }
        } catch (ValidationException e) {
            throw new ResourceNotExistsException();
        }
    }

    public static void setParameters(Parameters[] value) {
        parameters = value;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    protected static class UnsupportedDepthException extends Exception {

    }

    protected static class ResourceNotExistsException extends Exception {

    }

    protected static class ResourceLockedException extends Exception {

    }
}
