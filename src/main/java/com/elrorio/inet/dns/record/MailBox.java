/*
 * Decodes a mailbox record, whose data is one domain name read from the stream. getMailbox and
 * toString expose it, and it is null until init has run decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a Mail Box (MB) record.
 */
public class MailBox extends DnsRecord {

    private String mailBox;

    protected void decode(DnsInputStream inputStream) throws IOException {
        mailBox = inputStream.readDomainName();
    }

    public String getMailbox() {
        return mailBox;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tmailbox = " ).append(
                mailBox ).toString();
    }
}
