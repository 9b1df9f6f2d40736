package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.JCheckBox;

class LogConfigurationPanel extends StandardPanel {

    private static final String labelKey = decryptString(toXorChars(""));
    private static final String[] strings = new String[]{
        /* 0 */ decryptString(toXorChars("")),
        /* 1 */ decryptString(toXorChars(""))
    };

    private final EventContext eventContext;
    private LogConfiguration configuration;
    private final JCheckBox verboseCheckBox;

    public LogConfigurationPanel(EventContext eventContext, Configuration[] configurations) throws Throwable {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.configuration = findConfiguration(configurations);
        this.verboseCheckBox = new JCheckBox();
        this.verboseCheckBox.setSelected(true);
        initLabel();
        layoutCheckBox();
        refreshCheckBox();
    }

    public LogConfiguration buildConfiguration() {
        if (!isInputValid()) {
            return null;
        }
        return new LogConfiguration(verboseCheckBox.isSelected());
    }

    public void updateConfiguration() {
        configuration = buildConfiguration();
    }

    public void refreshCheckBox() {
        verboseCheckBox.setSelected(configuration.getVerbose());
    }

    public boolean isInputValid() {
        return true;
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private LogConfiguration findConfiguration(Configuration[] configurations) throws Throwable {
        LogConfiguration configuration = (LogConfiguration) Algorithms.find(configurations, new Instance(LogConfiguration.class));
        if (configuration == null) {
            ConfigurationLoader loader = new ConfigurationLoader(eventContext);
            configuration = (LogConfiguration) loader.loadConfigurations().findConfiguration(LogConfiguration.class);
        }
        if (configuration == null) {
            throw new Exception(strings[1]);
        }
        return configuration;
    }

    private void initLabel() {
        verboseCheckBox.setText(new StringResource(eventContext, labelKey).toString());
    }

    private void layoutCheckBox() {
        addCheckBox(verboseCheckBox);
        finish();
        useEmptyBorder();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0F);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x0F;
            switch (i % 5) {
            case 0: key = 0x40; break;
            case 1: key = 0x70; break;
            case 2: key = 0x68; break;
            case 3: key = 0x58; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
