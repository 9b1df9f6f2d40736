package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.KeyValuePair;
import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileEntry;
import com.elrorio.util.TextUtil;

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
 * This class can handle WebDAV messages.
 *
 */
public abstract class AbstractMessageHandler implements MessageHandler
{

    protected static final String OVERWRITE_HEADER;

    protected static final String DESTINATION_HEADER;

    private static final String DEPTH_HEADER;

    protected static final String DEFAULT_NAMESPACE;
    
    protected static final String ENTITY_TAG_HEADER;

    protected static final String LAST_MODIFIED_HEADER;

    protected static final String CONTENT_LENGTH_HEADER;

    protected static final String LOCATION_HEADER;

    private static final String CURRENT_DIR = "";

    private static final String SEPARATOR = "";

    private static final Pattern CODDED_URL_PATTERN;

    protected final SessionFactory userSessionFactory;

    protected AbstractMessageHandler(SessionFactory userSessionFactory)
    {
        this.userSessionFactory = userSessionFactory;
    }

    protected void sendError(HttpServletResponse response, int status)
    {
        try
        {

            response.sendError(status);

        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int status, String message)
    {
        try
        {

            new DavResponseWriter(status).write(new ErrorResponseElement(message), response);

        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) throws Exception
    {
        String context = getContext();
        StringBuilder allowedMethods = new StringBuilder(messages[0]);

        if (file.canRead())
        {
            allowedMethods.append(messages[2]);

            if (file.exists())
            {
                allowedMethods.append(messages[17]);

                if (context != null)
                    allowedMethods.append(messages[6]);
            }
        }
        else
            allowedMethods.append(messages[6]);

        return allowedMethods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request)
    {
        String overwriteHeader = request.getHeader(messages[15]);
        return (overwriteHeader == null) || ("".equals(overwriteHeader));
    }

    protected Depth getDepth(HttpServletRequest request, Depth defaultValue)
    {
        try
        {
            return Depth.depthFor(request.getHeader(messages[19]));
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    protected String getIfLockToken(HttpServletRequest request)
    {
        return getCodedUrl(request.getHeader(messages[7]));
    }

    protected String getLockToken(HttpServletRequest request)
    {
        return getCodedUrl(request.getHeader(messages[9]));
    }

    protected String getCodedUrl(String header)
    {
        if (header != null)
        {
            Matcher matcher = CODDED_URL_PATTERN.matcher(header);
            if (matcher.matches())
            {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request)
    {
        UrlPathHelper urlPathUtils = new UrlPathHelper();
        String requestPath = urlPathUtils.getPathInfo(request);

        if (requestPath == null)
            requestPath = urlPathUtils.getPathWithinServletMapping(request);

        return (TextUtil.isNotBlank(requestPath)) ? requestPath : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest request)
    {
        String destinationHeader = request.getHeader(messages[8]);
        try
        {
            URI dest = createPathURI(destinationHeader);
            URI sourceAbs = new URI(request.getRequestURL().toString());
            URI sourceHome = new URI(sourceAbs.getScheme(), sourceAbs.getHost(), request.getContextPath() + request.getServletPath(), null, null);

            String path = sourceHome.relativize(dest).normalize().toString();
            return new URLDecoder().decode(path);
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException
    {
        URI uri;
        try
        {
            uri = new URI(path).normalize();
        }
        catch (URISyntaxException e)
        {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            uri = new URI(encoder.encode(path)).normalize();
        }
        return new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
    }

    protected List<FileEntry> getDirListing(String dirPath, ActiveSession webdavSession, HttpServletRequest request) throws Exception
    {
        UserSession operationContext = getOperationContext(webdavSession);

        List<FileEntry> fileEntries = new ArrayList();
        String context = getContext();
        try (FileEntries flist = operationContext.listDirectory(dirPath))
        {
            for (FileEntry fe : flist)
            {
                if (context != null)
                    return fileEntries;

                if (!"".equals(fe.getName()))
                {
                    fileEntries.add(fe);
                }
            }
        }
        return fileEntries;
    }

    protected void setFileContent(VirtualFile file, InputStream content, ActiveSession webdavSession) throws Exception
    {
        setFileContent(file, content, webdavSession, 0);
    }

    protected void setFileContent(VirtualFile file, InputStream content, ActiveSession webdavSession, long offset) throws Exception
    {
        OutputStream out = null;
        try
        {
            UserSession operationContext = getOperationContext(webdavSession);

            StreamCopier copier = new DefaultStreamCopier();
            UploadListener progressListener = new UploadListener(userSessionFactory, operationContext, file);
            out = operationContext.openOutputStream(file, offset, true, true);
            operationContext.uploadStarted(file);
            copier.copy(content, out, progressListener);
        }
        finally
        {

            StreamUtils.closeQuietly(content);

            StreamUtils.closeQuietly(out);

        }
        if (Parameters.getFlags() != null)
            setContext("");
    }

    protected UserSession getOperationContext(ActiveSession webdavSession)
    {
        return (UserSession) KeyValuePair.OPERATION_CONTEXT.get(webdavSession);
    }

    protected void renderNoContentResponse(HttpServletResponse response)
    {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        response.setHeader(messages[11], String.valueOf(0));
    }

    protected void renderCreatedResponse(URI uri, HttpServletResponse response)
    {
        response.setStatus(HttpServletResponse.SC_CREATED);
        response.setHeader(messages[5], uri.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String relativePath) throws UnsupportedEncodingException
    {
        URLEncoder encoder = new URLEncoder();
        String context = getContext();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');

        String locationHeader = encoder.encode(relativePath);
        URI uri = URI.create(String.format(messages[4], request.getScheme(), request.getServerName(),
                request.getServerPort(), request.getServletPath(), locationHeader)).normalize();
        if (context != null)
            Parameters.setFlags(new int[3]);
        return uri;
    }

    protected void assertNotLocked(String path, UserSession operationContext, HttpServletRequest request) throws ResourceLockedException
    {
        Lock lock = operationContext.getLock(path);

        if (lock != null && !lock.token.equals(getIfLockToken(request)))
        {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String path, UserSession operationContext) throws Exception
    {
        try
        {
            VirtualFile file = operationContext.getFile(path);
            if (!file.canRead())
            {
                throw new ResourceNotExistsException();
            }
        }
        catch (SpecificOperationException e)
        {
            throw new ResourceNotExistsException();
        }
    }

    protected static class ResourceLockedException extends Exception
    {
    }

    protected static class ResourceNotExistsException extends Exception
    {
    }

    protected static class UnsupportedDepthException extends Exception
    {

    }

    public static void setContext( String ctx )
    {
        context = ctx;
    }

    public static String getContext()
    {
        return context;
    }

    private static String context;

    static
    {
        setContext( null );
    }
    private static final String[] messages;

    static
    {
        String[] decodedMessages = new String[21];
        int count = 0;

        count = decodeBlock( "", 13, 35, decodedMessages, count );
        decodeBlock( "", 5, 87, decodedMessages, count );

        messages = decodedMessages;

        LOCATION_HEADER = messages[20];
        DEPTH_HEADER = messages[14];
        CONTENT_LENGTH_HEADER = messages[16];
        ENTITY_TAG_HEADER = messages[13];
        DESTINATION_HEADER = messages[12];
        DEFAULT_NAMESPACE = messages[10];
        LAST_MODIFIED_HEADER = messages[3];
        OVERWRITE_HEADER = messages[1];
        CODDED_URL_PATTERN = Pattern.compile( messages[18] );
    }

    /**
     * Splits an encoded block into chunks, each preceded by a character holding its length
     * (the first chunk's length is given), decodes every chunk into the target array and
     * returns the next free index.
     */
    private static int decodeBlock( String encoded, int firstChunkLength, int key, String[] target, int count )
    {
        int length = encoded.length();
        int chunkLength = firstChunkLength;
        int index = -1;

        while ( true )
        {
            String chunk = encoded.substring( ++index, index + chunkLength );
            target[count++] = decodeChunk( chunk, key );
            index += chunkLength;
            if ( index >= length )
            {
                return count;
            }
            chunkLength = encoded.charAt( index );
        }
    }

    private static String decodeChunk( String chunk, int key )
    {
        char[] chars = chunk.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            chars[i] = (char) ( chars[i] ^ ( key ^ getKey( i ) ) );
        }
        return new String( chars ).intern();
    }

    private static int getKey( int index )
    {

        switch ( index % 7 )
        {

            case 0:
                return 116;
            case 1:
                return 111;
            case 2:
                return 114;
            case 3:
                return 26;
            case 4:
                return 58;
            case 5:
                return 53;
            default:
                return 33;
        }
    }

}
