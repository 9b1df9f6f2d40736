package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PropfindMsgHandler
        extends com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AbstractMessageHandler
        implements com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg.Handler {
    private static final int INFINITY = 3;
    private static final int FIND_BY_PROPERTY = 0;
    private static final int FIND_ALL_PROP = 1;
    private static final int FIND_PROPERTY_NAMES = 2;
    protected static final String CREATION_DATE_FORMAT;
    protected static final java.util.TimeZone TIME_ZONE;

    /** Resource descriptor XML elements. */
    private static final String MULTISTATUS_ELEMENT;
    private static final String RESPONSE_ELEMENT;
    private static final String HREF_ELEMENT;
    private static final String STATUS_ELEMENT;
    private static final String PROPSTAT_ELEMENT;
    private static final String PROPERTY_ELEMENT;

    /** Property XML elements. */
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

    static {
        String[] table = new String[12];
        ETAG_FORMAT = decodeString(encodedToChars(""));
        HTTP_DATE_FORMAT = decodeString(encodedToChars(""));
        RESPONSE_ELEMENT = decodeString(encodedToChars(""));
        DISPLAY_NAME_PROP = decodeString(encodedToChars(""));
        PROPERTY_ELEMENT = decodeString(encodedToChars(""));
        ISO_DATE_FORMAT = decodeString(encodedToChars(""));
        GET_CONTENT_TYPE_PROP = decodeString(encodedToChars(""));
        CREATION_DATE_PROP = decodeString(encodedToChars(""));
        RESOURCE_TYPE_PROP = decodeString(encodedToChars(""));
        CREATION_DATE_FORMAT = decodeString(encodedToChars(""));
        CONTENT_TYPE = decodeString(encodedToChars(""));
        GET_ETAG_PROP = decodeString(encodedToChars(""));
        GET_LAST_MODIFIED_PROP = decodeString(encodedToChars(""));
        SERVLET_MAPPING = decodeString(encodedToChars(""));
        PROPSTAT_ELEMENT = decodeString(encodedToChars(""));
        MULTISTATUS_ELEMENT = decodeString(encodedToChars(""));
        GET_CONTENT_LENGTH_PROP = decodeString(encodedToChars(""));
        GET_CONTENT_LANGUAGE_PROP = decodeString(encodedToChars(""));
        RESOURCE_TYPE_COLLECTION = decodeString(encodedToChars(""));
        STATUS_ELEMENT = decodeString(encodedToChars(""));
        HREF_ELEMENT = decodeString(encodedToChars(""));
        table[0] = decodeString(encodedToChars(""));
        table[1] = decodeString(encodedToChars(""));
        table[2] = decodeString(encodedToChars(""));
        table[3] = decodeString(encodedToChars(""));
        table[4] = decodeString(encodedToChars(""));
        table[5] = decodeString(encodedToChars(""));
        table[6] = decodeString(encodedToChars(""));
        table[7] = decodeString(encodedToChars(""));
        table[8] = decodeString(encodedToChars(""));
        table[9] = decodeString(encodedToChars(""));
        table[10] = decodeString(encodedToChars(""));
        table[11] = decodeString(encodedToChars(""));
        strings = table;
        TIME_ZONE = java.util.TimeZone.getTimeZone(decodeString(encodedToChars("")));
    }

    public void handle(ContextBinding context) {
        FtpSession session = context.getSession();
        session.setAttribute(strings[5],
                com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg.class, this);
    }

    public void handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try {
            String path = getRelativePath(request);
            FtpSession ftpSession = message.getSession();
            if (!resolvePath(path, ftpSession).exists()) {
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            String relativePath = getRelativePath(request);
            String cleanPath = getCleanPath(path);
            // Create multistatus object
            response.setStatus(207);
            response.setContentType(strings[6]);
            XMLWriter generatedXML = new XMLWriter(response.getWriter());
            generatedXML.writeXMLHeader();
            generatedXML.writeElement(null, strings[7], 0);
            Depth depth = getDepth(request);
            if (depth.getValue() == 0) {
                checkParentPermissionsPath(relativePath,
                        getVFS(ftpSession));
                parseProperties(request, generatedXML, cleanPath,
                        FIND_ALL_PROP, null, null, ftpSession);
                if (AbstractMessageHandler.interruptFlag) {
                    recursiveParseProperties(cleanPath, request, generatedXML,
                            FIND_ALL_PROP, null, depth.getValue(), null,
                            ftpSession);
                }
            } else {
                recursiveParseProperties(cleanPath, request, generatedXML,
                        FIND_ALL_PROP, null, depth.getValue(), null, ftpSession);
            }
            generatedXML.writeElement(null, MULTISTATUS_ELEMENT, 1);
            generatedXML.sendData();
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
    /**
     * Takes the path from request attributes when they are present, otherwise from the path info
     * or the request URI.
     */
    @Override
    protected String getRelativePath(HttpServletRequest req) {
        String path = null;
        boolean fromAttributes = req.getAttribute(strings[11]) != null;
        if (fromAttributes) {
            path = (String) req.getAttribute(strings[9]);
            if (path == null) {
                path = (String) req.getAttribute(strings[10]);
                fromAttributes = !com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AbstractMessageHandler.interruptFlag;
            }
        }
        if (!fromAttributes) {
            if ((path = req.getPathInfo()) == null) {
                path = getServletPath(req);
            }
        }

        if (!StringTools.isValidString(path)) {
            path = "";
        }

        return path;
    }

    private String getServletPath(final HttpServletRequest req) {
        String servletPath = req.getRequestURI();
        if (StringTools.isValidString(servletPath)) {
            servletPath = servletPath.toLowerCase();
            if (servletPath.equals(SERVLET_MAPPING)) {
                servletPath = "";
                if (!AbstractMessageHandler.interruptFlag) {
                    return servletPath;
                }
            }
            if (servletPath.startsWith(SERVLET_MAPPING)) {
                servletPath = servletPath.substring(SERVLET_MAPPING.length());
            }
        }
        return servletPath;
    }

    private String getCleanPath(String path) {
        if (path.endsWith("") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private String getETag(final String size, final String httpDate) throws IOException {
        return strings[0] + size +
                "" + httpDate + "";
    }

    private Object[] loadFileData(final String slideId, final FileInfo info,
                                  final FtpSession session)
            throws IOException, HandleException, VirtualFsException {
        String lastModifiedDate;
        String creationDate;
        boolean isCollection;
        String size;

        if (info != null) {
            long lastModifiedTime = info.getModificationTime();
            creationDate = getDate(lastModifiedTime, ISO_DATE_FORMAT);
            isCollection = (info.getType() == 'd');
            lastModifiedDate = getDate(lastModifiedTime, HTTP_DATE_FORMAT);
            size = String.valueOf(info.getLength());
        } else {
            VirtualFile file = getVFS(session)
                    .getFile(slideId);
            isCollection = file.isDirectory();
            size = !isCollection ? String.valueOf(file.getLength()) : "";
            long createdTime = file.getModificationTime();
            creationDate = getDate(createdTime, ISO_DATE_FORMAT);
            lastModifiedDate = getDate(createdTime, HTTP_DATE_FORMAT);
        }
        return new Object[]{
            creationDate,
            isCollection,
            lastModifiedDate,
            size
        };
    }

    /**
     * Writes the response element of one resource with the properties selected by type.
     */
    private void parseProperties(HttpServletRequest request, XMLWriter generatedXML, String path,
                                 int type, Vector propertiesVector, FileInfo fileInfo, FtpSession session)
            throws IOException, HandleException, VirtualFsException {
        boolean b = AbstractMessageHandler.interruptFlag;
        Object[] metaData = loadFileData(path, fileInfo, session);
        String creationDate = (String) metaData[0];
        boolean isCollection = (Boolean) metaData[1];
        String lastModifiedDate = (String) metaData[2];
        String size = (String) metaData[3];
        generatedXML.writeElement(null, RESPONSE_ELEMENT, 0);
        String status = strings[2] +
                com.elrorio.inet.mft.transport.web.storage.webdav.handlers.Status.getStatusText(HttpServletResponse.SC_OK);
        generatedXML.writeElement(null, HREF_ELEMENT, 0);
        URLEncoder urlEncoder = new URLEncoder();
        generatedXML.writeText(
                urlEncoder.encode(SERVLET_MAPPING + path));
        generatedXML.writeElement(null, HREF_ELEMENT, 1);
        String resourceName = VfsPaths.getName(path);
        switch (type) {
        case FIND_ALL_PROP: {
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

            generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
            if (isCollection) {
                generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP,
                        lastModifiedDate);
                generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
            }
            if (!isCollection || b) {
                generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP,
                        lastModifiedDate);
                generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, size);
                String mimeType = request.getSession().getServletContext().getMimeType(path);
                if (mimeType != null) {
                    generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP, mimeType);
                }
                generatedXML.writeProperty(null, GET_ETAG_PROP, getETag(size, lastModifiedDate));
                generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
            }

            generatedXML.writeProperty(null, strings[3], "");
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
            generatedXML.writeElement(null, STATUS_ELEMENT, 0);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, 1);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);

            if (!b) {
                break;
            }
        }
        case FIND_PROPERTY_NAMES: {
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

            generatedXML.writeElement(null, CREATION_DATE_PROP, 2);
            generatedXML.writeElement(null, DISPLAY_NAME_PROP, 2);
            if (!isCollection) {
                generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP,
                        2);
                generatedXML.writeElement(null, GET_CONTENT_LENGTH_PROP,
                        2);
                generatedXML.writeElement(null, GET_CONTENT_TYPE_PROP,
                        2);
                generatedXML.writeElement(null, GET_ETAG_PROP, 2);
                generatedXML.writeElement(null, GET_LAST_MODIFIED_PROP,
                        2);
            }
            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
            generatedXML.writeElement(null, strings[3], 2);
            generatedXML.writeElement(null, strings[4], 2);

            generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
            generatedXML.writeElement(null, STATUS_ELEMENT, 0);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, 1);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);

            if (!b) {
                break;
            }
        }
        case FIND_BY_PROPERTY:
            Vector propertiesNotFound = new Vector();

            // Parse propertiesVector array
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
            generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

            Enumeration properties = propertiesVector.elements();
            while (properties.hasMoreElements()) {
                String property = (String) properties.nextElement();

                if (property.equals(CREATION_DATE_PROP)) {
                    generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(DISPLAY_NAME_PROP)) {
                    generatedXML.writeElement(null, DISPLAY_NAME_PROP, 0);
                    generatedXML.writeData(resourceName);
                    generatedXML.writeElement(null, DISPLAY_NAME_PROP, 1);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(GET_CONTENT_LANGUAGE_PROP)) {
                    if (isCollection) {
                        propertiesNotFound.addElement(property);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(GET_CONTENT_LENGTH_PROP)) {
                    if (isCollection) {
                        propertiesNotFound.addElement(property);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, size);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(GET_CONTENT_TYPE_PROP)) {
                    if (isCollection) {
                        propertiesNotFound.addElement(property);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP,
                        request.getSession().getServletContext().getMimeType(path));
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(GET_ETAG_PROP)) {
                    if (isCollection) {
                        propertiesNotFound.addElement(property);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeProperty(null, GET_ETAG_PROP, getETag(size, lastModifiedDate));
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(GET_LAST_MODIFIED_PROP)) {
                    if (isCollection) {
                        propertiesNotFound.addElement(property);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP,
                            lastModifiedDate);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(RESOURCE_TYPE_PROP)) {
                    if (isCollection) {
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                        generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
                        if (!b) {
                            continue;
                        }
                    }
                    generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                    if (!b) {
                        continue;
                    }
                }
                if (property.equals(strings[3])) {
                    generatedXML.writeProperty(null, strings[3], "");
                    if (!b) {
                        continue;
                    }
                }
                propertiesNotFound.addElement(property);
                if (b) {
                    break;
                }
            }

            generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
            generatedXML.writeElement(null, STATUS_ELEMENT, 0);
            generatedXML.writeText(status);
            generatedXML.writeElement(null, STATUS_ELEMENT, 1);
            generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);

            Enumeration errorProperties = propertiesNotFound.elements();

            if (errorProperties.hasMoreElements()) {
                status = strings[1] +
                        com.elrorio.inet.mft.transport.web.storage.webdav.handlers.Status.getStatusText(HttpServletResponse.SC_NOT_FOUND);

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

                while (errorProperties.hasMoreElements()) {
                    generatedXML.writeElement(null, (String) errorProperties.nextElement(),
                            2);
                    if (b) {
                        break;
                    }
                }

                generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
            }
            break;
        }

        generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
    }

    /**
     * Propfind helper method: writes the properties of each entry of the given directory.
     */
    private void recursiveParseProperties(String dir, HttpServletRequest request, XMLWriter generatedXML,
            int type, Vector propertiesVector, int depth, FileInfo fileInfo, FtpSession session)
            throws Exception {

        boolean b = AbstractMessageHandler.interruptFlag;
        if (dir.endsWith("")) {
            return;
        }
        if (depth <= 0) {
            return;
        }
        FileInfo[] directoryContentArray = getDirListing(dir, session, request);
        if(directoryContentArray != null && depth > 0){
            if (!dir.endsWith("")) {
                dir = dir + "";
            }
            for(int i = 0; i < directoryContentArray.length; i++){
                FileInfo currentInfo;
                currentInfo = directoryContentArray[i];
                String resourceName = currentInfo.getName();
                String path = dir + resourceName;
                if (!path.endsWith("")) {
                    parseProperties(request, generatedXML, path, type, propertiesVector, currentInfo, session);
                }
                if (b) {
                    break;
                }
            }

        }
    }

    /**
     * Returns a date string formatted according to a format
     * string.
     * @param date long
     * @param format String
     * @return String
     */
    private String getDate(long date, String format) {
        java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, java.util.Locale.ENGLISH);
        java.util.Date dateObject = new java.util.Date(date);
        return simpleDateFormat.format(dateObject);

    }

    public void checkParentPermissionsPath(String encodedPath,
                                           AccessRights accessRights)
            throws IOException, VirtualFsException {
        if (!StringTools.isValidString(encodedPath)) {
            return;
        }
        // Make sure we apply the chdir to the parent folder only
        String previousPath = "";
        try {
            int slashIdx = encodedPath.lastIndexOf("");
            if (slashIdx != -1) {
                String folderFullPath = encodedPath.substring(0, slashIdx + 1);
                previousPath = accessRights.getCurrentDirectory().getPath();
                if (!folderFullPath.equals(previousPath)) {
                    accessRights.changeDirectory(folderFullPath);
                    if (AbstractMessageHandler.interruptFlag) {
                        previousPath = "";
                    }
                } else {
                    previousPath = "";
                }
            }
            VirtualFile file = accessRights
                    .getFile(encodedPath);
            if (file == null) {
                throw new IOException(strings[8]);
            }
        } finally {
            // Go back to old folder
            if (!previousPath.equals("")) {
                accessRights.changeDirectory(previousPath);
            }
        }
    }


    private static char[] encodedToChars(String input) {
        final char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }

        return chars;
    }

    private static String decodeString(final char[] buf) {
        for (int i = 0, l = buf.length; i < l; i++) {
            char c = buf[i];
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 44;
                    break;
                case 1:
                    xor = 1;
                    break;
                case 2:
                    xor = 37;
                    break;
                case 3:
                    xor = 34;
                    break;
                default:
                    xor = 34;
                    break;

            }
            buf[i] = (char) (c ^ xor);
        }

        return new String(buf).intern();
    }

}
