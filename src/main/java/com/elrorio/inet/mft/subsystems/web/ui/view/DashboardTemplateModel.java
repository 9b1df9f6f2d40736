package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.ui.view.account.ManageAccountTemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.StorageTemplateModel;

public interface DashboardTemplateModel extends StorageTemplateModel, ManageAccountTemplateModel {
    String getFileShareId();

    boolean isStorageAccess();

    boolean isFileSharesAccess();

    boolean isManageAccountAccess();

    String getDefaultSearchCategory();
}
