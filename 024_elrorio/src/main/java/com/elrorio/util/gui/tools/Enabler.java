package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class Enabler implements ItemListener, PropertyChangeListener {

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

    public void itemStateChanged(ItemEvent event) {
        setEnabled(event.getStateChange() == ItemEvent.SELECTED);
    }

    public void propertyChange(PropertyChangeEvent event) {
        boolean enabled = Boolean.valueOf(event.getNewValue().toString());
        if(!enabled || source.isSelected() ||  !enabled)
            setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        int flag = StringResource.loopFlag;
        for(JComponent target : targets) {
            target.setEnabled(enabled);
            setLabelEnabled(target, enabled);
            if (flag != 0)
                break;
        }
    }

    private void setLabelEnabled(JComponent target, boolean enabled) {
        JComponent label = (JComponent)target.getClientProperty(LABELED_BY_PROPERTY);
        if(label != null)
            label.setEnabled(enabled);
    }


    private final JToggleButton source;
    private static final String LABELED_BY_PROPERTY = xorString(xorChars(""));
    private final JComponent[] targets;
    private static final String ENABLED_PROPERTY = xorString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x1D;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x5B;
                    break;
                case 1:
                    s[i] ^= 0x1C;
                    break;
                case 2:
                    s[i] ^= 0x43;
                    break;
                case 3:
                    s[i] ^= 0x62;
                    break;
                default:
                    s[i] ^= 0x1D;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
