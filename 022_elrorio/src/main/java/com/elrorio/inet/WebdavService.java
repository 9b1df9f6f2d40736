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

public class WebdavService extends AbstractService<Void> implements RemoteFileSystem {

    private final String host;
    private final int port;
    final SSLContext sslContext;
    private final String username;
    private final String password;
    private final String rootPath;
    final int bufferSize;

    private WebdavClient client;

    private volatile boolean cancelled;

    private static final String[] STRINGS;

    // Decodes the encoded string table: two parts, each a run of length-prefixed chunks.
    static {
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            position = -1;
            key = 32;
            lastPart = true;
        }
        STRINGS = strings;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public WebdavService(String host, int port, SSLContext sslContext,
                         String username, String password, String rootPath, int bufferSize) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.sslContext = sslContext;
        this.username = username;
        this.password = password;
        String trimmedPath = rootPath.startsWith("") ? rootPath.substring(1) : rootPath;
        this.rootPath = trimmedPath.endsWith("") ? trimmedPath.substring(0, trimmedPath.length() - 1) : trimmedPath;
        this.bufferSize = bufferSize;
    }

    @Override
    public PathInfo getPathInfo(String path) throws RemoteFileException {
        try {
            String url = buildUrl(path);
            List<DavResource> resources = client.list(url, 0);
            if (resources.isEmpty()) {
                throw new RemoteFileNotFoundException();
            }
            return toPathInfo(resources.get(0));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void createDirectory(String path) throws RemoteFileException {
        try {
            String url = buildUrl(path);
            client.createDirectory(url);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public List<PathInfo> list(String path) throws RemoteFileException {
        try {
            String url = buildUrl(path);
            PathInfo pathInfo = getPathInfo(path);
            List<DavResource> resources = client.list(url);
            List<PathInfo> result = new ArrayList<>(resources.size());
            for (DavResource resource : resources) {
                PathInfo current = toPathInfo(resource);
                if (!pathInfo.name.equals(current.name)) {
                    result.add(current);
                }
            }
            return result;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void rename(String source, String target) throws RemoteFileException {
        try {
            String sourceUrl = buildUrl(source);
            String targetUrl = buildUrl(target);
            client.move(sourceUrl, targetUrl);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void delete(String path) throws RemoteFileException {
        try {
            String url = buildUrl(path);
            client.delete(url);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void download(String path, long offset, OutputStream output, WebdavTransferListener transferListener) throws RemoteFileException {
        cancelled = false;
        try {
            String url = buildUrl(path);
            try (InputStream input = client.get(url)) {
                byte[] buffer = new byte[bufferSize];
                int size;
                long total = 0L;
                while (!cancelled && (size = input.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                    total += size;
                    transferListener.onTransferProgress(total);
                }
            }
            output.flush();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void upload(InputStream input, String path, long length, WebdavTransferListener transferListener) throws RemoteFileException {
        cancelled = false;
        try {
            String url = buildUrl(path);
            InputStream wrapper = new TransferInputStream(this, input, transferListener);
            client.put(url, wrapper, null, false);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    protected void actualStart() throws Exception {
        client = new WebdavClient(this, username, password);
        client.enablePreemptiveAuthentication(host);
        try {
            getPathInfo("");
        } catch (Exception e) {
            closeClient();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        closeClient();
    }

    private void closeClient() {
        try {
            client.shutdown();
        } catch (Exception ignore) {
        }
    }

    private String buildUrl(String path) throws Exception {
        String hostUrl;
        if (port > 0) {
            hostUrl = String.format(STRINGS[5], host, port);
        } else {
            hostUrl = host;
        }
        String pathString = path.startsWith("") ? path.substring(1) : path;
        path = String.format(STRINGS[3], rootPath, URLEncoder.encode(pathString, StandardCharsets.UTF_8.name())
                .replaceAll(STRINGS[0], STRINGS[2]));
        return String.format(STRINGS[1], sslContext != null ? STRINGS[4] : STRINGS[6], hostUrl, path);
    }

    private PathInfo toPathInfo(DavResource resource) {
        String path = resource.getPath().substring(rootPath.length() + 1);
        path = !"".equals(path) && path.endsWith("") ? path.substring(0, path.length() - 1) : path;
        String name = !"".equals(path) ? resource.getName() : "";
        PathType type = resource.isDirectory() ? PathType.DIRECTORY : PathType.FILE;
        long size = type == PathType.FILE ? resource.getContentLength() : 0;
        long lastModified = resource.getModified().getTime();

        return new PathInfo(path, name, type, size, lastModified);
    }

    private RemoteFileException wrapException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new RemoteFileNotFoundException();
        }

        return RemoteFileException.wrap(e);
    }
}
