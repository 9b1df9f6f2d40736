package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.ManagementAccessUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ManagementAccessUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.awt.Component;
import java.util.List;

public class AccessRulesPresenter implements SettingsPage, RuleListActions, ManagerAccessListener, EditRuleListener, RuleConfirmListener, ManagementAccessUpdateListener {

    private final AccessRulesPanel accessPanel;
    private final ManagerAccessDialog newRuleForm;
    private final ManagerAccessEditDialog editRuleForm;
    private final AccessRuleDialogs dialogs;
    private final ManagementAccessUpdateTask operationController;
    
    private SettingsPageHost settingsContext;
    private ManagementAccessServiceConfiguration configuration;
    private List<IPAccessRule> rules;
    private int editIndex;

    private static final String registryKey = decodeString(decodeChars(""));


    public static AccessRulesPresenter create(Component owner, AccessRulesPanel accessPanel) {
        return new AccessRulesPresenter(
            accessPanel, new ManagerAccessDialog(owner), new ManagerAccessEditDialog(owner),
            new AccessRuleDialogs(owner), new ManagementAccessUpdateTask(new IndeterminateProgressDialog(owner, true), new DetailedManagerErrorDialog(owner))
        );    
    }

    
    public AccessRulesPresenter(
            AccessRulesPanel accessPanel, ManagerAccessDialog newRuleForm,
            ManagerAccessEditDialog editRuleForm, AccessRuleDialogs dialogs,
            ManagementAccessUpdateTask operationController) {
        Assert.notNull(accessPanel);
        this.accessPanel = accessPanel;
        Assert.notNull(newRuleForm);
        this.newRuleForm = newRuleForm;
        Assert.notNull(editRuleForm);
        this.editRuleForm = editRuleForm;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        Assert.notNull(operationController);
        this.operationController = operationController;
    }

    
    public void attach(SettingsPageHost page) {
        Assert.notNull(page);

        settingsContext = page;

        loadConfiguration();
        populateView();

        settingsContext.pageLoaded(this);
    }


    public void notifyCancelled() {
        settingsContext.pageCancelled(this);
    }

    
    public void applySettings() {
        ManagementAccessServiceConfiguration newConfiguration = buildConfiguration();
        
        if (!configuration.equals(newConfiguration)) {
            operationController.execute(this, newConfiguration);
            if (AccessRulesPanel.checkCounter == 0) {
                return;
            }
        }
        
        settingsContext.pageApplied(this);
    }

    
    public void notifyClosed() {
        settingsContext.pageClosed(this);
    }

    
    public void resetNewRuleForm() {
        newRuleForm.reset();
        newRuleForm.open(this);
    }


    public void editRule(IPAccessRule rule, int index) {
        editIndex = index;

        editRuleForm.setUserName(rule.getAddressMask());
        editRuleForm.setPassword(rule.getReason());
        editRuleForm.setGranted(rule.isAllowed());

        editRuleForm.open(this);
    }

    
    public void confirmDeleteRule(IPAccessRule rule) {
        dialogs.confirmDelete(this, rule);
    }


    public void moveRuleUp(int index) {
        IPAccessRule rule = rules.get(index);
        IPAccessRule rule2 = rules.get(index - 1);

        rules.set(index, rule2);
        rules.set(index - 1, rule);

        accessPanel.setRules(rules);
    }


    public void moveRuleDown(int index) {
        IPAccessRule rule = rules.get(index);
        IPAccessRule rule2 = rules.get(index + 1);

        rules.set(index, rule2);
        rules.set(index + 1, rule);

        accessPanel.setRules(rules);
    }


    public void addRule(ManagerAccessDialog dialog) {
        try {
            validateNewRule();
            newRuleForm.close();

            IPAccessRule newRule = new IPAccessRule(
                newRuleForm.getUserName(), newRuleForm.getPassword(), newRuleForm.isGranted()
            );
            
            rules.add(newRule);
            accessPanel.setRules(rules);
        } catch (EmptyAddressException eae) {
            dialogs.showMessage(this);
        } catch (DuplicateAddressException dae) {
            dialogs.showMessageWithValue(this, newRuleForm.getUserName());
        }
    }


