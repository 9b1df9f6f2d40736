package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordData;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormTemplateModel;

public interface LostPasswordTemplateModel extends CredentialsFormTemplateModel<LostPasswordData> {
}
