package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.IpAccessRulePanel2;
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

    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long SECOND_MILLIS = 1000L;

    private final JCheckBox authCheck = new JCheckBox();
    private final IntegerSpinner authTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
    private final JLabel authTimeoutLabel = new JLabel();
    private final JCheckBox attemptsCheck;
    private final IntegerSpinner attemptsSpinner;
    private final JLabel attemptsLabel;
    private final IntegerSpinner maxTimeoutSpinner;
    private final JLabel maxTimeoutLabel;
    private final IpAccessRulePanel2 rulesPanel;

    SecurityServicePanel(EventContext context, SecurityServiceConfiguration config) {
        super(context);
        new EnablingController(authCheck, authTimeoutSpinner);
        attemptsCheck = new JCheckBox();
        attemptsSpinner = new IntegerSpinner(1L, 10L, 1L, 3L);
        attemptsLabel = new JLabel();
        maxTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        maxTimeoutLabel = new JLabel();
        new EnablingController(attemptsCheck, attemptsSpinner, maxTimeoutSpinner);
        this.rulesPanel = new IpAccessRulePanel2(this.context, config.getRules());
        setTexts();
        layoutComponents();
        setConfiguration(config);
    }

    public SecurityServiceConfiguration getConfiguration() {
        return new SecurityServiceConfiguration(
                rulesPanel.getRules(),
                authCheck.isSelected() ?
                        new Long(authTimeoutSpinner.getLongValue() * SECOND_MILLIS) : null,
                attemptsCheck.isSelected() ?
                        new Integer(attemptsSpinner.getIntValue()) : null,
                attemptsCheck.isSelected() ?
                        new Long(maxTimeoutSpinner.getLongValue() * MINUTE_MILLIS) : null,
                null
        );
    }


    @Override
    public String toString() {
        return new StringResource(context, texts[10]).toString();
    }

    private void setConfiguration(SecurityServiceConfiguration config) {
        authCheck.setSelected(config.getAuthenticationTimeout() != null);
        authTimeoutSpinner.setLongValue(config.getAuthenticationTimeout() != null ?
                config.getAuthenticationTimeout().longValue() / SECOND_MILLIS : 1);
        attemptsCheck.setSelected(config.getMaxAuthenticationAttempts() != null);
        attemptsSpinner.setIntValue(config.getMaxAuthenticationAttempts() != null ?
                config.getMaxAuthenticationAttempts().intValue() : 3);
        maxTimeoutSpinner.setLongValue(config.getMaxAuthenticationTimeout() != null ?
                config.getMaxAuthenticationTimeout().longValue() / MINUTE_MILLIS : 1);
    }


    private void setTexts() {
        authCheck.setText(new StringResource(context, texts[7]).toString());
        authTimeoutLabel.setText(new StringResource(context, texts[9]).toString());
        attemptsCheck.setText(new StringResource(context, texts[5]).toString());
        attemptsLabel.setText(new StringResource(context, texts[6]).toString());
        maxTimeoutLabel.setText(new StringResource(context, texts[8]).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createSettingsPanel(), texts[4]);
        add(rulesPanel, texts[3]);
    }

    private Component createSettingsPanel() {
        JPanel panel = new JPanel(new MigLayout("", texts[0], texts[2]));
        panel.add(authCheck);
        panel.add(UITools.createPanel(new JComponent[]{
                authTimeoutSpinner,
                authTimeoutLabel
        }), texts[1]);
        panel.add(attemptsCheck);
        panel.add(UITools.createPanel(new JComponent[]{
                attemptsSpinner,
                attemptsLabel,
                maxTimeoutSpinner,
                maxTimeoutLabel
        }), texts[1]);
        return panel;
    }

    private static final String[] texts = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 24);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 85);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 26);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 62);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 3);
                }
            }
        }
        return new String(chars).intern();
    }
}
