package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageAccessPermission;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

import java.util.Date;

public interface UserTemplateModel extends TemplateModel {

    String getDomainName();

    String getUsername();

    String getRequestScheme();

    Date getLastLoginDate();

    AutoLogoutTimeout getAutoLogoutTimeout();

    long getConnectionTimeout();

    PageAccessPermission getPermission();

    String getVfsRestrictPath();

    boolean isShowStorageLink();

    boolean isShowAccountLink();

    boolean isPasswordAboutToExpire();
}
