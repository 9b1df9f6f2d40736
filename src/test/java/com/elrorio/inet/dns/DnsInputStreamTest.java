package com.elrorio.inet.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.dns.record.MailExchanger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class DnsInputStreamTest {

    private static void name(DataOutputStream out, String... labels) throws Exception {
        for (String label : labels) {
            out.writeByte(label.length());
            out.writeBytes(label);
        }
    }

    /** An answer to "example.com MX" whose records point back at the question name (RFC 1035 4.1.4). */
    private static byte[] answer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {0x12, 0x34, (byte) 0x81, (byte) 0x80, 0, 1, 0, 2, 0, 0, 0, 0});
        name(out, "example", "com"); // offset 12
        out.writeByte(0);
        out.writeShort(Dns.TYPE_MX);
        out.writeShort(Dns.CLASS_IN);
        // MX 10 mail.example.com, all names compressed
        out.writeShort(0xC00C);
        out.writeShort(Dns.TYPE_MX);
        out.writeShort(Dns.CLASS_IN);
        out.writeInt(3600);
        out.writeShort(2 + 5 + 2);
        out.writeShort(10);
        name(out, "mail");
        out.writeShort(0xC00C);
        // a type without a record class: its data is skipped
        out.writeShort(0xC00C);
        out.writeShort(99);
        out.writeShort(Dns.CLASS_IN);
        out.writeInt(60);
        out.writeShort(3);
        out.write(new byte[] {1, 2, 3});
        return bytes.toByteArray();
    }

    @Test
    public void readsCompressedNamesAndRecordsAndSkipsUnknownTypes() throws Exception {
        byte[] message = answer();
        DnsInputStream in = new DnsInputStream(message, 0, message.length);
        in.skip(12);
        assertEquals("example.com", in.readDomainName());
        in.skip(4);

        MailExchanger mx = (MailExchanger) in.readRecord();
        assertEquals("example.com", mx.getRecordName());
        assertEquals(3600, mx.getRecordTTL());
        assertEquals(10, mx.getPreference());
        assertEquals("mail.example.com", mx.getMX());
        assertNull(in.readRecord());
        assertEquals(0, in.available());
    }

    @Test(expected = EOFException.class)
    public void aRecordCutShortOfItsDataLengthIsAnEndOfData() throws Exception {
        byte[] message = answer();
        DnsInputStream in = new DnsInputStream(message, 0, message.length - 2);
        in.skip(12 + 13 + 4 + 2 + 10 + 9);
        in.readRecord();
    }
}
