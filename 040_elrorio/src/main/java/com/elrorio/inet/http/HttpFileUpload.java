package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Builds multipart HTTP requests so that users can upload files and form fields to HTTP servers.
 */

public class HttpFileUpload extends HttpRequest {
    private boolean streaming = false ;


    //------------------------------------------------------------------------
    /**
     * Constructor that takes the HTTP URL of the resource.  Constructor initializes the content type 
     * of the request.
     * @param url URL to the resource.
     * @exception HttpException thrown in the event of an error during instantiation.
     */

    public HttpFileUpload(String url)
        throws HttpException {
        super(url, STRINGS[13]);
        
        try {
            setContentType(STRINGS[12]);
        } catch (MimeException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    //------------------------------------------------------------------------
    /**
     * Adds a form field parameter to post.
     * @param name name of the form field parameter.
     * @param value value of the form field parameter.
     */

    @Override
    public void addParameter(String name, String value) {
        MimeMessage message;
        MimeHeader  header;

        try {
            message = new MimeMessage();
            header  = new MimeHeader(STRINGS[7], STRINGS[8]);
            header.setFolding(false);
            if (name.length() > 0) {
                header.addAttribute(new MimeHeaderAttr(STRINGS[4],
                                    "" + name + ""));
            }
            message.addReplaceHeader(header);
            message.setBody(value);
            addUploadPart(message);
        } catch (MimeException e) {
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------
    /**
     * Adds a form field parameter to post.
     * @param parameter a parameter object containing name and value of the form field.
     */

    @Override
    public void addParameter(HttpParameter parameter) {
        addParameter(parameter.getName(), parameter.getValue());
    }

    //------------------------------------------------------------------------
    /**
     * Returns true if streaming is enabled otherwise false.  Streaming is enabled if streamFileToServer 
     * method is used, attaching the file from a local disk rather than reading the complete file 
     * into memory and then setting it.
     * @return whether streaming is enabled (boolean).
     */

    public boolean isStreamingEnabled() {
        return streaming;
    }


    //------------------------------------------------------------------------
    /**
     * Method streams a file to the server location provided in the URI.  The entire file is not read into 
     * memory; it is attached to the request as a file body.
     * @param field form field that pertains to the file.
     * @param name name of the file as it will appear on the remote server.
     * @param file file object representing the file to be transferred.
     * @exception HttpException thrown in the event of an error in streaming the file to server.
     */

    public void streamFileToServer(String field, String name, File file)
        throws HttpException {
        streaming = true;

        MimeType      mimeType;
        String        type, body;
        MimeMessage   message = null;
        MimeHeader    header;
        
        try {
            message = new MimeMessage();
            header  = new MimeHeader(STRINGS[7], STRINGS[8]);
            header.setFolding(false);
            if (field.length() > 0) {
                header.addAttribute(new MimeHeaderAttr(STRINGS[4],
                                    "" + field + ""));
            }
            if (name.length() == 0) {
                name = "" + file.getName() + "";
            } else {
                name = "" + name + "";
            }
            header.addAttribute(new MimeHeaderAttr(STRINGS[3],
                                name));
            message.addReplaceHeader(header);
            type = new MimetypesFileTypeMap().getContentType(file.getName());

            if (type == null) {
                type = STRINGS[1];
            }
            message.addReplaceHeader(new MimeHeader(STRINGS[0], type));
            mimeType = new MimeType(type);
            body = mimeType.getPrimaryType();
            if (body != null && body.equals(STRINGS[2])) {
                message.addReplaceHeader(new MimeHeader(
                                         STRINGS[9],
                                         STRINGS[6]));
            } else {
                message.addReplaceHeader(new MimeHeader(STRINGS[9], STRINGS[5]));
            }
        } catch (MimeTypeParseException e) {
            try {
                message.addReplaceHeader(new MimeHeader(STRINGS[9],
                                         STRINGS[6]));
            } catch (MimeException me) {
                throw new HttpException(me.getMessage(), me);
            }
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        message.setBodyAsFile(file);
        addUploadPart(message);
    }


    /**
     * Method sets a file to be sent to the specified URI on the remote server. The entire file is read into 
     * memory before it is written to the remote server. This method differs 
     * from the streamFileToServer which does not read the file into memory.
     * @param field name of the form field that pertains to the file.
     * @param name the name of the file as it will appear on the remote server.
     * @param file is a file object representing the file to be transferred.
     * @see #streamFileToServer(String, String, File)
     * @exception HttpException thrown in the event of an error in setting the file.
     */

    public void setFile(String field, String name, File file)
        throws HttpException {
        streaming = false;

        MimeType      mimeType;
        String        type, body;
        MimeMessage   message = null;
        MimeHeader    header;
        byte[]        data = null;
        
        try (
            InputStream is = Files.newInputStream(file.toPath())
        ) {
            byte[]                buffer;
            int                   read = 0;
            ByteArrayOutputStream baos = null;

            buffer  = new byte[2048];
            baos    = new ByteArrayOutputStream();
            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            data    = baos.toByteArray();
            message = new MimeMessage();
            header  = new MimeHeader(STRINGS[7], STRINGS[8]);
            header.setFolding(false);
            if (field.length() > 0) {
                header.addAttribute(new MimeHeaderAttr(STRINGS[4],
                                    "" + field + ""));
            }
            if (name.length() == 0) {
                name = "" + file.getName() + "";
            } else {
                name = "" + name + "";
            }
            header.addAttribute(new MimeHeaderAttr(STRINGS[3],
                                name));
            message.addReplaceHeader(header);
            type = new MimetypesFileTypeMap().getContentType(file.getName());

            if (type == null) {
                type = STRINGS[1];
            }
            message.addReplaceHeader(new MimeHeader(STRINGS[0], type));
            mimeType = new MimeType(type);
            body = mimeType.getPrimaryType();
            if (body != null && body.equals(STRINGS[2])) {
                message.addReplaceHeader(new MimeHeader(
                                         STRINGS[9],
                                         STRINGS[6]));
            } else {
                message.addReplaceHeader(new MimeHeader(STRINGS[9], STRINGS[5]));
            }
        } catch (MimeTypeParseException e) {
            try {
                message.addReplaceHeader(new MimeHeader(STRINGS[9],
                                         STRINGS[6]));
            } catch (MimeException me) {
                throw new HttpException(me.getMessage(), me);
            }
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        message.setBody(data);
        addUploadPart(message);
    }


    //------------------------------------------------------------------------
    /**
     * This method sets a file to be sent to the specified URI on the remote server. A file is represented 
     * by a byte array.
     * @param field name of the form field that pertains to the file.
     * @param name name of the file as it will appear on the remote server.
     * @param file byte array representing the file to be transferred.
     * @exception HttpException thrown in the event of an error in setting the file.
     */

    public void setFile(String field, String name, byte[] file)
        throws HttpException {
        streaming = false;

        String        type, body;
        MimeType      mimeType;
        MimeMessage   message = null;
        MimeHeader    header;

        try {
            message = new MimeMessage();
            header  = new MimeHeader(STRINGS[7], STRINGS[8]);
            header.setFolding(false);
            if (field.length() > 0) {
                header.addAttribute(new MimeHeaderAttr(STRINGS[4],
                                    "" + field + ""));
            }
            header.addAttribute(new MimeHeaderAttr(STRINGS[3],
                                "" + name + ""));
            message.addReplaceHeader(header);
            type = new MimetypesFileTypeMap().getContentType(name);

            if (type == null) {
                type = STRINGS[1];
            }
            message.addReplaceHeader(new MimeHeader(STRINGS[0], type));
            mimeType = new MimeType(type);
            body = mimeType.getPrimaryType();
            if (body != null && body.equals(STRINGS[2])) {
                message.addReplaceHeader(new MimeHeader(
                                         STRINGS[9],
                                         STRINGS[6]));
            } else {
                message.addReplaceHeader(new MimeHeader(STRINGS[9], STRINGS[5]));
            }
        } catch (MimeTypeParseException e) {
                try {
                    message.addReplaceHeader(new MimeHeader(STRINGS[9],
                                             STRINGS[6]));
                } catch (MimeException me) {
                    throw new HttpException(me.getMessage(), me);
                }
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
        message.setBody(file);
        addUploadPart(message);
    }


    //------------------------------------------------------------------------
    /**
     * Adds a Mime message part to a request.  The content type header with a generated boundary is only
     * set when no boundary exists yet.
     * @param message part to be added to the HTTP message.
     * @exception HttpException thrown in the event of an error while adding the part to the HTTP message.
     */

    private void addUploadPart(MimeMessage message)
        throws HttpException {
        String   bound;

        synchronized (this) {
            try {
                parts.addElement(message);
                bound = getBoundary();
                if (bound == null) {
                    bound = new String(STRINGS[11]) + Long.toString(
                                       System.currentTimeMillis());
                    MimeHeader header = new MimeHeader(STRINGS[0], STRINGS[12]);
                    header.addAttribute(new MimeHeaderAttr(
                                        STRINGS[10],
                                        bound));
                    addReplaceHeader(header);
                    contentType = new String(STRINGS[12]);
                }
            } catch (MimeException e) {
                throw new HttpException(e.getMessage(), e);
            }
        }
    }

    // Embedded Constants
    public static final String PLACEHOLDER;
    private static final String[] STRINGS;

    static {
        String[] a = new String[14];
        String[] t = a;
        int i = 0;
        String __str = "";
        int __smIdx = 13;
        String placeholder = null;

        for(;;) {
            char[] __cache = __str.toCharArray();
            int __key = __cache.length;
            int __magic = __key;

            for (int __ii = 0; __magic > __ii; __ii++) {
                char __cEnc = __cache[__ii];
                int __mEnc;
                
                switch (__ii % 5) {
                    case 0 :
                        __mEnc = 117;
                        break;
                    case 1 :
                        __mEnc = 60;
                        break;
                    case 2 :
                        __mEnc = 92;
                        break;
                    case 3 :
                        __mEnc = 127;
                        break;
                    default :
                        __mEnc = 1;
                        break;
                }
                __cEnc = (char)(__cEnc ^ __mEnc);
                __cache[__ii] = __cEnc;
            }

            String __str0 = (new String(__cache)).intern();
            switch (__smIdx) { 
                case 0 : { 
                    t[i] = __str0; 
                    t = a; i = 2; __str = ""; __smIdx = 1; 
                    continue; 
                } 
                case 1 : { 
                    t[i] = __str0; 
                    t = a; i = 3; __str = ""; __smIdx = 2; 
                    continue; 
                } 
                case 2 : { 
                    t[i] = __str0; 
                    t = a; i = 4; __str = ""; __smIdx = 3; 
                    continue; 
                } 
                case 3 : { 
                    t[i] = __str0; 
                    t = a; i = 5; __str = ""; __smIdx = 4; 
                    continue; 
                } 
                case 4 : { 
                    t[i] = __str0; 
                    t = a; i = 6; __str = ""; __smIdx = 5; 
                    continue; 
                } 
                case 5 : { 
                    t[i] = __str0; 
                    t = a; i = 7; __str = ""; __smIdx = 6; 
                    continue; 
                } 
                case 6 : { 
                    t[i] = __str0; 
                    t = a; i = 8; __str = ""; __smIdx = 7; 
                    continue; 
                } 
                case 7 : { 
                    t[i] = __str0; 
                    t = a; i = 9; __str = ""; __smIdx = 8; 
                    continue; 
                } 
                case 8 : { 
                    t[i] = __str0; 
                    t = a; i = 10; __str = ""; __smIdx = 9; 
                    continue; 
                } 
                case 9 : { 
                    t[i] = __str0; 
                    t = a; i = 11; __str = ""; __smIdx = 10; 
                    continue; 
                } 
                case 10 : { 
                    t[i] = __str0; 
                    t = a; i = 12; __str = ""; __smIdx = 11; 
                    continue; 
                } 
                case 11 : { 
                    t[i] = __str0; 
                    t = a; i = 13; __str = ""; __smIdx = 12; 
                    continue; 
                } 
                case 12 : { 
                    t[i] = __str0; 
                    break; 
                } 
                case 13 : { 
                    placeholder = __str0; 
                    __str = ""; __smIdx = -1; 
                    continue; 
                } 
                default : { 
                    t[i] = __str0; 
                    t = a; i = 1; __str = ""; __smIdx = 0; 
                    continue; 
                } 
            } 
            break;
        } 
        PLACEHOLDER = placeholder;
        STRINGS = a;
    }
}
