/*
 * Request data for a lost password: domain and username are bound from form fields, while
 * expiresAfterDays and requestUri have no form binding.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import java.net.URI;

import javax.ws.rs.FormParam;

public class LostPasswordData {

    @FormParam("domain")
    public String domain;

    @FormParam("username")
    public String username;

    public int expiresAfterDays;

    public URI requestUri;


    public String getDomain() {
        return domain;
    }
}
