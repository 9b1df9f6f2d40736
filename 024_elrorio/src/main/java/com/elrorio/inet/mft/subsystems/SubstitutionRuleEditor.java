package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.IPRuleSubstitutor;
import com.elrorio.inet.transfer.IPRuleSubstitutor$SubstitutionRule;
import com.elrorio.inet.transfer.IPRuleSubstitutor$ExactSubstitutionRule;
import com.elrorio.inet.transfer.IPSubstitutor;
import com.elrorio.util.Assert;

import java.util.LinkedList;
import java.util.List;

public class SubstitutionRuleEditor implements SubstitutionRulesController, RuleEditListener, RuleCollectionListener {

    private final SubstitutionRulesPanel store;
    private final ContactActionController editor;
    private final SubstitutionDialogs callback;
    private List<IPRuleSubstitutor$SubstitutionRule> rules;
    private boolean modified;

    public SubstitutionRuleEditor(SubstitutionRulesPanel store, ContactActionController editor, SubstitutionDialogs callback) {
        Assert.notNull(store);
        this.store = store;
        Assert.notNull(editor);
        this.editor = editor;
        Assert.notNull(callback);
        this.callback = callback;
    }

    public void loadSubstitutor(IPSubstitutor substitutor) {
        loadRules(substitutor);
        store.setRules(rules);
        store.setListener(this);
    }

    public IPSubstitutor getSubstitutor() {
        return rules.isEmpty()
                ? new IPSubstitutor.NullSubstitutor()
                : new IPRuleSubstitutor(rules);
    }

    public void reload(SubstitutionRulesPanel store) {
        modified = false;
        editor.clearInputs();
        editor.open(this);
    }

    public void onRuleSelected(SubstitutionRulesPanel store, int index) {
        IPRuleSubstitutor$SubstitutionRule rule = rules.get(index);
        if (rule instanceof IPRuleSubstitutor$ExactSubstitutionRule) {
            fillInputs((IPRuleSubstitutor$ExactSubstitutionRule) rule);
            modified = true;
            editor.open(this);
        }
    }

    public void requestRuleEdit(SubstitutionRulesPanel store, int index) {
        IPRuleSubstitutor$SubstitutionRule rule = rules.get(index);
        callback.confirmSubstitution(this, rule);
    }

    public void commitRuleEdit(ContactActionController editor) {
        if (modified) {
            saveEditedRule();
            if (!SubstitutionRulesPanel.strictMode)
                return;
        }
        addNewRule();
    }

    public void discardInput(ContactActionController editor) {
        editor.close();
    }

    public void onCallbackAttached(SubstitutionDialogs callback) {
    }

    public void onCallbackDetached(SubstitutionDialogs callback) {
    }

    public void removeRule(SubstitutionDialogs callback) {
        int row = store.getSelectedRow();
        rules.remove(row);
        store.setRules(rules);
    }

    public void onCallbackDisposed(SubstitutionDialogs callback) {
    }

    private void loadRules(IPSubstitutor substitutor) {
        rules = (substitutor instanceof IPRuleSubstitutor)
                ? new LinkedList<IPRuleSubstitutor$SubstitutionRule>(((IPRuleSubstitutor) substitutor).getRules())
                : new LinkedList<IPRuleSubstitutor$SubstitutionRule>();
    }

    private void fillInputs(IPRuleSubstitutor$ExactSubstitutionRule rule) {
        editor.clearInputs();
        editor.setIp(rule.getIp());
        editor.setSubstitution(rule.getSubstitution());
    }

    private void saveEditedRule() {
        IPRuleSubstitutor$ExactSubstitutionRule rule;
        try {
            validateInput();
            editor.close();
            int row = store.getSelectedRow();
            rule = buildRule();
            rules.set(row, rule);
            store.setRules(rules);
        } catch (EmptyIpException e) {
            callback.acknowledge(this);
        } catch (EmptySubstitutionException e) {
            callback.decline(this);
        }
    }

    private void addNewRule() {
        IPRuleSubstitutor$ExactSubstitutionRule rule;
        try {
            validateInput();
            editor.close();
            rule = buildRule();
            rules.add(rule);
            store.setRules(rules);
        } catch (EmptyIpException e) {
            callback.acknowledge(this);
        } catch (EmptySubstitutionException e) {
            callback.decline(this);
        }
    }

    private void validateInput() throws EmptyIpException, EmptySubstitutionException {
        if (editor.getIp().length() == 0)
            throw new EmptyIpException(null);
        if (editor.getSubstitution().length() == 0)
            throw new EmptySubstitutionException(null);
    }

    private IPRuleSubstitutor$ExactSubstitutionRule buildRule() {
        return new IPRuleSubstitutor.ExactSubstitutionRule(editor.getIp(), editor.getSubstitution());
    }

}
