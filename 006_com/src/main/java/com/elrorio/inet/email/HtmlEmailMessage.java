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

public class HtmlEmailMessage extends EmailMessage {

    private Hashtable headerIndex = new Hashtable();
    private String contentType = "";
    private String characterEncoding = "";
    private boolean changed = true;

    public HtmlEmailMessage() throws MimeException {
    }

    @Override
    public void addAttachment(Attachment attachment) throws MimeException {
        super.addAttachment(attachment, false);
    }

    public void setTextBody(String body) {
        contentType = body;
    }

    public void setHtmlBody(String body) {
        characterEncoding = body;
    }

    public void setHtmlBody(File file) throws IOException {
        byte[] buffer = readFile(file);
        characterEncoding = new String(buffer, StandardCharsets.UTF_8);
    }

    public void setTextBody(File file) throws IOException {
        byte[] buffer = readFile(file);
        contentType = new String(buffer, StandardCharsets.UTF_8);
    }

    // Registers the resource at the given URL to be embedded under the given name.
    public void embed(URL url, String name) {
        headerIndex.put(name, url);
    }

    public void embed(File file, String name) {
        headerIndex.put(name, file);
    }

    @Override
    public byte[] getMessage() throws MimeException {
        int mode = EmailMessage.getMode();
        if (changed) {
            MimeMessage m = new MimeMessage();
            m.setContentType(decodedStrings[8]);
            try {
                MimeMessage s = new MimeMessage();
                s.setContentType(decodedStrings[2]);
                s.addHeader(new MimeHeader(decodedStrings[6], decodedStrings[5]));
                s.setBody(contentType, StandardCharsets.UTF_8.name());
                m.addPart(s);
            } catch (Exception e) {
                System.out.println(e);
            }

            try {
                MimeMessage s = new MimeMessage();
                s.setContentType(decodedStrings[7]);
                s.addHeader(new MimeHeader(decodedStrings[3], decodedStrings[0]));
                s.setBody(characterEncoding, StandardCharsets.UTF_8.name());
                m.addPart(s);
            } catch (Exception e) {
                System.out.println(e);
            }


            embedding:
            {
                try {
                    for (Enumeration e = headerIndex.keys(); e.hasMoreElements();) {
                        String key = (String)e.nextElement();
                        String contentId = "";
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        InputStream stream = null;
                        String contentType = null;
                        Object source = headerIndex.get(key);
                        // A non-zero mode skips the embedded resources and the alternative part.
                        if (mode != 0) {
                            break embedding;
                        }
                        if (source instanceof URL) {
                            URL url = (URL)headerIndex.get(key);
                            URLConnection connection = url.openConnection();
                            contentType = connection.getContentType();
                            stream = connection.getInputStream();
                        } else {
                            File file = (File)headerIndex.get(key);
                            stream = new FileInputStream(file);
                            MimetypesFileTypeMap map = new MimetypesFileTypeMap();
                            contentType = map.getContentType(file.getName());
                        }
                        try {
                            int b;
                            while ((b = stream.read()) != -1) {
                                data.write(b);
                            }
                        } finally {
                            IoUtils.closeQuietly(stream);
                        }

                        MimeMessage s = new MimeMessage();
                        if (contentType == null) {
                            contentType = decodedStrings[1];
                        }
                        s.setContentType(contentType);
                        s.addHeader(decodedStrings[4], "" + key + "");
                        s.addHeader(new MimeHeader(decodedStrings[3], decodedStrings[0]));
                        s.setBody(data.toByteArray());
                        super.addPart(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.addPart(m);
            }
            changed = false;
        }

        return super.getMessage();
    }

    private byte[] readFile(File file) throws IOException {
        int state = EmailMessage.getState();

        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            while ((b = stream.read()) != -1) {
                if (state == 0)
                    break;
                bos.write(b);
            }
            return bos.toByteArray();
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }


    private static final String[] decodedStrings;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[9];
        int index = 0;
        String encodedString = "";
        int length = encodedString.length();
        int charGroupSize = 0x6;
        int pos = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] charArray = encodedString.substring(pos, pos + charGroupSize).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                charArray[i] ^= key ^ mask;
            }
            strings[index++] = new String(charArray).intern();
            pos += charGroupSize;
            if (pos < length) {
                charGroupSize = encodedString.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encodedString = "";
            length = encodedString.length();
            charGroupSize = 0x9;
            pos = -1;
            key = 28;
        }
        decodedStrings = strings;
    }

}
