package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreDlpRuleTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreDlpRuleTaskListener;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.List;
import java.util.regex.Pattern;

public class RulePresenter implements RuleDialogListener2, DialogCloseListener2, StoreDlpRuleTaskListener {

  // collaborators ------------------------------------------------------------------------------------------------

  private final RuleDialog2 view;
  private final MessageDialogs errorView;
  private final StoreDlpRuleTask ruleManager;

  // fields -------------------------------------------------------------------------------------------------------

  private RulePresenterListener listener;

  private String ruleName;
  private List<DlpRule> existingRules;

  private DlpRule rule;

  // static factory methods -----------------------------------------------------------------------------------------

  public static RulePresenter create(Component owner) {
    return new RulePresenter(new RuleDialog2(owner), new MessageDialogs(owner), StoreDlpRuleTask.create(owner));
  }

  // constructors -------------------------------------------------------------------------------------------------

  public RulePresenter(RuleDialog2 ruleDialog, MessageDialogs errorView, StoreDlpRuleTask singleton) {
    Assert.notNull(ruleDialog);
    this.view = ruleDialog;

    Assert.notNull(errorView);
    this.errorView = errorView;

    Assert.notNull(singleton);
    this.ruleManager = singleton;
  }

  // public methods -----------------------------------------------------------------------------------------------

  public void edit(RulePresenterListener listener, String policyName, List<DlpRule> existingRules) {
    Assert.notNull(listener);
    this.listener = listener;

    Assert.notNull(policyName);
    this.ruleName = policyName;

    Assert.notNull(existingRules);
    this.existingRules = existingRules;

    view.reset();
    view.open(this);
  }

  // implementation of RuleDialogListener2 methods ----------------------------------------------------------------

  public void onOk(RuleDialog2 ruleDialog) {
    try {
      validate();
      view.close();
      buildRule();
      ruleManager.start(this, ruleName, rule);
    } catch (InvalidNameException e) {
      errorView.showImportError(this);
    } catch (InvalidPatternException e) {
      errorView.showExportError(this);
    }
  }

  public void onCancel(RuleDialog2 ruleDialog) {
    view.close();
  }

  // implementation of DialogCloseListener2 methods ------------------------------------------------------------------

  public void close() {
    // do nothing
  }

  // implementation of StoreDlpRuleTaskListener methods -------------------------------------------------------------

  public void onOpen(StoreDlpRuleTask operation) {
    listener.onSave(this, rule);
    rule = null;
  }

  public void onClose(StoreDlpRuleTask operation) {
    // do nothing
  }

  // private methods ----------------------------------------------------------------------------------------------

  private void validate() throws InvalidNameException, InvalidPatternException {
    validateName();
    validatePattern();
  }

  private void validateName() throws InvalidNameException {
    String name = view.getName();
    if (name.length() == 0 || nameExists(name)) {
      throw new InvalidNameException(null);
    }
  }

  private boolean nameExists(String name) {
    int c = DlpRulesPanel.count;
    for (DlpRule rule : existingRules) {
      if (rule.getName().equals(name)) {
        return true;
      }
      if (c != 0) {
        break;
      }
    }
    return false;
  }

  private void validatePattern() throws InvalidPatternException {
    String pattern = view.getPattern();
    if (pattern.length() == 0) {
      throw new InvalidPatternException(null);
    }

    try {
      Pattern.compile(pattern);
    } catch (Exception e) {
      throw new InvalidPatternException(null);
    }
  }

  private void buildRule() {
    rule = new DlpRule(view.getName(), view.getDescription(), view.getScope(), view.getPattern());
  }

}
