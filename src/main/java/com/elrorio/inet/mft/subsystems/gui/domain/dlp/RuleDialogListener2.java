package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface RuleDialogListener2 {

    void onOk(RuleDialog2 dialog);

    void onCancel(RuleDialog2 dialog);

}
