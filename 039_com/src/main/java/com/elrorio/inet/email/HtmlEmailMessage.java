package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

/**
 * Represents an HTML email message.
 */
public class HtmlEmailMessage extends EmailMessage {
    private Hashtable headerIndex;
    private String contentType;
    private String characterEncoding;
    private boolean changed;

    /**
     * Creates a new <b>HtmlEmailMessage</b> object.
     */
    public HtmlEmailMessage() throws MimeException {
        this.headerIndex = new Hashtable();
        this.contentType = "";
        this.characterEncoding = "";
        this.changed = true;
    }

    /**
     * Adds an attachment to the message.
     *
     * @param attachment the attachment to be added.
     */
    @Override
    public void addAttachment(Attachment attachment) throws MimeException {
        super.addAttachment(attachment, false);
    }

    /**
     * Adds the textual message body.
     *
     * @param body the textual message body
     */
    public void setTextBody(String body) {
        this.contentType = body;
    }

    /**
     * Adds the HTML message body.
     *
     * @param body the HTML message body
     */
    public void setHtmlBody(String body) {
        this.characterEncoding = body;
    }

    /**
     * Adds the HTML message body (represented by a file).
     *
     * @param file the file containing the message body
     */
    public void setHtmlBody(File file) throws IOException {
        byte[] fileBytes = this.readFileBytes(file);
        this.characterEncoding = new String(fileBytes, StandardCharsets.UTF_8);
    }

    /**
     * Adds the text body (represented by a file).
     *
     * @param file the file containing the message body
     */
    public void setTextBody(File file) throws IOException {
        byte[] fileBytes = this.readFileBytes(file);
        this.contentType = new String(fileBytes, StandardCharsets.UTF_8);
    }

    /**
     * Embeds the URL content under the given id
     * within the message body.
     *
     * @param url      the URL pointing at the content to embed
     * @param headerId the id that is meant to represent this entry's
     *                 location within the body
     */
    public void embed(URL url, String headerId) {
        this.headerIndex.put(headerId, url);
    }

    /**
     * Embeds the file contents under the given id
     * within the message body.
     *
     * @param file     the file containing the embedded content
     * @param headerId the id that is meant to represent this entry's
     *                 location within the body
     */
    public void embed(File file, String headerId) {
        this.headerIndex.put(headerId, file);
    }

    /**
     * Returns the <b>MIME</b> representation of the message.
     *
     * @return the mime message representation
     */
    @Override
    public byte[] getMessage() throws MimeException {
        if (this.changed) {
            MimeMessage rootPart = new MimeMessage();
            rootPart.setContentType(labels[7]);

            try {
                MimeMessage bodyPart = new MimeMessage();
                bodyPart.setContentType(labels[2]);
                bodyPart.addHeader(new MimeHeader(labels[1], labels[0]));
                bodyPart.setBody(this.contentType, StandardCharsets.UTF_8.name());
                rootPart.addPart(bodyPart);
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                MimeMessage htmlPart = new MimeMessage();
                htmlPart.setContentType(labels[6]);
                htmlPart.addHeader(new MimeHeader(labels[8], labels[3]));
                htmlPart.setBody(this.characterEncoding, StandardCharsets.UTF_8.name());
                rootPart.addPart(htmlPart);
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                Enumeration en = this.headerIndex.keys();

                while (true) {
                    if (!en.hasMoreElements()) {
                        break;
                    }

                    String headerId = (String) en.nextElement();
                    String contentType;
                    ByteArrayOutputStream bufferedBytes = new ByteArrayOutputStream();
                    InputStream stream = null;
                    Object location = this.headerIndex.get(headerId);

                    if (location instanceof URL) {
                        URLConnection connection = ((URL) this.headerIndex.get(headerId)).openConnection();
                        contentType = connection.getContentType();
                        stream = connection.getInputStream();
                    } else {
                        File file = (File) this.headerIndex.get(headerId);
                        stream = new FileInputStream(file);
                        MimetypesFileTypeMap mapper = new MimetypesFileTypeMap();
                        contentType = mapper.getContentType(file.getName());
                    }

                    try {
                        int b;
                        while ((b = stream.read()) != -1) {
                            bufferedBytes.write(b);
                        }
                    } finally {
                        StreamUtils.closeQuietly(stream);
                    }

                    MimeMessage contentPart = new MimeMessage();
                    contentPart.setContentType(contentType == null ? labels[5] : contentType);
                    contentPart.addHeader(labels[4], "" + headerId + "");
                    contentPart.addHeader(new MimeHeader(labels[8], labels[3]));
                    contentPart.setBody(bufferedBytes.toByteArray());
                    super.addPart(contentPart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.addPart(rootPart);
            this.changed = false;
        }

        return super.getMessage();
    }

    private byte[] readFileBytes(File file) throws IOException {
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int b;
            while ((b = stream.read()) != -1) {
                out.write(b);
            }
            return out.toByteArray();
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private static final String[] labels;

    static {
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int position = -1;
        int key = 125;
        boolean secondSegment = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            // each part is followed by the length of the next one
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0015';
            position = -1;
            key = 88;
            secondSegment = true;
        }
        labels = strings;
    }
}
