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
 * This is a general utility class used to encapsulate an entire HTML email document.  It provides methods for
 * the configuration of the "plain" bodies (text and HTML), as well as the embedded binary data (i.e. images and
 * binary data embedded in HTML).  The bodies can be set from a String or a File, embedded resources from a
 * File or URL, and additional properties such as "From" and "Reply to" can be configured.  Once an 
 * instance has the appropriate text data as the body and attachments, a byte array representation of the MIME 
 * document can be retrieved using {@link #getMessage}.
 * 
 */
public class HtmlEmailMessage extends EmailMessage {

    private Hashtable embeddedResources = new Hashtable();
    private String textBody = "";
    private String htmlBody = "";
    private boolean needsAssembly = true;

    private static final String[] strings = {
        unmask(toKeyChars("")), // 0
        unmask(toKeyChars("")), // 1
        unmask(toKeyChars("")), // 2
        unmask(toKeyChars("")), // 3
        unmask(toKeyChars("")), // 4
        unmask(toKeyChars("")), // 5
        unmask(toKeyChars("")) // 6
    };

    public HtmlEmailMessage() throws MimeException {
        super();
    }

    /**
     * Adds an attachment to the email message without moving the current body into a part of its own.
     *
     * @param attachment content to add to email message
     * @throws MimeException if error adding <code>MimePart</code> to object
     */
    @Override
    public void addAttachment(final Attachment attachment) throws MimeException {
        super.addAttachment(attachment, false);
    }

    /**
     * Sets the text body for the HTML email message.  If the text body is not set, and the text 
     * body is retrieved using <code>getMessage()</code>, an empty string will be supplied.
     *
     * @param textBody representative body text for the email message
     */
    public void setTextBody(final String textBody) {
        this.textBody = textBody;
    }

    /**
     * Sets the HTML data to supply as the HTML message body.  If the HTML body is not set, and the HTML 
     * body is retrieved using <code>getMessage()</code>, an empty MIME body part will be supplied.   
     *
     * @param htmlBody String containing the HTML data for the message body
     */
    public void setHtmlBody(final String htmlBody) {
        this.htmlBody = htmlBody;
    }

    /**
     * Sets the HTML data to supply as the HTML message body.  If the HTML body is not set, and the HTML 
     * body is retrieved using <code>getMessage()</code>, an empty MIME body part will be supplied.  
     *
     * @param f File object containing the data for the HTML message body
     * @throws IOException if the <code>File</code> is not readable
     */
    public void setHtmlBody(final File f) throws IOException {
        byte[] bytes = readFile(f);
        htmlBody = new String(bytes);
    }

    /**
     * Sets the text data to supply as the message body.  If the text body is not set, and the text 
     * body is retrieved using <code>getMessage()</code>, an empty MIME body part will be supplied.  
     *
     * @param f File object containing the data for the text message body
     * @throws IOException if the <code>File</code> is not readable
     */
    public void setTextBody(final File f) throws IOException {
        byte[] bytes = readFile(f);
        textBody = new String(bytes);
    }

    /**
     * Embeds the data referenced by a URL in the email message.  When the message is assembled, the data is
     * read and added as a part of its own whose header carries <code>refId</code>, so that the HTML body can
     * reference it by that value.
     *
     * @param url URL containing the data to embed in the email
     * @param refId ID used to reference the embedded data from the HTML document
     */
    public void embed(final URL url, final String refId) {
        embeddedResources.put(refId, url);
    }

    /**
     * Embeds the contents of a file in the email message.  When the message is assembled, the file is
     * read and added as a part of its own whose header carries <code>refId</code>, so that the HTML body can
     * reference it by that value.
     *
     * @param file File contains the data to embed in the email
     * @param refId ID used to reference the embedded data from the HTML document
     */
    public void embed(final File file, final String refId) {
        embeddedResources.put(refId, file);
    }

    /**
     * Returns a byte array representation of message, performing any necessary finishing operations to the
     * object state (i.e. removing BCC headers, assembling MIME parts, etc.).
     *
     * @return byte array representation of object
     * @throws MimeException if error retrieving raw data
     */
    @Override
    public byte[] getMessage() throws MimeException {
        if (needsAssembly) {
            MimeMessage message = new MimeMessage();
            message.setContentType(strings[4]); // 4

            try {
                MimeMessage textBodyMessage = new MimeMessage();
                textBodyMessage.setContentType(strings[3]); // 3
                textBodyMessage.addHeader(new MimeHeader(strings[0], strings[6])); // 0 // 6
                textBodyMessage.setBody(textBody);
                message.addPart(textBodyMessage);
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                MimeMessage htmlBodyMessage = new MimeMessage();
                htmlBodyMessage.setContentType(strings[1]); // 1
                htmlBodyMessage.addHeader(new MimeHeader(strings[0], strings[6])); // 0 // 6
                htmlBodyMessage.setBody(htmlBody);
                message.addPart(htmlBodyMessage);
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                Enumeration enu = embeddedResources.keys();
                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();
                    String type;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    InputStream content = null;
                    int i;
                    if (embeddedResources.get(key) instanceof URL) {
                        URL url = (URL) embeddedResources.get(key);
                        URLConnection connection = url.openConnection();
                        type = connection.getContentType();
                        content = connection.getInputStream();
                    } else {
                        File file = ((File) embeddedResources.get(key));
                        content = new FileInputStream(file);
                        type = (new MimetypesFileTypeMap()).getContentType(file.getName());
                    }
                    while ((i = content.read()) != -1) {
                        bos.write(i);
                    }
                    content.close();
                    MimeMessage embedded = new MimeMessage();
                    if (type == null) {
                        type = strings[2]; // 2
                    }
                    embedded.setContentType(type);
                    embedded.addHeader(strings[5], "" + key + ""); // 5
                    embedded.addHeader(new MimeHeader(strings[0], strings[6])); // 0 // 6
                    embedded.setBody(bos.toByteArray());
                    super.addPart(embedded);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.addPart(message);
            needsAssembly = false;
        }
        return super.getMessage();
    }

    private byte[] readFile(final File f) throws IOException {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i;
            while ((i = stream.read()) != -1) {
                bos.write(i);
            }
            return bos.toByteArray();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    private static char[] toKeyChars(String src) {
        final char[] result = src.toCharArray();
        if (result.length < 2) {
            result[0] ^= 36;
        }
        return result;
    }

    private static String unmask(final char[] src) {
        final int len = src.length;
        for (int i = 0; i < len; i++) {
            src[i] = (char) (src[i] ^ (i % 5 == 0 ? 25 : i % 5 == 1 ? 103 :
                    i % 5 == 2 ? 57 : i % 5 == 3 ? 109 :
                    36));
        }
        return new String(src).intern();
    }
}
