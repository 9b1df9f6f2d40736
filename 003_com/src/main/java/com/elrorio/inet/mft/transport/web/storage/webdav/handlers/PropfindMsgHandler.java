package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler
{
    private static final int INFINITY = 3;
    private static final int FIND_BY_PROPERTY = 0;
    private static final int FIND_ALL_PROP = 1;
    private static final int FIND_PROPERTY_NAMES = 2;
    protected static final String DEFAULT_NAMESPACE;
    protected static final String CREATION_DATE_FORMAT;
    protected static final TimeZone TIME_ZONE;
    private static final String MULTISTATUS_ELEMENT;
    private static final String RESPONSE_ELEMENT;
    private static final String HREF_ELEMENT;
    private static final String STATUS_ELEMENT;
    private static final String PROPSTAT_ELEMENT;
    private static final String PROPERTY_ELEMENT;
    private static final String DISPLAY_NAME_PROP;
    private static final String CREATION_DATE_PROP;
    private static final String RESOURCE_TYPE_PROP;
    private static final String RESOURCE_TYPE_COLLECTION;
    private static final String GET_ETAG_PROP;
    private static final String GET_LAST_MODIFIED_PROP;
    private static final String GET_CONTENT_LENGTH_PROP;
    private static final String GET_CONTENT_TYPE_PROP;
    private static final String GET_CONTENT_LANGUAGE_PROP;
    private static final String CONTENT_TYPE;
    private static final String SERVLET_MAPPING;
    private static final String HTTP_DATE_FORMAT;
    private static final String ISO_DATE_FORMAT;
    private static final String ETAG_FORMAT;
    private static final String[] strings;
    
    public void handle(final SessionEvent event) {
        final Connection2 connection = event.getConnection();
        connection.setAttribute(PropfindMsgHandler.strings[7], PropfindMsg.class);
        connection.bind(PropfindMsg.class, this);
    }
    
    public void handle(final PropfindMsg message) {
        final HttpServletRequest request = message.getRequest();
        final HttpServletResponse response = message.getResponse();
        try {
            final String relativePath = this.getRelativePath(request);
            final Connection2 connection = message.getConnection();
            if (!this.resolvePath(relativePath, connection).exists()) {
                this.sendError(response, 500);
                return;
            }
            final String relative = this.getRelativePath(request);
            final String cleanPath = this.getCleanPath(relativePath);
            response.setStatus(207);
            response.setContentType(PropfindMsgHandler.strings[5]);
            final XMLWriter generatedXML = new XMLWriter(response.getWriter());
            generatedXML.writeXMLHeader();
            generatedXML.writeElement(null, PropfindMsgHandler.strings[4], 0);
            final Depth depth = this.getDepth(request);
            if (depth.getValue() == 0) {
                this.checkParentPermissionsPath(relative, this.getVFS(connection));
                this.parseProperties(request, generatedXML, cleanPath, 1, null, null, connection);
                if (AbstractMessageHandler.debugFlag != 0) {
                    this.recursiveParseProperties(cleanPath, request, generatedXML, 1, null, depth.getValue(), null, connection);
                }
            }
            else {
                this.recursiveParseProperties(cleanPath, request, generatedXML, 1, null, depth.getValue(), null, connection);
            }
            generatedXML.writeElement(null, PropfindMsgHandler.MULTISTATUS_ELEMENT, 1);
            generatedXML.sendData();
        }
        catch (SecurityException se) {
            this.sendError(response, 403);
        }
        catch (PermissionException ex) {
            this.sendError(response, 403);
        }
        catch (Throwable e) {
            this.sendError(response, 500);
        }
        finally {
            message.setHandled();
        }
    }
    
    @Override
    protected String getRelativePath(final HttpServletRequest req) {
        String s;
        resolved: {
            if (req.getAttribute(PropfindMsgHandler.strings[10]) != null) {
                s = (String)req.getAttribute(PropfindMsgHandler.strings[9]);
                if (s != null) {
                    break resolved;
                }
                s = (String)req.getAttribute(PropfindMsgHandler.strings[11]);
                if (AbstractMessageHandler.debugFlag == 0) {
                    break resolved;
                }
            }
            s = req.getPathInfo();
            if (s == null) {
                s = this.getServletPath(req);
            }
        }
        if (!StringTools.isValidString(s)) {
            s = "";
        }
        return s;
    }
    
    private String getServletPath(final HttpServletRequest request) {
        String root = request.getRequestURI();
        if (StringTools.isValidString(root)) {
            root = root.toLowerCase();
            if (root.equals(PropfindMsgHandler.SERVLET_MAPPING)) {
                root = "";
                if (AbstractMessageHandler.debugFlag == 0) {
                    return root;
                }
            }
            if (root.startsWith(PropfindMsgHandler.SERVLET_MAPPING)) {
                root = root.substring(PropfindMsgHandler.SERVLET_MAPPING.length());
            }
        }
        return root;
    }
    
    private String getCleanPath(String raw) {
        if (raw.endsWith("") && raw.length() > 1) {
            raw = raw.substring(0, raw.length() - 1);
        }
        return raw;
    }
    
    private String getETag(final String filePath, final String length, final String lastModified) throws IOException {
        String eTag = null;
        eTag = String.valueOf(PropfindMsgHandler.strings[8]).concat(String.valueOf(length)).concat("").concat(String.valueOf(lastModified)).concat("");
        return eTag;
    }
    
    private Object[] loadFileData(final String path, final FileInfo finfo, final Connection2 connection) throws IOException, HandleException, PathNotFoundException {
        if (finfo != null) {
            return new Object[] { this.getDate(finfo.getModificationTime(), PropfindMsgHandler.ISO_DATE_FORMAT), finfo.getType() == '\u0064', this.getDate(finfo.getModificationTime(), PropfindMsgHandler.HTTP_DATE_FORMAT), String.valueOf(finfo.getLength()) };
        }
        final VirtualFileSystem vfs = this.getVFS(connection);
        final VirtualFile file = vfs.getFile(path);
        final boolean isDirectory = file.isDirectory();
        final String length = isDirectory ? "" : String.valueOf(file.getLength());
        final long time = file.getModificationTime();
        final String isoDate = this.getDate(time, PropfindMsgHandler.ISO_DATE_FORMAT);
        final String httpDate = this.getDate(time, PropfindMsgHandler.HTTP_DATE_FORMAT);
        return new Object[] { isoDate, isDirectory, httpDate, length };
    }
    
    private void parseProperties(final HttpServletRequest request, final XMLWriter generatedXML, final String path, final int type, final Vector properties, final FileInfo finfo, final Connection2 connection) throws IOException, HandleException, PathNotFoundException {
        String creationdate = null;
        String httpDate = null;
        String resourceName = null;
        String length = null;
        final int debug = AbstractMessageHandler.debugFlag;
        final Object[] objs = this.loadFileData(path, finfo, connection);
        creationdate = (String)objs[0];
        final boolean isFolder = (boolean)objs[1];
        httpDate = (String)objs[2];
        length = (String)objs[3];
        generatedXML.writeElement(null, PropfindMsgHandler.RESPONSE_ELEMENT, 0);
        final String status = String.valueOf(PropfindMsgHandler.strings[2]).concat(String.valueOf(Status.getStatusText(200)));
        generatedXML.writeElement(null, PropfindMsgHandler.HREF_ELEMENT, 0);
        generatedXML.writeText(new URLEncoder().encode(String.valueOf(PropfindMsgHandler.SERVLET_MAPPING).concat(String.valueOf(path))));
        generatedXML.writeElement(null, PropfindMsgHandler.HREF_ELEMENT, 1);
        resourceName = VfsPaths.baseName(path);
        switch (type) {
            case 0: {
                final Vector noProperties = new Vector();
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 0);
                final Enumeration properties_enum = properties.elements();
                while (properties_enum.hasMoreElements()) {
                    final String property = (String)properties_enum.nextElement();
                    // a property only counts as handled while the shared flag is clear
                    boolean found = false;
                    if (property.equals(PropfindMsgHandler.CREATION_DATE_PROP)) {
                        generatedXML.writeProperty(null, PropfindMsgHandler.CREATION_DATE_PROP, creationdate);
                        found = debug == 0;
                    }
                    if (!found && property.equals(PropfindMsgHandler.DISPLAY_NAME_PROP)) {
                        generatedXML.writeElement(null, PropfindMsgHandler.DISPLAY_NAME_PROP, 0);
                        generatedXML.writeData(resourceName);
                        generatedXML.writeElement(null, PropfindMsgHandler.DISPLAY_NAME_PROP, 1);
                        found = debug == 0;
                    }
                    if (!found && property.equals(PropfindMsgHandler.GET_CONTENT_LANGUAGE_PROP)) {
                        if (isFolder) {
                            noProperties.addElement(property);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeElement(null, PropfindMsgHandler.GET_CONTENT_LANGUAGE_PROP, 2);
                            found = debug == 0;
                        }
                    }
                    if (!found && property.equals(PropfindMsgHandler.GET_CONTENT_LENGTH_PROP)) {
                        if (isFolder) {
                            noProperties.addElement(property);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeProperty(null, PropfindMsgHandler.GET_CONTENT_LENGTH_PROP, length);
                            found = debug == 0;
                        }
                    }
                    if (!found && property.equals(PropfindMsgHandler.GET_CONTENT_TYPE_PROP)) {
                        if (isFolder) {
                            noProperties.addElement(property);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeProperty(null, PropfindMsgHandler.GET_CONTENT_TYPE_PROP, request.getSession().getServletContext().getMimeType(path));
                            found = debug == 0;
                        }
                    }
                    if (!found && property.equals(PropfindMsgHandler.GET_ETAG_PROP)) {
                        if (isFolder) {
                            noProperties.addElement(property);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeProperty(null, PropfindMsgHandler.GET_ETAG_PROP, this.getETag(path, length, httpDate));
                            found = debug == 0;
                        }
                    }
                    if (!found && property.equals(PropfindMsgHandler.GET_LAST_MODIFIED_PROP)) {
                        if (isFolder) {
                            noProperties.addElement(property);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeProperty(null, PropfindMsgHandler.GET_LAST_MODIFIED_PROP, httpDate);
                            found = debug == 0;
                        }
                    }
                    if (!found && property.equals(PropfindMsgHandler.RESOURCE_TYPE_PROP)) {
                        if (isFolder) {
                            generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 0);
                            generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_COLLECTION, 2);
                            generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 1);
                            found = debug == 0;
                        }
                        if (!found) {
                            generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 2);
                            found = debug == 0;
                        }
                    }
                    if (!found) {
                        if (property.equals(PropfindMsgHandler.strings[1])) {
                            generatedXML.writeProperty(null, PropfindMsgHandler.strings[1], "");
                            if (debug != 0) {
                                noProperties.addElement(property);
                            }
                        }
                        else {
                            noProperties.addElement(property);
                        }
                    }
                    if (debug != 0) {
                        break;
                    }
                }
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 1);
                final Enumeration noProperties_enum = noProperties.elements();
                if (noProperties_enum.hasMoreElements()) {
                    final String statusDescription = String.valueOf(PropfindMsgHandler.strings[3]).concat(String.valueOf(Status.getStatusText(404)));
                    generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 0);
                    generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 0);
                    while (noProperties_enum.hasMoreElements()) {
                        generatedXML.writeElement(null, (String)noProperties_enum.nextElement(), 2);
                        if (debug != 0) {
                            break;
                        }
                    }
                    generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 1);
                    generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 0);
                    generatedXML.writeText(statusDescription);
                    generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 1);
                    generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 1);
                }
                break;
            }
            default: {
                generatedXML.writeElement(null, PropfindMsgHandler.RESPONSE_ELEMENT, 1);
                return;
            }
            case 1: {
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 0);
                generatedXML.writeProperty(null, PropfindMsgHandler.CREATION_DATE_PROP, creationdate);
                if (isFolder) {
                    generatedXML.writeProperty(null, PropfindMsgHandler.GET_LAST_MODIFIED_PROP, httpDate);
                    generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 0);
                    generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_COLLECTION, 2);
                    generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 1);
                }
                if (!isFolder || debug != 0) {
                    generatedXML.writeProperty(null, PropfindMsgHandler.GET_LAST_MODIFIED_PROP, httpDate);
                    generatedXML.writeProperty(null, PropfindMsgHandler.GET_CONTENT_LENGTH_PROP, length);
                    final String contentType = request.getSession().getServletContext().getMimeType(path);
                    if (contentType != null) {
                        generatedXML.writeProperty(null, PropfindMsgHandler.GET_CONTENT_TYPE_PROP, contentType);
                    }
                    generatedXML.writeProperty(null, PropfindMsgHandler.GET_ETAG_PROP, this.getETag(path, length, httpDate));
                    generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 2);
                }
                generatedXML.writeProperty(null, PropfindMsgHandler.strings[1], "");
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 1);
                if (debug == 0) {
                    break;
                }
                // with the flag set, continues into the property-name listing
            }
            case 2: {
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 0);
                generatedXML.writeElement(null, PropfindMsgHandler.CREATION_DATE_PROP, 2);
                generatedXML.writeElement(null, PropfindMsgHandler.DISPLAY_NAME_PROP, 2);
                if (!isFolder) {
                    generatedXML.writeElement(null, PropfindMsgHandler.GET_CONTENT_LANGUAGE_PROP, 2);
                    generatedXML.writeElement(null, PropfindMsgHandler.GET_CONTENT_LENGTH_PROP, 2);
                    generatedXML.writeElement(null, PropfindMsgHandler.GET_CONTENT_TYPE_PROP, 2);
                    generatedXML.writeElement(null, PropfindMsgHandler.GET_ETAG_PROP, 2);
                    generatedXML.writeElement(null, PropfindMsgHandler.GET_LAST_MODIFIED_PROP, 2);
                }
                generatedXML.writeElement(null, PropfindMsgHandler.RESOURCE_TYPE_PROP, 2);
                generatedXML.writeElement(null, PropfindMsgHandler.strings[1], 2);
                generatedXML.writeElement(null, PropfindMsgHandler.strings[0], 2);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, PropfindMsgHandler.STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PropfindMsgHandler.PROPSTAT_ELEMENT, 1);
                break;
            }
        }
        generatedXML.writeElement(null, PropfindMsgHandler.RESPONSE_ELEMENT, 1);
    }
    
    private void recursiveParseProperties(String path, final HttpServletRequest request, final XMLWriter generatedXML, final int type, final Vector properties, final int depth, final FileInfo finfo, final Connection2 connection) throws Exception {
        final int debug = AbstractMessageHandler.debugFlag;
        if (path.endsWith("") || depth <= 0) {
            return;
        }
        final FileInfo[] list = this.getDirListing(path, connection, request);
        if (list != null && depth > 0) {
            if (!path.endsWith("")) {
                path = String.valueOf(path).concat("");
            }
            int i = 0;
            while (true) {
                if (i >= list.length) {
                    return;
                }
                final FileInfo tempFileInfo = list[i];
                final String name = tempFileInfo.getName();
                final String newPath = String.valueOf(path).concat(String.valueOf(name));
                if (!newPath.endsWith("")) {
                    this.parseProperties(request, generatedXML, newPath, type, properties, tempFileInfo, connection);
                }
                ++i;
                if (debug != 0) {
                    break;
                }
            }
        }
    }
    
    private String getDate(final long time, final String format) {
        final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        String formatted = formatter.format(new Date(time));
        return formatted;
    }
    
    public void checkParentPermissionsPath(final String path, final VirtualFileSystem session) throws IOException, PathNotFoundException {
        if (!StringTools.isValidString(path)) {
            return;
        }
        String lastCWD = "";
        try {
            final int index = path.lastIndexOf("");
            if (index != -1) {
                final String cwd = path.substring(0, index + 1);
                lastCWD = session.getCurrentDirectory().getPath();
                if (!cwd.equals(lastCWD)) {
                    session.changeDirectory(cwd);
                    if (AbstractMessageHandler.debugFlag != 0) {
                        lastCWD = "";
                    }
                }
                else {
                    lastCWD = "";
                }
            }
            if (session.getFile(path) == null) {
                throw new IOException(PropfindMsgHandler.strings[6]);
            }
        }
        finally {
            if (!lastCWD.equals("")) {
                session.changeDirectory(lastCWD);
            }
        }
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }
    
    // Second step: XORs each char with a key cycling over five values.
    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        final String[] values = new String[12];
        PROPERTY_ELEMENT = decodeString(xorChars(""));
        RESOURCE_TYPE_COLLECTION = decodeString(xorChars(""));
        GET_CONTENT_LANGUAGE_PROP = decodeString(xorChars(""));
        ISO_DATE_FORMAT = decodeString(xorChars(""));
        GET_CONTENT_TYPE_PROP = decodeString(xorChars(""));
        GET_ETAG_PROP = decodeString(xorChars(""));
        DEFAULT_NAMESPACE = decodeString(xorChars(""));
        GET_LAST_MODIFIED_PROP = decodeString(xorChars(""));
        HREF_ELEMENT = decodeString(xorChars(""));
        CREATION_DATE_FORMAT = decodeString(xorChars(""));
        STATUS_ELEMENT = decodeString(xorChars(""));
        PROPSTAT_ELEMENT = decodeString(xorChars(""));
        MULTISTATUS_ELEMENT = decodeString(xorChars(""));
        HTTP_DATE_FORMAT = decodeString(xorChars(""));
        CREATION_DATE_PROP = decodeString(xorChars(""));
        DISPLAY_NAME_PROP = decodeString(xorChars(""));
        SERVLET_MAPPING = decodeString(xorChars(""));
        RESOURCE_TYPE_PROP = decodeString(xorChars(""));
        ETAG_FORMAT = decodeString(xorChars(""));
        GET_CONTENT_LENGTH_PROP = decodeString(xorChars(""));
        RESPONSE_ELEMENT = decodeString(xorChars(""));
        CONTENT_TYPE = decodeString(xorChars(""));
        values[0] = decodeString(xorChars(""));
        values[1] = decodeString(xorChars(""));
        values[2] = decodeString(xorChars(""));
        values[3] = decodeString(xorChars(""));
        values[4] = decodeString(xorChars(""));
        values[5] = decodeString(xorChars(""));
        values[6] = decodeString(xorChars(""));
        values[7] = decodeString(xorChars(""));
        values[8] = decodeString(xorChars(""));
        values[9] = decodeString(xorChars(""));
        values[10] = decodeString(xorChars(""));
        values[11] = decodeString(xorChars(""));
        strings = values;
        TIME_ZONE = TimeZone.getTimeZone(decodeString(xorChars("")));
    }
}
