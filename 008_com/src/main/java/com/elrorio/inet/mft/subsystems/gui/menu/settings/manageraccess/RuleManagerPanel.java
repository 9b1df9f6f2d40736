package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.TaskResultListener;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.util.List;

public class RuleManagerPanel implements SettingsStep, RuleListActions, AddDialogListener,
                                         EditDialogListener, MessageListener, TaskResultListener {

    private final RuleSettingsView view;
    private final ManagerAccessDialog addDialog;
    private final ManagerAccessEditDialog editDialog;
    private final RuleMessageBox messageBox;
    private final DomainPanel operation;
    private SettingsHost host;
    private ManagementAccessServiceConfiguration configuration;
    private List<IPAccessRule> rules;
    private int editIndex;
    private static final String CONFIGURATION_KEY;

    public static RuleManagerPanel create(Component parent, RuleSettingsView view) {
        return new RuleManagerPanel(
            view,
            new ManagerAccessDialog(parent),
            new ManagerAccessEditDialog(parent),
            new RuleMessageBox(parent),
            new DomainPanel(new BusyDialog(parent), new ManagerErrorDialog(parent))
        );
    }

    public RuleManagerPanel(RuleSettingsView view, ManagerAccessDialog addDialog, ManagerAccessEditDialog editDialog, RuleMessageBox messageBox, DomainPanel operation) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(addDialog);
        this.addDialog = addDialog;
        Assert.notNull(editDialog);
        this.editDialog = editDialog;
        Assert.notNull(messageBox);
        this.messageBox = messageBox;
        Assert.notNull(operation);
        this.operation = operation;
    }

    @Override
    public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.host = host;
        loadConfiguration();
        populateView();
        this.host.attach(this);
    }

    @Override
    public void forward() {
        host.showNextStep(this);
    }

    @Override
    public void back() {
        ManagementAccessServiceConfiguration newConfig = buildConfiguration();
        boolean modified = !configuration.equals(newConfig);

        if (modified) {
            operation.save(this, newConfig);
        } else {
            host.showPreviousStep(this);
        }
    }

    @Override
    public void finish() {
        host.finishSetup(this);
    }

    @Override
    public void openAddDialog() {
        addDialog.reset();
        addDialog.open(this);
    }

    @Override
    public void openEditDialog(IPAccessRule rule, int index) {
        editIndex = index;
        editDialog.setAddressMask(rule.getAddressMask());
        editDialog.setReason(rule.getReason());
        editDialog.setAllowed(rule.isAllowed());
        editDialog.open(this);
    }

    @Override
    public void confirmRemove(IPAccessRule rule) {
        messageBox.showRemoveConfirm(this, rule);
    }

    @Override
    public void moveRuleUp(int index) {
        IPAccessRule current = rules.get(index);
        IPAccessRule previous = rules.get(index - 1);
        rules.set(index, previous);
        rules.set(index - 1, current);
        view.setRules(rules);
    }

    @Override
    public void moveRuleDown(int index) {
        IPAccessRule current = rules.get(index);
        IPAccessRule next = rules.get(index + 1);
        rules.set(index, next);
        rules.set(index + 1, current);
        view.setRules(rules);
    }

    @Override
    public void addRule(ManagerAccessDialog source) {
        try {
            validateNewRule();
            addDialog.close();

            IPAccessRule newRule = new IPAccessRule(addDialog.getAddressMask(), addDialog.getReason(), addDialog.isAllowed());
            rules.add(newRule);
            view.setRules(rules);
        } catch (InvalidRuleException e) {
            messageBox.showError(this);
        } catch (DuplicateRuleException e) {
            messageBox.showDuplicateError(this, addDialog.getAddressMask());
        }
    }

    @Override
    public void cancelAdd(ManagerAccessDialog source) {
        addDialog.close();
    }

    @Override
    public void updateRule(ManagerAccessEditDialog source) {
        try {
            validateEditedRule();
            editDialog.close();

            IPAccessRule updatedRule = new IPAccessRule(editDialog.getAddressMask(), editDialog.getReason(), editDialog.isAllowed());
            rules.set(editIndex, updatedRule);
            view.setRules(rules);
        } catch (InvalidRuleException e) {
            messageBox.showError(this);
        } catch (DuplicateRuleException e) {
            messageBox.showDuplicateError(this, editDialog.getAddressMask());
        }
    }

    @Override
    public void cancelEdit(ManagerAccessEditDialog source) {
        editDialog.close();
    }

    @Override
    public void removeRule(IPAccessRule rule) {
        rules.remove(rule);
        view.setRules(rules);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void completed(DomainPanel source) {
        host.showPreviousStep(this);
    }

    @Override
    public void cancelled(DomainPanel source) {
        host.cancelStep(this);
    }

    private void loadConfiguration() {
        configuration = (ManagementAccessServiceConfiguration) Registry.get(CONFIGURATION_KEY);
        rules = CollectionTools.list(configuration.getRules());
    }

    private void populateView() {
        view.setListener(this);
        view.setRules(rules);
        view.setAuthenticationTimeout(configuration.getAuthenticationTimeout());
        view.setMaxAuthenticationAttempts(configuration.getMaxAuthenticationAttempts());
        view.setMaxAuthenticationTimeout(configuration.getMaxAuthenticationTimeout());
    }

    private ManagementAccessServiceConfiguration buildConfiguration() {
        return new ManagementAccessServiceConfiguration(
            rules.toArray(new IPAccessRule[rules.size()]),
            view.getAuthenticationTimeout(),
            view.getMaxAuthenticationAttempts(),
            view.getMaxAuthenticationTimeout(),
            null
        );
    }

    private void validateNewRule() throws InvalidRuleException, DuplicateRuleException {
        String mask = addDialog.getAddressMask();
        if (mask.length() == 0) {
            throw new InvalidRuleException();
        }

        int i = 0;
        for (int count = rules.size(); i < count; i++) {
            if (rules.get(i).getAddressMask().equals(mask)) {
                throw new DuplicateRuleException();
            }
        }
    }

    private void validateEditedRule() throws InvalidRuleException, DuplicateRuleException {
        String mask = editDialog.getAddressMask();
        if (mask.length() == 0) {
            throw new InvalidRuleException();
        }

        int i = 0;
        for (int count = rules.size(); i < count; i++) {
            if (rules.get(i).getAddressMask().equals(mask) && i != editIndex) {
                throw new DuplicateRuleException();
            }
        }
    }

    // Decodes string constants stored with a rotating XOR key.
    private static char[] toXorChars(String value) {
        char[] barr = value.toCharArray();
        if (barr.length < 2) barr[0] = (char)(barr[0]^0x31);
        return barr;
    }

    private static String xorDecodeString(char[] value) {
        for (int i=0, len=value.length; i<len; i++) {
            value[i] = (char)(value[i] ^ (char)(i % 5 == 0 ? 0x6C : i % 5 == 1 ? 0x64 : i % 5 == 2 ? 0x53 : i % 5 == 3 ? 0x4A : 0x31) );
        }
        return new String(value).intern();
    }

    static {
        CONFIGURATION_KEY = xorDecodeString(toXorChars(""));
    }
}
