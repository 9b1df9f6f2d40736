package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collection;

class TopLevelDomainMatcher implements RecipientMatcher {
    private final Collection<String> domains;
    final AdHocTransferValidator validator;

    private TopLevelDomainMatcher(AdHocTransferValidator validator, Collection domains) {
        super();
        this.validator = validator;
        this.domains = domains;
    }

    public boolean matches(EmailAddress email) {
        String domain = email.getDomain();
        for (String tld : domains) {
            if (domain.endsWith(tld)) {
                return true;
            }
        }
        return false;
    }

    TopLevelDomainMatcher(AdHocTransferValidator validator, Collection domains, SyntheticMarker marker) {
        this(validator, domains);
    }
}
