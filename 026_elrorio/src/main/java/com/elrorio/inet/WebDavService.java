package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

/**
 * <p/>
 * The WebDavService class provides WebDAV connectivity to a remote WebDAV server.
 */
public class WebDavService extends AbstractService<Void> implements RemoteFileSystem {
    private final String host;
    private final int port;
    final SSLContext sslContext;
    private final ConnectionSettings settings;
    private final String username;
    private final String password;
    private final String basePath;
    final int bufferSize;

    WebDavClient client;
    private final AtomicBoolean cancelled;

    /**
     * Instantiates an HTTP/WebDav service configured with the specified security layer,
     * host, port, username, password, and base path.
     *
     * @param host        the host name of the remote server.
     * @param port        the port on the remote server.
     * @param sslContext  the SSL context to use when making secure connections or <code>null</code>.
     * @param settings    the ConnectionSettings to use.
     * @param username    the username to use to log into the remote file system.
     * @param password    the password to use to log into the remote file system.
     * @param basePath    the base directory that the remote user works in.
     * @param bufferSize  The size of the buffer to use when performing uploads and downloads.
     */
    public WebDavService(String host, int port, SSLContext sslContext, ConnectionSettings settings, String username, String password, String basePath, int bufferSize) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.sslContext = sslContext;
        this.settings = settings;
        this.username = username;
        this.password = password;
        String trimmedPath = basePath.startsWith("") ? basePath.substring(1) : basePath;
        this.basePath = trimmedPath.endsWith("") ? trimmedPath.substring(0, trimmedPath.length() - 1) : trimmedPath;
        this.bufferSize = bufferSize;
        this.cancelled = new AtomicBoolean(false);
    }

    @Override
    public PathInfo getPathInfo(String path) throws WebDavException {
        try {
            String url = buildUrl(path);
            List<DavResource> list = this.client.list(url, 0);
            if (list.isEmpty()) {
                throw new NotFoundException2();
            }

            return toPathInfo(list.get(0));
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void delete(String path) throws WebDavException {
        try {
            String url = buildUrl(path);
            this.client.delete(url);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public List<PathInfo> list(String path) throws WebDavException {
        try {
            String url = buildUrl(path);
            PathInfo base = getPathInfo(path);
            List<DavResource> list = this.client.list(url);
            List<PathInfo> result = new ArrayList<PathInfo>(list.size());
            for (DavResource resource : list) {
                PathInfo pathInfo = toPathInfo(resource);
                if (!base.name.equals(pathInfo.name)) {
                    result.add(pathInfo);
                }
            }
            return result;
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void rename(String source, String target) throws WebDavException {
        try {
            String sourceUrl = buildUrl(source);
            String targetUrl = buildUrl(target);
            this.client.move(sourceUrl, targetUrl);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void createDirectory(String path) throws WebDavException {
        try {
            String url = buildUrl(path);
            this.client.createDirectory(url);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void download(String remote, long offset, OutputStream out, TransferProgressListener listener) throws WebDavException {
        try {
            this.cancelled.set(false);
            String url = buildUrl(remote);
            Map<String, String> headers = new HashMap<String, String>();
            if (offset > 0L) {
                headers.put(strings[4], String.format(strings[2], offset));
            }

            try(final InputStream input = this.client.get(url, headers)) {
                byte[] buffer = new byte[this.bufferSize];
                int read;
                for (long count = 0L; !this.cancelled.get() && (read = input.read(buffer)) != -1; listener.onTransferProgress(count)) {
                    out.write(buffer, 0, read);
                    count += (long) read;
                }
            }
            out.flush();
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    public InputStream openStream(String remote, long offset) throws WebDavException {
        try {
            String url = buildUrl(remote);
            Map<String, String> headers = new HashMap<String, String>();
            if (offset > 0L) {
                headers.put(strings[11], String.format(strings[12], offset));
            }

            return this.client.get(url, headers);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void upload(InputStream in, String remote, long offset, TransferProgressListener listener) throws WebDavException {
        if (offset != 0L) {
            throw new WebDavException(strings[13]);
        }
        this.cancelled.set(false);
        try {
            String url = buildUrl(remote);
            UploadSource source = new UploadSource(this, in, listener, null);
            this.client.put(url, source, null, false);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    public OutputStream openOutputStream(String remote, long offset) throws WebDavException {
        if (offset != 0L) {
            throw new WebDavException(strings[7]);
        }
        try {
            final String url = buildUrl(remote);
            PipedInputStream pipeInput = new PipedInputStream(65536);
            final PipedUploadStream pipeOutput = new PipedUploadStream(this, url, pipeInput, null);
            pipeOutput.connect(pipeInput);

            Thread uploadThread = new Thread(pipeOutput, strings[9]);
            uploadThread.start();

            return pipeOutput;
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void close() {
        this.cancelled.set(true);
    }

    @Override
    protected void actualStart() throws Exception {
        this.client = new WebDavClient(this, this.username, this.password, this.settings);
        this.client.enablePreemptiveAuthentication(this.host);

        try {
            this.getPathInfo("");
        } catch (Exception e) {
            this.shutdownClient();

            throw e;
        }
    }

    @Override
    protected void actualStop() {
        this.shutdownClient();
    }

    private void shutdownClient() {
        try {
            this.client.shutdown();
        } catch (Exception ignored) {
        }

    }

    private String buildUrl(String path) throws Exception {
        String address = this.port <= 0 ? this.host : String.format(strings[1], this.host, this.port);
        String normalizedPath = String.format(strings[0], this.basePath, URLEncoder.encode(path.startsWith("") ? path.substring(1) : path, StandardCharsets.UTF_8.name()).replaceAll(strings[6], strings[5]));
        String protocol = this.sslContext != null ? strings[10] : strings[8];
        return String.format(strings[3], protocol, address, normalizedPath);
    }

    private PathInfo toPathInfo(DavResource resource) {
        String path = resource.getPath().substring(this.basePath.length() + 1);
        path = !"".equals(path) && path.endsWith("") ? path.substring(0, path.length() - 1) : path;
        String name = "".equals(path) ? "" : resource.getName();
        ResourceType type = resource.isDirectory() ? ResourceType.DIRECTORY : ResourceType.FILE;
        long length = type == ResourceType.FILE ? resource.getContentLength() : 0L;
        long modified = resource.getModified().getTime();
        return new PathInfo(path, name, type, length, modified);
    }

    private WebDavException toServiceException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new NotFoundException2();
        } else {
            return WebDavException.wrap(e);
        }
    }

    private static final String[] strings;

    // Decodes the string table from two length-prefixed, XOR-masked blocks.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0005';
        int seed = 28;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\t';
            position = -1;
            seed = 37;
            lastPart = true;
        }
        strings = decoded;
    }
}
