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

    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if(source instanceof Component) {
            boolean enabled = ((Component)source).isEnabled();
            if(!enabled)
                return;
        }
        setEnabled(event.getStateChange() == ItemEvent.SELECTED);
    }

    private void setEnabled(boolean enabled) {
        int flag = StringResource.loopFlag;
        for(JComponent target : targets) {
            target.setEnabled(enabled);
            JLabel label = (JLabel)target.getClientProperty(LABELED_BY_PROPERTY);
            if(label != null)
                label.setEnabled(enabled);
            if (flag != 0)
                break;
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        boolean enabled = Boolean.valueOf(event.getNewValue().toString());
        Object source = event.getSource();
        if(enabled && source instanceof AbstractButton) {
            boolean disabled = !((AbstractButton)source).isSelected();
            if(disabled)
                return;
        }
        setEnabled(enabled);
    }

    private final JComponent[] targets;
    private static final String ENABLED_PROPERTY = xorString(xorChars(""));
    private static final String LABELED_BY_PROPERTY = xorString(xorChars(""));
    public static boolean enabledFlag;

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x4F;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x0B;
                    break;
                case 1:
                    s[i] ^= 0x62;
                    break;
                case 2:
                    s[i] ^= 0x0E;
                    break;
                case 3:
                    s[i] ^= 0x4A;
                    break;
                default:
                    s[i] ^= 0x4F;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
