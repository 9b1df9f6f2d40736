package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.JCheckBox;

class LogConfigPanel extends StandardPanel {

    private static final String description;
    private static final String labelKey;

    private final EventContext context;

    private LogConfiguration configuration;

    private final JCheckBox verboseBox;

    static {
        description = decode(toXorChars(""));
        labelKey = decode(toXorChars(""));
    }

    public LogConfigPanel(EventContext context, Configuration[] configs) {
        Assert.notNull(context);
        this.context = context;
        configuration = findConfiguration(configs);
        verboseBox = new JCheckBox();
        verboseBox.setSelected(true);

        initLabel();
        layoutPanel();
        updateView();
    }

    public LogConfiguration buildConfiguration() {
        if (!isInputValid()) {
            return null;
        }
        return new LogConfiguration(verboseBox.isSelected());
    }

    public void updateConfiguration() {
        configuration = buildConfiguration();
    }

    public void updateView() {
        verboseBox.setSelected(configuration.getVerbose());
    }

    public boolean isInputValid() {
        return true;
    }

    public String toString() {
        return description;
    }

    private LogConfiguration findConfiguration(Configuration[] configs) {
        //noinspection unchecked
        LogConfiguration config = (LogConfiguration) Algorithms.find(configs, new Instance(LogConfiguration.class));
        if (config == null) {
            config = new LogConfiguration(false);
        }
        return config;
    }

    private void initLabel() {
        verboseBox.setText(new StringResource(context, labelKey).toString());
    }

    private void layoutPanel() {
        addCheckBox(verboseBox);
        finish();
        useEmptyBorder();
    }

    // String constants are stored XOR-encoded.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
