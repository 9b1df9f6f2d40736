package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.util.Parameters;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractDomainResource extends AbstractResource {

    protected final String domainName;

    public AbstractDomainResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String domainName) {
        super(servletContext, httpServletRequest);
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    protected void assertDomainValid() throws Exception {
        session().validateDomain(domainName);
    }

    private static Parameters[] parameterArray;

    public static void setParameterArray(Parameters[] parameterArray) {
        AbstractDomainResource.parameterArray = parameterArray;
    }

    public static Parameters[] getParameterArray() {
        return parameterArray;
    }

    static {
        if (getParameterArray() != null)
            setParameterArray(new Parameters[1 << 1]);
    }
}
