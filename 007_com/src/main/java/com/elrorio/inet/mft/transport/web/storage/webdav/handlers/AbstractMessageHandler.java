package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionAttributes;
import com.elrorio.inet.ftp.BlockTransferMode;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.mft.operation.InvalidFilenameException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.subsystems.transport.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileEntry;
import com.elrorio.util.IoUtils;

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

public abstract class AbstractMessageHandler
    implements SessionEventHandler
{

    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LOCATION_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String ENTITY_TAG_HEADER;
    protected static final String DESTINATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String DEFAULT_NAMESPACE;
    private static final Pattern CODDED_URL_PATTERN;
    private static final String DEPTH_HEADER;
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    protected final OperationService operationService;

    protected AbstractMessageHandler(VfsOperations vfsOperations) {
        operationService = (OperationService)vfsOperations;
    }

    protected void sendError(HttpServletResponse httpServletResponse, int sc) {
        try {
            httpServletResponse.sendError(sc);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse servletResponse, int sc, String description) {
        try {
            new DavResponseWriter(sc).write(new ErrorResponseElement(description), servletResponse);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile virtualFile)
        throws Exception
    {
        String as[] = getCachedStrings();
        StringBuilder allow = new StringBuilder(decodedStrings[12]);
        if(virtualFile.exists())
        {
            allow.append(decodedStrings[6]);
            if(virtualFile.isDirectory())
            {
                allow.append(decodedStrings[14]);
                if(as != null)
                {
                    allow.append(decodedStrings[8]);
                }
            }
        } else
        {
            allow.append(decodedStrings[8]);
        }
        return allow.toString();
    }

    protected boolean isOverwrite(HttpServletRequest httpServletRequest)
    {
        String overwriteValue = httpServletRequest.getHeader(decodedStrings[13]);
        return overwriteValue == null || "".equals(overwriteValue);
    }

    protected Depth getDepth(HttpServletRequest httpServletRequest, Depth depth)
    {
        try
        {
            return Depth.depthFor(httpServletRequest.getHeader(decodedStrings[15]));
        }
        catch(Exception e)
        {
            return depth;
        }
    }

    protected String getIfLockToken(HttpServletRequest httpServletRequest)
    {
        return getCodedUrl(httpServletRequest.getHeader(decodedStrings[5]));
    }

    protected String getLockToken(HttpServletRequest httpServletRequest)
    {
        return getCodedUrl(httpServletRequest.getHeader(decodedStrings[1]));
    }

    protected String getCodedUrl(String lockTokenHeader)
    {
        if(lockTokenHeader != null)
        {
            Matcher matcher = CODDED_URL_PATTERN.matcher(lockTokenHeader);
            if(matcher.matches())
            {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest httpServletRequest)
    {
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        String path = urlPathHelper.getPathInfo(httpServletRequest);
        if(path == null)
        {
            path = urlPathHelper.getPathWithinServletMapping(httpServletRequest);
        }
        return StringUtils.isNotBlank(path) ? path : "";
    }

    protected String getDestinationPath(HttpServletRequest req)
    {
        String path = req.getHeader(decodedStrings[9]);

        try
        {
            URI destUri = createPathURI(path);
            URI requestUri = new URI(req.getRequestURL().toString());
            URI baseUri = new URI(requestUri.getScheme(), requestUri.getHost(), req.getContextPath() + req.getServletPath(), null, null);
            return new URLDecoder().decode(baseUri.relativize(destUri).normalize().toString());
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI uri;

        try
        {
            uri = new URI(path).normalize();
        }
        catch (URISyntaxException e)
        {
            URLEncoder urlEncoder = new URLEncoder();
            urlEncoder.addSafeCharacter('/');
            urlEncoder.addSafeCharacter(':');

            // retry with the path percent-encoded
            uri = new URI(urlEncoder.encode(path)).normalize();
        }

        return new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
    }

    protected List<FileEntry> getDirListing(String path, ServerSession session, HttpServletRequest request)
        throws Exception
    {
        String as[] = getCachedStrings();
        TransferSession sessionAttributes = getOperationContext(session);
        List<FileEntry> listing = new ArrayList<>();
        FileEntryCursor iterable = operationService.getFileAttributes(sessionAttributes, path);
        Throwable throwable = null;
        try
        {
            for(Iterator iterator = iterable.iterator(); iterator.hasNext();)
            {
                FileEntry fileProperties = (FileEntry)iterator.next();
                if(as != null)
                {
                    return listing;
                }
                if(!"".equals(fileProperties.getName()))
                {
                    listing.add(fileProperties);
                }
            }
            return listing;
        }
        catch(Throwable x2)
        {
            throwable = x2;
            throw x2;
        }
        finally {
            if(iterable != null) {
                if(throwable != null) {
                    try {
                        iterable.close();
                    } catch(Throwable x2) {
                        throwable.addSuppressed(x2);
                    }
                } else {
                    iterable.close();
                }
            }
        }
    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, ServerSession session)
        throws Exception
    {
        setFileContent(virtualFile, inputStream, session, 0L);
    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, ServerSession session, long resumeOffset)
        throws Exception
    {
        String as[] = getCachedStrings();
        OutputStream outputStream = null;
        try
        {
            TransferSession sessionAttributes = getOperationContext(session);
            TransferMode2 transferMode = new BlockTransferMode();
            UploadListener uploadListener = new UploadListener(operationService, sessionAttributes, virtualFile);
            outputStream = operationService.openFileForWrite(sessionAttributes, virtualFile, resumeOffset, true, true);
            operationService.touchFile(sessionAttributes, virtualFile);
            transferMode.transfer(inputStream, outputStream, uploadListener);
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        if(Parameters.isEnabled())
        {
            setCachedStrings(new String[3]);
        }
    }

    protected TransferSession getOperationContext(ServerSession session)
    {
        return (TransferSession)ConnectionAttributes.OPERATION_CONTEXT.get(session);
    }

    protected void renderNoContentResponse(HttpServletResponse httpServletResponse)
    {
        httpServletResponse.setStatus(204);
        httpServletResponse.setHeader(decodedStrings[4], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI resourceUri, HttpServletResponse httpServletResponse)
    {
        httpServletResponse.setStatus(201);
        httpServletResponse.setHeader(decodedStrings[2], resourceUri.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest httpServletRequest, String path)
        throws java.io.UnsupportedEncodingException
    {
        String as[] = getCachedStrings();
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        String encodedPath = encoder.encode(path);
        URI resourceUri = URI.create(String.format(decodedStrings[7], httpServletRequest.getScheme(),
                httpServletRequest.getServerName(), httpServletRequest.getServerPort(),
                        httpServletRequest.getServletPath(), encodedPath)).normalize();
        if(as != null)
        {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return resourceUri;
    }

    protected void assertNotLocked(String path, TransferSession sessionAttributes, HttpServletRequest httpServletRequest)
        throws ResourceLockedException
    {
        Lock lock = operationService.getLock(sessionAttributes, path);
        if(lock == null || lock.token.equals(getIfLockToken(httpServletRequest)))
        {
            return;
        } else
        {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String path, TransferSession sessionAttributes)
        throws Exception
    {
        try
        {
            VirtualFile virtualFile = operationService.getFile(sessionAttributes, path);
            if(!virtualFile.exists())
            {
                throw new ResourceNotExistsException();
            }
        }
        catch(InvalidFilenameException e)
        {
            throw new ResourceNotExistsException();
        }
    }


    protected static class ResourceNotExistsException
        extends Exception
    {

        protected ResourceNotExistsException()
        {
        }
    }


    protected static class ResourceLockedException
        extends Exception
    {

        protected ResourceLockedException()
        {
        }
    }


    protected static class UnsupportedDepthException
        extends Exception
    {

        protected UnsupportedDepthException()
        {
        }
    }

    private static String[] cachedStrings;
    private static final String[] decodedStrings;
    static {
        String[] s = new String[21];
        int index = 0;
        setCachedStrings(null);
        // two blocks of length-prefixed chunks; each char is XOR-ed with the block mask and a 7-step key
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        int mask = 81;
        boolean lastBlock = false;
        while(true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int ci = 0;
            do {
                int key;
                switch(ci % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 3;
                    break;
                default:
                    key = 74;
                    break;
                }
                chars[ci] = (char)(chars[ci] ^ (mask ^ key));
                ci++;
            } while(ci < chars.length);
            s[index++] = new String(chars).intern();
            if((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if(lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            mask = 17;
            lastBlock = true;
        }
        decodedStrings = s;

        DEFAULT_NAMESPACE = (String)decodedStrings[11];
        DEPTH_HEADER = (String)decodedStrings[10];

        LOCATION_HEADER = (String)decodedStrings[16];
        LAST_MODIFIED_HEADER = (String)decodedStrings[0];
        ENTITY_TAG_HEADER = (String)decodedStrings[17];
        DESTINATION_HEADER = (String)decodedStrings[20];
        OVERWRITE_HEADER = (String)decodedStrings[18];
        CONTENT_LENGTH_HEADER = (String)decodedStrings[19];
        CODDED_URL_PATTERN = Pattern.compile((String)decodedStrings[3]);
    }
    public static void setCachedStrings(String s[]) {cachedStrings = s;}
    public static String[] getCachedStrings() {return cachedStrings;}
}
