package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;

public interface RulePresenterListener {

  // event callbacks ------------------------------------------------------------------------------------------------

  void onSave(RulePresenter rulePresenter, DlpRule rule);

  void onCancel(RulePresenter rulePresenter);

}
