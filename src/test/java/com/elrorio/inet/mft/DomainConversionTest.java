package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.elrorio.inet.filetransfer.StopDomainRequest;
import com.elrorio.inet.filetransfer.StopDomainRequestHandler;
import com.elrorio.inet.mft.subsystems.management.service.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The server's domains reach the SFTP subsystem (its domain list and start requests) as mft.Domain: the converted
 * domain is the same event context, so what its services post reaches the domain's handlers.
 */
public class DomainConversionTest {

    @Test
    public void convertedDomainSharesTheHandlersOfTheServersDomain() throws Exception {
        com.elrorio.inet.managedtransfer.Domain domain = new com.elrorio.inet.managedtransfer.Domain("sales", "Sales");
        List<String> stopped = new ArrayList<String>();
        StopDomainRequestHandler handler = (request, context) -> stopped.add(request.getName() + "@" + context.getName());
        domain.attach(handler, StopDomainRequest.class);

        Domain converted = ValueConverter.convert(domain, Domain.class);
        assertNotSame(domain, converted);
        assertEquals("sales", converted.name());
        assertEquals("Sales", converted.getDescription());

        converted.post(new StopDomainRequest("a"));
        converted.detach(handler, StopDomainRequest.class);
        domain.post(new StopDomainRequest("b"));
        assertEquals(List.of("a@sales"), stopped);
    }
}
