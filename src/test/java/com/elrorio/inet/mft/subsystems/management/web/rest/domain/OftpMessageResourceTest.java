package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.OftpMessageField;
import com.elrorio.inet.mft.subsystems.SortOrder;
import com.elrorio.inet.mft.subsystems.TransferSettings;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class OftpMessageResourceTest {

    private final FakeManagementService fake = new FakeManagementService();

    private TransferSettings listed(Integer count, String query, OftpMessageField field) {
        new OftpMessageResource("d", fake.service).list(20, count, OftpMessageField.FILENAME, SortOrder.DESC,
                query, false, field, null, null);
        Object[] args = fake.arguments.get(fake.calls.lastIndexOf("getOftpMessageInfos"));
        assertEquals("d", args[0]);
        return (TransferSettings) args[1];
    }

    /** A page request keeps start and sort; no count means all; a filter is sent only when a query or field is given. */
    @Test
    public void listPassesPagingSortAndFilter() {
        TransferSettings all = listed(null, "", null);
        assertEquals(20, all.getPriority());
        assertEquals(Integer.MAX_VALUE, all.getLimit());
        assertEquals(OftpMessageField.FILENAME, all.getMode().field);
        assertEquals(SortOrder.DESC, all.getMode().order);
        assertNull(all.getOptions());

        assertEquals(5, listed(5, "abc", null).getLimit());
        assertNotNull(listed(5, "abc", null).getOptions());
        assertNotNull(listed(5, "", OftpMessageField.DATE).getOptions());
    }
}
