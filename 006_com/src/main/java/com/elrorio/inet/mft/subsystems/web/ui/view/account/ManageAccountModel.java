package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.DefaultTemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageAccessPermission;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class ManageAccountModel extends DefaultTemplateModel implements ManageAccountTemplateModel {
    private final UserTemplateModel userModel;

    public ManageAccountModel(OperationContext operationContext,
                              Provider<ContainerRequest> containerRequest,
                              HttpServletRequest request,
                              Resources bundle) {
        super(operationContext, containerRequest, request, bundle);
        userModel = new UserModel(operationContext, containerRequest, request);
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

    @Override
    public String getThemeUriPattern() {
        return userModel.getThemeUriPattern();
    }

    @Override
    public Map<String, List<UiTheme>> getThemesByGroup() {
        return userModel.getThemesByGroup();
    }
}
