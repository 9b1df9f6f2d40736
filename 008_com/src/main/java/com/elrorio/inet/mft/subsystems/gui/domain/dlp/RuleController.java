package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDlpRuleTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleDeleteListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDlpRulesTask;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.List;

public class RuleController implements DlpRuleActions,
        RulePresenterListener, RuleEditorListener,
        RuleActionListener, DlpRuleListener, DlpRuleDeleteListener {
    private final DlpRulesPanel store;
    private final RulePresenter addDialog;
    private final DlpRuleEditor editDialog;
    private final DeleteDialogs confirmDialogs;
    private final GetDlpRulesTask loader;
    private final DeleteDlpRuleTask removeDialog;

    private String domainName;
    private List<DlpRule> rules;

    public static RuleController create(Component parent, DlpRulesPanel store) {
        return new RuleController(store, RulePresenter.create(parent), DlpRuleEditor.create(parent),
                new DeleteDialogs(parent), GetDlpRulesTask.open(parent), DeleteDlpRuleTask.create(parent));
    }

    public RuleController(DlpRulesPanel store,
                          RulePresenter addDialog,
                          DlpRuleEditor editDialog,
                          DeleteDialogs confirmDialogs,
                          GetDlpRulesTask loader,
                          DeleteDlpRuleTask removeDialog) {
        Assert.notNull(store);
        this.store = store;
        Assert.notNull(addDialog);
        this.addDialog = addDialog;
        Assert.notNull(editDialog);
        this.editDialog = editDialog;
        Assert.notNull(confirmDialogs);
        this.confirmDialogs = confirmDialogs;
        Assert.notNull(loader);
        this.loader = loader;
        Assert.notNull(removeDialog);
        this.removeDialog = removeDialog;
    }

    public void loadDomain(DomainDescriptor domain) {
        domainName = domain.getName();
        this.store.setActions(this);
        loader.launch(this, domainName);
    }

    public void addRule() {
        addDialog.edit(this, domainName, rules);
    }

    public void editRule(DlpRule rule) {
        editDialog.open(this, domainName, rule);
    }

    public void deleteRule(DlpRule rule) {
        confirmDialogs.confirmDelete(this, rule);
    }

    public void onSave(RulePresenter p, DlpRule rule) {
        rules.add(rule);
        store.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onCancel(RulePresenter p) {
    }

    public void onSave(DlpRuleEditor p, DlpRule rule) {
        store.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onCancel(DlpRuleEditor p) {
    }

    public void onCancel() {
    }

    public void onDelete(DlpRule rule) {
        removeDialog.start(this, domainName, rule);
    }

    public void onDeleteCancelled() {
    }

    public void onRulesChanged(GetDlpRulesTask op, List<DlpRule> r) {
        this.rules = r;
        store.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onUpdated(GetDlpRulesTask op) {
    }

    public void onRuleRemoved(DeleteDlpRuleTask op, DlpRule rule) {
        rules.remove(rule);
        store.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onRemoveCancelled(DeleteDlpRuleTask op) {

    }
}
