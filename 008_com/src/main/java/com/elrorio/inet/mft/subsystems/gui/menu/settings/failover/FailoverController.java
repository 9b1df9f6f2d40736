package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.SetFailoverConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetFailoverConfigurationTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveOperationListener;
import com.elrorio.util.Assert;

import java.awt.Component;

public class FailoverController implements SettingsController, FailoverChangeListener, FailoverResultHandler, SaveOperationListener, SetFailoverConfigurationListener {

    private final FailoverPanel panel;
    private final FailoverDialogs dialogs;
    private final SubstitutorPanel substitutorPanel;

    private final SaveOperation testAction;
    private final SetFailoverConfigurationTask startAction;

    private SettingsPageHost page;
    private FailoverServiceConfiguration configuration;

    private static final String strings = decode(toChars(""));

    public static FailoverController create(Component owner, FailoverPanel panel, FailoverRulesPanel rulesPanel) {
        SubstitutorPanel substitutorPanel = new SubstitutorPanel(rulesPanel, new FailoverRuleDialog(owner), new FailoverPrompter(owner));
        return new FailoverController(
          panel,
          new FailoverDialogs(owner),
          substitutorPanel,
          new SaveOperation(new IndeterminateProgressDialog(owner, true), new DetailedManagerErrorDialog(owner)),
          new SetFailoverConfigurationTask(new IndeterminateProgressDialog(owner, true), new DetailedManagerErrorDialog(owner))
        );
    }

    public FailoverController(FailoverPanel panel, FailoverDialogs dialogs, SubstitutorPanel substitutorPanel, SaveOperation testAction, SetFailoverConfigurationTask startAction) {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        Assert.notNull(substitutorPanel);
        this.substitutorPanel = substitutorPanel;
        Assert.notNull(testAction);
        this.testAction = testAction;
        Assert.notNull(startAction);
        this.startAction = startAction;
    }

    @Override
    public void initialize(SettingsPageHost page) {
        Assert.notNull(page);
        this.page = page;
        loadConfiguration();
        populateView();
        populateSubstitutor();
        this.page.pageInitialized(this);
    }

    @Override
    public void save() {
        try {
            validateInputs();
            page.validationSucceeded(this);
        } catch (HostRequiredException hre) {
            dialogs.showMissingHost(this);
            page.validationFailed(this);
        } catch (UsernameRequiredException ure) {
            dialogs.showMissingUsername(this);
            page.validationFailed(this);
        } catch (PasswordRequiredException pre) {
            dialogs.showMissingPassword(this);
            page.validationFailed(this);
        }
    }

    @Override
    public void start() {
        FailoverServiceConfiguration configuration = buildConfiguration();
        startAction.execute(this, configuration);
    }

    @Override
    public void cancel() {
        page.pageCancelled(this);
    }

    @Override
    public void testConnection() {
        try {
            validateInputs();
            FailoverServiceConfiguration configuration = buildConfiguration();
            testAction.execute(this, configuration);
        } catch (HostRequiredException hre) {
            dialogs.showMissingHost(this);
        } catch (UsernameRequiredException ure) {
            dialogs.showMissingUsername(this);
        } catch (PasswordRequiredException pre) {
            dialogs.showMissingPassword(this);
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onTestStarted(SaveOperation task) {
    }

    @Override
    public void onTestFinished(SaveOperation task) {
    }

    @Override
    public void onCompleted(SetFailoverConfigurationTask task) {
       page.saveCompleted(this);
    }

    @Override
    public void onCancelled(SetFailoverConfigurationTask task) {
        page.saveCancelled(this);
    }

    private void loadConfiguration() {
        configuration = (FailoverServiceConfiguration) Registry.get(strings);
    }

    private void populateView() {
        panel.setListener(this);
        panel.setEnabled(configuration.isEnabled());
        panel.setHost(configuration.getManagerConfiguration().getHost());
        panel.setPort(configuration.getManagerConfiguration().getPort());
        panel.setTimeout(configuration.getManagerConfiguration().getConnectionTimeout());
        panel.setUsername(configuration.getManagerConfiguration().getUsername());
        panel.setPassword(configuration.getManagerConfiguration().getPassword());
        panel.setForceStart(configuration.isForceStart());
    }

    private void populateSubstitutor() {
        substitutorPanel.setSubstitutor(configuration.getIpSubstitutor());
    }

    private void validateInputs() throws HostRequiredException, UsernameRequiredException, PasswordRequiredException {
        validateHost();
        validateUsername();
        validatePassword();
    }

    private void validateHost() throws HostRequiredException {
        String host = panel.getHost();
        if (panel.isEnabled() && (host.length() == 0)) {
            throw new HostRequiredException();
        }
    }

    private void validateUsername() throws UsernameRequiredException {
        String username = panel.getUsername();
        if (panel.isEnabled() && (username.length() == 0)) {
            throw new UsernameRequiredException();
        }
    }

    private void validatePassword() throws PasswordRequiredException {
        String password = panel.getPassword();
        if (panel.isEnabled() && (password.length() == 0)) {
            throw new PasswordRequiredException();
        }
    }

    private FailoverServiceConfiguration buildConfiguration() {
        ManagerConfiguration managerConfiguration = new ManagerConfiguration(
          panel.getHost(),
          panel.getPort(),
          panel.getTimeout(),
          panel.getUsername(),
          panel.getPassword()
        );
        IPSubstitutor substitutor = substitutorPanel.getSubstitutor();
        return new FailoverServiceConfiguration(
          managerConfiguration,
          substitutor,
          panel.isEnabled(),
          panel.isForceStart()
        );
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
