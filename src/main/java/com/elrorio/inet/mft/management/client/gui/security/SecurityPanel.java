package com.elrorio.inet.mft.management.client.gui.security;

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

class SecurityPanel extends ContextPanel {

    private static final long MILLIS_PER_MINUTE = 60000L;
    private static final long MILLIS_PER_SECOND = 1000L;

    private final JCheckBox authTimeoutBox = new JCheckBox();
    private final IntegerSpinner authTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
    private final JLabel authTimeoutLabel = new JLabel();
    private final JCheckBox attemptsBox = new JCheckBox();
    private final IntegerSpinner attemptsSpinner = new IntegerSpinner(1L, 10L, 1L, 3L);
    private final JLabel attemptsLabel = new JLabel();
    private final IntegerSpinner lockoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
    private final JLabel lockoutLabel = new JLabel();
    private final IPAccessRulesPanel rulesPanel;

    SecurityPanel(EventContext context, SecurityServiceConfiguration securityServiceConfiguration) {
        super(context);
        new EnablingController(authTimeoutBox, new JComponent[]{authTimeoutSpinner});
        new EnablingController(attemptsBox, new JComponent[]{attemptsSpinner, lockoutSpinner});
        rulesPanel = new IPAccessRulesPanel(this.context, securityServiceConfiguration.getRules());
        initLabels();
        layoutPanel();
        loadConfiguration(securityServiceConfiguration);
    }

    public SecurityServiceConfiguration getConfiguration() {
        return new SecurityServiceConfiguration(rulesPanel.getRules(), authTimeoutBox.isSelected() ? new Long(authTimeoutSpinner.getLongValue() * MILLIS_PER_SECOND) : null, attemptsBox.isSelected() ? new Integer(attemptsSpinner.getIntValue()) : null, attemptsBox.isSelected() ? new Long(lockoutSpinner.getLongValue() * MILLIS_PER_MINUTE) : null, null);
    }

    public String toString() {
        return new StringResource(context, strings[3]).toString();
    }

    private void loadConfiguration(SecurityServiceConfiguration securityServiceConfiguration) {
        authTimeoutBox.setSelected(securityServiceConfiguration.getAuthenticationTimeout() != null);
        authTimeoutSpinner.setLongValue(securityServiceConfiguration.getAuthenticationTimeout() != null ? securityServiceConfiguration.getAuthenticationTimeout() / MILLIS_PER_SECOND : 1L);
        attemptsBox.setSelected(securityServiceConfiguration.getMaxAuthenticationAttempts() != null);
        attemptsSpinner.setIntValue(securityServiceConfiguration.getMaxAuthenticationAttempts() != null ? securityServiceConfiguration.getMaxAuthenticationAttempts() : 3);
        lockoutSpinner.setLongValue(securityServiceConfiguration.getMaxAuthenticationTimeout() != null ? securityServiceConfiguration.getMaxAuthenticationTimeout() / MILLIS_PER_MINUTE : 1L);
    }

    private void initLabels() {
        authTimeoutBox.setText(new StringResource(context, strings[6]).toString());
        authTimeoutLabel.setText(new StringResource(context, strings[5]).toString());
        attemptsBox.setText(new StringResource(context, strings[4]).toString());
        attemptsLabel.setText(new StringResource(context, strings[8]).toString());
        lockoutLabel.setText(new StringResource(context, strings[7]).toString());
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(createSettingsPanel(), strings[9]);
        add(rulesPanel, strings[10]);
    }

    private Component createSettingsPanel() {
        JPanel settingsPanel = new JPanel(new MigLayout("", strings[0], strings[2]));
        settingsPanel.add(authTimeoutBox);
        settingsPanel.add(UITools.createPanel(new JComponent[]{authTimeoutSpinner, authTimeoutLabel}), strings[1]);
        settingsPanel.add(attemptsBox);
        settingsPanel.add(UITools.createPanel(new JComponent[]{attemptsSpinner, attemptsLabel, lockoutSpinner, lockoutLabel}), strings[1]);
        return settingsPanel;
    }

    private static final String[] strings;

    static {
        strings = (new String[]{
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(0x3f ^ chars[0]);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ switch (i % 5) {
                                            case 0 -> 30;
                                            case 1 -> 124;
                                            case 2 -> 80;
                                            case 3 -> 17;
                                            default -> 63;
                                            });
        }
        return new String(chars).intern();
    }




}
