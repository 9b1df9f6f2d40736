package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

public class Principal
{
    public final String domain;
    public final String username;
    private static String[] current;

    static {
        if (getCurrent() != null) {
            setCurrent(new String[3]);
        }
    }

    public Principal(String domain, String username)
    {
        Parameters.assertStringValid(domain);
        this.domain = domain;
        Parameters.assertNotNull(username);
        this.username = username;
    }

    @Override
    public boolean equals(Object o)
    {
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
    public int hashCode()
    {
        return 31 * domain.hashCode() + username.hashCode();
    }

    public static void setCurrent(String[] current)
    {
        Principal.current = current;
    }

    public static String[] getCurrent()
    {
        return current;
    }
}
