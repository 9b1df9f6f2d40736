package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailDomain extends DnsRecord {

    private String mailDestination;

    protected void decode(DnsInputStream in)
            throws IOException {
        mailDestination = in.readDomainName();
    }

    public String getMailDestination() {
        return mailDestination;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getRecordName()).append(xorString(""));
        sb.append(mailDestination);

        return sb.toString();
    }

    private static String xorString(String s) {
        char c[] = s.toCharArray();

        int i = 0;
        for (int length = c.length; i < length; i++) {
            c[i] ^= ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 54 : 65) : 33) : 23) : 92);
        }
        s = new String(c);
        return s;
    }


}
