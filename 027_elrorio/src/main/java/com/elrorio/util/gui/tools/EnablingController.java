package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

public class EnablingController implements ItemListener, PropertyChangeListener {

    private final JComponent[] targets;
    private final static String ENABLED_PROPERTY;
    private final static String LABELED_BY_PROPERTY;
    public static boolean stateActive;

    static {
        ENABLED_PROPERTY = decodeString(decodeChars(""));
        LABELED_BY_PROPERTY = decodeString(decodeChars(""));
    }

    public EnablingController(JToggleButton source, JComponent... targets) {
        this((JComponent)source, targets);
        source.addItemListener(this);
        setEnabled(source.isSelected());
    }

    public EnablingController(JComponent source, JComponent... targets) {
        Assert.notNull(targets);
        this.targets = targets;
        source.addPropertyChangeListener(ENABLED_PROPERTY, this);
    }

    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if(source instanceof Component && !((Component)source).isEnabled())
            return;
        else {
            setEnabled(e.getStateChange() == 1);
            return;
        }
    }

    private void setEnabled(boolean enable) {
        boolean shortCircuit = StringResource.shortCircuit;
        JComponent components[] = targets;
        int i = 0;
        for(int len = components.length; i < len; i++) {
            JComponent target = components[i];
            target.setEnabled(enable);
            JLabel label = (JLabel)target.getClientProperty(LABELED_BY_PROPERTY);
            if(null != label)
                label.setEnabled(enable);
            if(shortCircuit)
                break;
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean newValue = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        Object source = evt.getSource();
        if(newValue && source instanceof AbstractButton && !((AbstractButton)source).isSelected())
            return;
        else {
            setEnabled(newValue);
            return;
        }
    }

    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x64;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'd' : 'g' : '\n' : 'C' : '\034';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }

}
