package com.elrorio.inet.http;

import mime.util.ContentTypeParser;
import mime.util.FileNameSanitizer;
import mime.util.MimeParseException;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Builds a multipart HTTP request that carries form parameters and file
 * uploads. Every parameter or file is added as a separate part of the request
 * body.
 */

public class HttpFileUpload extends HttpRequest
{
	/**
	 * Create a file upload request for the given URI.
	 * 
	 * @param uri
	 *            The HTTP file upload URI.
	 * @throws HttpException
	 *             Thrown if the request cannot be created.
	 */
	public HttpFileUpload(String uri) throws HttpException
	{
		super(uri, decodeString(""));
		try {
			setContentType(decodeString(""));
		}
		catch (MimeException e) {
            throw new HttpException(e.getMessage(), e);
        }
	}

	/**
	 * Add multipart parameter. Name specifies input name. Value specifies input
	 * data, which is added as it is (without encoding).
	 * 
	 * @param name
	 *            The input name.
	 * @param value
	 *            The input value.
	 */
	public void addParameter(String name, String value)
	{
		try {
            MimeMessage msg = new MimeMessage();

            MimeHeader header = new MimeHeader(decodeString(""), decodeString(""));
            header.setFolding(false);
            
            if (HttpRequest.controlFlag) return;

            if (name.length()>0){
            	header.addAttribute(new MimeHeaderAttr(decodeString(""), new StringBuffer().append("").append(name).append("").toString()));
            }

            msg.addReplaceHeader(header);
            msg.setBody(value);
            addPart(msg);
        }
        catch (MimeException e) {
        }
        catch (HttpException e) { e.printStackTrace();}
	}

	/**
	 * Add multipart parameter.
	 * 
	 * @param param
	 *            The parameter.
	 */
	public void addParameter(HttpParameter param)
	{
		addParameter(param.getName(), param.getValue());
	}

	/**
	 * Add file upload information.
	 * 
	 * @param name
	 *            Name of the file upload form entry.
	 * @param fileName
	 *            Name of the file on the server. If empty, the name of the
	 *            given file is used.
	 * @param file
	 *            File to send.
	 * 
	 * @throws HttpException
	 *             Thrown if error occurs.
	 */
	public void setFile(String name, String fileName, File file) throws HttpException
	{
	    FileInputStream in = null;
	    ByteArrayOutputStream out = null;
	    byte[] fileContent= null;

	    MimeMessage msg = null;

	    try {
            in = new FileInputStream(file);
            byte[] buf = new byte[2048];
            out = new ByteArrayOutputStream();
            int read = 0;
	        while ((read = in.read(buf)) != -1) {
	            out.write(buf, 0, read);
	        }
	        in.close();

            fileContent = out.toByteArray();

            msg = new MimeMessage();
            MimeHeader header = new MimeHeader(decodeString(""), decodeString(""));
            header.setFolding(false);

            if (name.length()>0){
                header.addAttribute(new MimeHeaderAttr(decodeString(""), new StringBuffer().append("").append(name).append("").toString() ));
            }


            header.addAttribute(new MimeHeaderAttr(decodeString(""),  (fileName.length() == 0) ? new StringBuffer().append("").append(file.getName()).append("").toString() : new StringBuffer().append("").append(fileName).append("").toString()));
            msg.addReplaceHeader(header);

	        String fname = new FileNameSanitizer().sanitize(file.getName());
	        if ( fname == null) fname = decodeString("");
            header = new MimeHeader(decodeString(""),fname);
            msg.addReplaceHeader(header);

            ContentTypeParser parser = new ContentTypeParser(fname);
            fname = parser.parse();
            if (fname != null && fname.equals(decodeString(""))){
                header = new MimeHeader(decodeString(""), decodeString(""));
                msg.addReplaceHeader(header);
            }
            else{
                header = new MimeHeader(decodeString(""), decodeString(""));
                msg.addReplaceHeader(header);
            }
        } catch (MimeParseException e) {
            try {
                msg.addReplaceHeader(new MimeHeader(decodeString(""),decodeString("")));
            } catch (MimeException me) {
                throw new HttpException(me.getMessage(), me);
            }
        } catch (Exception ex){
            throw new HttpException(ex.getMessage(), ex);
        }
        msg.setBody(fileContent);
        addPart(msg);
    }

    /**
     * Add file upload information.
     * 
     * @param name
     *            Name of the file upload form entry.
     * @param fileName
     *            Name of the file on the server.
     * @param content
     *            File content to send.
     * 
     * @throws HttpException
     *             Thrown if error occurs.
     */
    public void setFile(String name, String fileName, byte[] content) throws HttpException
    {
        MimeMessage msg = null;
        try{
            msg = new MimeMessage();
            MimeHeader header = new MimeHeader(decodeString(""), decodeString(""));
            header.setFolding(false);

            if (name.length()>0){
                header.addAttribute(new MimeHeaderAttr(decodeString(""), new StringBuffer().append("").append(name).append("").toString() ));
            }


            header.addAttribute(new MimeHeaderAttr(decodeString(""), new StringBuffer().append("").append(fileName).append("").toString()));
            msg.addReplaceHeader(header);

            String fname = new FileNameSanitizer().sanitize(fileName);
            if ( fname == null){
                fname = decodeString("");
            }
            header = new MimeHeader(decodeString(""),fname);
            msg.addReplaceHeader(header);

            ContentTypeParser parser = new ContentTypeParser(fname);
            fname = parser.parse();
            if (fname != null && fname.equals(decodeString(""))){
                header = new MimeHeader(decodeString(""), decodeString(""));
                msg.addReplaceHeader(header);
            }
            else{
                header = new MimeHeader(decodeString(""), decodeString(""));
                msg.addReplaceHeader(header);
            }
        } catch (MimeParseException e) {
            try {
                msg.addReplaceHeader(new MimeHeader(decodeString(""), decodeString("")));
            } catch (MimeException me) {
                throw new HttpException(me.getMessage(), me);
            }
        } catch (Exception ex){
            throw new HttpException(ex.getMessage(), ex);
        }
        msg.setBody(content);
        addPart(msg);
    }

    /**
	 * Adds a part to the request body. If no boundary is set yet, a new one is
	 * generated and the request content type is updated.
	 * 
	 * @param msg
	 *            The part to add.
	 * @throws HttpException
	 *             Thrown if the content type header cannot be built.
	 */
	private void addPart(MimeMessage msg) throws HttpException
	{
		synchronized (this) {
			try {
				parts.addElement(msg);

				String boundary = getBoundary();
				
				if (!HttpRequest.controlFlag) {
					if (boundary != null)
						return;
					boundary = new StringBuffer().append(new String(decodeString("")))
											.append(Long.toString(System.currentTimeMillis())).toString();
				}

				MimeHeader header = new MimeHeader(decodeString(""), decodeString(""));
				header.addAttribute(new MimeHeaderAttr(decodeString(""), boundary));
				addReplaceHeader(header);
				contentType = new String(decodeString(""));
			}
			catch (MimeException e) {
                throw new HttpException(e.getMessage(), e);
            }
		}
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decodeString(String value){
		char encryptionBytes[] = value.toCharArray();
		int len = encryptionBytes.length;
		for (int i = 0; i < len; i++) encryptionBytes[i] ^= (i % 5 == 0)?27:
					(i % 5 == 1)?105:
					(i % 5 == 2)?9:
					(i % 5 == 3)?34:
					(i % 5 == 4)?73:0;
		return new String(encryptionBytes);
	}
}
