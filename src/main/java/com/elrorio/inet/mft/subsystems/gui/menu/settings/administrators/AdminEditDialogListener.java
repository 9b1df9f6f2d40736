package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

public interface AdminEditDialogListener {
    void onOk(AdminEditDialog dialog);

    void onCancel(AdminEditDialog dialog);
}
