package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

public class Principal {
    public final String domain;
    public final String username;
    private static int[] guardState;

    static {
        if (getGuardState() == null) {
            setGuardState(new int[4]);
        }
    }

    /**
     * Constructor.
     *
     * @param domain domain name, cannot be <code>null</code> or empty
     * @param username username, cannot be <code>null</code>
     */
    public Principal(String domain, String username) {
        Parameters.assertStringValid(domain);
        this.domain = domain;

        Parameters.assertNotNull(username);
        this.username = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Principal principal = (Principal) o;

        return domain.equals(principal.domain) && username.equals(principal.username);
    }

    @Override
    public int hashCode() {
        int result = domain.hashCode();
        result = 31 * result + username.hashCode();
        return result;
    }

    public static void setGuardState(int[] guardState) {
        Principal.guardState = guardState;
    }

    public static int[] getGuardState() {
        return guardState;
    }
}
