package com.elrorio.inet.mime2;

import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderField;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Request that collects form parameters, files and byte arrays as the parts
 * of a multipart message.
 */
public class MultipartWriter extends HttpRequest {
    private static final String[] strings3 = {decodeString(stringToChars("")), decodeString(stringToChars("")),
	decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars("")), decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars("")),
	decodeString(stringToChars(""))};

    /**
     * A constructor.
     * @param postUrl a <code>String</code> value
     * @exception MimeException if an error occurs
     */
    public MultipartWriter(String postUrl) throws MimeException {
	super(postUrl, strings3[13]);
	try {
	    setBoundary(strings3[1]);
	} catch (com.elrorio.inet.mime.MimeException mimeException) {
	    throw new MimeException(mimeException.getMessage(), mimeException);
	}
    }

    /**
     * Appends a single parameter as a part of this message.
     * @param name a <code>String</code> value
     * @param value a <code>String</code> value
     */
    @Override
    public void appendParameter(String name, String value) {
	try {
	    MimeMessage part = new MimeMessage();
	    MimeHeader cd = new MimeHeader(strings3[6], strings3[5]);
	    cd.setFolding((false));
	    if (name.length() > 0) {
		MimeHeaderField field = new MimeHeaderField(strings3[10],
							    ("" + name + ""));
		cd.putField((field));
	    }
	    part.setHeader(cd);
	    part.setText((value));
	    appendPart(part);
	} catch (com.elrorio.inet.mime.MimeException me) {
	} catch (MimeException me) {
	    me.printStackTrace();
	}
    }

    /**
     * Appends a form field as a part of this message.
     *
     * @param f a <code>FormField</code> value
     */
    @Override
    public void addParameter(FormField f) {
	appendParameter((f.getName()), (f.getValue()));
    }

    /**
     * Adds a file to the mime message
     *
     * @param paramName - The name of the field of the file
     * @param outputName - Name to use when uploading the file
     * @param file - An object representing the file to upload
     * @exception MimeException an error occurs.
     */
    public void addFile(String paramName, String outputName, File file) throws MimeException {
	MimeMessage part = null;
	byte[] inputByteArray = null;
	FileInputStream inputStream = null;
	try {
	    inputStream = new FileInputStream((file));
	    byte[] bfr = new byte[2048];
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    int len;
	    while ((len = inputStream.read(bfr)) != -1) {
		outputStream.write(bfr, 0, len);
	    }
	    inputByteArray = outputStream.toByteArray();

	    part = new MimeMessage();
	    MimeHeader cd = new MimeHeader(strings3[6], strings3[5]);
	    cd.setFolding((false));
	    if (paramName.length() > 0) {
		MimeHeaderField field = new MimeHeaderField(strings3[10],
							    ("" + paramName + ""));
		cd.putField((field));
	    }
	    MimeHeaderField field = new MimeHeaderField(strings3[7],
							((outputName.length() == 0)
							 ? ("" + file.getName() + "")
							 : ("" + outputName + "")));
	    cd.putField((field));
	    part.setHeader(cd);

	    MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();
	    String ct = mimeTypes.getContentType(file.getName());
	    if (ct == null) {
		ct = strings3[8];
	    }
	    part.setHeader(new MimeHeader(strings3[0], (ct)));
	    MimeType mt = new MimeType((ct));
	    if ((mt.getPrimaryType()) != null
		&& (mt.getPrimaryType()).equals(strings3[9])) {
		part.setHeader(new MimeHeader(strings3[11],
					      strings3[12]));
	    } else {
		part.setHeader(new MimeHeader(strings3[11],
					      strings3[4]));
	    }



	} catch (MimeTypeParseException e) {
	    try {
	    part.setHeader(new MimeHeader(strings3[11], strings3[12]));
	    } catch(com.elrorio.inet.mime.MimeException me) {
		throw new MimeException(me.getMessage(), me);
	    }
	} catch (Exception e) {
	    throw new MimeException(e.getMessage(), e);
	} finally {
	    try {
		if (inputStream != null) {
		    inputStream.close() ;
		}
	    } catch(IOException e) {}
	}

	part.setContent((inputByteArray));

	appendPart(part);
    }

    /**
     * Adds the given bytes to the mime message as an uploaded file.
     *
     * @param paramName - The name of the field of the file
     * @param outputName - Name to use when uploading the bytes
     * @param img - The content to upload
     * @exception MimeException an error occurs.
     */
    public void addBytes(String paramName, String outputName, byte[] img)
	throws MimeException {
	MimeMessage part = null;
	try {
	    part = new MimeMessage();
	    MimeHeader cd = new MimeHeader(strings3[6], strings3[5]);
	    cd.setFolding((false));
	    if (paramName.length() > 0) {
		MimeHeaderField field = new MimeHeaderField(strings3[10],
							    ("" + paramName + ""));
		cd.putField((field));
	    }
	    MimeHeaderField field = new MimeHeaderField(strings3[7],
							("" + outputName + ""));
	    cd.putField((field));
	    part.setHeader(cd);

	    MimetypesFileTypeMap mimeTypes = new MimetypesFileTypeMap();
	    String ct = mimeTypes.getContentType(outputName);
	    if (ct == null) {
		ct = strings3[8];
	    }

	    part.setHeader(new MimeHeader(strings3[0], (ct)));
	    MimeType mt = null;
	    mt = new MimeType((ct));
	    if ((mt.getPrimaryType()) != null
		&& (mt.getPrimaryType()).equals(strings3[9])) {
		part.setHeader(new MimeHeader(strings3[11],
					      strings3[12]));
	    } else {
		part.setHeader(new MimeHeader(strings3[11],
					      strings3[4]));
	    }



	} catch (MimeTypeParseException e) {
	    try {
		part.setHeader(new MimeHeader(strings3[11], strings3[12]));
	    } catch(com.elrorio.inet.mime.MimeException me) {
		throw new MimeException(me.getMessage(), me);
	    }
	} catch (Exception e) {
	    throw new MimeException(e.getMessage(), e);
	}

	part.setContent((img));

	appendPart(part);

    }

    // Adds the part and, when no boundary is set yet, sets the multipart header and boundary.
    private void appendPart(MimeMessage part) throws MimeException {
	synchronized (this) {
	    try {
		parts.addElement((part));
		if (getBoundary() == null) {
		    String l = new String(strings3[2]) + Long.toString(System.currentTimeMillis());
		    MimeHeader cd = new MimeHeader(strings3[0], strings3[1]);
		    MimeHeaderField field = new MimeHeaderField(strings3[3],
			    (l));
		    cd.putField((field));
		    setHeader(cd);
		    boundary = new String(strings3[1]);
		}
	    } catch (com.elrorio.inet.mime.MimeException me) {
	       throw new MimeException(me.getMessage(), me);
	    }
	}
    }

    private static char[] stringToChars(String str) {
	char c[] = str.toCharArray();
	if (c.length < 2) c[0] ^= 28;
	return c;
    }

    private static String decodeString(char b[]) {
	for (int i = 0, q = b.length; i < q; i++) b[i] ^= new int[]{5, 52,
															   2, 123,
															   28}[i % 5];
	return new String(b).intern();
    }
}
