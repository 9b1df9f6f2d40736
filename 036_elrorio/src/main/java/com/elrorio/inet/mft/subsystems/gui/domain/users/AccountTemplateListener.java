package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

public interface AccountTemplateListener {

    void onTemplateSelected(UserTemplatesPanel accountTemplatesTable, AccountTemplate accountTemplate);

    void onCancel(UserTemplatesPanel accountTemplatesTable);

    void onSaveTemplate(UserTemplatesPanel accountTemplatesTable, AccountTemplate template, int index);
}
