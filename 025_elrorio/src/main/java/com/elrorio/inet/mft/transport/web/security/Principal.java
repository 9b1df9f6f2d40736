package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

/**
 * Describes MFT user
 */
public class Principal {

    /**
     * Domain
     */
    public final String domain;

    /**
     * Username
     */
    public final String username;

    /**
     * @param domain   cannot be null or empty
     * @param username cannot be null
     */
    public Principal(String domain, String username) {
        Parameters.assertStringValid(domain);
        this.domain = domain;

        Parameters.assertNotNull(username);
        this.username = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Principal principal = (Principal) o;

        return domain.equals(principal.domain) && username.equals(principal.username);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + username.hashCode();
    }

}
