package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.IPAccessRulesPanel;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class SecurityServicePanel extends ContextPanel {

    private static final long millisPerMinute = 1000 * 60;
    private static final long millisPerSecond = 1000;

    private final JCheckBox authTimeoutCheckBox;
    private final IntegerSpinner authTimeoutSpinner;
    private final JLabel authTimeoutLabel;
    private final JCheckBox maxAttemptsCheckBox;
    private final IntegerSpinner maxAttemptsSpinner;
    private final JLabel maxAttemptsLabel;
    private final IntegerSpinner maxAuthTimeoutSpinner;
    private final JLabel maxAuthTimeoutLabel;
    private final IPAccessRulesPanel rulesPanel;

    private static final String[] resourceKeys = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    SecurityServicePanel(final EventContext context, SecurityServiceConfiguration configuration) {
        super(context);

        this.authTimeoutCheckBox = new JCheckBox();
        this.authTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        this.authTimeoutLabel = new JLabel();

        new EnablingController(authTimeoutCheckBox, authTimeoutSpinner);

        this.maxAttemptsCheckBox = new JCheckBox();
        this.maxAttemptsSpinner = new IntegerSpinner(1L, 10L, 1L, 3L);
        this.maxAttemptsLabel = new JLabel();

        this.maxAuthTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        this.maxAuthTimeoutLabel = new JLabel();

        new EnablingController(maxAttemptsCheckBox, maxAttemptsSpinner, maxAuthTimeoutSpinner);

        this.rulesPanel = new IPAccessRulesPanel(this.context, configuration.getRules());

        setLabelTexts();
        initLayout();
        setConfiguration(configuration);
    }

    public SecurityServiceConfiguration getConfiguration() {
        return new SecurityServiceConfiguration(
                rulesPanel.getRules(),
                authTimeoutCheckBox.isSelected() ? new Long(authTimeoutSpinner.getLongValue() * millisPerSecond) : null,
                maxAttemptsCheckBox.isSelected() ? new Integer(maxAttemptsSpinner.getIntValue()) : null,
                maxAttemptsCheckBox.isSelected() ? new Long(maxAuthTimeoutSpinner.getLongValue() * millisPerMinute) : null,
                null);
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[10]).toString();
    }

    private void setConfiguration(SecurityServiceConfiguration configuration) {
        authTimeoutCheckBox.setSelected(configuration.getAuthenticationTimeout() != null);
        authTimeoutSpinner.setLongValue(configuration.getAuthenticationTimeout() != null ? (configuration.getAuthenticationTimeout() / millisPerSecond) : 1);
        maxAttemptsCheckBox.setSelected(configuration.getMaxAuthenticationAttempts() != null);
        maxAttemptsSpinner.setIntValue(configuration.getMaxAuthenticationAttempts() != null ? configuration.getMaxAuthenticationAttempts() : 3);
        maxAuthTimeoutSpinner.setLongValue(configuration.getMaxAuthenticationTimeout() != null ? (configuration.getMaxAuthenticationTimeout() / (millisPerMinute)) : 1);
    }

    private void setLabelTexts() {
        authTimeoutCheckBox.setText(new StringResource(context, resourceKeys[8]).toString());
        authTimeoutLabel.setText(new StringResource(context, resourceKeys[7]).toString());
        maxAttemptsCheckBox.setText(new StringResource(context, resourceKeys[9]).toString());
        maxAttemptsLabel.setText(new StringResource(context, resourceKeys[5]).toString());
        maxAuthTimeoutLabel.setText(new StringResource(context, resourceKeys[6]).toString());
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(createOptionsPanel(), resourceKeys[1]);
        add(rulesPanel, resourceKeys[0]);
    }

    private Component createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout("", resourceKeys[3], resourceKeys[4]));
        panel.add(authTimeoutCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{authTimeoutSpinner,
                authTimeoutLabel}), resourceKeys[2]);

        panel.add(maxAttemptsCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{
                maxAttemptsSpinner,
                maxAttemptsLabel,
                maxAuthTimeoutSpinner,
                maxAuthTimeoutLabel
        }), resourceKeys[2]);

        return panel;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
