package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class WebDavClient extends com.elrorio.AbstractService<Void> implements RemoteFileService {

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    private final String host;
    private final int port;
    final SSLContext sslContext;
    private final String username;
    private final String password;
    private final String basePath;
    final int bufferSize;

    private SslSardineClient client;
    
    private volatile boolean cancelled;

    public WebDavClient(String host, int port, SSLContext sslContext, String username, String password, String basePath, int bufferSize) {
        super();
        com.elrorio.Preconditions2.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.sslContext = sslContext;
        this.username = username;
        this.password = password;
        String trimmedPath = basePath.startsWith("") ? basePath.substring(1) : basePath;
        this.basePath = trimmedPath.endsWith("") ? trimmedPath.substring(0, trimmedPath.length() - 1) : trimmedPath;
        this.bufferSize = bufferSize;
    }

    @Override
    public PathInfo getPathInfo(String name) throws WrappedException {
        try {
            String url = resolveUrl(name);
            List<DavResource> resources = client.list(url, 0);
            if (resources.isEmpty()) {
                throw new DefaultException();
            }
            
            return toPathInfo(resources.get(0));
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void makeDirectory(String name) throws WrappedException {
        try {
            String url = resolveUrl(name);
            client.createDirectory(url);
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public List<PathInfo> listDirectory(String name) throws WrappedException {
        try {
            String url = resolveUrl(name);
            PathInfo current = getPathInfo(name);
            
            List<DavResource> resources = client.list(url);
            List<PathInfo> result = new ArrayList<>(resources.size());
            for (DavResource resource : resources) {
                PathInfo pathInfo = toPathInfo(resource);
                if (!current.name.equals(pathInfo.name)) {
                    result.add(pathInfo);
                }
            }
            
            return result;
        
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void rename(String oldName, String newName) throws WrappedException {
        try {
            String oldUrl = resolveUrl(oldName);
            String newUrl = resolveUrl(newName);
            client.move(oldUrl, newUrl);
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void deleteFile(String name) throws WrappedException {
        try {
            String url = resolveUrl(name);
            client.delete(url);
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void download(String name, final long start, OutputStream output, TimeoutListener listener) throws WrappedException {
        cancelled = false;
        try {
            String url = resolveUrl(name);
            try (InputStream in = client.get(url)) {
                byte[] buffer = new byte[bufferSize];
                long total = 0;
                do {
                    if (cancelled) {
                        break;
                    }
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                    total += read;
                    listener.onElapsed(total);
                } while (true);
            }
            output.flush();
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void upload(InputStream input, String name, final long size, final TimeoutListener listener) throws WrappedException {
        cancelled = false;
        try {
            String url = resolveUrl(name);
            client.put(url, new ProgressInputStream(this, input, listener), null, false);
            
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void disconnect() {
        cancelled = true;
    }

    @Override
    protected void actualStart() throws Exception {
        client = new SslSardineClient(this, username, password);
        client.enablePreemptiveAuthentication(this.host);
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
            // do nothing  
        }
    }

    private String resolveUrl(String name) throws Exception {
        String host = (this.port > 0) ? String.format(strings[1], this.host, this.port) : this.host;
        String path = String.format(
            strings[0],
            this.basePath,
            URLEncoder
                .encode((name.startsWith("") ? name.substring(1) : name), StandardCharsets.UTF_8.name())
                .replaceAll(strings[2], strings[5])
        );
        String scheme = (this.sslContext != null) ? strings[4] : strings[3];
        
        return String.format(strings[6], scheme, host, path);
    }

    private PathInfo toPathInfo(DavResource resource) {
        String path = resource.getPath().substring(this.basePath.length() + 1);
        if (!"".equals(path) && path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }        
        String name = "".equals(path) ? "" : resource.getName();
        PathType type = resource.isDirectory() ? PathType.DIRECTORY : PathType.FILE;
        long fileSize = (type == PathType.FILE) ? resource.getContentLength() : 0L;
        long lastModified = resource.getModified().getTime();
        
        return new PathInfo(path, name, type, fileSize, lastModified);
    }

    private WrappedException toException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new DefaultException();
        } else {
            return WrappedException.wrap(e);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x6b;
                case 1 -> 0x45;
                case 2 -> 0x39;
                case 3 -> 0x0e;
                default -> 0x69;
            };
        }

        return new String(chars).intern();
    }
}
