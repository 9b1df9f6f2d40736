package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface RuleDialogListener {

  void onOk(RuleDialog dlg);

  void onCancel(RuleDialog dlg);

}
