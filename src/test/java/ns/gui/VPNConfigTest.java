package ns.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ns.util.NSByteArrayInputStream;

import org.junit.Test;

public class VPNConfigTest {

    /** The REQ_CFG reply is read as a little-endian 192-byte header followed by the firewall string and the non-empty domain slots in slot order. */
    @Test
    public void decodesTheHeaderThenTheFirewallAndDomainStringsInWireOrder() throws Exception {
        ByteBuffer wire = ByteBuffer.allocate(192 + 3 + 8 + 4).order(ByteOrder.LITTLE_ENDIAN);
        wire.putShort((short) 3).putShort((short) 2).putInt(600);
        for (int i = 0; i < VPNConfig.MAX_SUBNET; i++) wire.putInt(i == 0 ? 0x00FFFFFF : 0);
        for (int i = 0; i < VPNConfig.MAX_SUBNET; i++) wire.putInt(i == 19 ? 0x0100000A : 0);
        wire.put((byte) 3).put(new byte[3]);
        wire.put(new byte[] {8, 0, 4, 0, 0, 0, 0, 0}).put(new byte[12]);
        wire.put("pfw".getBytes("US-ASCII")).put("intranet".getBytes("US-ASCII")).put("corp".getBytes("US-ASCII"));

        VPNConfig config = new VPNConfig();
        config.readConfig(new NSByteArrayInputStream(wire.array()));

        assertEquals(3, config.version);
        assertEquals(2, config.tot_routing_entries);
        assertEquals(600, config.timeout);
        assertEquals(0x00FFFFFF, config.netmask[0]);
        assertEquals(0x0100000A, config.network[19]);
        assertEquals("pfw", config.personalFireWall);
        assertEquals("intranet", domainOf(config.domainIPEntries[0]));
        assertNull(config.domainIPEntries[1]);
        assertEquals("corp", domainOf(config.domainIPEntries[2]));
    }

    private static String domainOf(Object entry) throws Exception {
        assertNotNull(entry);
        java.lang.reflect.Field domain = entry.getClass().getField("domain");
        domain.setAccessible(true);
        return (String) domain.get(entry);
    }
}
