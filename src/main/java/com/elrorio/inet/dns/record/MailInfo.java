package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.io.Serializable;

public class MailInfo extends DnsRecord implements Serializable {

    private String responsibleMailbox;
    private String errorMailbox;


    protected void decode(DnsInputStream in)
            throws IOException {
        responsibleMailbox = in.readDomainName();
        errorMailbox = in.readDomainName();
    }

    public String getResponsibleMailbox() {
        return responsibleMailbox;
    }

    public String getErrorMailbox() {
        return errorMailbox;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getRecordName()).append(xorString("")).append(responsibleMailbox)
                .append(xorString("")).append(errorMailbox);
        return sb.toString();
    }

    private static String xorString(String s) {
        char c[] = s.toCharArray();

        int i = 0;
        for (int length = c.length; i < length; i++) {
            c[i] ^= ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 73 : 44) : 78) : 24) : 23);
        }
        s = new String(c);
        return s;
    }


}
