package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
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

class ManagementAccessPanel extends ContextPanel {

    private static final long MILLIS_PER_MINUTE = 60000L;
    private static final long MILLIS_PER_SECOND = 1000L;

    private final JCheckBox authTimeoutCheckBox;
    private final IntegerSpinner authTimeoutSpinner;
    private final JLabel authTimeoutLabel;
    private final JCheckBox maxAttemptsCheckBox;
    private final IntegerSpinner maxAttemptsSpinner;
    private final JLabel maxAttemptsLabel;
    private final IntegerSpinner maxTimeoutSpinner;
    private final JLabel maxTimeoutLabel;
    private final AccessRulesPanel rulesPanel;

    ManagementAccessPanel(EventContext context) {
        super(context);
        authTimeoutCheckBox = new JCheckBox();
        authTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        authTimeoutLabel = new JLabel();
        new EnablingController(authTimeoutCheckBox, new JComponent[]{authTimeoutSpinner});
        maxAttemptsCheckBox = new JCheckBox();
        maxAttemptsSpinner = new IntegerSpinner(1L, 10L, 1L, 3L);
        maxAttemptsLabel = new JLabel();
        maxTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        maxTimeoutLabel = new JLabel();
        new EnablingController(maxAttemptsCheckBox, new JComponent[]{maxAttemptsSpinner, maxTimeoutSpinner});
        rulesPanel = new AccessRulesPanel(this.context);
        initLabels();
        initialize();
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return new ManagementAccessServiceConfiguration(
                rulesPanel.getRules(),
                authTimeoutCheckBox.isSelected() ? Long.valueOf(authTimeoutSpinner.getLongValue() * MILLIS_PER_SECOND) : null,
                maxAttemptsCheckBox.isSelected() ? Integer.valueOf(maxAttemptsSpinner.getIntValue()) : null,
                maxAttemptsCheckBox.isSelected() ? Long.valueOf(maxTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE) : null,
                null
        );
    }

    @Override
    public String toString() {
        return new StringResource(context, STRINGS[9]).toString();
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        authTimeoutCheckBox.setSelected(configuration.getAuthenticationTimeout() != null);
        authTimeoutSpinner.setLongValue(configuration.getAuthenticationTimeout() != null ? configuration.getAuthenticationTimeout().longValue() / MILLIS_PER_SECOND : 1L);
        maxAttemptsCheckBox.setSelected(configuration.getMaxAuthenticationAttempts() != null);
        maxAttemptsSpinner.setIntValue(configuration.getMaxAuthenticationAttempts() != null ? configuration.getMaxAuthenticationAttempts().intValue() : 3);
        maxTimeoutSpinner.setLongValue(configuration.getMaxAuthenticationTimeout() != null ? configuration.getMaxAuthenticationTimeout().longValue() / MILLIS_PER_MINUTE : 1L);
        rulesPanel.setRules(configuration.getRules());
    }

    private void initLabels() {
        authTimeoutCheckBox.setText(new StringResource(context, STRINGS[14]).toString());
        authTimeoutLabel.setText(new StringResource(context, STRINGS[11]).toString());
        maxAttemptsCheckBox.setText(new StringResource(context, STRINGS[13]).toString());
        maxAttemptsLabel.setText(new StringResource(context, STRINGS[10]).toString());
        maxTimeoutLabel.setText(new StringResource(context, STRINGS[12]).toString());
    }

    private void initialize() {
        setLayout(new BorderLayout(0, 0));
        add(createFormPanel(), STRINGS[1]);
        add(rulesPanel, STRINGS[0]);
    }

    private Component createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[7], STRINGS[6], STRINGS[8]));
        panel.add(authTimeoutCheckBox);
        panel.add(authTimeoutSpinner, STRINGS[5]);
        panel.add(authTimeoutLabel, STRINGS[2]);
        panel.add(maxAttemptsCheckBox);
        panel.add(maxAttemptsSpinner, STRINGS[4]);
        panel.add(maxAttemptsLabel);
        panel.add(maxTimeoutSpinner, STRINGS[3]);
        panel.add(maxTimeoutLabel, STRINGS[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static final String[] STRINGS = new String[]{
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
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Masked resource strings are unmasked with a rotating XOR key.
    private static char[] toChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) c[0] = (char) (c[0] ^ 'J');
        return c;
    }

    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            c[i] = (char) (c[i] ^ "5G<wJ".charAt(i % 5));
        return new String(c).intern();
    }

}
