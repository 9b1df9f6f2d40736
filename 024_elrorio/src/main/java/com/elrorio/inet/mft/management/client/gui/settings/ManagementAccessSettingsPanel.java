package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.transfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.management.client.gui.settings.access.AccessRulesPanel;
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

class ManagementAccessSettingsPanel extends ContextPanel {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

    private final JCheckBox         authTimeoutCheckBox  = new JCheckBox();

    private final IntegerSpinner    authTimeoutSpinner   = new IntegerSpinner(1L, 10L, 1L, 1L);

    private final JLabel            authTimeoutLabel     = new JLabel();

    private final JCheckBox         maxAttemptsCheckBox;

    private final IntegerSpinner    maxAttemptsSpinner;

    private final JLabel            maxAttemptsLabel;

    private final IntegerSpinner    maxAuthTimeoutSpinner;

    private final JLabel            maxAuthTimeoutLabel;

    private final AccessRulesPanel  rulesPanel;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    ManagementAccessSettingsPanel(EventContext context) {
        super(context);
        new EnablingController(authTimeoutCheckBox, new JComponent[]{authTimeoutSpinner});
        maxAttemptsCheckBox     = new JCheckBox();
        maxAttemptsSpinner      = new IntegerSpinner(1L, 10L, 1L, 3L);
        maxAttemptsLabel        = new JLabel();
        maxAuthTimeoutSpinner   = new IntegerSpinner(1L, 10L, 1L, 1L);
        maxAuthTimeoutLabel     = new JLabel();
        new EnablingController(maxAttemptsCheckBox, new JComponent[]{maxAttemptsSpinner, maxAuthTimeoutSpinner});
        rulesPanel              = new AccessRulesPanel(this.context);
        initTexts();
        initLayout();
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return new ManagementAccessServiceConfiguration(rulesPanel.getRules(),
            authTimeoutCheckBox.isSelected()
                ? Long.valueOf(authTimeoutSpinner.getLongValue() * MILLIS_PER_SECOND)
                : null,
            maxAttemptsCheckBox.isSelected() ? Integer.valueOf(maxAttemptsSpinner.getIntValue()) : null,
            maxAttemptsCheckBox.isSelected() ? Long.valueOf(maxAuthTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE) : null, null);
    }

    @Override public String toString() {
        return new StringResource(context, STRINGS[0]).toString();
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        authTimeoutCheckBox.setSelected(configuration.getAuthenticationTimeout() != null);
        authTimeoutSpinner.setLongValue(configuration.getAuthenticationTimeout() != null
            ? configuration.getAuthenticationTimeout().longValue() / MILLIS_PER_SECOND
            : 1L);
        maxAttemptsCheckBox.setSelected(configuration.getMaxAuthenticationAttempts() != null);
        maxAttemptsSpinner.setIntValue(configuration.getMaxAuthenticationAttempts() != null
            ? configuration.getMaxAuthenticationAttempts().intValue()
            : 3);
        maxAuthTimeoutSpinner.setLongValue(configuration.getMaxAuthenticationTimeout() != null
            ? configuration.getMaxAuthenticationTimeout().longValue() / MILLIS_PER_MINUTE
            : 1L);
        rulesPanel.setRules(configuration.getRules());
    }

    private void initTexts() {
        authTimeoutCheckBox.setText(new StringResource(context, STRINGS[4]).toString());
        authTimeoutLabel.setText(new StringResource(context, STRINGS[3]).toString());
        maxAttemptsCheckBox.setText(new StringResource(context, STRINGS[2]).toString());
        maxAttemptsLabel.setText(new StringResource(context, STRINGS[5]).toString());
        maxAuthTimeoutLabel.setText(new StringResource(context, STRINGS[1]).toString());
    }

    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        add(createPanel(), STRINGS[7]);
        add(rulesPanel, STRINGS[6]);
    }

    private Component createPanel() {
        final JPanel panel = new JPanel(new MigLayout(STRINGS[10], STRINGS[8], STRINGS[11]));
        panel.add(authTimeoutCheckBox);
        panel.add(authTimeoutSpinner, STRINGS[9]);
        panel.add(authTimeoutLabel, STRINGS[14]);
        panel.add(maxAttemptsCheckBox);
        panel.add(maxAttemptsSpinner, STRINGS[13]);
        panel.add(maxAttemptsLabel);
        panel.add(maxAuthTimeoutSpinner, STRINGS[12]);
        panel.add(maxAuthTimeoutLabel, STRINGS[14]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Masked string constants are restored by these two steps.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }

}
