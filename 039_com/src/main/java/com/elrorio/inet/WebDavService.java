package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * A minimalistic WebDAV resource store. Resources reported by the server are represented with two resource
 * types: {@link ResourceType#FILE FILE} and
 * {@link ResourceType#DIRECTORY DIRECTORY} for the files and folders that are
 * being browsed.
 *
 * @see ResourceType
 */
public class WebDavService
        extends AbstractService<Void>
        implements ResourceStore {

    private final String baseUrl;
    private final int port;
    final SSLContext sslContext;
    private final String username;
    private final String password;
    private final String rootPath;
    final int bufferSize;
    private SecureSardineImpl client;
    private volatile boolean cancelled;
    private static final String[] urlParts;

    // Decodes the encoded URL string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int offset = -1;
        decoding:
        while (true) {
            int key = 49;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 91;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 26;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        case 4:
                            mask = 22;
                            break;
                        case 5:
                            mask = 37;
                            break;
                        default:
                            mask = 20;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        urlParts = decoded;
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < encodedLength) {
                            partLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '\n';
                        offset = -1;
                        break;
                }
                key = 87;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Creates the service; the underlying client is set up and checked against the host when the service starts.
     *
     * @param baseUrl    The URL used as a reference point; more specifically this attempts to retrieve the <b>canonical
     *                   path</b> of a given folder with respect to the base URL given - for example: an account may be
     *                   provided with <i>canonical directory</i> equal to <b><i>my/home/folder</i></b> so when calling
     *                   this library's paths in methods such as {@link WebDavService#getPathInfo(String)} this root
     *                   path should be kept in mind.
     * @param port       The port in which to connect to for {@code baseUrl}.
     * @param sslContext SSL context for TLS connections.
     * @param username   The username used for authentication purposes (preemptive authentication).
     * @param password   The password used for authentication purposes (preemptive authentication).
     * @param rootPath   Some servers may provide path information that includes the base URL and the eventual
     *                   directory that the WebDAV client is browsing (for example:
     *                   <b><i>127.0.0.1:8080/files/my/home/folder</i></b>); in order to avoid this extraneous
     *                   information we provide the parameter – keep it blank if it is not needed.
     * @param bufferSize The size used for buffered streams in file transfer operations.
     */
    public WebDavService(String baseUrl, int port,
                         SSLContext sslContext,
                         String username,
                         String password,
                         String rootPath,
                         int bufferSize) {
        Parameters.assertNotNull(baseUrl);
        this.baseUrl = baseUrl;
        this.port = port;
        this.sslContext = sslContext;
        this.username = username;
        this.password = password;
        if (rootPath.startsWith("")) rootPath = rootPath.substring(1);
        this.rootPath = rootPath.endsWith("") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        this.bufferSize = bufferSize;
    }

    @Override
    public PathInfo getPathInfo(String path) throws ParametersException {
        try {
            String url = resolveUrl(path);
            List<DavResource> files = client.list(url, 0);
            if (files.isEmpty()) throw new DefaultParametersException();
            return toPathInfo(files.get(0));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void createDirectory(String path) throws ParametersException {
        try {
            String url = resolveUrl(path);
            client.createDirectory(url);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public List<PathInfo> list(String folder) throws ParametersException {
        try {
            String url = resolveUrl(folder);
            PathInfo sourceFile = getPathInfo(folder);
            List<DavResource> files = client.list(url);
            List<PathInfo> result = new ArrayList<>(files.size());
            for (DavResource davResource : files) {
                PathInfo item = toPathInfo(davResource);
                if (!sourceFile.name.equals(item.name)) result.add(item);
            }
            return result;
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void move(String from, String to) throws ParametersException {
        try {
            String source = resolveUrl(from);
            String destination = resolveUrl(to);
            client.move(source, destination);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void delete(String path) throws ParametersException {
        try {
            String url = resolveUrl(path);
            client.delete(url);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void download(String source, long offset, OutputStream destination, TransferListener listener)
            throws ParametersException {
        cancelled = false;
        try {
            String url = resolveUrl(source);
            try (InputStream in = client.get(url)) {
                byte[] buffer = new byte[bufferSize];
                long totalTransferred = 0;
                int transferred;
                while (!cancelled && (transferred = in.read(buffer)) != -1) {
                    destination.write(buffer, 0, transferred);
                    totalTransferred += transferred;
                    listener.onTransferProgress(totalTransferred);
                }
            }
            destination.flush();
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void upload(InputStream source, String destination, long length, TransferListener listener)
            throws ParametersException {
        cancelled = false;
        try {
            String url = resolveUrl(destination);
            client.put(url, new ServerApiFactory(this, source, listener, null), null, false);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void disconnect() {
        cancelled = true;
    }

    @Override
    protected void actualStart() throws Exception {
        client = new SecureSardineImpl(this, username, password);
        client.enablePreemptiveAuthentication(baseUrl);
        try {
            getPathInfo("");
        } catch (Exception e) {
            shutdownClient();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        shutdownClient();
    }

    private void shutdownClient() {
        try {
            client.shutdown();
        } catch (Exception e) {
            // errors on shutdown are ignored
        }
    }

    private String resolveUrl(String path) throws Exception {
        String base;
        if (port > 0) base = String.format(urlParts[2], baseUrl, port);
        else base = baseUrl;
        if (path.startsWith("")) path = path.substring(1);
        String encodedPath = URLEncoder.encode(path, StandardCharsets.UTF_8.name())
                .replaceAll(urlParts[1], urlParts[0]);
        path = String.format(urlParts[6], rootPath, encodedPath);
        return String.format(urlParts[5],
                (sslContext != null ? urlParts[4] : urlParts[3]),
                base,
                path);
    }

    private PathInfo toPathInfo(DavResource davResource) {
        String path = davResource.getPath().substring(rootPath.length() + 1);
        if (!"".equals(path) && path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = "".equals(path) ? "" : davResource.getName();
        ResourceType type = davResource.isDirectory() ? ResourceType.DIRECTORY : ResourceType.FILE;
        long contentLength = type == ResourceType.FILE ? davResource.getContentLength() : 0;
        long lastModifiedMs = davResource.getModified().getTime();
        return new PathInfo(path, name, type, contentLength, lastModifiedMs);
    }

    private ParametersException translateException(Exception e) {
        if (e instanceof SardineException &&
                ((SardineException) e).getStatusCode() == 404) {
            return new DefaultParametersException();
        }
        return ParametersException.wrap(e);
    }

}
