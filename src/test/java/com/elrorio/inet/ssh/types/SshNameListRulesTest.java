package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshNameListRulesTest {

    @Test
    public void namesWrittenAsAListReadBackWithoutEmptyEntries() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshNameList.writeNamesTo(new String[] {"ssh-rsa", "", "ssh-ed25519"}, out);
        assertArrayEquals(new byte[] {0, 0, 0, 20, 's', 's', 'h', '-', 'r', 's', 'a', ',', ',',
                's', 's', 'h', '-', 'e', 'd', '2', '5', '5', '1', '9'}, out.toByteArray());
        assertArrayEquals(new String[] {"ssh-rsa", "ssh-ed25519"},
                SshNameList.readNamesFrom(new ByteArrayInputStream(out.toByteArray())));
        assertArrayEquals(new String[0], SshNameList.readNamesFrom(new ByteArrayInputStream(new byte[] {0, 0, 0, 0})));
    }

    @Test
    public void listsAreEqualByTheirNamesAndOrderedByTheirText() throws Exception {
        SshNameList read = SshNameList.readFrom(new ByteArrayInputStream(
                new byte[] {0, 0, 0, 4, 'a', ',', ',', 'b'}));
        SshNameList built = new SshNameList(new String[] {"a", "b"});
        assertTrue(read.equals(built));
        assertEquals(read.hashCode(), built.hashCode());
        assertFalse(built.equals(new SshNameList(new String[] {"b", "a"})));
        assertFalse(built.equals("a,b"));

        assertTrue(built.compareTo(new SshNameList(new String[] {"a", "c"})) < 0);
        assertTrue(built.compareTo(new SshNameList(new String[] {"a"})) > 0);
        assertEquals(0, built.compareTo(read));
    }
}
