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

    public DisablingController(JToggleButton source, JComponent targets[]) {
        Assert.notNull(source);
        this.source = source;
        this.source.addItemListener(this);
        this.source.addPropertyChangeListener(ENABLED_PROPERTY, this);
        Assert.notNull(targets);
        this.targets = targets;
        setEnabled(!source.isSelected());
    }

    public DisablingController(JCheckBox checkBox, JComponent target) {
        this(checkBox, new JComponent[] {
            target
        });
    }

    public DisablingController(JCheckBox checkBox, JComponent target1, JComponent target2) {
        this(checkBox, new JComponent[] {
            target1, target2
        });
    }

    public void itemStateChanged(ItemEvent e) {
        setEnabled(e.getStateChange() != 1);
    }

    private void setEnabled(boolean enable) {
        int flag = StringResource.loopFlag;
        for(int i = 0; i < targets.length; i++) {
            targets[i].setEnabled(enable);
            if (flag != 0)
                break;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean enabled = Boolean.valueOf(evt.getNewValue().toString()).booleanValue();
        if(enabled && source.isSelected())
            return;
        setEnabled(enabled);
    }

    private final JToggleButton source;
    private final JComponent targets[];
    private static final String ENABLED_PROPERTY = xorString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x5F;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x10;
                    break;
                case 1:
                    s[i] ^= 0x5C;
                    break;
                case 2:
                    s[i] ^= 0x6D;
                    break;
                case 3:
                    s[i] ^= 0x4D;
                    break;
                default:
                    s[i] ^= 0x5F;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
