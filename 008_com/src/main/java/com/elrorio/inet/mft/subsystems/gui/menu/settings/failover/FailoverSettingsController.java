package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FailoverSyncTask;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetFailoverServiceConfigurationTask;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class FailoverSettingsController
        implements SettingsStep, FailoverPanelListener, DialogCallback, FileIndexingListener, DlpRuleUpdateListener {

    private static final String registryKey = decodeString(toXorChars(""));
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] = (char) (chars[0] ^ 21);
    	}
    	return chars;
    }
    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] src) {
    	char[] tgt = src;
    	for (int i = 0, i_0_ = tgt.length; i < i_0_; i++) {
    		switch (i % 5) {
    		case 0:
    			tgt[i] = (char) (tgt[i] ^ 53);
    			break;
    		case 1:
    			tgt[i] = (char) (tgt[i] ^ 108);
    			break;
    		case 2:
    			tgt[i] = (char) (tgt[i] ^ 24);
    			break;
    		case 3:
    			tgt[i] = (char) (tgt[i] ^ 101);
    			break;
    		default:
    			tgt[i] = (char) (tgt[i] ^ 21);
    		}
    	}
    	return new String(tgt).intern();
    }


    private final ManagerSettingsPanel panel;
    private final ValidationDialogs dialogs;
    private final SubstitutionRulesController rulesController;
    private final FailoverSyncTask syncTask;
    private final SetFailoverServiceConfigurationTask saveTask;

    private SettingsHost host;
    private FailoverServiceConfiguration configuration;

    public static FailoverSettingsController create(Component parent, ManagerSettingsPanel panel, SubstitutionRulesPanel rulesPanel) {
        SubstitutionRulesController rulesController = new SubstitutionRulesController(rulesPanel, new RuleEditDialog(parent), new RuleConfirmDialogs(parent));
        return new FailoverSettingsController(
                panel, new ValidationDialogs(parent), rulesController,
                new FailoverSyncTask(new BusyDialog(parent), new ManagerErrorDialog(parent)),
                new SetFailoverServiceConfigurationTask(new BusyDialog(parent), new ManagerErrorDialog(parent))
        );
    }

    public FailoverSettingsController(ManagerSettingsPanel panel, ValidationDialogs dialogs, SubstitutionRulesController rulesController, FailoverSyncTask syncTask, SetFailoverServiceConfigurationTask saveTask) {
        Assert.notNull(panel);
        this.panel = panel;

        Assert.notNull(dialogs);
        this.dialogs = dialogs;

        Assert.notNull(rulesController);
        this.rulesController = rulesController;

        Assert.notNull(syncTask);
        this.syncTask = syncTask;

        Assert.notNull(saveTask);
        this.saveTask = saveTask;
    }

    public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.host = host;

        loadConfiguration();

        populatePanel();
        populateRules();

        this.host.onStepReady(this);
    }

    public void forward() {
        try {
            validate();
            host.onStepValid(this);
        } catch (MissingHostException error) {
            dialogs.showMissingHost(this);
            host.onStepInvalid(this);
        } catch (MissingUsernameException error) {
            dialogs.showMissingUsername(this);
            host.onStepInvalid(this);
        } catch (MissingPasswordException error) {
            dialogs.showMissingPassword(this);
            host.onStepInvalid(this);
        }
    }

    public void back() {
        FailoverServiceConfiguration configuration = buildConfiguration();
        saveTask.launch(this, configuration);
    }

    public void finish() {
        host.onStepFinished(this);
    }

    public void onSyncRequested() {
        try {
            validate();
            FailoverServiceConfiguration configuration = buildConfiguration();
            syncTask.startTask(this, configuration);
        } catch (MissingHostException error) {
            dialogs.showMissingHost(this);
        } catch (MissingUsernameException error) {
            dialogs.showMissingUsername(this);
        } catch (MissingPasswordException error) {
            dialogs.showMissingPassword(this);
        }
    }

    public void onDismissed() {
        // no-op
    }

    public void onCompleted(FailoverSyncTask task) {
        // no-op
    }

    public void onCancelled(FailoverSyncTask task) {
        // no-op
    }

    public void onCompleted(SetFailoverServiceConfigurationTask task) {
        host.onStepSaved(this);
    }

    public void onCancelled(SetFailoverServiceConfigurationTask task) {
        host.onStepSaveCancelled(this);
    }

    private void loadConfiguration() {
        configuration = (FailoverServiceConfiguration) Registry.get(registryKey);
    }

    private void populatePanel() {
        panel.setListener(this);
        panel.setEnabled(configuration.isEnabled());
        panel.setHost(configuration.getManagerConfiguration().getHost());
        panel.setPort(configuration.getManagerConfiguration().getPort());
        panel.setTimeout(configuration.getManagerConfiguration().getConnectionTimeout());
        panel.setUsername(configuration.getManagerConfiguration().getUsername());
        panel.setPassword(configuration.getManagerConfiguration().getPassword());
        panel.setForceStart(configuration.isForceStart());
    }

    private void populateRules() {
        rulesController.setSubstitutor(configuration.getIpSubstitutor());
    }

    private void validate()
            throws MissingHostException, MissingUsernameException, MissingPasswordException {
        validateHost();
        validateUsername();
        validatePassword();
    }

    private void validateHost() throws MissingHostException {
        String host = panel.getHost();
        if (panel.isEnabled() && host.length() == 0) {
            throw new MissingHostException();
        }
    }

    private void validateUsername() throws MissingUsernameException {
        String username = panel.getUsername();
        if (panel.isEnabled() && username.length() == 0) {
            throw new MissingUsernameException();
        }
    }

    private void validatePassword() throws MissingPasswordException {
        String password = panel.getPassword();
        if (panel.isEnabled() && password.length() == 0) {
            throw new MissingPasswordException();
        }
    }

    private FailoverServiceConfiguration buildConfiguration() {
        ManagerConfiguration managerConfig = new ManagerConfiguration(
                panel.getHost(), panel.getPort(), panel.getTimeout(), panel.getUsername(), panel.getPassword()
        );
        IPSubstitutor substitutor = rulesController.getSubstitutor();
        return new FailoverServiceConfiguration(managerConfig, substitutor, panel.isEnabled(), panel.isForceStart());
    }

}
