package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.util.Parameters;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractDomainResource extends AbstractResource {
    protected final String domainName;

    private static Parameters[] parameters = null;

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[2]);
        }
    }
    public AbstractDomainResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request);
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    protected void assertDomainValid() throws Exception {
        session().assertDomainExists(domainName);
    }
    public static void setParameters(Parameters[] nparameters) {
        AbstractDomainResource.parameters = nparameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
