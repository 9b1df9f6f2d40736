/*
 * Configures authentication through a class given by name, plus an optional account template name.
 * The class name goes through a validity assertion, and the getter reports an empty string when no
 * name was set.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class CustomAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    private String authenticationClassName;
    private String accountTemplate;

    public CustomAuthenticationServiceDescriptor(String authenticationClassName, String accountTemplate) {
        setAuthenticationClassName(authenticationClassName);
        setAccountTemplate(accountTemplate);
    }

    public CustomAuthenticationServiceDescriptor() {
    }

    public String getAuthenticationClassName() {
        // Returns "" rather than null when only the no-arg constructor has run.
        return authenticationClassName != null ? authenticationClassName : "";
    }

    public void setAuthenticationClassName(String authenticationClassName) {
        // Every name passed in, including the one from the two-argument constructor, must pass the
        // string validity check first.
        Assert.isValidString(authenticationClassName);
        this.authenticationClassName = authenticationClassName;
    }

    public String getAccountTemplate() {
        // Has no fallback, so an unset template name reads as null.
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String toString() {
        return "Custom Authentication";
    }

    public void setAccountsDirectory(String accountsDirectory) {

    }
}
