package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * A helper class to build a multipart HTTP request 
 * with text, file and byte content parts
 */

public class MultipartMessage extends HttpRequest {
    
    /** Set by <code>addFilePart</code> and cleared by
     * <code>addFileContent</code> and <code>addBytesPart</code>
     */
    private boolean changed = false; 
    
    /** Public string constant of this class */
    public static final String TEXT = decodeStrings(new String[] { "" })[0]; 

    private static final String[] encodedStrings = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
    });

    /**
     * Constructs a multipart HTTP request and sets its
     * content type
     *
     * @param location request location
     * @exception HttpException
     *         if the request cannot be created 
     */
    public MultipartMessage(String location) throws HttpException {

        super(location, encodedStrings[0]);

        try {
            setContentType(encodedStrings[1]);
        }
        catch (MimeException mimeEx) {
            throw new HttpException(mimeEx.getMessage(), mimeEx);
        }
    }
    
    /**
     * Adds a part to the request with
     * a given field <code>name</code> and value (part body)
     *
     * @param name field name
     * @param value field value
     */
    @Override
    public void addTextPart(String name, String value) {

        try {
            MimeMessage part = new MimeMessage();

            MimeHeader contentDispHeader = new MimeHeader(encodedStrings[9], encodedStrings[6]);
            contentDispHeader.setFolding(false);

            if (name.length() > 0) {
                contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[5], "" + name + ""));
            }

            part.addReplaceHeader(contentDispHeader);

            part.setBody(value);
            appendPart(part);
        }

        catch (MimeException mimeEx) {
            // ignored...
        }
        catch (HttpException httpEx) {
            httpEx.printStackTrace();
        }
    }

    /**
     * Adds a part to the request with the field name and
     * value held by the given pair
     *
     * @param part request part
     */
    @Override
    public void addPart(TaggedPair part) {
        addTextPart(part.getFirst(), part.getSecond());
    }
    
    /** 
     * Returns <code>true</code> if <code>addFilePart</code> was
     * invoked after the last call of <code>addFileContent</code>
     * or <code>addBytesPart</code>
     * 
     * @return changed flag
     */
    public boolean isChanged() {
        return changed;
    }
    
    /**
     * Adds specified <code>fileObj</code> to request content as a part
     * with content type looked up from the file's name.
     * If <code>name</code> property is not empty, this property
     * will be used as a field name for the file part, which appears
     * in the disposition header of the part. If
     * <code>file</code> property is not empty, it will be used as
     * the file name in the disposition header
     * of the part. Otherwise, the name of <code>fileObj</code> is used.
     *
     * @param name field name (optional)
     * @param file file name
     * @param fileObj file content
     * @exception HttpException if failed to append a part
     */
    public void addFilePart(String name, String file, File fileObj) throws HttpException {
    	
    	changed = true; // mark as changed
        MimeMessage part = null;

        try {
            part = new MimeMessage();
        }
        catch (MimeException mimeEx) {
            throw new HttpException(mimeEx.getMessage(), mimeEx);
        }

        try {
            MimeHeader contentDispHeader = new MimeHeader(encodedStrings[9], encodedStrings[6]);
            contentDispHeader.setFolding(false);

            if (name.length() > 0) {
                contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[5], "" + name + ""));
            }
            contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[10], 
                file.length() == 0 ? ("" + fileObj.getName() + "") : ("" + file + "")));

            part.addReplaceHeader(contentDispHeader);

            MimetypesFileTypeMap mimetypesfiletypemap = new MimetypesFileTypeMap();
            String contentType = mimetypesfiletypemap.getContentType(fileObj.getName());

            if (null == contentType) {
            	contentType = encodedStrings[11];
            }
            part.addReplaceHeader(new MimeHeader(encodedStrings[2], contentType));

            MimeType mimeType = new MimeType(contentType);
            String fileType = mimeType.getPrimaryType();
            
            if (fileType != null && fileType.equals(encodedStrings[7])) {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));       
                if (flowFlag) {
                    part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));
                }
            }
            else {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));       
            }
        }
        
        catch (MimeTypeParseException parseEx) {
            try {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));
            }
            catch (MimeException mimeEx) {
                throw new HttpException(mimeEx.getMessage(), mimeEx);
            }
        }
        catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        }

        part.setBodyAsFile(fileObj);
        appendPart(part);
    }

    /**
     * Adds specified <code>fileFile</code> to the request content as a part.
     * Content of the file is read and added to the part on the "as is" basis.
     *
     * @param name name of the field
     * @param file file name of the part
     * @param fileFile file to read the part content from
     * @exception HttpException if failed to append a part
     */
    public void addFileContent(String name, String file, File fileFile) throws HttpException {
    	
    	boolean bln = flowFlag;
    	changed = false;
    	MimeMessage part = null;
    	
        FileInputStream in = null;
        byte[] cont = null;
        
        try {
            in = new FileInputStream(fileFile);
            byte[] buf = new byte[2048];
            int count;
    
            ByteArrayOutputStream out = new ByteArrayOutputStream(); 
    
            while ((count = in.read(buf)) != -1) {
                if (bln) 
                	break;
                out.write(buf, 0, count);
            } 
    
            cont = out.toByteArray();

            part = new MimeMessage();
            MimeHeader contentDispHeader = new MimeHeader(encodedStrings[9], encodedStrings[6]);
            contentDispHeader.setFolding(false);

            if (name.length() > 0) {
                contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[5], "" + name + ""));
            }
            
            contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[10], 
                file.length() == 0 ? ("" + fileFile.getName() + "") : ("" + file + "")));

            part.addReplaceHeader(contentDispHeader);

            MimetypesFileTypeMap mimetypesfiletypemap = new MimetypesFileTypeMap();
            String contentType = mimetypesfiletypemap.getContentType(fileFile.getName());
            
            if (null == contentType) {
            	contentType = encodedStrings[11]; 
            }
            part.addReplaceHeader(new MimeHeader(encodedStrings[2], contentType));

            MimeType mimeType = new MimeType(contentType);
            String fileType = mimeType.getPrimaryType();
            if (fileType != null && fileType.equals(encodedStrings[7])) {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));       
                if (bln) {
                    part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));
                }
            }
            
            else {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));       
            }
        }
         
        catch (MimeTypeParseException parseEx) {
            try {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));
            }
            catch (MimeException mimeEx) {
                throw new HttpException(mimeEx.getMessage(), mimeEx);
            }
        }
        
        catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        }
        
        finally {
            IoUtils.closeQuietly(in);
        }
        
        part.setBody(cont);
        appendPart(part);
    }

    /**
     * Adds data part to the request with specified field <code>name</code> 
     * and <code>cont</code> content
     *
     * @param name field name
     * @param fileName file name
     * @param cont part content
     * @exception HttpException if failed to append a part
     */
    public void addBytesPart(String name, String fileName, byte[] cont) throws HttpException {

        changed = false;
        MimeMessage part = null;

        try {
            part = new MimeMessage();
            MimeHeader contentDispHeader = new MimeHeader(encodedStrings[9], encodedStrings[6]);
            contentDispHeader.setFolding(false); 

            if (name.length() > 0) {
                contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[5], "" + name + ""));
            }
            contentDispHeader.addAttribute(new MimeHeaderAttr(encodedStrings[10], "" + fileName + ""));

            part.addReplaceHeader(contentDispHeader);

            MimetypesFileTypeMap mimetypesfiletypemap = new MimetypesFileTypeMap();
            String contentType = mimetypesfiletypemap.getContentType(fileName);
            
            if (null == contentType) {
            	contentType = encodedStrings[11];
            }
            part.addReplaceHeader(new MimeHeader(encodedStrings[2], contentType));

            MimeType mimeType = new MimeType(contentType);
            String fileType = mimeType.getPrimaryType();
            if (fileType != null && fileType.equals(encodedStrings[7])) {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));       
                if (flowFlag) {
                    part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));
                }
            }
            else {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[12]));       
            }
        }
        catch (MimeTypeParseException parseEx) {
            try {
                part.addReplaceHeader(new MimeHeader(encodedStrings[8], encodedStrings[13]));
            }
            catch (MimeException mimeEx) {
                throw new HttpException(mimeEx.getMessage(), mimeEx);
            }
        }
        catch (Exception ex) {
            throw new HttpException(ex.getMessage(), ex);
        }

        part.setBody(cont);
        appendPart(part);
    }

    /**
     * Appends specified <code>part</code> to the request
     * 
     * @param part request part
     * @exception HttpException if failed to append a part
     */
    private void appendPart(MimeMessage part) throws HttpException {
        synchronized (this) {
            try {
                parts.addElement(part);
                if (getBoundary() == null) { 
                    String boundary = (new String(encodedStrings[3]) + Long.toString(System.currentTimeMillis()));

                    MimeHeader contenTypeHeader = new MimeHeader(encodedStrings[2], encodedStrings[1]);
                    contenTypeHeader.addAttribute(new MimeHeaderAttr(encodedStrings[4], boundary));

                    addReplaceHeader(contenTypeHeader);
                    contentType = new String(encodedStrings[1]);
                }    
            }
            catch (MimeException mimeEx) {
                throw new HttpException(mimeEx.getMessage(), mimeEx);
            }
        }
    }

    /**
     * This method will decode the strings embedded in this class.
     */
    private static String[] decodeStrings(String[] input) {
        final String[] results = new String[input.length];

        for (int i = 0; i < input.length; i++) {
            /*
             * We convert the string to a char array in order to avoid
             * resizing as we decode.
             */
            char[] cs = input[i].toCharArray();

            /*
             * This for-loop is the actual decoder.  We XOR each character
             * with a mask character, and store the output back in the
             * character array.
             */
            for (int j = 0; j < cs.length; j++) {

                int mask = 0;
                switch (j % 5) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 89;
                        break;
                }

                // XOR the character
                cs[j] = (char) (cs[j] ^ mask);
            }

            // create the new string, and intern it
            results[i] = new String(cs).intern();
        }
        return results;
    }
}
