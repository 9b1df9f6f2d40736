package com.elrorio.inet.dns.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.dns.Dns;
import com.elrorio.inet.dns.DnsInputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class WellKnownServicesTest {

    @Test
    public void decodesTheAddressProtocolAndServiceBitmapOfAWksRecord() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(4);
        out.writeBytes("host");
        out.writeByte(0);
        out.writeShort(Dns.TYPE_WKS);
        out.writeShort(Dns.CLASS_IN);
        out.writeInt(300);
        out.writeShort(4 + 1 + 4);
        out.write(new byte[] {(byte) 192, 0, 2, (byte) 200}); // RFC 1035 3.4.2: address, protocol, bitmap
        out.writeByte(6);
        out.write(new byte[] {0, 0, 0, 0x60}); // ports 25 and 26
        out.write(new byte[] {9, 9});          // the next record

        byte[] message = bytes.toByteArray();
        DnsInputStream in = new DnsInputStream(message, 0, message.length);
        WellKnownServices wks = (WellKnownServices) in.readRecord();
        assertEquals("host", wks.getRecordName());
        assertEquals(300L, wks.getRecordTTL());
        assertArrayEquals(new byte[] {(byte) 192, 0, 2, (byte) 200}, wks.getAddress());
        assertEquals(6, wks.getProtocol());
        byte[] bitmap = wks.getData();
        assertArrayEquals(new byte[] {0, 0, 0, 0x60}, bitmap);
        bitmap[3] = 0;
        assertEquals(0x60, wks.getData()[3]);
        assertEquals(2, in.available());
    }
}
