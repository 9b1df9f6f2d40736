package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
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

    protected static final String CREATION_DATE_FORMAT;

    protected static final TimeZone TIME_ZONE;

    protected static final String DEFAULT_NAMESPACE;
    private static final String SERVLET_MAPPING;
    private static final String HTTP_DATE_FORMAT;
    private static final String ISO_DATE_FORMAT;
    private static final String CONTENT_TYPE;
    private static final String ETAG_FORMAT;

    private static final String[] strings;

    static {
        SERVLET_MAPPING=decodeText(prepareKey(""));
        GET_ETAG_PROP = decodeText(prepareKey(""));
        GET_CONTENT_TYPE_PROP=decodeText(prepareKey(""));
        CREATION_DATE_PROP=decodeText(prepareKey(""));
        STATUS_ELEMENT =decodeText(prepareKey(""));
        GET_CONTENT_LANGUAGE_PROP=decodeText(prepareKey(""));
        CREATION_DATE_FORMAT=decodeText(prepareKey(""));
        RESOURCE_TYPE_PROP=decodeText(prepareKey(""));
        PROPERTY_ELEMENT =decodeText(prepareKey(""));
        DEFAULT_NAMESPACE=decodeText(prepareKey(""));
        ETAG_FORMAT=decodeText(prepareKey(""));
        CONTENT_TYPE=decodeText(prepareKey(""));
        DISPLAY_NAME_PROP=decodeText(prepareKey(""));
        GET_LAST_MODIFIED_PROP=decodeText(prepareKey(""));
        PROPSTAT_ELEMENT =decodeText(prepareKey(""));
        HTTP_DATE_FORMAT =decodeText(prepareKey(""));
        GET_CONTENT_LENGTH_PROP=decodeText(prepareKey(""));
        ISO_DATE_FORMAT=decodeText(prepareKey(""));
        HREF_ELEMENT=decodeText(prepareKey(""));
        RESPONSE_ELEMENT=decodeText(prepareKey(""));
        MULTISTATUS_ELEMENT=decodeText(prepareKey(""));
        RESOURCE_TYPE_COLLECTION=decodeText(prepareKey(""));

        strings = new String[] {decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey("")),
                decodeText(prepareKey(""))
        };

        TIME_ZONE=TimeZone.getTimeZone(decodeText(prepareKey("")));

    }

    public void handle(RequestEvent re) {
        Session request = re.getRequest();
        request.setOption(strings[0], PropfindMsg.class);
        request.bind(PropfindMsg.class, this);
    }

    /*
     *  If the Depth header is 0, the requested resource itself is listed.
     *  Otherwise the entries of its directory listing are listed.
     * */

    public void handle(PropfindMsg pm) {
        HttpServletRequest request = pm.getRequest();
        HttpServletResponse response = pm.getResponse();
        try {
            String path = getRelativePath(request);
            Session session = pm.getSession();
            VirtualFile vf = resolvePath(path, session);
            if(!vf.exists()){
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }

            String parentPathNotPerm = getRelativePath(request);

            path = getCleanPath(path);
            response.setStatus(207);
            response.setContentType(strings[9]);
            XMLWriter xmlWriter = new XMLWriter(response.getWriter());
            xmlWriter.writeXMLHeader();
            xmlWriter.writeElement(null, strings[10], 0);

            Depth depthHeader = getDepth(request);
            if (depthHeader.getValue() == 0) {
                checkParentPermissionsPath(parentPathNotPerm, getVFS(session));
                parseProperties(request, xmlWriter, path, FIND_ALL_PROP, null, null, session);
                if (strictMode) {
                    recursiveParseProperties(path, request, xmlWriter, FIND_ALL_PROP, null, depthHeader.getValue(), null, session);
                }
            }else {
                recursiveParseProperties(path,request,xmlWriter,FIND_ALL_PROP, null, depthHeader.getValue(), null, session);
            }
            xmlWriter.writeElement(null, MULTISTATUS_ELEMENT, 1);

            xmlWriter.sendData();
        } catch (SecurityException se) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (PermissionException se) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            pm.setHandled();
        }
    }

    @Override
    protected String getRelativePath(HttpServletRequest webResource) {
        /* Request attributes take precedence; otherwise the path info is used,
         * falling back to the path taken from the request URI. */

        String path = null;
        boolean resolved = false;

        if (webResource.getAttribute(strings[7]) != null) {
            path = (String) webResource.getAttribute(strings[6]);
            if (path != null) {
                resolved = true;
            } else {
                path = (String) webResource.getAttribute(strings[8]);
                resolved = !strictMode;
            }
        }

        if (!resolved) {
            path = webResource.getPathInfo();

            if (path == null) {
                path = getServletPath(webResource);
            }
        }

        if (!StringTools.isValidString(path)) {
            path = "";
        }

        return (path);
    }

    /**
     * Returns the lower-cased request URI with the servlet mapping prefix removed.
     */


    private String getServletPath(HttpServletRequest webResource) {
        String result = webResource.getRequestURI();

        if (StringTools.isValidString(result)) {
            result = result.toLowerCase();

            if (result.equals(SERVLET_MAPPING)) {
                result = "";
                if (!strictMode) {
                    return result;
                }
            }

            if (result.startsWith(SERVLET_MAPPING)) {
                result = result.substring(SERVLET_MAPPING.length());
            }
        }

        return result;
    }


    private String getCleanPath(String path) {
        if (path.endsWith("")  && (path.length() > 1)) {
            path = path.substring(0, path.length() - 1);
        }

        return (path);
    }

    private String getETag(String prefix, String contentLength, String lastModifiedDate) throws IOException {
        String result = strings[5];

        result = result + contentLength;

        result = result + "";

        result = result + lastModifiedDate;

        result = result + "";

        return (result);
    }

    private Object[] loadFileData(String path, FileInfo file, Session session) throws IOException, HandleException, VfsException {
        Object[] result = null;
        if (file != null) {
            String creationDate = getDate(file.getModificationTime(), ISO_DATE_FORMAT);
            boolean isFolder = (file.getType() == 'd');
            String lastModifiedDate = getDate(file.getModificationTime(), HTTP_DATE_FORMAT);
            String contentLength = String.valueOf(file.getLength());
            result = new Object[] { creationDate, new Boolean(isFolder), lastModifiedDate, contentLength };
        } else {
            AccountFileSystem mainVfs= getVFS(session);
            VirtualFile vf = mainVfs.getFile(path);
            boolean isFolder = vf.isDirectory();
            String contentLength = !isFolder ? String.valueOf(vf.getLength()) : "";
            long modificationTimeLong = vf.getModificationTime();
            String creationDate = getDate(modificationTimeLong, ISO_DATE_FORMAT);
            String lastModifiedDate = getDate(modificationTimeLong, HTTP_DATE_FORMAT);
            result = new Object[] { creationDate, new Boolean(isFolder), lastModifiedDate, contentLength };
        }
        return result;
    }

    private void parseProperties(HttpServletRequest request, XMLWriter xmlWriter, String path, int type, Vector properties, FileInfo file, Session session) throws IOException, HandleException, VfsException {
        String status = null;
        boolean isFolder = false;
        /**
         * Use the FileInfo object passed in if possible or use VirtualFile so we don't hit up the disk unnecessarily.
         */
        String creationDate = null;
        String lastModifiedDate = null;
        String contentLength = null;

        Object[] data = loadFileData(path, file, session);
        creationDate = (String) data[0];
        isFolder = ((Boolean) data[1]).booleanValue();
        lastModifiedDate = (String) data[2];
        contentLength = (String) data[3];

        xmlWriter.writeElement(null, RESPONSE_ELEMENT, 0);
        status = strings[1] + Status.getStatusText(200);

        // Generating href element
        xmlWriter.writeElement(null, HREF_ELEMENT, 0);

        String href = new URLEncoder().encode(SERVLET_MAPPING + path);
        xmlWriter.writeText(href);

        xmlWriter.writeElement(null, HREF_ELEMENT, 1);
        String resourceName = PathUtils.getName(path);
        switch (type) {
            case FIND_ALL_PROP:
                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 0);
                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 0);
                xmlWriter.writeProperty(null, CREATION_DATE_PROP, creationDate);

                if (isFolder) {
                    xmlWriter.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModifiedDate);
                    xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 0);
                    xmlWriter.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                    xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 1);
                }
                if (!isFolder || strictMode) {
                    xmlWriter.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModifiedDate);
                    xmlWriter.writeProperty(null, GET_CONTENT_LENGTH_PROP, contentLength);
                    String contentType =request.getSession().getServletContext().getMimeType(path);
                    if (contentType != null) {
                        xmlWriter.writeProperty(null, GET_CONTENT_TYPE_PROP, contentType);
                    }
                    xmlWriter.writeProperty(null, GET_ETAG_PROP, getETag(path, contentLength, lastModifiedDate));
                    xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 2);
                }
                xmlWriter.writeProperty(null, strings[4], "");

                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 1);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 0);
                xmlWriter.writeText(status);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 1);
                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 1);

                if (!strictMode) {
                    xmlWriter.writeElement(null, RESPONSE_ELEMENT, 1);
                    break;
                }
            case FIND_PROPERTY_NAMES:
                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 0);
                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 0);

                xmlWriter.writeElement(null, CREATION_DATE_PROP, 2);
                xmlWriter.writeElement(null, DISPLAY_NAME_PROP, 2);

                if (!isFolder) {
                    xmlWriter.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                    xmlWriter.writeElement(null, GET_CONTENT_LENGTH_PROP, 2);
                    xmlWriter.writeElement(null, GET_CONTENT_TYPE_PROP, 2);
                    xmlWriter.writeElement(null, GET_ETAG_PROP, 2);
                    xmlWriter.writeElement(null, GET_LAST_MODIFIED_PROP, 2);
                }
                xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 2);

                xmlWriter.writeElement(null, strings[4], 2);
                xmlWriter.writeElement(null, strings[3], 2);

                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 1);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 0);
                xmlWriter.writeText(status);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 1);
                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 1);
                if (!strictMode) {
                    xmlWriter.writeElement(null, RESPONSE_ELEMENT, 1);
                    break;
                }
            case FIND_BY_PROPERTY:
                Vector propertiesNotFound = new Vector();

                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 0);
                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 0);

                Enumeration propertiesEnum = properties.elements();

                while (propertiesEnum.hasMoreElements()) {
                    String property = (String) propertiesEnum.nextElement();

                    if (property.equals(CREATION_DATE_PROP)) {
                        xmlWriter.writeProperty(null, CREATION_DATE_PROP, creationDate);
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(DISPLAY_NAME_PROP)) {
                        xmlWriter.writeElement(null, DISPLAY_NAME_PROP, 0);
                        xmlWriter.writeData(resourceName);
                        xmlWriter.writeElement(null, DISPLAY_NAME_PROP, 1);
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_LANGUAGE_PROP)) {
                        if (isFolder) {
                            propertiesNotFound.addElement(property);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_LENGTH_PROP)) {
                        if (isFolder) {
                            propertiesNotFound.addElement(property);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeProperty(null, GET_CONTENT_LENGTH_PROP, contentLength);
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_TYPE_PROP)) {
                        if (isFolder) {
                            propertiesNotFound.addElement(property);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeProperty(null, GET_CONTENT_TYPE_PROP,request.getSession().getServletContext().getMimeType(path));
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(GET_ETAG_PROP)) {
                        if (isFolder) {
                            propertiesNotFound.addElement(property);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeProperty(null, GET_ETAG_PROP, getETag(path, contentLength, lastModifiedDate));
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(GET_LAST_MODIFIED_PROP)) {
                        if (isFolder) {
                            propertiesNotFound.addElement(property);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModifiedDate);
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(RESOURCE_TYPE_PROP)) {
                        if (isFolder) {
                            xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 0);
                            xmlWriter.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                            xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 1);
                        }
                        if (!isFolder || strictMode) {
                            xmlWriter.writeElement(null, RESOURCE_TYPE_PROP, 2);
                        }
                        if (!strictMode) {
                            continue;
                        }
                    }
                    if (property.equals(strings[4])) {
                        xmlWriter.writeProperty(null, strings[4], "");
                        if (strictMode) {
                            propertiesNotFound.addElement(property);
                        }
                    } else {
                        // RFC says that every property that isn't found should be listed in the response as not found.
                        propertiesNotFound.addElement(property);
                    }
                    if (strictMode) {
                        break;
                    }
                }

                xmlWriter.writeElement(null, PROPERTY_ELEMENT, 1);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 0);
                xmlWriter.writeText(status);
                xmlWriter.writeElement(null, STATUS_ELEMENT, 1);
                xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 1);

                Enumeration propertiesNotFoundStatus = propertiesNotFound.elements();

                if (propertiesNotFoundStatus.hasMoreElements()) {
                    status = strings[2] + Status.getStatusText(404);

                    xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 0);
                    xmlWriter.writeElement(null, PROPERTY_ELEMENT, 0);

                    while (propertiesNotFoundStatus.hasMoreElements()) {
                        xmlWriter.writeElement(null, (String) propertiesNotFoundStatus.nextElement(), 2);
                        if (strictMode) {
                            break;
                        }
                    }

                    xmlWriter.writeElement(null, PROPERTY_ELEMENT, 1);
                    xmlWriter.writeElement(null, STATUS_ELEMENT, 0);
                    xmlWriter.writeText(status);
                    xmlWriter.writeElement(null, STATUS_ELEMENT, 1);

                    xmlWriter.writeElement(null, PROPSTAT_ELEMENT, 1);
                }
                xmlWriter.writeElement(null, RESPONSE_ELEMENT, 1);
                break;
            default:
                xmlWriter.writeElement(null, RESPONSE_ELEMENT, 1);
                break;
        }
    }

    // Reports the properties of each entry of the directory listing.
    private void recursiveParseProperties(String path, HttpServletRequest request, XMLWriter xmlWriter, int type, Vector properties, int depth, FileInfo propFile, Session session) throws IOException, HandleException, PermissionException, VfsException {
        if (!path.endsWith("")) {
            if (depth > 0) {
                FileInfo[] dirFiles = getDirListing(path, session, request);
                if ((dirFiles != null) && (depth > 0)) {
                    if (!path.endsWith("")) {
                        path = path + "";
                    }

                    for (int i = 0; i < dirFiles.length; i++) {
                        FileInfo file = dirFiles[i];
                        String name = file.getName();
                        String newPath = path + name;
                        if (!newPath.endsWith("")) {
                            parseProperties(request, xmlWriter, newPath, type, properties, file, session);
                        }
                        if (strictMode) {
                            return;
                        }
                    }
                }
            }
        }
    }

    private String getDate(long dateLong, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return (sdf.format(new Date(dateLong)));
    }

    /**
     * Changes into the parent folder of the requested path and checks that
     * subdirectory browsing is allowed for the requested resource.
     * The previous current directory is restored afterwards.
     * @param pathInRequest The path the client is explicitly requesting with PROPFIND
     * @throws IOException
     * @throws VfsException
     */

    public void checkParentPermissionsPath(String pathInRequest, AccountFileSystem vfs) throws IOException, VfsException {
        if (!StringTools.isValidString(pathInRequest)) return;
        // get parts of the path
        String previousPath="";
        try {
            int folderIndex = pathInRequest.lastIndexOf("");
            if (folderIndex != -1) {
                String folderPath = pathInRequest.substring(0, folderIndex + 1);
                previousPath = vfs.getCurrentDirectory().getPath();
                if (!folderPath.equals(previousPath)) {
                    VirtualFile folder = vfs.getFile(folderPath);
                    vfs.setCurrentDirectory(folder);
                    if (strictMode) {
                        previousPath="";
                    }
                } else {
                    previousPath="";
                }
            }
            VirtualFile lastFolder = vfs.getFile(pathInRequest);
            if (lastFolder == null)
                throw new IOException(strings[11]);
            VirtualFile lastFolderParent = vfs.getFile(PathUtils.getParent(lastFolder.getVirtualPath()));

            // check rights to parent
            if (lastFolderParent != null && !lastFolderParent.isSameFile(lastFolder)) {
                if (!lastFolderParent.getPermissions().isSubdirectoriesBrowsingAllowed())
                    throw new SecurityException();
            }
        } finally {
            if(!previousPath.equals(""))
                vfs.setCurrentDirectory(vfs.getFile(previousPath));
        }
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 46;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 13 : ((i % 5) == 1) ? 8 : ((i % 5) == 2) ? 60 : ((i % 5) == 3) ? 65 : 46;
        }
        return new String(chars).intern();
    }
}
