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

import javax.net.ssl.SSLContext;

public class WebDavService extends AbstractService<Void> implements FileService2 {

    private final String baseUrl;
    private final int port;
    final SSLContext sslContext;
    private final Credentials2 credentials;
    private final String username;
    private final String password;
    private final String rootPath;
    final int bufferSize;

    WebDavClient client;
    private volatile boolean cancelled;

    public WebDavService(String baseUrl, int port, SSLContext sslContext, Credentials2 credentials,
                         String username, String password, String rootPath, int bufferSize) {
        Parameters.assertNotNull(baseUrl);
        this.baseUrl = baseUrl;
        this.port = port;
        this.sslContext = sslContext;
        this.credentials = credentials;
        this.username = username;
        this.password = password;
        rootPath = rootPath.startsWith("") ? rootPath.substring(1) : rootPath;
        rootPath = rootPath.endsWith("") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        this.rootPath = rootPath;
        this.bufferSize = bufferSize;
    }

    @Override
    public PathInfo stat(String path) throws TransferException {
        try {
            String url = resolveUrl(path);
            List<DavResource> resources = client.list(url, 0);
            if (resources.isEmpty()) {
                throw new DefaultTransferException();
            }
            DavResource dr = resources.get(0);
            return toPathInfo(dr);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void makeDirectory(String path) throws TransferException {
        try {
            String url = resolveUrl(path);
            client.createDirectory(url);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public List<PathInfo> list(String path) throws TransferException {
        try {
            String url = resolveUrl(path);
            PathInfo rootPathInfo = stat(path);
            List<DavResource> resources = client.list(url);
            List<PathInfo> pathInfos = new ArrayList<PathInfo>(resources.size());
            for (DavResource dr : resources) {
                PathInfo pathInfo = toPathInfo(dr);
                if (!rootPathInfo.name.equals(pathInfo.name)) {
                    pathInfos.add(pathInfo);
                }
            }
            return pathInfos;
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void move(String oldPath, String newPath) throws TransferException {
        try {
            String oldUrl = resolveUrl(oldPath);
            String newUrl = resolveUrl(newPath);
            client.move(oldUrl, newUrl);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void delete(String path) throws TransferException {
        try {
            String url = resolveUrl(path);
            client.delete(url);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void download(String path, long offset, OutputStream os, ProgressListener progressListener)
            throws TransferException {
        cancelled = false;
        try {
            String url = resolveUrl(path);
            Map<String, String> headers = new HashMap<String, String>();
            if (offset > 0) {
                headers.put(messages[12], String.format(messages[3], offset));
            }
            try (InputStream is = client.get(url, headers)) {
                byte[] bytes = new byte[bufferSize];
                int read;
                long percent = 0L;
                while (!cancelled && (read = is.read(bytes)) != -1) {
                    os.write(bytes, 0, read);
                    percent += read;
                    progressListener.onTransferProgress(percent);
                }
            }
            os.flush();
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    public InputStream openDownload(String path, long offset) throws TransferException {
        try {
            String url = resolveUrl(path);
            Map<String, String> headers = new HashMap<String, String>();
            if (offset > 0) {
                headers.put(messages[10], String.format(messages[6], offset));
            }
            return client.get(url, headers);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void upload(InputStream is, String path, long offset, ProgressListener progressListener)
            throws TransferException {
        if (offset != 0) {
            throw new TransferException(messages[9]);
        }
        cancelled = false;
        try {
            String url = resolveUrl(path);
            InputStream progressStream = new ProgressInputStream(this, is, progressListener, null);
            client.put(url, progressStream, null, false);
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    public OutputStream openUpload(String path, long offset) throws TransferException {
        if (offset != 0) {
            throw new TransferException(messages[8]);
        }
        try {
            String url = resolveUrl(path);
            PipedInputStream is = new PipedInputStream(65536);
            PipedUploadStream os = new PipedUploadStream(this, url, is, null);
            os.connect(is);
            new Thread(os, messages[4]).start();
            return os;
        } catch (Exception e) {
            throw toServiceException(e);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    protected void actualStart() throws Exception {
        client = new WebDavClient(this, username, password, credentials);
        client.enablePreemptiveAuthentication(baseUrl);
        try {
            stat("");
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
        } catch (Exception ignore) {
        }
    }

    private String resolveUrl(String path) throws Exception {
        String url = port > 0 ? String.format(messages[11], baseUrl, port) : baseUrl;
        String serverPath = String.format(
                messages[0],
                rootPath,
                URLEncoder.encode(path.startsWith("") ?
                        path.substring(1) : path,
                        StandardCharsets.UTF_8.name()).replaceAll(messages[13], messages[7])
        );
        return String.format(
                messages[5],
                sslContext != null ? messages[1] : messages[2],
                url,
                serverPath
        );
    }

    private PathInfo toPathInfo(DavResource dr) {
        String resourcePath = dr.getPath().substring(rootPath.length() + 1);
        resourcePath = !("".equals(resourcePath)) && resourcePath.endsWith
                (
                "") ?
                resourcePath.substring(0, resourcePath.length() - 1) : resourcePath;
        String parentPath = ("".equals(resourcePath)) ? "" : dr.getName();
        ResourceType resourceType = dr.isDirectory() ? ResourceType.DIRECTORY : ResourceType.FILE;
        long size = (resourceType == ResourceType.FILE) ? dr.getContentLength() : 0L;
        long modified = dr.getModified().getTime();
        return new PathInfo(resourcePath, parentPath, resourceType, size, modified);
    }

    private TransferException toServiceException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new DefaultTransferException();
        }
        return TransferException.wrap(e);
    }

    private static final String[] messages;

    static {
        // decode the message table, stored as two length-prefixed blocks with their own keys
        String[] values = new String[14];
        int currentIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = '\u0005';
        int position = -1;
        int key = 62;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[currentIndex++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 28;
        }
        messages = values;
    }
}
