package com.elrorio.inet;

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

import com.elrorio.StreamUtils;

import javax.activation.MimetypesFileTypeMap;

/**
 * Add multiple attachments to a message.
 */

public class MultipartBuilder extends ICalendar {
    private Hashtable sources = new Hashtable();
    private String leadingText = "";
    private String trailingText = "";
    private boolean needsEncoding = true;

    public MultipartBuilder() throws InetIoException {
    }

    /**
     * Add an attachment part to the Multi-Part message
     *
     * @param msg a MIME-encoded message to be added
     * @exception InetIoException raised if an I/O error occurs while adding the content part to the message
     */
    @Override
    public void addPart(AttachmentPart msg) throws InetIoException {
        super.addPart(msg, false);
    }

    public void setLeadingText(String str) {
        leadingText = str;
    }

    public void setTrailingText(String str) {
        trailingText = str;
    }

    public void loadTrailingText(File file) throws IOException {
        byte[] data = readFile(file);

        trailingText = new String(data, StandardCharsets.UTF_8);
    }

    public void loadLeadingText(File file) throws IOException {
        byte[] data = readFile(file);

        leadingText = new String(data, StandardCharsets.UTF_8);
    }

    public void addUrlSource(URL url, String entityName) {
        sources.put(entityName, url);
    }

    public void addFileSource(File file, String entityName) {
        sources.put(entityName, file);
    }

    /**
     * Returns bytes
     *
     * @return byte array
     * @exception InetIoException raised if an I/O error occurs while encoding the message
     */
    @Override
    public byte[] toBytes() throws InetIoException {
        boolean streamFeatureAvailable = FeatureFlags.isStreamFeatureAvailable();

        if (needsEncoding) {
            MimeMessage wrapUp = new MimeMessage();
            MimeMessage wrapMsg;

            wrapUp.setContentType(literals2[6]);

            try {
                wrapMsg = new MimeMessage();

                wrapMsg.setContentType(literals2[3]);
                wrapMsg.addHeader(new MessageHeader(literals2[0],
                        literals2[7]));
                wrapMsg.setBodyWithCharset(leadingText, StandardCharsets.UTF_8.name());
                wrapUp.addPart(wrapMsg);
            } catch (Exception ce) {
                System.out.println(ce);
            }

            try {
                wrapMsg = new MimeMessage();

                wrapMsg.setContentType(literals2[5]);
                wrapMsg.addHeader(new MessageHeader(literals2[1],
                        literals2[4]));
                wrapMsg.setBodyWithCharset(trailingText, StandardCharsets.UTF_8.name());
                wrapUp.addPart(wrapMsg);
            } catch (Exception ce) {
                System.out.println(ce);
            }

            try {
                Enumeration keys = sources.keys();
                InputStream inp;
                URLConnection httpInput;
                String key;
                ByteArrayOutputStream bytes;
                String suffix = "";
                String type;

                while (keys.hasMoreElements()) {
                    bytes = null;

                    key = (String)keys.nextElement();
                    bytes = new ByteArrayOutputStream();
                    type = null;

                    if (sources.get(key) instanceof URL) {
                        httpInput = ((URL)sources.get(
                                key)).openConnection();
                        type = httpInput.getContentType();
                        inp = httpInput.getInputStream();
                    } else {
                        File f = (File)sources.get(key);
                        inp = new FileInputStream(f);
                        type = (new MimetypesFileTypeMap()).getContentType(
                                f.getName());
                    }

                    try {
                        int vl;

                        while ((vl = inp.read()) != -1) {
                            bytes.write(vl);

                            if (streamFeatureAvailable) {
                                break;
                            }
                        }
                    } finally {
                        StreamUtils.closeQuietly(inp);
                    }

                    wrapMsg = new MimeMessage();
                    if (type == null) {
                        type = literals2[8];
                    }
                    wrapMsg.setContentType(type);
                    wrapMsg.appendHeader(literals2[2],
                            "" + key + "");
                    wrapMsg.addHeader(new MessageHeader(literals2[1],
                            literals2[4]));
                    wrapMsg.setBody(bytes.toByteArray());
                    super.addPart(wrapMsg);

                    if (streamFeatureAvailable) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.addPart(wrapUp);
            needsEncoding = false;
        }

        return super.toBytes();
    }

    private byte[] readFile(File file) throws IOException {
        boolean streamFeatureAvailable = FeatureFlags.isReadFeatureAvailable();
        InputStream inp = null;
        try {
            int vl;
            inp = new FileInputStream(file);

            ByteArrayOutputStream data = new ByteArrayOutputStream();

            while ((vl = inp.read()) != -1) {
                data.write(vl);

                if (!streamFeatureAvailable) {
                    break;
                }
            }

            return data.toByteArray();
        } finally {
            StreamUtils.closeQuietly(inp);
        }
    }

    private static char[] unmaskChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length < 2) {
            cs[0] ^= 0x6a;
        }

        return cs;
    }

    private static String unmaskString(int i, char[] cs) {

        for (int j = 0; j < cs.length; j++) {
            cs[j] ^= i ^ (j % 7 == 2 ? 43 : (j % 7 == 3 ? 32 : (j % 7 == 0 ? 40 : (j % 7 == 5 ? 51 : (j % 7 == 4 ? 70 : (j % 7 == 6 ? 106 : 63))))));
        }

        return new String(cs).intern();
    }

    private static final String[] literals2;

    // Two packed tables: the first is unmasked with key 64, the second with key 105
    static {
        String[] tl = new String[9];
        int v = 0;
        String s = "";
        int sl = "".length();
        int cl = 25;
        int k = -1;

        outer:
        while (true) {
            int t = 64;
            k++;
            String str = s.substring(k, k + cl);
            int round = -1;

            while (true) {
                String ts = unmaskString(t, unmaskChars(str));

                switch (round) {
                    case 0:
                        tl[v++] = ts;
                        k += cl;
                        if (k < sl) {
                            cl = s.charAt(k);
                            break;
                        }
                        literals2 = tl;
                        break outer;
                    default:
                        tl[v++] = ts;
                        k += cl;
                        if (k < sl) {
                            cl = s.charAt(k);
                            continue outer;
                        }
                        s = "";
                        sl = "".length();
                        cl = 6;
                        k = -1;
                        break;
                }

                t = 105;
                k++;
                str = s.substring(k, k + cl);
                round = 0;
            }
        }
    }
}
