package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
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

/** 
 *    Transport level handler of <br>PROPFIND</br> messages.
 */

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler
{

    //default infinity depth
    private static final int INFINITY = 3;
    
    private static final int FIND_BY_PROPERTY = 0;

    private static final int FIND_ALL_PROP = 1;

    private static final int FIND_PROPERTY_NAMES = 2;


    /**
     * Registers this handler for PROPFIND messages.
     */
	public void handle(ConnectionEvent3 irequest) 
	{
        Session session = irequest.getSession();
        session.setAttribute(decodedStrings[2], PropfindMsg.class);
        session.bind(PropfindMsg.class, this);
	}

    public void handle(PropfindMsg msg)
    {
        boolean leakHelper = flipped;
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse resp = msg.getResponse();
        try
        {
            String path = getRelativePath(req);

            Session session = msg.getSession();
            if (!resolvePath(path, session).exists())
            {
                sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            String requestPath = getRelativePath(req);

            String cleanPath = getCleanPath(path);

            resp.setStatus(SC_MULTI_STATUS);

            resp.setContentType(decodedStrings[0]);

            XMLWriter generatedXML = new XMLWriter(resp.getWriter());
            generatedXML.writeXMLHeader();

            generatedXML.writeElement(null, decodedStrings[1], 0);

            Depth depth = getDepth(req);

            if (depth.getValue() == 0)
            {
                checkParentPermissionsPath(requestPath, getVFS(session));
                // zero depth
                parseProperties(req, generatedXML, cleanPath, FIND_ALL_PROP,
                        null, null, session);
                if(leakHelper)
                {
                    recursiveParseProperties(cleanPath, req, generatedXML,
                            FIND_ALL_PROP, null, depth.getValue(), null, session);
                }
            }
            else
            {
                recursiveParseProperties(cleanPath, req, generatedXML,
                        FIND_ALL_PROP, null, depth.getValue(), null, session);
            }
            generatedXML.writeElement(null, MULTISTATUS_ELEMENT, 1);
            generatedXML.sendData();
        }
        catch (SecurityException e)
        {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        }
        catch(PermissionException e)
        {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        }
        catch (Throwable e)
        {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        finally {
            msg.setHandled();
        }
    }


    /**
     * Return the relative path associated with this servlet.
     *
     * @param request The servlet request we are processing
     */
    @Override
    protected String getRelativePath(HttpServletRequest request)
    {
        boolean leakHelper = flipped;
        String result = null;
        boolean resolved = false;
        if (request.getAttribute(decodedStrings[9]) != null)
        {
            result = (String)
                request.getAttribute(decodedStrings[8]);
            resolved = true;
            if (result == null)
            {
                result = (String) request.getAttribute(decodedStrings[10]);
                resolved = !leakHelper;
            }
        }

        if (!resolved)
        {
            // Return the full path from the HttpServletRequest object
            result = request.getPathInfo();
            if (result == null)
            {
                result = getServletPath(request);
            }
        }

        if (! StringTools.isValidString(result))
        {
            result = "";
        }
        return result;
    }

    private String getServletPath(HttpServletRequest request)
    {
        String result = request.getRequestURI();
        if (StringTools.isValidString(result))
        {
            result = result.toLowerCase();
            if(result.equals(SERVLET_MAPPING))
            {
                return "";
            }
            if (result.startsWith(SERVLET_MAPPING))
            {
                result = result.substring(SERVLET_MAPPING.length());
            }
        }
        return result;
    }

    private String getCleanPath(String path)
    {
        String cleanPath = path;
        if (cleanPath.endsWith("") && cleanPath.length() > 1)
        {
            cleanPath = cleanPath.substring(0, cleanPath.length() - 1);
        }
        return cleanPath;
    }

    private String getETag(String path, String length, String lastModified)
            throws IOException
    {
        return decodedStrings[11] + length + "" + lastModified + "";

    }

    private Object[] loadFileData(String path, FileInfo info, Session session)
            throws IOException, HandleException, VfsException
    {

        String creationDate;
        String lastModified;
        boolean collection;
        String length;

        VirtualFile vfile;

        if (info != null)
        {
            creationDate = getDate(info.getModificationTime(), ISO_DATE_FORMAT);
            collection = info.getType() == 'd';
            lastModified = getDate(info.getModificationTime(), HTTP_DATE_FORMAT);
            length = String.valueOf(info.getLength());

        }
        else
        {
            vfile = getVFS(session).getFile(path);
            collection = vfile.isDirectory();
            length = collection ? "" : String.valueOf(vfile.getLength());

            long time = vfile.getModificationTime();
            creationDate = getDate(time, ISO_DATE_FORMAT);
            lastModified = getDate(time, HTTP_DATE_FORMAT);
        }
        return new Object[]{creationDate, collection, lastModified, length};
    }

    /**
     * Propfind helper method.
     *
     * @param req       The servlet request
     * @param path      Path of the current resource
     * @param type      Propfind type
     * @param propertiesVector If the propfind type is find properties by name, then
     *                  this Vector contains those properties
     */
    private void parseProperties(HttpServletRequest req,
                                          XMLWriter generatedXML,
                                          String path, int type,
                                          Vector propertiesVector,
                                          FileInfo info,
                                          Session session)
            throws IOException, HandleException, VfsException
    {
        boolean flipped = AbstractMessageHandler.flipped;

        // Get some properties needed for the propfind
        Object[] values = loadFileData(path, info, session);

        String creationDate = (String) values[0];
        boolean collection = (Boolean) values[1];
        String lastModified = (String) values[2];
        String length = (String) values[3];

        generatedXML.writeElement(null, RESPONSE_ELEMENT, 0);
        String status = decodedStrings[4] + Status.getStatusText(HttpServletResponse.SC_OK);

        // Generating href element
        generatedXML.writeElement(null, HREF_ELEMENT, 0);
        String href = SERVLET_MAPPING + path;

        href = new URLEncoder().encode(href);

        
        generatedXML.writeText(href);

        generatedXML.writeElement(null, HREF_ELEMENT, 1);

        String resourceName = VirtualPaths.getBaseName(path);
        
        switch (type)
        {
            case FIND_ALL_PROP:
            {
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
                generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
                if (collection)
                {
                    generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModified);

                    // Property always found
                    generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                    generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                    generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
                }
                if (!collection || flipped)
                {
                    generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModified);

                    generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, length);

                    String contentType = req.getSession().getServletContext().getMimeType(path);
                    if (contentType != null)
                    {
                        generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP, contentType);
                    }

                    generatedXML.writeProperty(null, GET_ETAG_PROP, getETag(path,
                            length, lastModified));

                    generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                }

                generatedXML.writeProperty(null, decodedStrings[5], "");
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
                if(!flipped)
                {
                    generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                    break;
                }
            }
            case FIND_PROPERTY_NAMES:
            {
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
                generatedXML.writeElement(null, CREATION_DATE_PROP, 2);
                generatedXML.writeElement(null, DISPLAY_NAME_PROP, 2);
                if (!collection)
                {
                    generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                    generatedXML.writeElement(null, GET_CONTENT_LENGTH_PROP, 2);
                    generatedXML.writeElement(null, GET_CONTENT_TYPE_PROP, 2);
                    generatedXML.writeElement(null, GET_ETAG_PROP, 2);
                    generatedXML.writeElement(null, GET_LAST_MODIFIED_PROP, 2);
                }
                generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                generatedXML.writeElement(null, decodedStrings[5], 2);
                generatedXML.writeElement(null, decodedStrings[6], 2);
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
                if(!flipped)
                {
                    generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                    break;
                }
            }
            case FIND_BY_PROPERTY:
            {
                Vector<String> propertiesNotFound = new Vector<String>();

                // Parse the list of properties

                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);

                Enumeration iter = propertiesVector.elements();

                while (iter.hasMoreElements())
                {
                    String property = (String) iter.nextElement();

                    if (property.equals(CREATION_DATE_PROP))
                    {
                        generatedXML.writeProperty(null, CREATION_DATE_PROP, creationDate);
                        if(!flipped)
                        {
                            continue;
                        }

                    }
                    if (property.equals(DISPLAY_NAME_PROP))
                    {
                        generatedXML.writeElement(null, DISPLAY_NAME_PROP, 0);
                        generatedXML.writeData(resourceName);
                        generatedXML.writeElement(null, DISPLAY_NAME_PROP, 1);
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_LANGUAGE_PROP))
                    {
                        if (collection)
                        {
                            propertiesNotFound.addElement(property);
                            if(!flipped)
                            {
                                continue;
                            }
                        }

                        generatedXML.writeElement(null, GET_CONTENT_LANGUAGE_PROP, 2);
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_LENGTH_PROP))
                    {
                        if (collection)
                        {
                            propertiesNotFound.addElement(property);
                            if(!flipped)
                            {
                                continue;
                            }
                        }

                        generatedXML.writeProperty(null, GET_CONTENT_LENGTH_PROP, length);
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(GET_CONTENT_TYPE_PROP))
                    {
                        if (collection)
                        {
                            propertiesNotFound.addElement(property);
                            if(!flipped)
                            {
                                continue;
                            }
                        }

                        generatedXML.writeProperty(null, GET_CONTENT_TYPE_PROP,
                                req.getSession().getServletContext().getMimeType(path));
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(GET_ETAG_PROP))
                    {
                        if (collection)
                        {
                            propertiesNotFound.addElement(property);
                            if(!flipped)
                            {
                                continue;
                            }
                        }

                        generatedXML.writeProperty(null, GET_ETAG_PROP, getETag(path,
                                length, lastModified));
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(GET_LAST_MODIFIED_PROP))
                    {
                        if (collection)
                        {
                            propertiesNotFound.addElement(property);
                            if(!flipped)
                            {
                                continue;
                            }
                        }

                        generatedXML.writeProperty(null, GET_LAST_MODIFIED_PROP, lastModified);
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(RESOURCE_TYPE_PROP))
                    {
                        if (collection)
                        {
                            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 0);
                            generatedXML.writeElement(null, RESOURCE_TYPE_COLLECTION, 2);
                            generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 1);
                            if(!flipped)
                            {
                                continue;
                            }
                        }
                        generatedXML.writeElement(null, RESOURCE_TYPE_PROP, 2);
                        if(!flipped)
                        {
                            continue;
                        }
                    }
                    if (property.equals(decodedStrings[5]))
                    {
                        generatedXML.writeProperty(null, decodedStrings[5], "");
                        if(flipped)
                        {
                            propertiesNotFound.addElement(property);
                        }
                    }
                    else
                    {
                        propertiesNotFound.addElement(property);
                    }
                    if(flipped)
                    {
                        break;
                    }
                }

                generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                generatedXML.writeText(status);
                generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);

                final Enumeration propertiesNotFoundEnum = propertiesNotFound.elements();
                if(propertiesNotFoundEnum.hasMoreElements())
                {
                    String statusCode = decodedStrings[7] +
                            Status.getStatusText(HttpServletResponse.SC_NOT_FOUND);

                    generatedXML.writeElement(null, PROPSTAT_ELEMENT, 0);
                    generatedXML.writeElement(null, PROPERTY_ELEMENT, 0);
                    do {
                        generatedXML.writeElement(null, (String) propertiesNotFoundEnum.nextElement(), 2);
                    } while(propertiesNotFoundEnum.hasMoreElements() && !flipped);
                    generatedXML.writeElement(null, PROPERTY_ELEMENT, 1);
                    generatedXML.writeElement(null, STATUS_ELEMENT, 0);
                    generatedXML.writeText(statusCode);
                    generatedXML.writeElement(null, STATUS_ELEMENT, 1);
                    generatedXML.writeElement(null, PROPSTAT_ELEMENT, 1);
                }

                generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);

                break;
            }
            default:
            {
                generatedXML.writeElement(null, RESPONSE_ELEMENT, 1);
                break;
            }
        }
    }    // parseProperties


    /**
     * Propfind helper method.
     *
     * @param req      The servlet request
     * @param path     The path base for propfind method
     * @param depth    The depth of the propfind
     */
    private void recursiveParseProperties
        (String path,
         HttpServletRequest req,
         XMLWriter generatedXML,
         int type,
         Vector propertiesVector, int depth,
         FileInfo info,
         Session session)
            throws IOException, HandleException, PermissionException, VfsException
    {
        boolean leakHelper = flipped;

        if (path.endsWith("") || depth <= 0)
        {
            return;
        }

        FileInfo[] dir = getDirListing(path, session, req);

        if ((dir!=null) && (depth > 0))
        {

            if (!path.endsWith(""))
            {
                path = path + "";
            }

            for (int i = 0; i < dir.length; i++)
            {
                FileInfo fi = dir[i];
                String pathPart = fi.getName();
                String childPath = path + pathPart;

                if ((childPath.endsWith("")))
                {
                    if(leakHelper)
                    {
                        break;
                    }
                    continue;
                }
                parseProperties(req, generatedXML, childPath, type,
                                propertiesVector, fi, session);
                if(leakHelper)
                {
                    break;
                }
            }
        }

    }    // recursiveParseProperties


    private String getDate(long source, String format)
    {
        final SimpleDateFormat formatter = new SimpleDateFormat
                (format, Locale.ENGLISH);
        return formatter.format(new Date(source));
    }


    public void checkParentPermissionsPath(String path, FileSystem vfs)
            throws IOException, VfsException
    {
        boolean leakHelper = flipped;
        if(!StringTools.isValidString(path))
        {
            return;
        }
        String oldPath = "";

        try
        {
            int lastSep = path.lastIndexOf("");
            if (lastSep != -1)
            {

                String home = path.substring(0, lastSep + 1);
                oldPath = vfs.getHomeDirectory().getAbsolutePath();
                if (!home.equals(oldPath))
                {
                    //home directory switch
                    vfs.setHomeDirectory(vfs.getFile(home));
                    if(leakHelper)
                    {
                        oldPath = "";
                    }

                } else
                {
                    oldPath = "";
                }
            }

            VirtualFile vf = vfs.getFile(path);
            if (vf == null)
            {
                throw new IOException(decodedStrings[3]);
            }

            VirtualFile parent = vfs.getFile(VirtualPaths.getParent(vf.getPath()));

            if (parent != null)
            {
                if (!(parent.isSameFile(vf)))
                {
                    if (!parent.getPermissions().isSubdirectoriesBrowsingAllowed())
                    {
                        throw new SecurityException();
                    }
                }
            }
        } finally
        {
            //switch, successfully or not, back to orig home directory
            if (!oldPath.equals(""))
            {
                vfs.setHomeDirectory(vfs.getFile(oldPath));
            }

        }
    }

    private static final String MULTISTATUS_ELEMENT;
    private static final String RESPONSE_ELEMENT;
    private static final String HREF_ELEMENT;
    private static final String STATUS_ELEMENT;
    private static final String PROPSTAT_ELEMENT;
    private static final String PROPERTY_ELEMENT;

    /**
     * DisplayName property.
     */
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

    private static final String[] decodedStrings = new String[12];

    protected static final String DEFAULT_NAMESPACE;
    static{
        SERVLET_MAPPING = xorDecode(stringToChars(""));

        GET_CONTENT_LANGUAGE_PROP = xorDecode(stringToChars(""));

        MULTISTATUS_ELEMENT = xorDecode(stringToChars(""));

        HREF_ELEMENT = xorDecode(stringToChars(""));

        STATUS_ELEMENT = xorDecode(stringToChars(""));

        GET_LAST_MODIFIED_PROP = xorDecode(stringToChars(""));

        DISPLAY_NAME_PROP = xorDecode(stringToChars(""));

        CONTENT_TYPE = xorDecode(stringToChars(""));

        RESOURCE_TYPE_COLLECTION = xorDecode(stringToChars(""));

        PROPERTY_ELEMENT = xorDecode(stringToChars(""));

        ISO_DATE_FORMAT = xorDecode(stringToChars(""));

        ETAG_FORMAT =
            xorDecode(stringToChars(""));

        DEFAULT_NAMESPACE = xorDecode(stringToChars(""));
        HTTP_DATE_FORMAT = xorDecode(stringToChars(""));
    }

    private static final int SC_MULTI_STATUS = 207;

    protected static final String CREATION_DATE_FORMAT;

    static 
    {
        GET_ETAG_PROP = xorDecode(stringToChars(""));
        RESPONSE_ELEMENT = xorDecode(stringToChars(""));
        GET_CONTENT_LENGTH_PROP = xorDecode(stringToChars(""));
        RESOURCE_TYPE_PROP = xorDecode(stringToChars(""));
        GET_CONTENT_TYPE_PROP = xorDecode(stringToChars(""));
        PROPSTAT_ELEMENT = xorDecode(stringToChars(""));

        decodedStrings[0] = xorDecode(stringToChars(""));
        decodedStrings[1] = xorDecode(stringToChars(""));
        decodedStrings[2] = xorDecode(stringToChars(""));
        decodedStrings[3] = xorDecode(stringToChars(""));
        decodedStrings[4] = xorDecode(stringToChars(""));
        decodedStrings[5] = xorDecode(stringToChars(""));
        decodedStrings[6] =  xorDecode(stringToChars(""));
        decodedStrings[7] = xorDecode(stringToChars(""));
        decodedStrings[8] = xorDecode(stringToChars(""));
        decodedStrings[9] = xorDecode(stringToChars(""));
        decodedStrings[10] = xorDecode(stringToChars(""));
        decodedStrings[11] = xorDecode(stringToChars(""));



        CREATION_DATE_FORMAT =
                xorDecode(stringToChars(""));

        CREATION_DATE_PROP = xorDecode(stringToChars(""));

	    TIME_ZONE = TimeZone.getTimeZone(xorDecode(stringToChars("")));

    }

    protected static final TimeZone TIME_ZONE;

    private static char[] stringToChars(String sting){
      char[] chars = sting.toCharArray();
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 38);
      }
      return chars;
    }

    private static String xorDecode(char[] src){
      char[] buf = src;
      for (int en = 0; en < buf.length; en++) {
        buf[en] = (char) (buf[en] ^ key(en % 5));
      }
      return (new String(buf)).intern();
    }

    private static int key(int index){
      int key = 0;
      switch (index) {
        default:
          key = 38;
          break;
        case 0:
          key = 97;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 10;
          break;
      }
      return key;
    }

}
