package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDlpRuleListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDlpRuleTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRulesLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRulesLoadTask;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.List;

public class DlpController implements DlpRulesViewListener, DlpRuleAddListener, DlpRuleEditListener, DlpRuleDeleteListener, DlpRulesLoadListener, DeleteDlpRuleListener {

    private final DlpRulesPanel view;
    private final DlpRuleController ruleAdder;
    private final DlpRuleEditController ruleEditor;
    private final DlpDeleteConfirmer ruleDeleter;
    private final DlpRulesLoadTask loadTask;
    private final DeleteDlpRuleTask deleteTask;
    private String domainName;
    private List<DlpRule> rules;

    public static DlpController create(Component parent, DlpRulesPanel view) {
        return new DlpController(view, DlpRuleController.create(parent), DlpRuleEditController.create(parent), new DlpDeleteConfirmer(parent), DlpRulesLoadTask.create(parent), DeleteDlpRuleTask.create(parent));
    }

    public DlpController(DlpRulesPanel view, DlpRuleController ruleAdder, DlpRuleEditController ruleEditor, DlpDeleteConfirmer ruleDeleter, DlpRulesLoadTask loadTask, DeleteDlpRuleTask deleteTask) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(ruleAdder);
        this.ruleAdder = ruleAdder;
        Assert.notNull(ruleEditor);
        this.ruleEditor = ruleEditor;
        Assert.notNull(ruleDeleter);
        this.ruleDeleter = ruleDeleter;
        Assert.notNull(loadTask);
        this.loadTask = loadTask;
        Assert.notNull(deleteTask);
        this.deleteTask = deleteTask;
    }

    public void onDomainSelected(DomainDescriptor domain) {
        domainName = domain.getName();
        view.setListener(this);
        loadTask.execute(this, domainName);
    }

    public void addRule() {
        ruleAdder.start(this, domainName, rules);
    }

    public void editRule(DlpRule rule) {
        ruleEditor.start(this, domainName, rule);
    }

    public void deleteRule(DlpRule rule) {
        ruleDeleter.confirmDelete(this, rule);
    }

    public void onRuleCreated(DlpRuleController handler, DlpRule rule) {
        rules.add(rule);
        view.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onCancelled(DlpRuleController sender) {
    }

    public void onRuleEdited(DlpRuleEditController handler, DlpRule rule) {
        view.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onCancelled(DlpRuleEditController handler) {
    }

    public void errorShown() {
    }

    public void deleteConfirmed(DlpRule rule) {
        deleteTask.execute(this, domainName, rule);
    }

    public void deleteDeclined() {
    }

    public void onRulesLoaded(DlpRulesLoadTask task, List<DlpRule> rules) {
        this.rules = rules;
        view.setRules(this.rules);
        Registry.setDlpRules(domainName, this.rules);
    }

    public void onCancelled(DlpRulesLoadTask task) {
    }

    public void onCompleted(DeleteDlpRuleTask task, DlpRule rule) {
        rules.remove(rule);
        view.setRules(rules);
        Registry.setDlpRules(domainName, rules);
    }

    public void onCancelled(DeleteDlpRuleTask task) {
    }
}
