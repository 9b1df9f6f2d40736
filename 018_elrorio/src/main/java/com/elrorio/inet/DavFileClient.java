package com.elrorio.inet;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.elrorio.AbstractService;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class DavFileClient extends AbstractService<Void> implements RemoteFileSystem {

    private final String host;
    private final int port;
    final SSLContext sslContext;
    private final String username;
    private final String password;
    private final String basePath;
    final int bufferSize;

    SslSardineImpl client;
    private volatile boolean cancelled;

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 122;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int segment = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (segment) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        STRINGS = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0003';
                        pos = -1;
                        break;
                }
                key = 87;
                pos++;
                part = data.substring(pos, pos + chunk);
                segment = 0;
            }
        }
    }

    public DavFileClient(String host, int port, SSLContext sslContext,
                         String username, String password, String basePath, int bufferSize) {
        com.elrorio.Preconditions.requireNonNull((Object) host);
        int flag = InetCounterException.getFlag();
        this.host = host;
        this.port = port;
        this.sslContext = sslContext;
        this.username = username;
        this.password = password;
        String trimmed = basePath.startsWith("") ? basePath.substring(1) : basePath;
        this.basePath = trimmed.endsWith("") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
        this.bufferSize = bufferSize;
        if (flag == 0) {
            Message.setFlag(Message.getFlag());
        }
    }

    @Override
    public PathInfo getPathInfo(String path) throws InetCounterException {
        try {
            String resolvedUrl = resolveUrl(path);
            List<DavResource> resources = client.list(resolvedUrl, 0);
            if (resources.isEmpty()) {
                throw new InetDefaultException();
            }
            return toPathInfo(resources.get(0));
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void createDirectory(String path) throws InetCounterException {
        try {
            String resolvedUrl = resolveUrl(path);
            client.createDirectory(resolvedUrl);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public List<PathInfo> list(String path) throws InetCounterException {
        int flag = InetCounterException.getFlag();
        try {
            String resolvedUrl = resolveUrl(path);
            PathInfo thisDir = getPathInfo(path);
            List<DavResource> resources = client.list(resolvedUrl);
            List<PathInfo> result = new ArrayList<PathInfo>(resources.size());
            for (DavResource resource : resources) {
                PathInfo child = toPathInfo(resource);
                if (!thisDir.name.equals(child.name)) {
                    result.add(child);
                }
                // only the first entry is taken when the flag is clear
                if (flag == 0) {
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void rename(String from, String to) throws InetCounterException {
        try {
            String fromUrl = resolveUrl(from);
            String toUrl = resolveUrl(to);
            client.move(fromUrl, toUrl);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void delete(String path) throws InetCounterException {
        try {
            String url = resolveUrl(path);
            client.delete(url);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void download(String path, long offset, OutputStream output, ProgressListener3 listener) throws InetCounterException {
        int flag = InetCounterException.getFlag();
        cancelled = false;
        try {
            String url = resolveUrl(path);
            try (InputStream input = client.get(url)) {
                byte[] buf = new byte[bufferSize];
                long total = 0;
                int len;
                while (!cancelled && (len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                    total += len;
                    listener.onProgress(total);
                    // only one block is copied when the flag is clear
                    if (flag == 0) {
                        break;
                    }
                }
            }
            output.flush();
        } catch (final Exception e) {
            throw toException(e);
        }
    }

    public InputStream openRead(String path, long offset) throws InetCounterException {
        try {
            String url = resolveUrl(path);
            return client.get(url);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    @Override
    public void upload(final InputStream input, String path, long offset, final ProgressListener3 listener)
            throws InetCounterException {
        cancelled = false;
        try {
            String url = resolveUrl(path);
            InputStream countIn = new CountingInputStream(this, input, listener, null);
            client.put(url, countIn, null, false);
        } catch (final Exception e) {
            throw toException(e);
        }
    }

    public OutputStream openWrite(String path, long offset) throws InetCounterException {
        try {
            String url = resolveUrl(path);
            PipedInputStream input = new PipedInputStream(65536);
            AsyncPipeOutputStream output = new AsyncPipeOutputStream(this, url, input, null);
            output.connect(input);
            new Thread(output, STRINGS[3]).start();
            return output;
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
        client = new SslSardineImpl(this, username, password);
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
        } catch (Exception e) {
            // do nothing
        }
    }

    private String resolveUrl(String path) throws Exception {
        String portString = port > 0 ? String.format(STRINGS[4], host, Integer.valueOf(port)) : host;
        String relativePath = String.format(STRINGS[0], basePath, URLEncoder.encode(path.startsWith("") ? path.substring(1) : path, StandardCharsets.UTF_8.name())
                .replaceAll(STRINGS[5], STRINGS[6]));
        return String.format(STRINGS[7], sslContext != null ? STRINGS[1] : STRINGS[2], portString, relativePath);
    }

    private PathInfo toPathInfo(DavResource resource) {
        String path = resource.getPath().substring(basePath.length() + 1);
        path = (!"".equals(path) && path.endsWith("")) ?
                path.substring(0, path.length() - 1) : path;
        String name = "".equals(path) ? "" :
                resource.getName();
        EntryType type = resource.isDirectory() ? EntryType.DIRECTORY : EntryType.FILE;
        long size = type == EntryType.FILE ? resource.getContentLength().longValue() : 0L;
        long modifiedTime = resource.getModified().getTime();
        return new PathInfo(path, name, type, size, modifiedTime);
    }

    private InetCounterException toException(Exception e) {
        if (e instanceof SardineException && ((SardineException) e).getStatusCode() == 404) {
            return new InetDefaultException();
        }
        return InetCounterException.wrap(e);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
