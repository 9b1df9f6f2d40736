package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.util.Parameters;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractDomainResource extends AbstractResource {

    protected final String domainName;

    public AbstractDomainResource(ServletContext servletContext, HttpServletRequest httpRequest, String domainName) {
        super(servletContext, httpRequest);
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    protected void assertDomainValid() throws Exception {
        session().validateDomain(domainName);
    }
}
