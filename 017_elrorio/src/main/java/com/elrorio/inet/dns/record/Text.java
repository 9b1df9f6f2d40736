package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Text
extends DnsRecord {
    private Vector texts = new Vector();

    protected void decode(DnsInputStream in) throws IOException {
        String txt;
        while ((txt = in.readString()) != null) {
            this.texts.addElement(txt);
        }
    }

    public Enumeration getTexts() {
        return this.texts.elements();
    }

    public String toString() {
        StringBuffer txts = new StringBuffer();
        for (int i = 0; i < this.texts.size(); ++i) {
            if (i > 0) {
                txts.append(decodeLiteral(""));
            }
            txts.append(this.texts.elementAt(i));
        }
        return getRecordName() + decodeLiteral("") + txts;
    }

    private static String decodeLiteral(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char value = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 61;
                    break;
                }
                case 1: {
                    key = 66;
                    break;
                }
                case 2: {
                    key = 61;
                    break;
                }
                case 3: {
                    key = 63;
                    break;
                }
                default: {
                    key = 107;
                }
            }
            chars[i] = (char)(value ^ key);
        }
        return new String(chars);
    }
}
