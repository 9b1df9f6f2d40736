package com.elrorio.inet;

/**
 * Decides whether a connection is allowed.
 */
public interface AccessFilter {
    /**
     * @param conn the connection to check.
     * @return <code>true</code> if access is granted, otherwise
     *         <code>false</code>.
     */
    boolean isAllowed(Connection2 conn);

}
