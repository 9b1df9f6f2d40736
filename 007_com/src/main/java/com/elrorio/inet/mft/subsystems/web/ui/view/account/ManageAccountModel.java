package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.DefaultTemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageAccessPermission;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class ManageAccountModel implements ManageAccountTemplateModel {

    private final TemplateModel templateModel;
    private final UserTemplateModel userModel;

    public ManageAccountModel(OperationContext operationContext, Provider<ContainerRequest> requestProvider,
                              HttpServletRequest request, Resources messages) {
        templateModel = new DefaultTemplateModel(operationContext, requestProvider, request, messages);
        userModel = new UserModel(operationContext, requestProvider, request);
    }

    @Override
    public Resources getMessages() {
        return templateModel.getMessages();
    }

    @Override
    public String getThemeName() {
        return templateModel.getThemeName();
    }

    @Override
    public TemplateModel.UrlBranding getUrlBranding() {
        return templateModel.getUrlBranding();
    }

    @Override
    public TemplateModel.CsrfToken getCsrfToken() {
        return templateModel.getCsrfToken();
    }

    @Override
    public String getDomainName() {
        return userModel.getDomainName();
    }

    @Override
    public String getUsername() {
        return userModel.getUsername();
    }

    @Override
    public String getRequestScheme() {
        return userModel.getRequestScheme();
    }

    @Override
    public Date getLastLoginDate() {
        return userModel.getLastLoginDate();
    }

    @Override
    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return userModel.getAutoLogoutTimeout();
    }

    @Override
    public long getConnectionTimeout() {
        return userModel.getConnectionTimeout();
    }

    @Override
    public PageAccessPermission getPermission() {
        return userModel.getPermission();
    }

    @Override
    public String getVfsRestrictPath() {
        return userModel.getVfsRestrictPath();
    }

    @Override
    public boolean isPasswordAboutToExpire() {
        return userModel.isPasswordAboutToExpire();
    }

    @Override
    public boolean isShowResetPasswordRequired() {
        return userModel.isShowResetPasswordRequired();
    }

    @Override
    public String getAdHocTransferLinkBaseUri() {
        return userModel.getAdHocTransferLinkBaseUri();
    }

    @Override
    public String getDropZoneBaseUri() {
        return userModel.getDropZoneBaseUri();
    }

    @Override public String getThemeUriPattern() {
        return userModel.getThemeUriPattern();
    }

    @Override
    public Map<String, List<UiTheme>> getThemesByGroup() {
        return userModel.getThemesByGroup();
    }
}
