package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.web.ui.view.FormTemplateModel;

public interface ResetPasswordTemplateModel extends FormTemplateModel<Void> {

  long getTimeout();

  String getChallenge();

  String getContinueUri();

}
