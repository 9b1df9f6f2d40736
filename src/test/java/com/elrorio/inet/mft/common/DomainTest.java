package com.elrorio.inet.mft.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class DomainTest {

    private static class QuotaService extends DomainService {
        QuotaService(Domain domain) {
            super(domain);
            bindEvents();
        }
    }

    @Test
    public void theServerFindsItsDomainsByNameAndEachDomainListsOnlyItsOwnServices() {
        CommonEventContext server = new CommonEventContext("server");
        Domain sales = new Domain(server, "sales", "Sales partners");
        Domain hr = new Domain(server, "hr", "Human resources");
        try {
            assertSame(hr, new FindDomainRequest(server, "hr").fire().getDomain());
            assertNull(new FindDomainRequest(server, "HR").fire().getDomain());
            assertEquals(2, new GetDomainsRequest(server).fire().getDomains().length);

            QuotaService quota = new QuotaService(sales);
            assertArrayEquals(new DomainService[] {quota}, sales.getServices());
            assertSame(quota, new GetServicesRequest(sales).fire().findService(QuotaService.class));
            assertEquals(0, hr.getServices().length);

            quota.destroy();
            assertEquals(0, sales.getServices().length);

            sales.destroy();
            assertNull(new FindDomainRequest(server, "sales").fire().getDomain());
            assertArrayEquals(new Domain[] {hr}, new GetDomainsRequest(server).fire().getDomains());
        } finally {
            hr.destroy();
        }
    }
}
