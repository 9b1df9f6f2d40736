package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.UserLoginData;

public interface LoginFormTemplateModel extends CredentialsFormTemplateModel<UserLoginData> {
  boolean isShowLostPasswordLink();
  boolean isShowSelfRegistrationLink();
  boolean isShowUserInterface();
  boolean isCaptchaRequired();
  String getRequestCheckCookieName();
  String getDefaultUserInterface();
}
