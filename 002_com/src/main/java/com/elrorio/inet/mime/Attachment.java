/*
 * Wraps a file or byte array as a MIME attachment part on top of MimeMessage. Each byte-based
 * constructor goes through buildMessage. buildMessage picks a content type from the filename
 * through MimetypesFileTypeMap and sets a matching Content-Transfer-Encoding via setContentType.
 * It then adds a Content-Disposition of attachment, with an optional filename attribute, and
 * stores the bytes as the body. filename and characterEncoding must be assigned before
 * buildMessage runs, because it reads both. getFilename reads the name back from the headers
 * rather than from the field.
 */
package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class Attachment extends MimeMessage {

    /**
     * Read by buildMessage to choose the content type and the Content-Disposition filename; it
     * stays null for the byte-only and MimeMessage constructors.
     */
    private String filename;
    private String characterEncoding;

    public Attachment(File attachmentFile, String characterEncoding) throws IOException, MimeException {
        filename = attachmentFile.getName();
        this.characterEncoding = characterEncoding;
        // The whole file is read into one array sized by its length cast to int; readFully fills
        // it completely or throws, and the finally closes the stream either way.
        DataInputStream in = new DataInputStream(new FileInputStream(attachmentFile));
        byte[] bytes = new byte[(int)attachmentFile.length()];
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        buildMessage(bytes);
    }

    public Attachment(File attachmentFile) throws IOException, MimeException {
        this(attachmentFile, "us-ascii");
    }


    public Attachment(String filename, byte[] bytes, String characterEncoding) throws MimeException {
        this.filename = new String(filename);
        this.characterEncoding = characterEncoding;
        buildMessage(bytes);
    }

    public Attachment(String filename, byte[] bytes) throws MimeException {
        this(filename, bytes, "us-ascii");
    }

    /**
     * With no filename, the content type falls back to application/x-unknown and the disposition
     * gets no filename attribute.
     */
    public Attachment (byte[] bytes) throws MimeException {
        buildMessage(bytes);
    }

    /**
     * Builds from the other message's content through MimeMessage's constructor; neither field is
     * set and buildMessage is not called.
     */
    public Attachment(MimeMessage message) throws MimeException {
        super(message.getMessage());
    }

    private void buildMessage(byte[] bytes) throws MimeException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String mimeType = null;
        if (filename != null) {
            mimeType = map.getContentType(filename);
        }
        if (mimeType == null) {
            mimeType = "application/x-unknown";
        }

        // Called through this class's override, so the Content-Transfer-Encoding header is
        // replaced together with the type.
        setContentType(mimeType);

        MimeHeader contentDisposition = new MimeHeader("Content-Disposition", "attachment");
        if (filename != null) {
            contentDisposition.addAttribute(new MimeHeaderAttr("filename", filename, characterEncoding));
        }
        addReplaceHeader(contentDisposition);
        setBody(bytes);
    }

    public String getContentType() {
        return super.getContentType();
    }

    /**
     * Picks 7BIT only when MimeType's base type equals text, ignoring case, and BASE64 for any
     * other base type or for a string MimeType cannot parse. The encoding header is replaced
     * rather than added, so repeated calls leave one.
     */
    public void setContentType(String contentTypeValue) throws MimeException {
        MimeHeader contentEncoding = null;
        MimeHeader contentType = null;

        try {
            MimeType mime = new MimeType(contentTypeValue);
            String baseType = mime.getBaseType();
            if (baseType != null && baseType.equalsIgnoreCase("text")) {
                contentEncoding = new MimeHeader("Content-Transfer-Encoding", "7BIT");
            } else {
                contentEncoding = new MimeHeader("Content-Transfer-Encoding", "BASE64");
            }
        } catch (MimeTypeParseException e) {
            contentEncoding = new MimeHeader("Content-Transfer-Encoding", "BASE64");
        }

        addReplaceHeader(contentEncoding);
        super.setContentType(contentTypeValue);
    }

    public String getContentEncoding() {
        MimeHeader ench = getHeader("Content-Transfer-Encoding");
        if (ench == null) {
            return null;
        }
        return ench.getValue();
    }

    public void setContentEncoding(String encoding) throws MimeException {
        MimeHeader enchdr = new MimeHeader("Content-Transfer-Encoding", encoding);
        addReplaceHeader(enchdr);
    }

    /**
     * Looks first at the Content-Disposition filename attribute, then at the Content-Type name
     * attribute, then at Content-Location only when the disposition value is inline. Any exception
     * in the lookup is swallowed and the name found so far, possibly null, is returned.
     */
    public String getFilename() {
        String filename = null;
        try {
            MimeHeader disposition = getHeader("Content-Disposition");

            MimeHeaderAttr attrib = null;
            if (disposition != null) {
                attrib = disposition.getAttribute("filename");
            }

            if (attrib != null) {
                filename = attrib.getValue();
            } else {
                MimeHeader contentType = getHeader("Content-Type");

                if (contentType != null) {
                  MimeHeaderAttr nameHeader = contentType.getAttribute("name");

                  if (nameHeader != null) {
                      filename = nameHeader.getValue();
                  }
                }

                if ((filename == null) && disposition.value.equals("inline")) {
                    MimeHeader contentLocation = getHeader("Content-Location");
                    if (contentLocation != null) {
                        filename = contentLocation.getValue();
                    }
                }
            }
        } catch (Exception e) {
          // return null
        }
        return filename;
    }

    public byte[] getFileData() throws Exception {
        return getBodyData();
    }
}
