package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class DisablingController implements ItemListener, PropertyChangeListener {

    private final JToggleButton source;
    private final JComponent[] targets;
    private final static String ENABLED_PROPERTY;

    static {
        ENABLED_PROPERTY = decodeString(decodeChars(""));
    }

    public DisablingController(JToggleButton source, JComponent[] targets) {
        Assert.notNull(source);
        this.source = source;
        this.source.addItemListener(this);
        this.source.addPropertyChangeListener(ENABLED_PROPERTY, this);
        Assert.notNull(targets);
        this.targets = targets;
        setEnabled(!source.isSelected());
    }

    public DisablingController(JCheckBox source, JComponent target) {
        this(source, new JComponent[] {target});
    }

    public DisablingController(JCheckBox source, JComponent target1, JComponent target2) {
        this(source, new JComponent[] {target1, target2});
    }

    public void itemStateChanged(ItemEvent e) {
        boolean showTargets = e.getStateChange() != ItemEvent.SELECTED;//adjust state of controlled elements.
        setEnabled(showTargets);
    }

    private void setEnabled(boolean enable) {
        boolean shortCircuit = StringResource.shortCircuit;
        for (int i = 0; i < targets.length; i++) {
            targets[i].setEnabled(enable);
            if(shortCircuit)
                break;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean newValue = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        if(newValue && source.isSelected())
            return;
        setEnabled(newValue);
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x42;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'B' : '|' : '\023' : '-' : 'A';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }

}
