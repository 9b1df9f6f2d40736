package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a text entry record in DNS.  It is usually just
 * a string containing ASCII text that can be anything the owner of the
 * record wants.
 */
public class Text extends DnsRecord {
    private Vector texts = new Vector();

    /**
     *  Decodes information on this record type off the resource input.
     *  @param in    the stream from which to read the record information.
     */
    protected void decode(DnsInputStream in) throws IOException {
        String text;

        while((text = in.readString()) != null) {
            texts.addElement(text);
        }
    }

    /**
     *  Return an <code>Enumeration</code> of texts as strings.  Texts are
     *  presented in the form they were read from DNS (no multiple strings
     *  will be merged together), so a text record may contain multiple strings.
     *
     *  @return enumeration of texts.
     */
    public Enumeration getTexts() {
        return texts.elements();
    }

    /**
     *  Return a string representation of the text record information.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();

        for(int i = 0;i < texts.size();i++) {
            if(i > 0) result.append(unscramble(""));
            result.append(texts.elementAt(i));
        }

        return(getRecordName() + unscramble("") + result);
    }

    private static String unscramble(String s) {
        char chars[] = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
