package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * This class represents a Mime-Encoded file.
 * <p>
 * @see com.elrorio.inet.mime.MimeMessage
 */
public class MimeFilePart extends MimeMessage {
    private String fileName;
    private String charset;
    private static final String[] lookupStrings = new String[13];
    static {
        lookupStrings[0] = decode(toChars(""));

        lookupStrings[1] = decode(toChars(""));

        lookupStrings[2] = decode(toChars(""));

        lookupStrings[3] = decode(toChars(""));

        lookupStrings[4] = decode(toChars(""));

        lookupStrings[5] = decode(toChars(""));

        lookupStrings[6] = decode(toChars(""));

        lookupStrings[7] = decode(toChars(""));

        lookupStrings[8] = decode(toChars(""));

        lookupStrings[9] = decode(toChars(""));

        lookupStrings[10] = decode(toChars(""));

        lookupStrings[11] = decode(toChars(""));

        lookupStrings[12] = decode(toChars(""));

    }
    
    public MimeFilePart(File f,
                        String charset) throws IOException,
                                               MimeException {
        fileName = f.getName();
        this.charset = charset;

        DataInputStream in = new DataInputStream(new FileInputStream(f));
        byte[] b = new byte[(int)f.length()];

        in.readFully(b);
        in.close();

        initFromBytes(b);
    }
    
    public MimeFilePart(File f) throws IOException, MimeException {
        this(f, lookupStrings[0]);
    }

    public MimeFilePart(String name,
                        byte[] b,
			String charset) throws MimeException {
        fileName = new String(name);
        this.charset = charset;

        initFromBytes(b);
    }

    public MimeFilePart(String name,
                        byte[] b) throws MimeException {
        this(name, b, lookupStrings[0]);
    }

    public MimeFilePart(byte[] b) throws MimeException {
        initFromBytes(b);
    }

    public MimeFilePart(MimeMessage b) throws MimeException {
        super(b.toBytes());
    }

    private void initFromBytes(byte[] b) throws MimeException {
        MimetypesFileTypeMap mime = new MimetypesFileTypeMap();
        String contentType = null;

	if(fileName != null)
            contentType = mime.getContentType(fileName);

	if(contentType == null)
            contentType = lookupStrings[12];

	setMimeType(contentType);

        Cookie2 c = new Cookie2(lookupStrings[1],
				lookupStrings[11]);
	
        if(fileName != null) {
	  NameValuePair fpair = new NameValuePair(lookupStrings[5],
						  fileName,
						  charset);
	  c.putAttribute(fpair);
	}

        setHeader(c);

        setContent(b);
    }

    @Override
    public String getMimeType() {
        return super.getMimeType();
    }

    @Override
    public void setMimeType(String type) throws MimeException {
        Cookie2 c = null;
	NameValuePair pair = null;

        try {
            MimeType mimetype = new MimeType(type);
	  
	    String mimebase = mimetype.getBaseType();
      
	    if(mimebase != null && 
               mimebase.equalsIgnoreCase(lookupStrings[8])) {
	      c = new Cookie2(lookupStrings[10],
			      lookupStrings[9]);
	    }
	    else
	      c = new Cookie2(lookupStrings[10],
			      lookupStrings[7]);
        }
	catch (MimeTypeParseException ex) {
	  c = new Cookie2(lookupStrings[10],
			  lookupStrings[7]);
	}

        setHeader(c);
	
        super.setMimeType(type);
    }

    public String getContentType() {
        Cookie2 c = getHeader(lookupStrings[10]);

        if(c == null) return null;

        return c.getQuotedValue();
    }

    public void setContentType(String type) throws MimeException {
        setHeader(new Cookie2(lookupStrings[10], type));
    }

    public String getFileName() {
        String fname = null;

	try {
            Cookie2 c = getHeader(lookupStrings[1]);
	    NameValuePair pair = null;

	    if(c != null)
                pair = c.getAttribute(lookupStrings[5]);

            if(pair != null)
	        fname = pair.getQuotedValue();
	    else {
                Cookie2 c2 = getHeader(lookupStrings[2]);

		if(c2 != null) {
                    pair = c2.getAttribute(lookupStrings[6]);
		
		    if(pair != null)
		        fname = pair.getQuotedValue();
		}

		if(fname == null && c.value.equals(lookupStrings[4])) {
                    c = getHeader(lookupStrings[3]);
		
		    if(c != null)
		        fname = c.getQuotedValue();
		}
	    }
	}
	catch (Exception ex) {
	}

	return fname;
    }

    public byte[] getContent2() throws Exception {
        return getContent();
    }

    private static char[] toChars(String str) {
        char[] inputChars = str.toCharArray();

        if(inputChars.length < 2) {
            inputChars[0] ^= 'l';
        }

        return inputChars;
    }

    private static String decode(char[] inputChars) {
        for(int i = 0, j = inputChars.length; i < j; i++) {
            inputChars[i] ^= (i % 5 == 0 ? 126 :
            		      (i % 5 == 1 ? 13 :
			      (i % 5 == 2 ? 125 :
			      (i % 5 == 3 ? 119 :
			      		    108))));
        }

        return new String(inputChars).intern();
    }
}
