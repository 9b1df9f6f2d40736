package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.OperationContexts;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferCopier;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.ServiceOperationException;
import com.elrorio.inet.mft.subsystems.transport.TransportOperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;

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

    private static final String DEPTH_HEADER;
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final Pattern CODDED_URL_PATTERN;

    protected final TransportOperationService operationService;

    protected AbstractMessageHandler(OperationService operationService) {

        this.operationService = (TransportOperationService) operationService;
    }

    protected void sendError(HttpServletResponse response, int status) {

        try {
            response.sendError(status);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int status, String description) {

        try {
            new DavResponseWriter(status).write(new ErrorResponseElement(description), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) throws Exception {
        String[] strings = getDecodedStrings();
        StringBuilder builder = new StringBuilder(AbstractMessageHandler.strings[4]);
        if (file.exists()) {
            builder.append(AbstractMessageHandler.strings[19]);
            if (file.isDirectory()) {
                builder.append(AbstractMessageHandler.strings[14]);
                if (strings == null) {
                    builder.append(AbstractMessageHandler.strings[6]);
                }
            }
        } else {
            builder.append(AbstractMessageHandler.strings[6]);
        }
        return builder.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {

        String header = request.getHeader(strings[2]);
        return header == null ||
                "".equals(header);
    }

    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {

        try {
            return Depth.depthFor(request.getHeader(strings[8]));
        } catch (Exception e) {
            return defaultDepth;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {

        String header = request.getHeader(strings[12]);
        return getCodedUrl(header);
    }

    protected String getLockToken(HttpServletRequest request) {

        String header = request.getHeader(strings[13]);
        return getCodedUrl(header);

    }

    protected String getCodedUrl(String URL) {

        if (URL != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(URL);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {

        UrlPathHelper pathHelper = new UrlPathHelper();
        String path = pathHelper.getPathInfo(request);

        if (path == null) {
            path = pathHelper.getPathWithinServletMapping(request);
        }

        return Strings.hasText(path) ? path : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest request) {

        String destination = request.getHeader(strings[17]);

        try {
            URI destinationUri = createPathURI(destination);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI hierarchicalUri = new URI(requestUri.getScheme(), requestUri.getHost(), request.getContextPath() + request.getServletPath(), null, null);

            return new URLDecoder().decode(hierarchicalUri.relativize(destinationUri).normalize().toString());
        } catch (Throwable e) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {

        URI normalizedURI;

        try {
            normalizedURI = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            normalizedURI = new URI(encoder.encode(path)).normalize();
        }

        return new URI(normalizedURI.getScheme(),
                normalizedURI.getHost(),
                normalizedURI.getPath(),
                null
        );
    }

    protected List<FileInfo> getDirListing(String path, MessageBus messageBus, HttpServletRequest request) throws Exception {

        OperationContext2 operationContext = getOperationContext(messageBus);
        List<FileInfo> res = new ArrayList<FileInfo>();
        String[] strings = getDecodedStrings();

        try (Listing list = operationService.list(operationContext, path)) {
            for (FileInfo fileInfo : list) {
                if (strings == null) break;
                if (!CURRENT_DIR.equals(fileInfo.getName()))
                    res.add(fileInfo);
                if (strings == null) break;
            }
        }
        return res;

    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, MessageBus messageBus) throws Exception {
        setFileContent(virtualFile, inputStream, messageBus, 0L);
    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, MessageBus messageBus, long startOffset) throws Exception {
        String[] strings = getDecodedStrings();

        OutputStream outputStream = null;
        try {
            OperationContext2 operationContext = getOperationContext(messageBus);
            Transfer transfer = new TransferCopier();
            UploadListener progressListener = new UploadListener(operationService, operationContext, virtualFile);

            outputStream = operationService.openWriteStream(operationContext, virtualFile, startOffset, true, true);

            operationService.prepareUpload(operationContext, virtualFile);
            transfer.transfer(inputStream, outputStream, progressListener);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
        if (Parameters.getFlags() != null)
           setDecodedStrings(new String[5]);
    }

    protected OperationContext2 getOperationContext(MessageBus messageBus) {

        return (OperationContext2) OperationContexts.OPERATION_CONTEXT.get(messageBus);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {

        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        response.setHeader(strings[3], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI locationUri, HttpServletResponse response) {

        response.setStatus(HttpServletResponse.SC_CREATED);
        response.setHeader(strings[11], locationUri.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String path) throws UnsupportedEncodingException {
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        String[] strings = getDecodedStrings();
        encoder.addSafeCharacter('.');
        URI uri = URI.create(String.format(AbstractMessageHandler.strings[0], request.getScheme(), request.getServerName(), request.getServerPort(), request.getServletPath(),
                encoder.encode(path))).normalize();
        if (strings == null)
            Parameters.setFlags(new int[1]);
        return uri;
    }

    protected void assertNotLocked(String path, OperationContext2 operationContext, HttpServletRequest request) throws ResourceLockedException {

        Lock lock = operationService.findLock(operationContext, path);
        if (lock != null && !lock.token.equals(getIfLockToken(request)))
            throw new ResourceLockedException();
    }

    protected void assertExists(String path, OperationContext2 operationContext) throws Exception {

        try {
            VirtualFile file = operationService.getResource(operationContext, path);
            if (!file.exists())
                throw new ResourceNotExistsException();

        } catch (ServiceOperationException oe) {
            throw new ResourceNotExistsException();
        }
    }


    protected static class ResourceLockedException extends Exception {
    }

    protected static class ResourceNotExistsException extends Exception {
    }

    protected static class UnsupportedDepthException extends Exception {
    }

    public static void setDecodedStrings(String[] decodedStrings) {
        AbstractMessageHandler.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    private static String[] decodedStrings;

    private static final String[] strings;

    // Decodes the constants from two XOR-masked blobs of length-prefixed chunks.
    static {
        String[] decoded = new String[21];
        String[] flags = new String[2];
        int count = 0;
        String blob = "";
        int length = "".length();
        setDecodedStrings(flags);
        int chunkLength = 16;
        int key = 11;
        boolean lastBlob = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            length = "".length();
            chunkLength = 'B';
            position = -1;
            key = 111;
            lastBlob = true;
        }
        strings = decoded;
        DEFAULT_NAMESPACE = strings[1];
        LOCATION_HEADER = strings[15];
        DEPTH_HEADER = strings[18];
        CONTENT_LENGTH_HEADER = strings[7];
        ENTITY_TAG_HEADER = strings[9];
        LAST_MODIFIED_HEADER = strings[20];
        OVERWRITE_HEADER = strings[16];
        DESTINATION_HEADER = strings[5];
        CODDED_URL_PATTERN = Pattern.compile(strings[10]);
    }

}