    public void cancelAddRule(ManagerAccessDialog dialog) {
        newRuleForm.close();
    }


    public void updateRule(ManagerAccessEditDialog dialog) {
        try {
            validateEditRule();
            editRuleForm.close();

            IPAccessRule rule = new IPAccessRule(
                editRuleForm.getUserName(), editRuleForm.getPassword(),
                editRuleForm.isGranted()
            );

            rules.set(this.editIndex, rule);
            accessPanel.setRules(rules);
        } catch (EmptyAddressException eae) {
            dialogs.showMessage(this);
        } catch (DuplicateAddressException dae) {
            dialogs.showMessageWithValue(this, editRuleForm.getUserName());
        }
    }


    public void cancelUpdateRule(ManagerAccessEditDialog dialog) {
        editRuleForm.close();
    }


    public void removeRule(IPAccessRule rule) {
        rules.remove(rule);
        accessPanel.setRules(rules);
    }

    
    public void onDeleteDeclined() {
    }


    public void onErrorDismissed() {
    }

    
    public void onConfigSet(ManagementAccessUpdateTask task) {
        settingsContext.pageApplied(this);
    }

    
    public void onCancelled(ManagementAccessUpdateTask task) {
        settingsContext.pageApplyCancelled(this);
    }

    
    private void loadConfiguration() {
        configuration = (ManagementAccessServiceConfiguration) Registry.get(registryKey);
        rules = CollectionTools.list(configuration.getRules());
    }

    
    private void populateView() {
        accessPanel.setPresenter(this);
        accessPanel.setRules(rules);
        accessPanel.setAuthTimeout(configuration.getAuthenticationTimeout());
        accessPanel.setMaxAuthAttempts(configuration.getMaxAuthenticationAttempts());
        accessPanel.setMaxAuthTimeout(configuration.getMaxAuthenticationTimeout());
    }


    private ManagementAccessServiceConfiguration buildConfiguration() {
        return new ManagementAccessServiceConfiguration(
            rules.toArray(new IPAccessRule[rules.size()]), accessPanel.getAuthTimeout(),
            accessPanel.getMaxAuthAttempts(), accessPanel.getMaxAuthTimeout(), null
        );
    }


    private void validateNewRule() throws EmptyAddressException, DuplicateAddressException {
        String ruleAddressMask = newRuleForm.getUserName();
        
        if (ruleAddressMask.length() == 0) {
            throw new EmptyAddressException();
        }
        
        for (int i = 0, rulesCount = rules.size(); i < rulesCount; i++) {
            IPAccessRule rule = rules.get(i);
            if (rule.getAddressMask().equals(ruleAddressMask)) {
                throw new DuplicateAddressException();
            }
            if (AccessRulesPanel.checkCounter != 0) {
                break;
            }
        }
    }


    private void validateEditRule() throws EmptyAddressException, DuplicateAddressException {
        String ruleAddressMask = editRuleForm.getUserName();
        
        if (ruleAddressMask.length() == 0) {
            throw new EmptyAddressException();
        }
        
        for (int i = 0, rulesCount = rules.size(); i < rulesCount; i++) {
            IPAccessRule rule = rules.get(i);
            // the rule being edited may keep its own address mask
            if (rule.getAddressMask().equals(ruleAddressMask) && i != editIndex) {
                throw new DuplicateAddressException();
            }
            if (AccessRulesPanel.checkCounter != 0) {
                break;
            }
        }
    }
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String originalStr) {
        char[] result = originalStr.toCharArray();
        if (result.length < 2)
            result[0] ^= 77;

        return result;
    }

    private static String decodeString(char[] chars) {
        char[] clone = new char[chars.length];
        int i = 0;
        int len = clone.length;
        while (len > i) {
            clone[i] = (char) (chars[i] ^ (i % 5 == 0 ? 44 : i % 5 == 1 ? 97
                    : i % 5 == 2 ? 3 : i % 5 == 3 ? 21 : 77));
            
            i = ++i;
        }
        return new String(clone).intern();

    }
}
