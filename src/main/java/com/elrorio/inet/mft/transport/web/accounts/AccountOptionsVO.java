package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.util.SuppressObfuscation;

/**
 * Value object class representing the following data:<br/>
 * - user domain name<br>
 * - user username<br>
 * - flag that specifies whether login data should be shown<br>
 * - flag that specifies whether 'dashboard' link should be shown<br>
 * - flag that specifies whether 'storage' link should be shown<br>
 * - flag that specifies whether password expires notice should be shown<br>
 * */
@SuppressObfuscation
public class AccountOptionsVO {

    private String username;
    private String domain;
    private boolean showLoginInfo;
    private boolean showDashboardLink;
    private boolean showStorageLink;
    private boolean showPasswordExpiresNotice;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isShowLoginInfo() {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean isShowDashboardLink() {
        return showDashboardLink;
    }

    public void setShowDashboardLink(boolean showDashboardLink) {
        this.showDashboardLink = showDashboardLink;
    }

    public boolean isShowStorageLink() {
        return showStorageLink;
    }

    public void setShowStorageLink(boolean showStorageLink) {
        this.showStorageLink = showStorageLink;
    }

    public boolean isShowPasswordExpiresNotice() {
        return showPasswordExpiresNotice;
    }

    public void setShowPasswordExpiresNotice(boolean showPasswordExpiresNotice) {
        this.showPasswordExpiresNotice = showPasswordExpiresNotice;
    }
}
