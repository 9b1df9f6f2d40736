package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.elrorio.util.AbstractLifecycle;
import com.elrorio.util.Preconditions;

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

public class WebDavFileProvider
        extends AbstractLifecycle<Void>
        implements RemoteFileSystem {

    final int bufferSize;
    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final String rootPath;
    final SSLContext sslContext;
    private final DescriptorProxySelector proxySelector;

    private volatile boolean cancelled;
    SslSardineImpl client;

    public WebDavFileProvider(String host, int port, SSLContext sslContext, DescriptorProxySelector proxySelector, String user, String password, String rootPath, int bufferSize) {
        Preconditions.requireNonNull(host);
        boolean callCheck = getCallbacks() == null;
        this.host = host;
        this.port = port;
        this.sslContext = sslContext;
        this.proxySelector = proxySelector;
        this.user = user;
        this.password = password;
        String trimmedPath = rootPath.startsWith("") ? rootPath.substring(1) : rootPath;
        this.rootPath = trimmedPath.endsWith("") ? trimmedPath.substring(0, trimmedPath.length() - 1) : trimmedPath;
        this.bufferSize = bufferSize;
        if (callCheck) {
            Preconditions.setMessage("");
        }
    }

    @Override
    public PathInfo getPathInfo(String path)
            throws WebDavException {
        try {
            String preparedUrl = resolveUrl(path);
            List<DavResource> fileList = client.list(preparedUrl, 0);
            try {
                if (fileList.isEmpty()) {
                    throw new NotFoundException();
                }
            } catch (Exception e) {
                throw e;
            }
            return toPathInfo(fileList.get(0));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void createDirectory(String path)
            throws WebDavException {
        try {
            String preparedPath = resolveUrl(path);
            client.createDirectory(preparedPath);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public List<PathInfo> list(String path)
            throws WebDavException {
        boolean callCheck = getCallbacks() == null;
        try {
            String preparedPath = resolveUrl(path);
            PathInfo rootInfo = getPathInfo(path);
            List<DavResource> fileList = client.list(preparedPath);
            List<PathInfo> files = new ArrayList<PathInfo>(fileList.size());
            for (DavResource file : fileList) {
                PathInfo item = toPathInfo(file);
                try {
                    if (!rootInfo.name.equals(item.name)) {
                        files.add(item);
                    }
                } catch (Exception e) {
                    throw e;
                }
                if (callCheck) break;
            }
            return files;
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void rename(String source, String target)
            throws WebDavException {
        try {
            String preparedSource = resolveUrl(source);
            String preparedTarget = resolveUrl(target);
            client.move(preparedSource, preparedTarget);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void delete(String path)
            throws WebDavException {
        try {
            String preparedPath = resolveUrl(path);
            client.delete(preparedPath);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void download(String path, long offset, OutputStream os, ProgressListener progressListener)
            throws WebDavException {
        boolean callCheck = getCallbacks() == null;
        cancelled = false;
        try {
            String sourceFile = resolveUrl(path);
            Map<String, String> headers = new HashMap<String, String>();
            try {
                if (offset > 0) {
                    headers.put(strings[2], String.format(strings[5], offset));
                }
            } catch (Throwable e) {
                throw e;
            }
            try (
                    InputStream inputStream = client.get(sourceFile, headers)
            ) {
                byte[] buffer = new byte[bufferSize];
                int len;
                long read = 0;
                while (!cancelled) {
                    if (callCheck || (len = inputStream.read(buffer)) == -1) {
                        break;
                    }
                    os.write(buffer, 0, len);
                    read += len;
                    progressListener.onProgress(read);
                }
            }
            os.flush();
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    public InputStream openStream(String path, long offset)
            throws WebDavException {
        try {
            String encodedPath = resolveUrl(path);
            Map<String, String> headers = new HashMap<String, String>();
            try {
                if (offset > 0) {
                    headers.put(strings[11], String.format(strings[9], offset));
                }
            } catch (Exception e) {
                throw e;
            }
            return client.get(encodedPath, headers);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void upload(InputStream inputStream, String targetFile, long offset, ProgressListener progressListener)
            throws WebDavException {
        try {
            if (offset != 0) {
                throw new WebDavException(strings[6]);
            }
        } catch (Exception e) {
            throw e;
        }
        cancelled = false;
        String encodedTarget;
        try {
            encodedTarget = resolveUrl(targetFile);
            client.put(encodedTarget, new UploadEntity(inputStream, progressListener), null, false);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    public OutputStream openOutputStream(String targetFile, long offset)
            throws WebDavException {
        getCallbacks();
        try {
            if (offset != 0) {
                throw new WebDavException(strings[1]);
            }
        } catch (Exception e) {
            throw e;
        }
        PipeWriter os;
        try {
            String encodedTarget = resolveUrl(targetFile);
            PipedInputStream is = new PipedInputStream(65536);
            os = new PipeWriter(encodedTarget, is);
            os.connect(is);
            new Thread(os, strings[3]).start();
        } catch (Exception e) {
            throw translateException(e);
        }

        if (Preconditions.getMessage() != null) {
            setCallbacks(new Preconditions[2]);
        }
        return os;
    }

    @Override
    public void close() {
        cancelled = true;
    }

    @Override
    protected void actualStart()
            throws Exception {
        client = new SslSardineImpl(user, password, proxySelector);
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
        } catch (Exception ignored) {
        }
    }

    private String resolveUrl(String path)
            throws Exception {
        String preparedHost;
        try {
            preparedHost = port > 0 ? String.format(strings[12], host, port) : host;
        } catch (Exception e) {
            throw e;
        }
        String preparedPath;
        try {
            preparedPath = String.format(strings[7], rootPath, URLEncoder.encode(
                            path.startsWith("") ? path.substring(1) : path, StandardCharsets.UTF_8.name())
                    .replaceAll(strings[8], strings[4]));
        } catch (Exception e) {
            throw e;
        }
        return String.format(strings[0], sslContext != null ? strings[10] : strings[13], preparedHost, preparedPath);
    }

    private PathInfo toPathInfo(DavResource resource) {
        String path = resource.getPath().substring(rootPath.length() + 1);
        if (!"".equals(path) && path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = "".equals(path) ? "" : resource.getName();
        ResourceType type = resource.isDirectory() ? ResourceType.DIRECTORY : ResourceType.FILE;
        long fileSize = type == ResourceType.FILE ? resource.getContentLength() : 0;
        long lastModified = resource.getModified().getTime();
        return new PathInfo(path, name, type, fileSize, lastModified);
    }

    private WebDavException translateException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new NotFoundException();
        }
        return WebDavException.wrap(e);
    }

    private static Preconditions[] callbacks;
    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        setCallbacks(new Preconditions[5]);
        int count = decodeStrings(decoded, 0, "", '\n', 59);
        decodeStrings(decoded, count, "", '\u0005', 75);
        strings = decoded;
    }

    /**
     * Decodes length-prefixed, XOR-scrambled segments into the target table.
     *
     * @return the next free index in the target table
     */
    private static int decodeStrings(String[] target, int index, String encoded, char firstLength, int key) {
        int length = encoded.length();
        char segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
            }
            target[index++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                return index;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 94;
            case 1:
                return 11;
            case 2:
                return 66;
            case 3:
                return 76;
            case 4:
                return 101;
            case 5:
                return 113;
            default:
                return 101;
        }
    }

    public static void setCallbacks(Preconditions[] callbacks) {
        WebDavFileProvider.callbacks = callbacks;
    }

    public static Preconditions[] getCallbacks() {
        return callbacks;
    }
}
