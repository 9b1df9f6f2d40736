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

    private static final String ENABLED_PROPERTY = xorDecode(scrambleChars(""));
    private static final String LABELED_BY_PROPERTY = xorDecode(scrambleChars(""));

    private final JComponent[] targets;

    public static EnablingController bind(JComponent source, JComponent... targets) {
        if (JToggleButton.class.isAssignableFrom(source.getClass())) {
            return new EnablingController((JToggleButton) source, targets);
        } else {
            return new EnablingController(source, targets);
        }
    }

    public EnablingController(JToggleButton source, JComponent... targets) {
        this((JComponent) source, targets);
        source.addItemListener(this);
        updateSubjectComponents(source.isSelected());
    }

    public EnablingController(JComponent source, JComponent... targets) {
        Assert.notNull(targets);
        this.targets = targets;
        source.addPropertyChangeListener(ENABLED_PROPERTY, this);
    }

    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if ((source instanceof Component) && !((Component) source).isEnabled()) {
            return;
        }
        updateSubjectComponents(e.getStateChange() == ItemEvent.SELECTED);
    }

    public void propertyChange(PropertyChangeEvent e) {
        boolean enabled = Boolean.valueOf(e.getNewValue().toString()).booleanValue();
        Object source = e.getSource();
        if (enabled && (source instanceof AbstractButton) && !((AbstractButton) source).isSelected()) {
            return;
        }
        if (source instanceof JComponent) updateSubjectLabel((JComponent) source, enabled);
        updateSubjectComponents(enabled);
    }

    private void updateSubjectComponents(boolean enabled) {
        for (JComponent component : targets) {
            component.setEnabled(enabled);
            updateSubjectLabel(component, enabled);
            if (UITools.singlePass != 0) break;
        }
    }

    private void updateSubjectLabel(JComponent component, boolean enabled) {
        JLabel label = (JLabel) component.getClientProperty(LABELED_BY_PROPERTY);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    private static char[] scrambleChars(String str) {
        char[] cstr = str.toCharArray();
        if (cstr.length < 2) cstr[0] ^= 85;
        return cstr;
    }

    // Undoes the XOR scrambling of a string constant.
    private static String xorDecode(char[] cstr) {
        int len = cstr.length;

        for (int i = 0; i < len; i++) {
            int flag;

            switch (i % 5) {
                case 0:
                    flag = 125;
                    break;
                case 1:
                    flag = 24;
                    break;
                case 2:
                    flag = 76;
                    break;
                case 3:
                    flag = 119;
                    break;
                default:
                    flag = 85;
                    break;
            }
            cstr[i] ^= flag;
        }

        return new String(cstr).intern();
    }

}
