package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.PermissionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PROPFIND request handler.
 *
 */
public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };

    //-------------------------------------------------------------------------------------------------------------------
    // Constants & variables
    //-------------------------------------------------------------------------------------------------------------------
    private static final String DATE_FORMAT_RFC_3339 = decode(prepare(""));
    private static final String DATE_FORMAT_RFC_1123 = decode(prepare(""));

    //------------------------------------------------------------------------
    // Event listeners
    //------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */

    public void handle(ItemEvent2 event) {
        // register PropfindMsg handler
        ConnectionContext context = event.getItem();
        context.setAttribute(strings[4], PropfindMsg.class);
        context.bind(PropfindMsg.class, this);
    }

    
    public void handle(PropfindMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();

        try {
            String path = getRelativePath(request);
            FileSystem fs = getVFS(message.getConnectionContext());
            VirtualFile file = fs.resolveRoot(path);
            Collection<ResourceResponse> properties = resourceProperties(file, fs, request);
            renderMultistatusResponse(properties, response);
        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    private Collection<ResourceResponse> resourceProperties(VirtualFile target, FileSystem fs, HttpServletRequest request) throws Exception {
        if (!target.exists())
            throw new FileNotFoundException(target.getPath());

        Depth depth = getDepth(request, Depth.Infinity);

        return resourceAllprop(depth, target, fs, request);
    }

    private void renderMultistatusResponse(Collection<ResourceResponse> responses, HttpServletResponse response) throws IOException {
        boolean b = AbstractMessageHandler.flipState;

        response.setStatus(207);
        response.setContentType(strings[3]);

        XMLWriter result = new XMLWriter(response.getWriter());
        result.writeXMLHeader();
        String prefix = "";
        result.writeElement(prefix, String.format(strings[1], prefix, strings[0]), 0);
        Iterator iterator = responses.iterator();
        while (iterator.hasNext()) {
            ResourceResponse r = (ResourceResponse) iterator.next();
            r.write(result, prefix);
            if (b) break;
        }
        result.writeElement(prefix, strings[2], 1);
        result.sendData();
    }


    private Collection<ResourceResponse> resourceAllprop(Depth depth, VirtualFile target, FileSystem fs, HttpServletRequest request) throws Exception{
        boolean b = AbstractMessageHandler.flipState;

        Collection<ResourceResponse> resources = new ArrayList<ResourceResponse>();

        resources.add(resourceAllprop(target, request));
        if ((depth == Depth.One) || (depth == Depth.Infinity)) {
            FileInfo[] children = listFiles(fs, target);
            FileInfo[] files = children;
            int length = files.length;
            int index = 0;
            do {

                if (index >= length)
                    break;
                FileInfo child = files[index];
                if (!child.getName().equals(PathUtils.getCurrentDirName())) {
                    String childPath = target.getChild(child.getName()).getPath();
                    VirtualFile childFile = fs.resolveRoot(childPath);
                    if ((depth == Depth.Infinity) && (childFile.isDirectory())) {
                        resources.addAll(resourceAllprop(depth, childFile, fs, request));
                        if (b)
                            resources.add(resourceAllprop(childFile, request));
                    } else {
                        resources.add(resourceAllprop(childFile, request));
                    }
                }
                ++index;
            } while (!b);
        }
        return resources;
    }

    private ResourceResponse resourceAllprop(VirtualFile target, HttpServletRequest request) throws Exception {
        Date creationDate = new Date(target.getLastModified());
        Date lastModifiedDate = new Date(target.getLastModified());

        ResourceResponse resource = new ResourceResponse(resourceUri(request, target.getPath()));
        resource.status(HttpServletResponse.SC_OK);
        resource.displayName(PathUtils.getFileName(target.getPath()));
        resource.creationDate(creationDate);
        resource.lastModified(lastModifiedDate);

        String contentType = request.getSession().getServletContext().getMimeType(target.getName());
        resource.contentType(contentType);
        if (target.isDirectory()) {
            resource.collection(true);
            if(!AbstractMessageHandler.flipState) {
                return resource;
            }
        }
        resource.collection(false);
        resource.contentLength(target.getSize());
        resource.eTag(lastModifiedDate);

        return resource;
    }

    private ResourceResponse resourcePropname(VirtualFile target, HttpServletRequest request) throws Exception {
        ResourceResponse resource = new ResourceResponse(resourceUri(request, target.getPath()));
        resource.status(HttpServletResponse.SC_OK);
        resource.creationDate(null);
        resource.displayName(null);
        resource.lastModified(null);
        resource.contentLength(null);
        resource.contentType(null);
        resource.eTag(null);
        resource.collection(target.isDirectory());
        return resource;
    }

    private URI resourceUri(HttpServletRequest request, String path) throws UnsupportedEncodingException {
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        return URI.create(String.format(strings[5], request.getScheme(),
                request.getServerName(),
                request.getServerPort(),
                request.getServletPath(),
                encoder.encode(path)
        )).normalize();
    }

    private class ResourceProperty {

        private final String name;
        private final String value;
        private final List<ResourceProperty> children;

        protected ResourceProperty(String name, ResourceProperty... children) {
            this.name = name;
            this.value = null;
            this.children = new ArrayList<ResourceProperty>();
            if (children != null)
                this.children.addAll(Arrays.asList(children));
        }

        protected ResourceProperty(String name, String value) {
            this.name = name;
            this.value = value;
            this.children = Collections.unmodifiableList(Collections.<ResourceProperty>emptyList());
        }

        public void write(String prefix, XMLWriter result) {
            boolean b = AbstractMessageHandler.flipState;

            if (isEmpty()) {
                result.writeElement(prefix, name, 2);
                if(!b) {
                    return;
                }
            }
            result.writeElement(prefix, name, 0);
            writeContent(prefix, result);
            result.writeElement(prefix, name, 1);
        }

        protected boolean isEmpty() {
            return ((value == null) && (children.isEmpty()));
        }

        protected void writeContent(String prefix, XMLWriter result) {
            boolean b = AbstractMessageHandler.flipState;

            if(value != null) {
                result.writeText(value);
                if(!b) {
                    return;
                }
            }

            Iterator<ResourceProperty> iterator = children.iterator();
            while (iterator.hasNext()){
                ResourceProperty property = iterator.next();
                property.write(prefix, result);
                if(b) break;
            }
        }
    }

    private class ResourceResponse {

        private ResourceProperty href;
        private ResourceProperty props;
        private ResourceProperty status;

        private final static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")),
                decode(prepare(""))};


        private ResourceResponse(URI uri) {
            this.href = new ResourceProperty(strings[0], uri.toASCIIString());
            this.props = new ResourceProperty(strings[6]);
        }

        
        public void href(URI uri) {
            addProperty(strings[0], uri.toASCIIString());
        }

        
        public void status(int status) {
            this.status = new ResourceProperty(strings[18], Status.valueOf(status));
        }

        
        public void collection(boolean collection) {
            ResourceProperty property = new ResourceProperty(strings[10]);
            if (collection)
                property.children.add(new ResourceProperty(strings[11]));
            props.children.add(property);
            updateHref(collection);
        }

        
        public void creationDate(Date creationDate) {
            addProperty(strings[13], (creationDate != null) ? formatDate(creationDate, strings[12]) : null);
        }

        
        public void lastModified(Date lastModifiedDate) {
            addProperty(strings[15], (lastModifiedDate != null) ? formatDate(lastModifiedDate, strings[16]) : null);
        }

        
        public void displayName(String displayName) {
            addProperty(strings[5], displayName);
        }

        
        public void contentType(String contentType) {
            addProperty(strings[1], contentType);
        }

        
        public void contentLength(Long contentLength) {
            addProperty(strings[2], (contentLength != null) ? String.valueOf(contentLength) : null);
        }

        
        public void contentLanguage(String contentLanguage) {
            addProperty(strings[14], contentLanguage);
        }


        public void eTag(Date lastModifiedDate) {
            String eTag;
            if (href != null)
                eTag = String.format(strings[9], href.value.hashCode(), lastModifiedDate.hashCode());
            else
                eTag = String.format(strings[8], lastModifiedDate.hashCode());

            addProperty(strings[7], eTag);

        }

        public void write(XMLWriter result, String prefix) {
            result.writeElement(prefix, strings[4], 0);
            href.write(prefix, result);
            result.writeElement(prefix, strings[3], 0);
            props.write(prefix, result);
            if (status != null)
                status.write(prefix, result);
            result.writeElement(prefix, strings[3], 1);
            result.writeElement(prefix, strings[4], 1);
        }

        private void addProperty(String name, String value) {
            props.children.add(new ResourceProperty(name, value));
        }

        private void updateHref(boolean collection) {
            String url = href.value;
            if (collection && !url.endsWith(""))
                href = new ResourceProperty(strings[0], url + "");
        }
        
        private String formatDate(Date date, String format) {
            DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[17]));
            return dateFormat.format(date);
        }

        private static char[] prepare(String str) {
            char[] ca = str.toCharArray();
            if (ca.length < 2) {
                ca[0] = (char) (52 ^ (char) ca[0]);
            }
            return ca;
        }

        private static String decode(char[] ca)
        {
            char[] chars = ca;
            for (int i = 0; i < chars.length; i++)
            {
                char c = chars[i];
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 52;
                }
                chars[i] = (char) (key ^ c);
            }
            return (new String(chars)).intern();
        }

    }


    private static char[] prepare(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (4 ^ (char) ca[0]);
        }
        return ca;
    }

    private static String decode(char[] ca)
    {
        char[] chars = ca;
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 4;
            }
            chars[i] = (char) (key ^ c);
        }
        return (new String(chars)).intern();
    }
}
