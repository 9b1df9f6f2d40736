package com.elrorio.inet;

import com.elrorio.StreamUtils;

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

public class MhtmlArchive extends MailMessage {

    public MhtmlArchive() throws InetException {
    }

    @Override
    public void addEntry(MimeAttachment ma) throws InetException {
        super.addEntry(ma, false);
    }

    public void setHtmlBody(String bodyText) {
        htmlBody = bodyText;
    }

    public void setTextBody(String bodyText) {
        textBody = bodyText;
    }

    public void setTextBodyFromFile(File bodyFile) throws IOException {
        byte[] data = readFileBytes(bodyFile);
        textBody = new String(data, StandardCharsets.UTF_8);

    }

    public void setHtmlBodyFromFile(File bodyFile) throws IOException {
        byte[] data = readFileBytes(bodyFile);
        htmlBody = new String(data, StandardCharsets.UTF_8);

    }

    public void addUrl(URL url, String contentId) {
        parts2.put(contentId, url);
    }

    public void addFile(File file, String contentId) {
        parts2.put(contentId, file);
    }

    @Override
    public byte[] serialize() throws InetException {
        if (unbuilt) {
            MimeMessage root = new MimeMessage();
            root.setContentType(strings[3]);
            try {
                MimeMessage html = new MimeMessage();
                html.setContentType(strings[5]);
                html.addHeader(new MessageHeader(strings[4], strings[2]));
                html.setText(htmlBody, StandardCharsets.UTF_8.name());
                root.addPart(html);
            } catch (Exception e) {
                System.out.println(e);
            }
            try {
                MimeMessage text = new MimeMessage();
                text.setContentType(strings[1]);
                text.addHeader(new MessageHeader(strings[4], strings[2]));
                text.setText(textBody, StandardCharsets.UTF_8.name());
                root.addPart(text);
            } catch (Exception e) {
                System.out.println(e);
            }
            try {
                Enumeration keys = parts2.keys();
                while (keys.hasMoreElements()) {
                    String cid = (String) keys.nextElement();
                    String contentType;
                    ByteArrayOutputStream binaryStream = new ByteArrayOutputStream();
                    InputStream in = null;
                    if (parts2.get(cid) instanceof URL) {
                        URL url = (URL) parts2.get(cid);
                        URLConnection connection = url.openConnection();
                        contentType = connection.getContentType();
                        in = connection.getInputStream();
                    } else {
                        File file = (File) parts2.get(cid);
                        in = new FileInputStream(file);
                        contentType = new MimetypesFileTypeMap().getContentType(file.getName());
                    }
                    try {
                        int next;
                        while ((next = in.read()) != -1) {
                            binaryStream.write(next);
                        }
                    } finally {
                        StreamUtils.closeQuietly(in);
                    }
                    MimeMessage bin = new MimeMessage();
                    if (contentType == null) {
                        contentType = strings[6];
                    }
                    bin.setContentType(contentType);
                    bin.addHeaderValue(strings[0], "" + cid + "");
                    bin.addHeader(new MessageHeader(strings[4], strings[2]));
                    bin.setData(binaryStream.toByteArray());
                    super.addEntry(bin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.addEntry(root);
            unbuilt = false;
        }
        return super.serialize();
    }

    private byte[] readFileBytes(File source) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(source);
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            int next;
            while ((next = in.read()) != -1) {
                bas.write(next);

            }
            return bas.toByteArray();
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private Hashtable parts2 = new Hashtable();

    private String htmlBody = "";

    private String textBody = "";

    private boolean unbuilt = true;

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decodeXor(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 61;
                break;

            case 1:
                key = 36;
                break;

            case 2:
                key = 109;
                break;

            case 3:
                key = 61;
                break;

            default:
                key = 125;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
