package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Message describing a file
 */

public class FileInfo extends MimeMessage implements Serializable {
    private int size;
    private String title;

    public FileInfo(byte[] bts) throws InetIoException {
        super(bts);
    }

    /**
     * Returns file size
     *
     * @return size
     */
    public int getSize() {
        return size;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns file title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    protected void setTitle(String s) {
        title = s;
    }

    /**
     * Returns content-length
     *
     * @return length, or -1 if the header is absent
     */
    public int getContentLength() {
        int length = -1;
        MessageHeader contlength = getHeader(literals3[5]);

        if (contlength != null) {
            length = Integer.parseInt(contlength.getQuotedValue());
        }

        return length;
    }

    /**
     * Returns content-type
     *
     * @return content type
     */
    @Override
    public String getContentType2() {
        String type = null;

        MessageHeader contType = getHeader(literals3[4]);

        if (contType != null) {
            type = contType.getQuotedValue();
        }

        return type;
    }

    /**
     * Returns creation date
     *
     * @return a Date object
     */
    public Date getCreationDate() {
        MessageHeader creationDate = getHeader(literals3[3]);

        if (creationDate == null) {
            return null;
        }

        return new Date(parseDate(creationDate.getQuotedValue()));
    }

    /**
     * Returns modification date
     *
     * @return a Date object
     */
    public Date getModificationDate() {
        MessageHeader modDate = getHeader(literals3[6]);

        if (modDate == null) {
            return null;
        }

        return new Date(parseDate(modDate.getQuotedValue()));
    }

    /**
     * Returns access date
     *
     * @return a Date object
     */
    public Date getAccessDate() {
        MessageHeader acesssDate = getHeader(literals3[0]);

        if (acesssDate == null) {
            return null;
        }

        return new Date(parseDate(acesssDate.getQuotedValue()));
    }

    private long parseDate(String value) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    literals3[2]);

            return sdf.parse(value).getTime();
        } catch (Throwable e) {
        }

        return -1;
    }

    /**
     * Returns cookies
     *
     * @return an enumeration of cookies
     * @exception InetIoException raised if an I/O error occurs while accessing the message to be parsed
     */
    public Enumeration randomSuffix() throws InetIoException {
        Vector res = new Vector();

        Message[] mssgs = MessageFactory.getMessages();

        for (int i = 0; i < headers.size(); i++) {
            MessageHeader header = (MessageHeader)headers.elementAt(i);

            header.setFolding(false);

            if (header.getName().equalsIgnoreCase(literals3[1])) {
                Cookie2 cook = new Cookie2();

                cook.parse(header.toString().getBytes(StandardCharsets.US_ASCII));
                res.addElement(cook);
            }

            if (mssgs == null) {
                break;
            }
        }

        return res.elements();
    }

    private static char[] unmaskChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length < 2) {
            cs[0] ^= 0x45;
        }

        return cs;
    }

    private static String unmaskString(int i, char[] cs) {

        for (int j = 0; j < cs.length; j++) {
            cs[j] ^= i ^ (j % 7 == 2 ? 61 : (j % 7 == 3 ? 66 : (j % 7 == 0 ? 9 : (j % 7 == 5 ? 86 : (j % 7 == 4 ? 36 : (j % 7 == 6 ? 69 : 58))))));
        }

        return new String(cs).intern();
    }

    private static final String[] literals3;

    // Two packed tables: the first is unmasked with key 10, the second with key 73
    static {
        String[] tl = new String[7];
        int v = 0;
        String s = "";
        int sl = "".length();
        int cl = 7;
        int k = -1;

        outer:
        while (true) {
            int t = 10;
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
                        literals3 = tl;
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
                        cl = 14;
                        k = -1;
                        break;
                }

                t = 73;
                k++;
                str = s.substring(k, k + cl);
                round = 0;
            }
        }
    }
}
