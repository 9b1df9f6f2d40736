package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateDlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateDlpRuleOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.regex.Pattern;

public class DlpRuleEditor implements DateDescComparator, MessageIdDescComparator, UpdateDlpRuleListener {

    private final RuleFormView formView;
    private final ValidationErrorDialog errorDialog;
    private final UpdateDlpRuleOperation ruleSaver;

    // set on open
    private RuleEditListener listener;
    private ManagementService managementService;
    private String domainName;
    private DlpRule rule;

    public static DlpRuleEditor create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        return new DlpRuleEditor(new RuleFormView(parent, clipboardFieldSupport), new ValidationErrorDialog(parent), UpdateDlpRuleOperation.create(parent));
    }

    public DlpRuleEditor(RuleFormView formView, ValidationErrorDialog errorDialog, UpdateDlpRuleOperation ruleSaver) {
        Preconditions.checkNotNull(formView);
        this.formView = formView;
        Preconditions.checkNotNull(errorDialog);
        this.errorDialog = errorDialog;
        Preconditions.checkNotNull(ruleSaver);
        this.ruleSaver = ruleSaver;
    }

    public void open(RuleEditListener listener, ManagementService managementService, String domainName, DlpRule rule) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) domainName);
        this.domainName = domainName;
        Preconditions.checkNotNull(rule);
        this.rule = rule;
        populateForm();
        formView.open(this);
    }

    @Override
    public void onSave(RuleFormView view) {
        try {
            validateForm();
            formView.close();
            DlpRule newRule = buildRule();
            ruleSaver.execute(this, managementService, domainName, newRule);
        } catch (InvalidRuleException e) {
            errorDialog.open(this);
        }
    }

    @Override
    public void onCancel(RuleFormView view) {
        formView.close();
        clearState();
        listener.onEditCancelled(this);
    }

    @Override
    public void onValidationDismissed(ValidationErrorDialog dialog) {}

    @Override
    public void onRuleUpdated(UpdateDlpRuleOperation saver, DlpRule rule) {
        applyRule(rule);
        clearState();
        listener.onRuleEdited(this, this.rule);
    }

    @Override
    public void onUpdateCancelled(UpdateDlpRuleOperation saver) {}

    private void populateForm() {
        formView.setRuleName(rule.getName());
        formView.setDescription(rule.getDescription());
        formView.setScope(rule.getScope());
        formView.setExpression(rule.getExpression());
    }

    private void validateForm() throws InvalidRuleException {
        checkPattern();
    }

    private void checkPattern() throws InvalidRuleException {
        String pattern = formView.getExpression();
        if (pattern.length() == 0) {
            throw new InvalidRuleException(null);
        }
        try {
            Pattern.compile(pattern);
        } catch (Exception e) {
            throw new InvalidRuleException(null);
        }
    }
    
    private DlpRule buildRule() {
        return new DlpRule(rule.getName(), formView.getDescription(), formView.getScope(), formView.getExpression());
    }

    private void applyRule(DlpRule rule) {
        this.rule.setDescription(rule.getDescription());
        this.rule.setScope(rule.getScope());
        this.rule.setExpression(rule.getExpression());
    }

    private void clearState() {
        managementService = null;
        domainName = null;
    }
}
