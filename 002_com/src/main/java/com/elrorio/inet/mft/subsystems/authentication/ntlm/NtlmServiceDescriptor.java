/*
 * Holds the settings for an NTLM authentication service: the host to log on against, the Windows
 * domain, and an optional account template name. The three-argument constructor goes through the
 * setters, so host and domain are checked by Assert.isValidString while the template may be null.
 * The no-argument constructor leaves every field null.
 */
package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;

public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {
    private String host;
    private String windowsDomain;
    private String accountTemplate;


    public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
        setHost(host);
        setWindowsDomain(windowsDomain);
        setAccountTemplate(accountTemplate);
    }

    public NtlmServiceDescriptor() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public void setWindowsDomain(String windowsDomain) {
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        // Not validated, because null is how the panel records that account creation is turned
        // off.
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("NtlmServiceDescriptor {");
        sb.append("host='").append(host).append('\'');
        sb.append(", windowsDomain='").append(windowsDomain).append('\'');
        sb.append(", accountTemplate='").append(accountTemplate).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
