/*
 * Decodes a mail forwarder record, whose data is a single domain name taken from the stream. The
 * getter and toString return it, and it stays null until init runs decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a Mail Forwarder (MF) record.
 */
public class MailForwarder extends DnsRecord {

    private String mailForwarder;

    protected void decode(DnsInputStream inputStream) throws IOException {
        mailForwarder = inputStream.readDomainName();
    }

    public String getMailForwarder() {
        return mailForwarder;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tmail forwarder = " ).append(
                mailForwarder ).toString();
    }
}
