/*
 * Decodes a mail rename record, whose data is one domain name read from the stream. getMailRename
 * and toString return it, and it is null until init has called decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a mail rename (MR) record.
 */
public class MailRename extends DnsRecord {

    private String mailRename;

    protected void decode(DnsInputStream inputStream) throws IOException {
        mailRename = inputStream.readDomainName();
    }

    public String getMailRename() {
        return mailRename;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tmail rename = " ).append(
                mailRename ).toString();
    }
}
