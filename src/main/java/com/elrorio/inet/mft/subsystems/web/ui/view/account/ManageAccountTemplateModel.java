package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

public interface ManageAccountTemplateModel extends TemplateModel, UserTemplateModel {
}
