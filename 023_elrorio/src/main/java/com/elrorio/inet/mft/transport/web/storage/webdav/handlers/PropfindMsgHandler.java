package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.PathResolver;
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

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {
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

    private static final String[] stringTable;

    static {
        String[] descrambleTable = new String[12];
        ISO_DATE_FORMAT = decodeChars(encodeChars(""));
        CONTENT_TYPE = decodeChars(encodeChars(""));
        PROPSTAT_ELEMENT = decodeChars(encodeChars(""));
        SERVLET_MAPPING = decodeChars(encodeChars(""));
        PROPERTY_ELEMENT = decodeChars(encodeChars(""));
        RESOURCE_TYPE_PROP = decodeChars(encodeChars(""));
        GET_CONTENT_TYPE_PROP = decodeChars(encodeChars(""));
        GET_ETAG_PROP = decodeChars(encodeChars(""));
        RESOURCE_TYPE_COLLECTION = decodeChars(encodeChars(""));
        MULTISTATUS_ELEMENT = decodeChars(encodeChars(""));
        CREATION_DATE_FORMAT = decodeChars(encodeChars(""));
        HREF_ELEMENT = decodeChars(encodeChars(""));
        ETAG_FORMAT = decodeChars(encodeChars(""));
        DEFAULT_NAMESPACE = decodeChars(encodeChars(""));
        RESPONSE_ELEMENT = decodeChars(encodeChars(""));
        GET_CONTENT_LANGUAGE_PROP = decodeChars(encodeChars(""));
        GET_CONTENT_LENGTH_PROP = decodeChars(encodeChars(""));
        CREATION_DATE_PROP = decodeChars(encodeChars(""));
        STATUS_ELEMENT = decodeChars(encodeChars(""));
        HTTP_DATE_FORMAT = decodeChars(encodeChars(""));
        GET_LAST_MODIFIED_PROP = decodeChars(encodeChars(""));
        DISPLAY_NAME_PROP = decodeChars(encodeChars(""));
        descrambleTable[0] = decodeChars(encodeChars(""));
        descrambleTable[1] = decodeChars(encodeChars(""));
        descrambleTable[2] = decodeChars(encodeChars(""));
        descrambleTable[3] = decodeChars(encodeChars(""));
        descrambleTable[4] = decodeChars(encodeChars(""));
        descrambleTable[5] = decodeChars(encodeChars(""));
        descrambleTable[6] = decodeChars(encodeChars(""));
        descrambleTable[7] = decodeChars(encodeChars(""));
        descrambleTable[8] = decodeChars(encodeChars(""));
        descrambleTable[9] = decodeChars(encodeChars(""));
        descrambleTable[10] = decodeChars(encodeChars(""));
        descrambleTable[11] = decodeChars(encodeChars(""));
        stringTable = descrambleTable;
        TIME_ZONE = TimeZone.getTimeZone(decodeChars(encodeChars("")));
    }

    public void handle(ItemEvent2 item) {
        Session connection = item.getItem();
        connection.setAttribute(stringTable[10], PropfindMsg.class);
        connection.bind(PropfindMsg.class, this);
    }

    public void handle(PropfindMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String relativePath = getRelativePath(request);
            Session connection = msg.getConnection();
            if (!resolvePath(relativePath, connection).exists()) {
                sendError(response, 500);
                return;
            }

            relativePath = getRelativePath(request);
            String path = getCleanPath(relativePath);
            response.setStatus(207);
            response.setContentType(stringTable[0]);
            XMLWriter generatedXML = new XMLWriter(response.getWriter());
            generatedXML.writeXMLHeader();
            generatedXML.writeElement(null, stringTable[1], 0);
            Depth depthHeader = getDepth(request);
            if (depthHeader.getValue() == 0) {
                checkParentPermissionsPath(relativePath, getVFS(connection));
                parseProperties(request, generatedXML, path, 1, null, null, connection);
                if (AbstractMessageHandler.sharedFlag != 0) {
                    recursiveParseProperties(path, request, generatedXML, 1, null, depthHeader.getValue(), null, connection);
                }
            } else {
                recursiveParseProperties(path, request, generatedXML, 1, null, depthHeader.getValue(), null, connection);
            }

            generatedXML.writeElement(null, MULTISTATUS_ELEMENT, 1);
            generatedXML.sendData();
        } catch (SecurityException e) {
            sendError(response, 403);
        } catch (PermissionException e) {
            sendError(response, 403);
        } catch (Throwable e) {
            sendError(response, 500);
        } finally {
            msg.setHandled();
        }

    }

    @Override
    protected String getRelativePath(HttpServletRequest request) {
        String path;
        resolve: {
            if (request.getAttribute(stringTable[3]) != null) {
                path = (String) request.getAttribute(stringTable[2]);
                if (path != null) {
                    break resolve;
                }
                path = (String) request.getAttribute(stringTable[4]);
                if (AbstractMessageHandler.sharedFlag == 0) {
                    break resolve;
                }
            }

            path = request.getPathInfo();
            if (path == null) {
                path = this.getServletPath(request);
            }
        }

        if (!StringTools.isValidString(path)) {
            path = "";
        }

        return path;
    }

    private String getServletPath(HttpServletRequest request) {
        String requestUri = request.getRequestURI();
        if (StringTools.isValidString(requestUri)) {
            requestUri = requestUri.toLowerCase();
            if (requestUri.equals(SERVLET_MAPPING)) {
                requestUri = "";
                if (AbstractMessageHandler.sharedFlag == 0) {
                    return requestUri;
                }
            }

            if (requestUri.startsWith(SERVLET_MAPPING)) {
                requestUri = requestUri.substring(SERVLET_MAPPING.length());
            }
        }

        return requestUri;
    }

    private String getCleanPath(String relativePath) {
        String path = relativePath;
        if (relativePath.endsWith("") && relativePath.length() > 1) {
            path = relativePath.substring(0, relativePath.length() - 1);
        }
        return path;
    }

    private String getETag(String path, String length, String date) throws IOException {
        return stringTable[9] + length + "" + date + "";
    }

    private Object[] loadFileData(String path, FileInfo fileInfo, Session connection2) throws IOException, HandleException, VirtualFileNotFoundException {
        String length = null;
        String lastModified = null;
        String date = null;
        boolean isFolder;
        if (fileInfo != null) {
            long lastModifiedTime = fileInfo.getModificationTime();
            lastModified = this.getDate(lastModifiedTime, ISO_DATE_FORMAT);
            isFolder = fileInfo.getType() == 'd';
            date = this.getDate(lastModifiedTime, HTTP_DATE_FORMAT);
            length = String.valueOf(fileInfo.getLength());
        } else {
            VirtualFileSystem vfs = getVFS(connection2);
            VfsFile f = vfs.getFile(path);
            isFolder = f.isDirectory();
            if (!isFolder) {
                length = String.valueOf(f.getLength());
            } else {
                length = "";
            }

            long lastModifiedTime = f.getModificationTime();
            lastModified = this.getDate(lastModifiedTime, ISO_DATE_FORMAT);
            date = this.getDate(lastModifiedTime, HTTP_DATE_FORMAT);
        }

        return new Object[]{lastModified, isFolder, date, length};
    }

    private void parseProperties(HttpServletRequest request, XMLWriter generatedXML, String path, int type, Vector propertiesVector, FileInfo fileInfo, Session connection2) throws IOException, HandleException, VirtualFileNotFoundException {
        int sharedFlag = AbstractMessageHandler.sharedFlag;

        Object[] fileData = this.loadFileData(path, fileInfo, connection2);
        String creationDate = (String) fileData[0];
        boolean isFolder = (Boolean) fileData[1];
        String date = (String) fileData[2];
        String length = (String) fileData[3];
        generatedXML.writeElement(null, RESPONSE_ELEMENT, 0);
        String absoluteUri = SERVLET_MAPPING + path;
        String status = stringTable[6] + Status.getStatusText(200);
        generatedXML.writeElement(null, HREF_ELEMENT, 0);
        URLEncoder urlEncoder = new URLEncoder();
        generatedXML.writeText(urlEncoder.encode(absoluteUri));
        generatedXML.writeElement(null, HREF_ELEMENT, 1);
        String resourceName = PathResolver.getFileName(path);
        // Type 0 leaves this block and answers only the requested properties below
        otherModes: {
            switch (type) {
                case 0:
                    break otherModes;
                case 1:
                    generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                    generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
                    generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
                    resourceType: {
                        if (isFolder) {
                            generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, date);
                            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                            generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
                            if (sharedFlag == 0) {
                                break resourceType;
                            }
                        }

                        generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, date);
                        generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, length);
                        String mimeType = request.getSession().getServletContext().getMimeType(path);
                        if (mimeType != null) {
                            generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP, mimeType);
                        }

                        generatedXML.writeProperty(null, GET_ETAG_PROP, this.getETag(path, length, date));
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                    }

                    generatedXML.writeProperty(null, stringTable[5], "");
                    generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                    generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                    generatedXML.writeText(status);
                    generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                    generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
                    if (sharedFlag != 0) {
                        break;
                    }

                    generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                    return;
                case 2:
                    break;
                default:
                    generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                    return;
            }

            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
            generatedXML.writeElement(null, CREATION_DATE_PROP, 2);
            generatedXML.writeElement(null, DISPLAY_NAME_PROP, 2);
            if (!isFolder) {
                generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                generatedXML.writeElement(null, GET_CONTENT_LENGTH_PROP, 2);
                generatedXML.writeElement(null, GET_CONTENT_TYPE_PROP, 2);
                generatedXML.writeElement(null, GET_ETAG_PROP, 2);
                generatedXML.writeElement(null, GET_LAST_MODIFIED_PROP, 2);
            }

            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
            generatedXML.writeElement(null, stringTable[5], 2);
            generatedXML.writeElement(null, stringTable[7], 2);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
            generatedXML.writeElement(null, STATUS_ELEMENT, 0);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, 1);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
            if (sharedFlag == 0) {
                generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                return;
            }
        }

        // Properties that cannot be supplied are collected and reported as not found
        Vector propertiesToRemove = new Vector();
        generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
        generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
        Enumeration properties = propertiesVector.elements();

        while (properties.hasMoreElements()) {
            String propertyName = (String) properties.nextElement();
            matched: {
                if (propertyName.equals(CREATION_DATE_PROP)) {
                    generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(DISPLAY_NAME_PROP)) {
                    generatedXML.writeElement(null, DISPLAY_NAME_PROP, 0);
                    generatedXML.writeData(resourceName);
                    generatedXML.writeElement(null, DISPLAY_NAME_PROP, 1);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(GET_CONTENT_LANGUAGE_PROP)) {
                    if (isFolder) {
                        propertiesToRemove.addElement(propertyName);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(GET_CONTENT_LENGTH_PROP)) {
                    if (isFolder) {
                        propertiesToRemove.addElement(propertyName);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, length);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(GET_CONTENT_TYPE_PROP)) {
                    if (isFolder) {
                        propertiesToRemove.addElement(propertyName);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP, request.getSession().getServletContext().getMimeType(path));
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(GET_ETAG_PROP)) {
                    if (isFolder) {
                        propertiesToRemove.addElement(propertyName);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeProperty(null, GET_ETAG_PROP, this.getETag(path, length, date));
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(GET_LAST_MODIFIED_PROP)) {
                    if (isFolder) {
                        propertiesToRemove.addElement(propertyName);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, date);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(RESOURCE_TYPE_PROP)) {
                    if (isFolder) {
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                        generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
                        if (sharedFlag == 0) {
                            break matched;
                        }
                    }

                    generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                    if (sharedFlag == 0) {
                        break matched;
                    }
                }

                if (propertyName.equals(stringTable[5])) {
                    generatedXML.writeProperty(null, stringTable[5], "");
                    if (sharedFlag != 0) {
                        propertiesToRemove.addElement(propertyName);
                    }
                } else {
                    propertiesToRemove.addElement(propertyName);
                }
            }

            if (sharedFlag != 0) {
                break;
            }
        }

        generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
        generatedXML.writeElement(null, STATUS_ELEMENT, 0);
        generatedXML.writeText(status);
        generatedXML.writeElement(null, STATUS_ELEMENT, 1);
        generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);

        Enumeration properties1 = propertiesToRemove.elements();
        if (properties1.hasMoreElements()) {
            status = stringTable[8] + Status.getStatusText(404);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

            while (properties1.hasMoreElements()) {
                String propertyWithNS = (String) properties1.nextElement();
                generatedXML.writeElement(null, propertyWithNS, 2);
                if (sharedFlag != 0) {
                    break;
                }
            }

            generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
            generatedXML.writeElement(null, STATUS_ELEMENT, 0);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, 1);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
        }

        generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
    }

    private void recursiveParseProperties(String path, HttpServletRequest request, XMLWriter generatedXML, int type, Vector propertiesVector, int depth, FileInfo fileInfo, Session connection2) throws Exception {
        int sharedFlag = AbstractMessageHandler.sharedFlag;
        if (!path.endsWith("") && depth > 0) {
            FileInfo[] itemsList = getDirListing(path, connection2, request);
            if (itemsList != null && depth > 0) {
                if (!path.endsWith("")) {
                    path = path + "";
                }

                for (int i = 0; i < itemsList.length; ++i) {
                    FileInfo currentFileInfo = itemsList[i];
                    String currentName = currentFileInfo.getName();
                    currentName = path + currentName;
                    if (!currentName.endsWith("")) {
                        this.parseProperties(request, generatedXML, currentName, type, propertiesVector, currentFileInfo, connection2);
                    }

                    if (sharedFlag != 0) {
                        break;
                    }
                }
            }
        }

    }

    private String getDate(long millis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        Date date = new Date(millis);
        return formatter.format(date);
    }

    public void checkParentPermissionsPath(String path, VirtualFileSystem vfs) throws IOException, VirtualFileNotFoundException {
        if (!StringTools.isValidString(path)) {
            return;
        }

        String oldBrowseDir = "";

        try {
            int lastSlash = path.lastIndexOf("");
            if (lastSlash != -1) {
                String parentDir = path.substring(0, lastSlash + 1);
                oldBrowseDir = vfs.getCurrentDirectory().getPath();
                if (!parentDir.equals(oldBrowseDir)) {
                    vfs.changeDirectory(parentDir);
                    if (AbstractMessageHandler.sharedFlag != 0) {
                        oldBrowseDir = "";
                    }
                } else {
                    oldBrowseDir = "";
                }
            }

            VfsFile parentDirFile = vfs.getFile(path);
            if (parentDirFile == null) {
                throw new IOException(stringTable[11]);
            }
        } finally {
            // Return to the directory that was current before the check
            if (!oldBrowseDir.equals("")) {
                vfs.changeDirectory(oldBrowseDir);
            }

        }

    }

    private static char[] encodeChars(String charString) {
        char[] chars = charString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants
    private static String decodeChars(char[] chars) {
        int charslength = chars.length;

        for (int kdx = 0; kdx < charslength; ++kdx) {
            chars[kdx] ^= "\u001ct4ol".charAt(kdx % 5);
        }
        return new String(chars).intern();
    }
}
