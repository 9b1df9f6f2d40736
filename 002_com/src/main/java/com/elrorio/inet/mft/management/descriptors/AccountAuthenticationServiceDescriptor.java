/*
 * Descriptor for account-based authentication that carries no settings of its own and only
 * supplies its display label.
 */
package com.elrorio.inet.mft.management.descriptors;

public class AccountAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    public String toString() {
        return "Account Authentication";
    }
}
