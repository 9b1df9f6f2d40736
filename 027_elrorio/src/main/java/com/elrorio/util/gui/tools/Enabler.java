package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class Enabler implements ItemListener, PropertyChangeListener {

    private final JToggleButton source;

    private final JComponent[] targets;

    private final static String ENABLED_PROPERTY;
    private final static String LABELED_BY_PROPERTY;

    static {
        ENABLED_PROPERTY = decodeString(decodeChars(""));
        LABELED_BY_PROPERTY = decodeString(decodeChars(""));
    }

    public static Enabler bind(JToggleButton source, JComponent... targets) {
        Enabler enabler = new Enabler(source, targets);
        source.addItemListener(enabler);
        source.addPropertyChangeListener(ENABLED_PROPERTY, enabler);
        return enabler;
    }

    public static Enabler unbind(Enabler enabler, JToggleButton source) {
        source.removeItemListener(enabler);
        source.removePropertyChangeListener(ENABLED_PROPERTY, enabler);
        return enabler;
    }

    public Enabler(JToggleButton source, JComponent... targets) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(targets);
        this.targets = targets;
        setEnabled(source.isSelected());
    }

    public void itemStateChanged(ItemEvent e) {
        setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean newValue = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        if(newValue && source.isSelected() || !newValue)
            setEnabled(newValue);
    }

    public void setEnabled(boolean enable) {
        boolean shortCircuit = StringResource.shortCircuit;
        JComponent components[] = targets;
        int i = 0;
        for(int len = components.length; i < len; i++) {
            JComponent target = components[i];
            target.setEnabled(enable);
            setLabelEnabled(target, enable);
            if(shortCircuit)
                break;
        }

    }

    private void setLabelEnabled(JComponent target, boolean enable) {
        JComponent label = (JComponent)target.getClientProperty(LABELED_BY_PROPERTY);
        if(null != label)
            label.setEnabled(enable);
    }

    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x38;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '8' : '\"' : '.' : 'i' : 'M';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
