package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.KeyValue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DomainNameComparatorTest {

    /** The autostart rows are sorted by domain name, whatever their autostart flag. */
    @Test
    public void sortsRowsByDomainName() {
        List<KeyValue<String, Boolean>> rows = new ArrayList<>(Arrays.asList(
                KeyValue.of("sftp", true), KeyValue.of("as2", false), KeyValue.of("ftp", true)));
        rows.sort(new DomainNameComparator());
        assertEquals("as2", rows.get(0).key);
        assertEquals("ftp", rows.get(1).key);
        assertEquals("sftp", rows.get(2).key);
    }
}
