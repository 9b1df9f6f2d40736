/*
 * Configures authentication against a database reached by URL, with an optional account template
 * name. The URL is checked on entry and reads as "" when unset.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    private String url;
    private String accountTemplate;

    public DBAccessAuthenticationServiceDescriptor(String url, String accountTemplate) {
        setUrl(url);
        setAccountTemplate(accountTemplate);
    }

    public DBAccessAuthenticationServiceDescriptor() {
    }

    public String getUrl() {
        // Returns "" rather than null when only the no-arg constructor has run.
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        // The constructor also passes its URL through this check, so it rejects the same values
        // this setter does.
        Assert.isValidString(url);
        this.url = url;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        // Not validated, so null is kept and returned as is.
        this.accountTemplate = accountTemplate;
    }

    public String toString() {
        return "Database Access Authentication";
    }

    public void setAccountsDirectory(String accountsDirectory) {

    }

}
