package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

public class Principal {

    public final String domain;

    public final String username;

    private static String DEFAULT_VALUE;

    static {
        if (getDefaultValue() == null) {
            setDefaultValue("");
        }
    }

    public Principal(String domain, String username) {
        super();
        Parameters.assertStringValid(domain);
        this.domain = domain;
        Parameters.assertNotNull(username);
        this.username = username;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Principal user = (Principal) obj;
        return domain.equals(user.domain) && username.equals(user.username);
    }

    @Override
    public int hashCode() {
        int x = domain.hashCode();
        x = 31 * x + username.hashCode();
        return x;
    }

    public static void setDefaultValue(String defaultValue) {
        DEFAULT_VALUE = defaultValue;
    }

    public static String getDefaultValue() {
        return DEFAULT_VALUE;
    }
}
