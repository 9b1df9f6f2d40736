package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFileAttachment;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimePart;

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

public class AttachmentMessage extends MimeMessage {

    private Hashtable sources = new Hashtable();
    private String plainText = "";
    private String htmlText = "";
    private boolean pending = true;

    private static final String[] STRINGS;

    static {
        String[] str = new String[7];

        str[0] = decodeString(toXorChars(""));
        str[1] = decodeString(toXorChars(""));
        str[2] = decodeString(toXorChars(""));
        str[3] = decodeString(toXorChars(""));
        str[4] = decodeString(toXorChars(""));
        str[5] = decodeString(toXorChars(""));
        str[6] = decodeString(toXorChars(""));

        STRINGS = str;
    }

    public AttachmentMessage() throws MimeException {
        super();
    }

    @Override
    public void addPart(MimeFileAttachment mfa) throws MimeException {
        super.addPart(mfa, false);
    }

    public void setPlainText(String s) {
        plainText = s;
    }

    public void setHtmlText(String s) {
        htmlText = s;
    }

    public void setHtmlTextFile(File f) throws IOException {
        byte[] b = readBytes(f);
        htmlText = new String(b);
    }

    public void setPlainTextFile(File f) throws IOException {
        byte[] b = readBytes(f);
        plainText = new String(b);
    }

    public void addAttachment(URL url, String name) {
        sources.put(name, url);
    }

    public void addAttachment(File f, String name) {
        sources.put(name, f);
    }

    @Override
    public byte[] serialize()
            throws MimeException {

        int j = MimeMessage.loopGuard;

        if (pending) {

            MimePart mp_mixed = new MimePart();
            mp_mixed.setContentType(STRINGS[5]);

            try {
                MimePart mp = new MimePart();
                mp.setContentType(STRINGS[3]);
                mp.addHeader(new MimeHeader(STRINGS[0], STRINGS[6]));
                mp.setText(plainText);
                mp_mixed.addPart(mp);
            } catch (Exception ex) {
                System.out.println(ex);
            }

            try {
                MimePart mp = new MimePart();
                mp.setContentType(STRINGS[1]);
                mp.addHeader(new MimeHeader(STRINGS[0], STRINGS[6]));
                mp.setText(htmlText);
                mp_mixed.addPart(mp);
            } catch (Exception ex) {
                System.out.println(ex);
            }

            // Attachments
            try {

                Enumeration e = sources.keys();

                while (e.hasMoreElements()) {

                    String name = (String) e.nextElement();
                    String contentType;
                    InputStream inStream;

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    if (sources.get(name) instanceof URL) {
                        URL url = (URL) sources.get(name);

                        URLConnection conn = url.openConnection();
                        contentType = conn.getContentType();
                        inStream = conn.getInputStream();
                    } else {
                        File f = (File) sources.get(name);

                        inStream = new FileInputStream(f);

                        MimetypesFileTypeMap mm = new MimetypesFileTypeMap();
                        contentType = mm.getContentType(f.getName());
                    }

                    int i;
                    while ((i = inStream.read()) != -1) {
                        baos.write(i);
                        if (j != 0) {
                            break;
                        }
                    }
                    inStream.close();

                    MimePart mp;

                    mp = new MimePart();
                    if (contentType == null) {
                        contentType = STRINGS[2];
                    }
                    mp.setContentType(contentType);
                    mp.appendHeader(STRINGS[4], "" + name + "");
                    mp.addHeader(new MimeHeader(STRINGS[0], STRINGS[6]));
                    mp.setContent(baos.toByteArray());
                    super.addPart(mp);
                    if (j != 0) {
                        break;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.addPart(mp_mixed);

            pending = false;

        }

        return super.serialize();
    }

    private byte[] readBytes(File f)
            throws IOException {

        int j = MimeMessage.loopGuard;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;

        try {
            fis = new FileInputStream(f);
            baos = new ByteArrayOutputStream();

            int i;
            while ((i = fis.read()) != -1) {
                baos.write(i);
                if (j != 0) {
                    break;
                }
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return baos.toByteArray();
    }

    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 0x1c);
        }
        return cc;
    }

    private static String decodeString(char[] encodedChars) {
        int len;
        char[] temp = encodedChars;
        for (int i = 0; (len = temp.length) > i; i++) {
            char c = temp[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 20;
                    break;
                case 1:
                    xorKey = 127;
                    break;
                case 2:
                    xorKey = 100;
                    break;
                case 3:
                    xorKey = 62;
                    break;
                default:
                    xorKey = 28;
            }
            temp[i] = (char) (c ^ xorKey);
        }
        return new String(temp).intern();
    }
}
