package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.IoUtils;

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
 *Represents an HTML e-mail message.
 */
public class HtmlEmailMessage extends EmailMessage
{
    /**
     *Constructor.
     */
    public HtmlEmailMessage() throws MimeException
    {
        super();
    }

    /**
     *Adds an attachment to the e-mail message.
     */
    @Override
    public void addAttachment(Attachment attachment) throws MimeException
    {
        super.addAttachment(attachment, false);
    }

    /**
     *Sets the content that will be displayed inline as the content of the
     *message.
     */
    public void setTextBody(String string)
    {
        textBody = string;
    }

    /**
     *Sets the HTML contents that will be displayed inline as the contents of
     *the message.
     */
    public void setHtmlBody(String string)
    {
        htmlBody = string;
    }

    /**
     *Reads HTML from the specified file and sets it as the body of the e-mail.
     */
    public void setHtmlBody(File file) throws IOException
    {
        byte[] bytes = readFileBytes(file);
        htmlBody = new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     *Sets the text that will be displayed inline as the contents of the
     *message.
     */
    public void setTextBody(File file) throws IOException
    {
        byte[] bytes = readFileBytes(file);
        textBody = new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     *Inserts the specified URL as embedded content for the HTML message.
     */
    public void embed(URL url, String src)
    {
        headerIndex.put(src, url);
    }

    /**
     *Inserts the specified file as embedded content for the HTML message.
     */
    public void embed(File file, String src)
    {
        headerIndex.put(src, file);
    }

    /**
     *Returns the generated message in its raw form.
     */
    @Override
    public byte[] getMessage() throws MimeException
    {
        String tag = EmailMessage.getTag();

        if (changed) {
            // The top-level message
            MimeMessage topLevelMessage = new MimeMessage();
            topLevelMessage.setContentType(strings4[0]);

            // Insert the text part
            try {
                MimeMessage textMessage = new MimeMessage();
                textMessage.setContentType(strings4[2]);
                textMessage.addHeader(new MimeHeader(strings4
                    [8], strings4[3]));
                textMessage
                    .setBody(textBody, StandardCharsets.UTF_8.name());
                topLevelMessage.addPart(textMessage);
            }
            catch (Exception e) {
                System.out.println(e);
            }

            // Insert the html part
            try {
                MimeMessage htmlMessage = new MimeMessage();
                htmlMessage.setContentType(strings4[6]);
                htmlMessage.addHeader(new MimeHeader(strings4[4], strings4[5]));
                htmlMessage.setBody(htmlBody, StandardCharsets.UTF_8.name());
                topLevelMessage.addPart(htmlMessage);
            }
            catch (Exception e) {
                System.out.println(e);
            }

            // Add any embedded files
            embedding: {
                try {
                    Enumeration headerNames = headerIndex.keys();

                    while (headerNames.hasMoreElements()) {
                        String headerName = (String) headerNames.nextElement();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        String contentType;
                        InputStream inputStream;
                        Object fileOrUrl = headerIndex.get(headerName);

                        if (tag != null) {
                            break embedding;
                        }

                        if (fileOrUrl instanceof URL) {
                            URL url = (URL) headerIndex.get(headerName);
                            URLConnection connection = url.openConnection();
                            contentType = connection.getContentType();
                            inputStream = connection.getInputStream();
                        }
                        else {
                            File file = (File) headerIndex.get(headerName);
                            inputStream = new FileInputStream(file);
                            contentType = new MimetypesFileTypeMap()
                                .getContentType(file.getName());
                        }

                        try {
                            int nextByteAsInt;

                            do {
                                nextByteAsInt = inputStream.read();

                                if (nextByteAsInt == -1) {
                                    break;
                                }

                                bytes.write(nextByteAsInt);
                            } while (true);
                        }
                        finally {
                            IoUtils.closeQuietly(inputStream);
                        }

                        MimeMessage attachmentMessage = new MimeMessage();

                        if (contentType == null) {
                            contentType = strings4[7];
                        }

                        attachmentMessage.setContentType(contentType);
                        attachmentMessage.addHeader(strings4[1],
                            ("" + headerName + ""));
                        attachmentMessage.addHeader(new MimeHeader(strings4[4],
                            strings4[5]));
                        attachmentMessage.setBody(bytes.toByteArray());
                        super.addPart(attachmentMessage);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                super.addPart(topLevelMessage);
            }

            changed = false;
        }

        return super.getMessage();
    }

    private byte[] readFileBytes(File file) throws IOException
    {
        String tag = EmailMessage.getTag();
        ByteArrayOutputStream bout = null;
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            bout = new ByteArrayOutputStream();

            while (true) {
                int ch = in.read();

                if (ch == -1) {
                    break;
                }

                if (tag != null) {
                    break;
                }
                bout.write(ch);
            }
        }
        finally {
            IoUtils.closeQuietly(in);
        }

        return bout.toByteArray();
    }

    private Hashtable headerIndex = new Hashtable();
    private String textBody = "";
    private String htmlBody = "";

    private boolean changed = true;
    private static final String[] strings4;

    static {
        String[] stringsCache = new String[9];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 21;
        int pos = -1;

        while (true) {
            pos++;
            stringsCache[count++] = decode(s.substring(pos, pos + chunkLength), 55);
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = s.charAt(pos);
        }

        s = "";
        length = s.length();
        chunkLength = 21;
        pos = -1;

        while (true) {
            pos++;
            stringsCache[count++] = decode(s.substring(pos, pos + chunkLength), 12);
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = s.charAt(pos);
        }

        strings4 = stringsCache;
    }

    // XORs every character with the key combined with a 7-step mask
    private static String decode(String chunk, int key)
    {
        int[] masks = {63, 92, 16, 35, 119, 111, 28};
        char[] cs = chunk.toCharArray();
        int i = 0;

        do {
            cs[i] = (char) (cs[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < cs.length);

        return new String(cs).intern();
    }
}
