/*
 * Stand-in for the WebDAV client library org.apache.webdav.lib (Jakarta Slide's webdavlib in the patched form
 * that the WebDAV file transfer was built with: progress listeners, ranged GET and PUT, interrupt), which no
 * package registry serves: a small working replacement over commons-httpclient 3.1 with only the members
 * that the project calls.
 */
package org.apache.webdav.lib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.util.URIUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A WebDAV resource (a file or a collection) on a server, and the client that works on the server through it:
 * PROPFIND for its properties and its children, GET, PUT, DELETE, MKCOL and MOVE on paths of the same server.
 * Paths that do not start with a slash are taken from the server root.
 */
public class WebdavResource {

    private static final String DAV = "DAV:";
    private static final int BUFFER_SIZE = 8192;
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontentlength/><D:getcontenttype/>"
            + "<D:getlastmodified/><D:resourcetype/></D:prop></D:propfind>";

    private final HttpClient client;
    private final boolean ownsClient;
    private final Vector<WebdavListener> listeners;
    private HttpURL httpURL;
    private int debug;
    private volatile boolean interrupted;
    private volatile HttpMethodBase running;

    private long contentLength;
    private String contentType = "";
    private String lastModifiedText = "";
    private long lastModified;
    private boolean collection;

    /**
     * Opens the resource at the URL (with the user and password of its user info, when given) and reads its
     * properties.
     *
     * @throws HttpException when the server refuses or does not know the resource
     */
    public WebdavResource(HttpURL httpURL) throws HttpException, IOException {
        this.client = new HttpClient(new MultiThreadedHttpConnectionManager());
        this.ownsClient = true;
        this.listeners = new Vector<WebdavListener>();
        String user = httpURL.getUser();
        if (user != null) {
            String password = httpURL.getPassword();
            client.getState().setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(user, password == null ? "" : password));
            // a streamed PUT body cannot be sent again after a challenge
            client.getParams().setAuthenticationPreemptive(true);
        }
        this.httpURL = httpURL;
        refresh();
    }

    private WebdavResource(WebdavResource parent, HttpURL httpURL) {
        this.client = parent.client;
        this.ownsClient = false;
        this.listeners = parent.listeners;
        this.debug = parent.debug;
        this.httpURL = httpURL;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public void addWebdavListener(WebdavListener listener) {
        listeners.addElement(listener);
    }

    public void removeWebdavListener(WebdavListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Moves this resource to another path of the server and reads its properties there.
     *
     * @throws HttpException when the server refuses or does not know the path
     */
    public void setPath(String path) throws HttpException, IOException {
        HttpURL previous = httpURL;
        httpURL = urlOf(path);
        try {
            refresh();
        } catch (IOException e) {
            httpURL = previous;
            throw e;
        }
    }

    /** The (unescaped) path of this resource. */
    public String getPath() {
        try {
            return httpURL.getPath();
        } catch (URIException e) {
            return httpURL.getEscapedPath();
        }
    }

    public HttpURL getHttpURL() {
        return httpURL;
    }

    /** The path of this resource from the server root, without leading or trailing slash. */
    public String getName() {
        return trimSlashes(getPath());
    }

    public boolean isCollection() {
        return collection;
    }

    public long getGetContentLength() {
        return contentLength;
    }

    /** The time of the last change, in milliseconds, or 0 when the server gave none. */
    public long getGetLastModified() {
        return lastModified;
    }

    /** The children of this collection. */
    public WebdavResource[] listWebdavResources() throws HttpException, IOException {
        List<WebdavResource> children = propfind(httpURL, 1);
        return children.toArray(new WebdavResource[0]);
    }

    public WebdavResources getChildResources() throws HttpException, IOException {
        WebdavResources resources = new WebdavResources();
        for (WebdavResource child : propfind(httpURL, 1)) {
            resources.addResource(child);
        }
        return resources;
    }

    /**
     * The children of this collection, each as {size, content type, last modified, name}.
     */
    public Vector listBasic() throws HttpException, IOException {
        Vector<String[]> lines = new Vector<String[]>();
        for (WebdavResource child : propfind(httpURL, 1)) {
            String path = child.getName();
            String name = path.substring(path.lastIndexOf('/') + 1);
            lines.addElement(new String[] {String.valueOf(child.contentLength), child.contentType,
                    child.lastModifiedText, name});
        }
        return lines;
    }

    /**
     * Opens the content of the file at the path, from the given offset on.
     */
    public InputStream getMethodData(String path, long offset) throws HttpException, IOException {
        final GetMethod method = new GetMethod(urlOf(path).getEscapedURI());
        if (offset > 0) {
            method.setRequestHeader("Range", "bytes=" + offset + "-");
        }
        int status = execute(method);
        if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
            method.releaseConnection();
            throw new HttpException(method.getStatusText());
        }
        InputStream body = method.getResponseBodyAsStream();
        if (body == null) {
            method.releaseConnection();
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = new FilterInputStream(body) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    method.releaseConnection();
                }
            }
        };
        if (status == HttpStatus.SC_OK && offset > 0) {
            skipFully(in, offset);
        }
        return in;
    }

    /** Downloads the file at the path into the local file. */
    public boolean getMethod(String path, File file) throws HttpException, IOException {
        GetMethod method = new GetMethod(urlOf(path).getEscapedURI());
        try {
            if (execute(method) != HttpStatus.SC_OK) {
                return false;
            }
            long total = method.getResponseContentLength();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(0);
                return copy(method.getResponseBodyAsStream(), out, path, 0, total);
            } finally {
                out.close();
            }
        } finally {
            finish(method);
        }
    }

    /**
     * Downloads the bytes {@code start} to {@code end} (both counted) of the file at the path into the local file,
     * at the same place; {@code total} is the size of the whole file.
     */
    public boolean getMethod(String path, File file, long start, long end, long total)
            throws HttpException, IOException {
        GetMethod method = new GetMethod(urlOf(path).getEscapedURI());
        method.setRequestHeader("Range", "bytes=" + start + "-" + end);
        try {
            int status = execute(method);
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
                return false;
            }
            InputStream in = method.getResponseBodyAsStream();
            if (status == HttpStatus.SC_OK) {
                skipFully(in, start);
            }
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.seek(start);
                return copy(new LimitedInputStream(in, end - start + 1), out, path, start, total);
            } finally {
                out.close();
            }
        } finally {
            finish(method);
        }
    }

    /** Uploads what the stream gives to the file at the path. */
    public boolean putMethod(String path, InputStream data) throws HttpException, IOException {
        return put(path, new StreamEntity(path, data, 0, -1, -1), null);
    }

    public boolean putMethod(String path, byte[] data) throws HttpException, IOException {
        PutMethod method = new PutMethod(urlOf(path).getEscapedURI());
        method.setRequestEntity(new ByteArrayRequestEntity(data));
        try {
            return isSuccess(execute(method));
        } finally {
            finish(method);
        }
    }

    /** Uploads the local file to the file at the path. */
    public boolean putMethod(String path, File file) throws HttpException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            return put(path, new StreamEntity(path, in, 0, file.length(), file.length()), null);
        } finally {
            in.close();
        }
    }

    /**
     * Uploads the bytes {@code start} to {@code end} (both counted) of the local file to the same place of the
     * file at the path; {@code total} is the size of the whole file.
     */
    public boolean putMethod(String path, File file, long start, long end, long total)
            throws HttpException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            skipFully(in, start);
            long length = end - start + 1;
            return put(path, new StreamEntity(path, new LimitedInputStream(in, length), start, length, total),
                    "bytes " + start + "-" + end + "/" + total);
        } finally {
            in.close();
        }
    }

    public boolean deleteMethod(String path) throws HttpException, IOException {
        DeleteMethod method = new DeleteMethod(urlOf(path).getEscapedURI());
        try {
            return isSuccess(execute(method));
        } finally {
            finish(method);
        }
    }

    /** Creates the collection at the path. */
    public boolean mkcolMethod(String path) throws HttpException, IOException {
        EntityEnclosingMethod method = new DavMethod("MKCOL", urlOf(path).getEscapedURI());
        try {
            return isSuccess(execute(method));
        } finally {
            finish(method);
        }
    }

    /** Moves (renames) the resource at one path to another, replacing what stands there. */
    public boolean moveMethod(String source, String destination) throws HttpException, IOException {
        EntityEnclosingMethod method = new DavMethod("MOVE", urlOf(source).getEscapedURI());
        method.setRequestHeader("Destination", urlOf(destination).getEscapedURI());
        method.setRequestHeader("Overwrite", "T");
        try {
            return isSuccess(execute(method));
        } finally {
            finish(method);
        }
    }

    /** Stops the transfer that runs now; the next call starts afresh. */
    public void interrupt() {
        interrupted = true;
        HttpMethodBase method = running;
        if (method != null) {
            method.abort();
        }
    }

    /** Closes the connections of this client (a child resource leaves them to the resource it came from). */
    public void close() throws IOException {
        if (ownsClient && client.getHttpConnectionManager() instanceof MultiThreadedHttpConnectionManager) {
            ((MultiThreadedHttpConnectionManager) client.getHttpConnectionManager()).shutdown();
        }
    }

    static String trimSlashes(String path) {
        int from = 0;
        int to = path.length();
        while (from < to && path.charAt(from) == '/') {
            from++;
        }
        while (to > from && path.charAt(to - 1) == '/') {
            to--;
        }
        return path.substring(from, to);
    }

    private void refresh() throws HttpException, IOException {
        List<WebdavResource> found = propfind(httpURL, 0);
        if (found.isEmpty()) {
            throw new HttpException(getPath());
        }
        WebdavResource self = found.get(0);
        contentLength = self.contentLength;
        contentType = self.contentType;
        lastModifiedText = self.lastModifiedText;
        lastModified = self.lastModified;
        collection = self.collection;
    }

    private HttpURL urlOf(String path) throws URIException {
        try {
            HttpURL url = (HttpURL) httpURL.clone();
            url.setPath(path.startsWith("/") ? path : "/" + path);
            return url;
        } catch (CloneNotSupportedException e) {
            throw new URIException(e.getMessage());
        }
    }

    /**
     * PROPFIND at the given depth: for depth 0 the resource itself, for depth 1 its children without itself.
     */
    private List<WebdavResource> propfind(HttpURL url, int depth) throws HttpException, IOException {
        EntityEnclosingMethod method = new DavMethod("PROPFIND", url.getEscapedURI());
        method.setRequestHeader("Depth", String.valueOf(depth));
        method.setRequestEntity(new ByteArrayRequestEntity(PROPFIND_BODY.getBytes("UTF-8"), "text/xml; charset=utf-8"));
        try {
            int status = execute(method);
            if (status != HttpStatus.SC_MULTI_STATUS) {
                throw new HttpException(method.getStatusLine() == null ? getPath() : method.getStatusLine().toString());
            }
            Document document;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setExpandEntityReferences(false);
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.parse(method.getResponseBodyAsStream());
            } catch (Exception e) {
                throw new HttpException(e.getMessage());
            }
            String self = trimSlashes(url.getPath());
            List<WebdavResource> result = new ArrayList<WebdavResource>();
            NodeList responses = document.getElementsByTagNameNS(DAV, "response");
            for (int i = 0; i < responses.getLength(); i++) {
                WebdavResource resource = fromResponse((Element) responses.item(i));
                if (resource == null) {
                    continue;
                }
                boolean isSelf = resource.getName().equals(self);
                if (depth == 0 ? isSelf || responses.getLength() == 1 : !isSelf) {
                    result.add(resource);
                }
            }
            return result;
        } finally {
            finish(method);
        }
    }

    private WebdavResource fromResponse(Element response) throws URIException {
        String href = text(first(response, "href"));
        if (href == null) {
            return null;
        }
        String escapedPath = href;
        int scheme = href.indexOf("://");
        if (scheme >= 0) {
            int slash = href.indexOf('/', scheme + 3);
            escapedPath = slash < 0 ? "/" : href.substring(slash);
        }
        HttpURL url = urlOf(URIUtil.decode(escapedPath, "UTF-8"));
        WebdavResource resource = new WebdavResource(this, url);
        NodeList propstats = response.getElementsByTagNameNS(DAV, "propstat");
        for (int i = 0; i < propstats.getLength(); i++) {
            Element propstat = (Element) propstats.item(i);
            String status = text(first(propstat, "status"));
            if (status != null && status.indexOf(" 200") < 0) {
                continue;
            }
            Element prop = first(propstat, "prop");
            if (prop == null) {
                continue;
            }
            String length = text(first(prop, "getcontentlength"));
            if (length != null && length.trim().length() > 0) {
                try {
                    resource.contentLength = Long.parseLong(length.trim());
                } catch (NumberFormatException e) {
                    resource.contentLength = 0;
                }
            }
            String type = text(first(prop, "getcontenttype"));
            if (type != null) {
                resource.contentType = type.trim();
            }
            String modified = text(first(prop, "getlastmodified"));
            if (modified != null) {
                resource.lastModifiedText = modified.trim();
                resource.lastModified = parseDate(resource.lastModifiedText);
            }
            Element resourceType = first(prop, "resourcetype");
            if (resourceType != null && first(resourceType, "collection") != null) {
                resource.collection = true;
            }
        }
        return resource;
    }

    private static Element first(Element parent, String localName) {
        NodeList nodes = parent.getElementsByTagNameNS(DAV, localName);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String text(Node node) {
        return node == null ? null : node.getTextContent();
    }

    private static long parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(text);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private boolean put(String path, StreamEntity entity, String contentRange) throws HttpException, IOException {
        PutMethod method = new PutMethod(urlOf(path).getEscapedURI());
        if (contentRange != null) {
            method.setRequestHeader("Content-Range", contentRange);
        }
        method.setRequestEntity(entity);
        try {
            return isSuccess(execute(method)) && !entity.stopped;
        } finally {
            finish(method);
        }
    }

    private int execute(HttpMethodBase method) throws HttpException, IOException {
        interrupted = false;
        running = method;
        int status = client.executeMethod(method);
        if (debug > 0) {
            System.out.println(method.getName() + " " + method.getURI() + " " + method.getStatusLine());
            if (debug > 1) {
                Header[] headers = method.getResponseHeaders();
                for (int i = 0; i < headers.length; i++) {
                    System.out.print(headers[i].toExternalForm());
                }
            }
        }
        return status;
    }

    private void finish(HttpMethodBase method) {
        if (running == method) {
            running = null;
        }
        method.releaseConnection();
    }

    private static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }

    private boolean copy(InputStream in, RandomAccessFile out, String path, long done, long total) throws IOException {
        if (in == null) {
            return true;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (interrupted) {
                return false;
            }
            out.write(buffer, 0, read);
            done += read;
            fireProgress(path, done, total);
        }
        return !interrupted;
    }

    private void fireProgress(String path, long bytes, long total) {
        if (listeners.isEmpty()) {
            return;
        }
        String name = trimSlashes(path);
        WebdavProgressEvent event = new WebdavProgressEvent(this, name.substring(name.lastIndexOf('/') + 1), path,
                bytes, total);
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++) {
            ((WebdavListener) targets[i]).progress(event);
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new IOException(String.valueOf(count));
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /** A WebDAV method that HttpClient does not name itself. */
    private static final class DavMethod extends EntityEnclosingMethod {

        private final String name;

        DavMethod(String name, String uri) {
            super(uri);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** At most the given count of the bytes of a stream. */
    private static final class LimitedInputStream extends FilterInputStream {

        private long left;

        LimitedInputStream(InputStream in, long left) {
            super(in);
            this.left = left;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = super.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int read = super.read(buffer, offset, (int) Math.min(length, left));
            if (read > 0) {
                left -= read;
            }
            return read;
        }
    }

    /** The body of a PUT, read from a stream, that tells the listeners of its progress. */
    private final class StreamEntity implements RequestEntity {

        private final String path;
        private final InputStream in;
        private final long start;
        private final long length;
        private final long total;
        volatile boolean stopped;

        StreamEntity(String path, InputStream in, long start, long length, long total) {
            this.path = path;
            this.in = in;
            this.start = start;
            this.length = length;
            this.total = total;
        }

        public boolean isRepeatable() {
            return false;
        }

        public void writeRequest(OutputStream out) throws IOException {
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = start;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (interrupted) {
                    stopped = true;
                    throw new IOException(path);
                }
                out.write(buffer, 0, read);
                done += read;
                fireProgress(path, done, total);
            }
            out.flush();
        }

        public long getContentLength() {
            return length;
        }

        public String getContentType() {
            return "application/octet-stream";
        }
    }
}
