package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreDlpRuleTask;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.List;
import java.util.regex.Pattern;

public class DlpRuleController implements DlpRuleInputListener, DlpRuleErrorListener, DlpRuleListener {

  private final DlpRuleDialog2 dialog;
  private final DlpErrorDialogs errors;
  private final StoreDlpRuleTask operation;

  private DlpRuleCallback callback;
  private String name;
  private List<DlpRule> rules;

  private DlpRule rule;

  public static DlpRuleController create(Component parent) {
    return new DlpRuleController(
        new DlpRuleDialog2(parent),
            new DlpErrorDialogs(parent),
            StoreDlpRuleTask.create(parent)
    );
  }

  public DlpRuleController(DlpRuleDialog2 dialog, DlpErrorDialogs errors, StoreDlpRuleTask operation) {
    Assert.notNull(dialog);
    this.dialog = dialog;
    Assert.notNull(errors);
    this.errors = errors;
    Assert.notNull(operation);
    this.operation = operation;
  }

  public void start(DlpRuleCallback callback, String name, List<DlpRule> rules) {
    Assert.notNull(callback);
    this.callback = callback;
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(rules);
    this.rules = rules;
    dialog.reset();
    dialog.show(this);
  }

  public void save(DlpRuleDialog2 dialog) {
    try {
      validate();
      this.dialog.close();
      buildRule();
      operation.store(this, name, rule);
    } catch (InvalidRuleNameException e) {
      errors.showInvalidNameError(this);
    } catch (InvalidRulePatternException e) {
      errors.showInvalidPatternError(this);
    }
  }

  public void cancel(DlpRuleDialog2 dialog) {
    this.dialog.close();
  }

  public void onDismissed() {}

  public void onCompleted(StoreDlpRuleTask operation) {
    callback.ruleAdded(this, rule);
    rule = null;
  }

  public void onCancelled(StoreDlpRuleTask operation) {}

  private void validate() throws InvalidRuleNameException, InvalidRulePatternException {
    validateName();
    validatePattern();
  }

  private void validateName() throws InvalidRuleNameException {
    String name = dialog.getName();
    if (name.length() == 0 || isNameTaken(name)) {
      throw new InvalidRuleNameException(null);
    }
  }

  private boolean isNameTaken(String name) {
    for (DlpRule existing : rules) {
      if (existing.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  private void validatePattern() throws InvalidRulePatternException {
    String content = dialog.getContent();
    if (content.length() == 0) {
      throw new InvalidRulePatternException(null);
    }
    try {
      Pattern.compile(content);
    } catch (Exception e) {
      throw new InvalidRulePatternException(null);
    }
  }

  private void buildRule() {
    rule = new DlpRule(dialog.getName(), dialog.getValue(), dialog.getScope(), dialog.getContent());
  }
}
