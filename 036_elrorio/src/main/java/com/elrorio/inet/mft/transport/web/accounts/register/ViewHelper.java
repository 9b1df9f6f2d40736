package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.application.DefaultServerSettings;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.GetSelfRegistrationServiceRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.EventException;
import com.elrorio.util.ApplicationMarker;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

@ApplicationMarker
public class ViewHelper {

    private RequestContext context;
    private String challenge;
    private WebConfiguration webConfiguration;
    private SelfRegistrationServiceDescriptor serviceDescriptor;
    private String[] domainNames;

    public ViewHelper(RequestContext context) {
        this.context = context;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public WebConfiguration getWebConfiguration() {
        if (webConfiguration == null) {
            webConfiguration = loadWebConfiguration();
        }

        return webConfiguration;
    }

    public SelfRegistrationServiceDescriptor getServiceDescriptor() {
        if (serviceDescriptor == null) {
            serviceDescriptor = loadServiceDescriptor();
        }

        return serviceDescriptor;
    }

    public String[] getDomainNames() {
        if (domainNames == null) {
            domainNames = loadDomainNames();
        }

        return domainNames;
    }

    public boolean isUseEmailAsLogin() {
        return getServiceDescriptor().getUseEmailAddressAsLogin();
    }

    public boolean isCaptchaRequired() {
        return getServiceDescriptor().getCaptchaRequired();
    }

    private WebConfiguration loadWebConfiguration() {
        try {
            return context.postApplicationRequest(new GetWebConfigurationRequest()).getWebConfiguration();
        } catch (EventException e) {
            return DefaultServerSettings.webConfiguration;
        }
    }

    private SelfRegistrationServiceDescriptor loadServiceDescriptor() {
        try {
            return context.postApplicationRequest(new GetSelfRegistrationServiceRequest()).getDescriptor();
        } catch (EventException e) {
            return DefaultServerSettings.selfRegistrationDescriptor;
        }
    }

    private String[] loadDomainNames() {
        Set<String> domainSet;

        boolean bypassed = Validator.validationBypassed;

        try {
            Collection<Domain> domains = context.postApplicationRequest(new DomainsRequestListener()).getDomains();
            domainSet = new TreeSet<>();
            for (Domain domain : domains) {
                domainSet.add(domain.getName());
                // with the flag set only the first domain is taken
                if (bypassed) {
                    break;
                }
            }
        } catch (EventException e) {
            domainSet = Collections.emptySet();
        }
        return domainSet.toArray(new String[domainSet.size()]);
    }


}
