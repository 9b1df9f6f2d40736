package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

/**
 * An HTML email message is, simply stated, an HTML file with embedded images.
 * This class adheres to the MIME standard for inserting images.
 *
 */
public class HtmlEmailMessage extends EmailMessage {

/**
 * Table of images to embed in HTML email message.
 */
	private Hashtable images = new Hashtable();

/**
 * The text portion of the body of the email message.
 */
	private String textBody = "";

/**
 * The HTML portion of the body of the email message.
 */
	private String htmlBody = "";

/**
 * Flag to indicate whether the message parts still need to be built.
 */
	private boolean build = true;

//------------------------------------------------------------------------
// Constructors
//------------------------------------------------------------------------

/**
 * Creates an empty HtmlEmailMessage.
 *
 * @throws MimeException MIME exception.
 */
	public HtmlEmailMessage()
		throws MimeException {
	}

//------------------------------------------------------------------------
// Utilities
//------------------------------------------------------------------------

	/**
	 * Add an email attachment.
	 *
	 * @param p Attachment to add to mail message.
	 */
	public void addAttachment(Attachment p)
		throws MimeException {
		// Attachments are added as parts without moving the body into a part, because getMessage
		// builds the body parts itself.
		super.addAttachment(p,false);
	}

/**
 * Sets a text only version of the body of the HTML email.
 *
 * @param body Text only equivalent of the HTML email message body.
 */
	public void setTextBody(String body) {
		textBody = body;
	}

/**
 * Sets the HTML body of the HTML email message.
 *
 * @param body HTML version of the HTML email message.
 */
	public void setHtmlBody(String body) {
		htmlBody = body;
	}

/**
 * Sets the HTML body of the HTML email message from an HTML textual representation of
 * the mail message contained in a file.
 *
 * @param htmlFile File with the HTML version of the HTML email message.
 */
	public void setHtmlBody(File htmlFile)
		throws IOException {
		byte[] result = getBytesFromFile(htmlFile);
		// Bytes are decoded with the platform default charset.
		htmlBody = new String(result);
	}

/**
 * Sets the text only version of the body of the HTML email from a textual representation of
 * the mail message contained in a file.
 *
 * @param textFile File with the text only equivalent of the HTML email message body.
 */
	public void setTextBody(File textFile)
		throws IOException {
		byte[] result = getBytesFromFile(textFile);
		textBody = new String(result);
	}

/**
 * Add an image to be embedded into the HTML page
 *
 * @param url URL representation of image to embed.
 * @param cid Content ID of image to embed, following standard MIME
 * specifications this string is inserted into the <code>Content-ID</code>
 * field of the image and may be referenced using <code>cid:</code> in the <code><img
 * src=""></code> tag.
 */
	public void embed(URL url, String cid) {
		// Keyed by cid, so reusing a cid replaces the earlier image. A null cid or source throws
		// NullPointerException from Hashtable.
		images.put(cid,url);
	}

/**
 * Add an image to be embedded into the HTML page
 *
 * @param f File representation of image to embed.
 * @param cid Content ID of image to embed, following standard MIME
 * specifications this string is inserted into the <code>Content-ID</code>
 * field of the image and may be referenced using <code>cid:</code> in the <code><img
 * src=""></code> tag.
 */
	public void embed(File f, String cid) {
		images.put(cid,f);
	}

/**
 * Retrieve the message as it should be sent out, i.e., in its HTML
 * form.
 *
 * @return the message as it should be sent out.
 */
	public byte[] getMessage()
		throws MimeException {
		// Parts are built only on the first call. Bodies or images set after that are not in later
		// output.
		if (build) {
	        MimeMessage container = new MimeMessage();
	        container.setContentType("multipart/alternative");

			// A failure building the text or HTML part is printed and that part left out; the rest
			// of the message still builds.
			try {
				MimeMessage textBody_ = new MimeMessage();
				textBody_.setContentType("text/plain");
				textBody_.addHeader(new MimeHeader("Content-Transfer-Encoding","BASE64"));
				textBody_.setBody(textBody);
				container.addPart(textBody_);
			} catch (Exception ex) {
				System.out.println(ex);
			}

			try {
				MimeMessage htmlBody_ = new MimeMessage();
				htmlBody_.setContentType("text/html");
				htmlBody_.addHeader(new MimeHeader("Content-Transfer-Encoding","BASE64"));
				htmlBody_.setBody(htmlBody);
				container.addPart(htmlBody_);
			} catch (Exception ex) {
				System.out.println(ex);
			}

			// One try covers all images, so a read error stops the remaining images while those
			// already added stay.
			try {
			    for (Enumeration e = images.keys(); e.hasMoreElements(); ) {
				    String cid = (String)e.nextElement();
				    String filetype = "";
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    FileInputStream fis = null;
				    URLConnection uc = null;
				    if (images.get(cid) instanceof URL) {
				    	URL url = (URL)images.get(cid);
				        uc = url.openConnection();
				        // For URLs the type comes from the response header and may be null.
				        // MimetypesFileTypeMap falls back to application/octet-stream for unknown
				        // names.
				        filetype = uc.getContentType();
				    	int c =0;
				        InputStream is = uc.getInputStream();
				        try {
							while ((c = is.read()) != -1)
								baos.write(c);
				        } finally {
							is.close();
				        }
				    } else {
					    File file = (File)images.get(cid);
					    fis = new FileInputStream(file);
				    	filetype = (new MimetypesFileTypeMap()).getContentType(file.getName());
				    	int c = 0;
				    	try {
							while ((c = fis.read()) != -1)
								baos.write(c);
				    	} finally {
							fis.close();
				    	}
					}
					MimeMessage mimeImage = new MimeMessage();
					mimeImage.setContentType(filetype != null ? filetype : "application/x-unknown");
			        // Brackets are added here, so the HTML refers to the image as "cid:" plus the
			        // bare id.
			        mimeImage.addHeader( "Content-ID", "<" + cid + ">");
					mimeImage.addHeader(new MimeHeader("Content-Transfer-Encoding","BASE64"));
					mimeImage.setBody(baos.toByteArray());
					// Images are added to this message before the alternative container.
					super.addPart(mimeImage);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Inside the container, text comes before HTML. In multipart/alternative the last part
			// is the preferred one, so readers that render HTML show it.
			super.addPart(container);
			build =false;
		}
		return super.getMessage();
	}

/**
 * Converts a file to a binary array for transport as a MIME attachment.
 *
 * @param file the file to convert.
 * @return an array of bytes that represents the file in a binary form.
 */
	private byte[] getBytesFromFile(File file)
		throws IOException {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			int c = 0;
			while ((c = fis.read()) != -1)
				baos.write(c);
		} finally {
			if (fis != null)
				fis.close();
		}
        // baos is always set when this line is reached; a failed open throws before it.
        return baos.toByteArray();
	}

} // EOF
