package com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.SetJmxConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetJmxConfigurationTask;
import com.elrorio.util.Assert;

import java.awt.Component;

public class JmxSettingsController implements SettingsStep, SetJmxConfigurationListener {

    private final JmxSettingsView view;
    private final SetJmxConfigurationTask task;
    private SettingsHost host;
    private JmxServiceConfiguration configuration;
    private static final String registryKey = decode(toChars(""));

    public static JmxSettingsController create(Component owner, JmxSettingsView view) {
        return new JmxSettingsController(
                view,
                SetJmxConfigurationTask.create(owner)
        );
    }

    public JmxSettingsController(JmxSettingsView view, SetJmxConfigurationTask task) {
        Assert.notNull(view);
        this.view = view;

        Assert.notNull(task);
        this.task = task;
    }

    @Override
    public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.host = host;

        loadConfiguration();
        populateView();

        host.attach(this);
    }

    @Override
    public void forward() {
        host.next(this);
    }

    @Override
    public void back() {
        JmxServiceConfiguration configuration = buildConfiguration();
        task.execute(this, configuration);
    }

    @Override
    public void finish() {
        host.done(this);
    }

    @Override
    public void onCompleted(SetJmxConfigurationTask task) {
        host.succeeded(this);
    }

    @Override
    public void onCancelled(SetJmxConfigurationTask task) {
        host.failed(this);
    }

    private void loadConfiguration() {
        configuration = (JmxServiceConfiguration) Registry.get(registryKey);
    }

    private void populateView() {
        view.setHostOptions(Registry.getServerParameters().getInetAddresses());

        view.setSelectedHost(configuration.getHost());
        view.setPort(configuration.getPort());
        view.setEnabled(configuration.isEnabled());
    }

    private JmxServiceConfiguration buildConfiguration() {
        return new JmxServiceConfiguration(view.isEnabled(), view.getSelectedHost(), view.getPort());
    }

    // XOR-decoding of the class's string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
