/*
 * Decodes a mail group record holding one domain name read from the stream. getMailGroup and
 * toString expose that name, which is null before init runs decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a mail group (MG) record.
 */
public class MailGroup extends DnsRecord {

    private String mailGroup;

    protected void decode(DnsInputStream inputStream) throws IOException {
        mailGroup = inputStream.readDomainName();
    }

    public String getMailGroup() {
        return mailGroup;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tmail group = " ).append(
                mailGroup ).toString();
    }
}
