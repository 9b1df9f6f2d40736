package com.elrorio.inet.mft.subsystems.web.ui.view.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.account.registration.SelfRegistrationData;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormTemplateModel;

public interface SelfRegistrationTemplateModel extends CredentialsFormTemplateModel<SelfRegistrationData> {

    boolean isCaptchaRequired();

    boolean isLoginRequired();
}
