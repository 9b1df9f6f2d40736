package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.AppFlags;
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

    private static final long millisPerMinute = 60 * 1000;

    private static final long millisPerSecond = 1000;

    private final JCheckBox authTimeoutBox = new JCheckBox();

    private final IntegerSpinner authTimeout = new IntegerSpinner(1L, 10L, 1L, 1L);

    private final IntegerSpinner attempts;

    private final IntegerSpinner lockoutTimeout;

    private final JCheckBox attemptsBox;

    private final AppFlags rulesPanel;

    private final JLabel authTimeoutLabel = new JLabel();

    private final JLabel attemptsLabel;

    private final JLabel lockoutLabel;

    private final static String[] strings = new String[]{
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };
    
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2) chars[0]^=110;
        return chars;
    }
    
    // Decodes the string constants with a repeating five-key XOR.
    private static String unscramble(char[] chars) {
        for(int i = 0, length = chars.length; length > i; i++){
            switch(i%5){
                case 0: chars[i] = (char) (chars[i]^122); break;
                case 1: chars[i] = (char) (chars[i]^9); break;
                case 2: chars[i] = (char) (chars[i]^8); break;
                case 3: chars[i] = (char) (chars[i]^60); break;
                default: chars[i] = (char) (chars[i]^110); break;  
            }
        }
        return new String(chars).intern();
    }
    
    SecurityServicePanel(EventContext context, SecurityServiceConfiguration configuration) {
        super(context);
        new EnablingController(authTimeoutBox, authTimeout);
        attemptsBox = new JCheckBox();
        this.attempts = new IntegerSpinner(1L, 10L, 1L, 3L);
        attemptsLabel = new JLabel();
        this.lockoutTimeout = new IntegerSpinner(1L, 10L, 1L, 1L);
        lockoutLabel = new JLabel();
        new EnablingController(attemptsBox, attempts, lockoutTimeout);
        rulesPanel = new AppFlags(this.context, configuration.getRules());
        setTexts();
        layoutComponents();
        setConfiguration(configuration);
    }

    public SecurityServiceConfiguration getConfiguration() {
        return new SecurityServiceConfiguration(rulesPanel.getRules(), 
            authTimeoutBox.isSelected() ? new Long(authTimeout.getLongValue() * millisPerSecond) : null,
            attemptsBox.isSelected() ? new Integer(attempts.getIntValue()) : null,
            attemptsBox.isSelected() ? new Long(lockoutTimeout.getLongValue() * millisPerMinute) : null,
            null
        );
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[2]).toString();
    }

    private void setConfiguration(SecurityServiceConfiguration configuration) {
        authTimeoutBox.setSelected(configuration.getAuthenticationTimeout() != null);
        authTimeout.setLongValue(configuration.getAuthenticationTimeout() != null ? configuration.getAuthenticationTimeout().longValue() / millisPerSecond : 1);
        attemptsBox.setSelected(configuration.getMaxAuthenticationAttempts() != null);
        attempts.setIntValue(configuration.getMaxAuthenticationAttempts() != null ? configuration.getMaxAuthenticationAttempts().intValue() : 3);
        lockoutTimeout.setLongValue(configuration.getMaxAuthenticationTimeout() != null ? configuration.getMaxAuthenticationTimeout().longValue() / millisPerMinute : 1);
    }

    private void setTexts() {
        authTimeoutBox.setText(new StringResource(context, strings[6]).toString());
        authTimeoutLabel.setText(new StringResource(context, strings[8]).toString());
        attemptsBox.setText(new StringResource(context, strings[7]).toString());
        attemptsLabel.setText(new StringResource(context, strings[10]).toString());
        lockoutLabel.setText(new StringResource(context, strings[9]).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createFieldsPanel(), strings[0]);
        add(rulesPanel, strings[1]);
    }

    private Component createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[5], strings[4]));
        panel.add(authTimeoutBox);
        panel.add(UITools.createPanel(new JComponent[]{authTimeout, authTimeoutLabel}), strings[3]);
        panel.add(attemptsBox);
        panel.add(UITools.createPanel(new JComponent[]{attempts, attemptsLabel, lockoutTimeout, lockoutLabel}), strings[3]);
        return panel;
    }
}
