package com.elrorio.inet.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.dns.record.Address;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.Pointer;
import com.elrorio.inet.dns.record.StartOfAuthority;
import com.elrorio.inet.dns.record.Text;
import org.junit.Test;

public class DnsTest {

    @Test
    public void mapsEachRecordTypeToItsRecordClassAndNothingOutsideOneToSixteen() {
        assertEquals(Address.class, Dns.typeName(Dns.TYPE_A));
        assertEquals(StartOfAuthority.class, Dns.typeName(Dns.TYPE_SOA));
        assertEquals(Pointer.class, Dns.typeName(Dns.TYPE_PTR));
        assertEquals(MailExchanger.class, Dns.typeName(Dns.TYPE_MX));
        assertEquals(Text.class, Dns.typeName(Dns.TYPE_TXT));
        assertNull(Dns.typeName(0));
        assertNull(Dns.typeName(17));
        assertNull(Dns.typeName(Dns.TYPE_ANY));
    }
}
