package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.subsystems.web.ui.view.account.UserTemplateModel;

public interface StorageTemplateModel
    extends UserTemplateModel
{

}
