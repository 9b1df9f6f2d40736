package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.DlpRule;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DataLossPreventionResourceTest {

    /** A DLP rule is fetched from the resource's own domain by its exact name; an unknown name gives none. */
    @Test
    public void getFindsRuleByNameInOwnDomain() {
        FakeManagementService fake = new FakeManagementService();
        DlpRule cards = new DlpRule("cards", "", null, "x");
        DlpRule ids = new DlpRule("ids", "", null, "y");
        fake.answers.put("getDlpRules", Arrays.asList(cards, ids));
        DataLossPreventionResource resource = new DataLossPreventionResource("d", fake.service);

        assertSame(ids, resource.get("ids"));
        assertEquals("d", fake.argsOf("getDlpRules")[0]);
        assertNull(resource.get("Ids"));
    }
}
