/*
 * Disables a set of components while a toggle button is selected and enables them while it is not.
 * It listens to the toggle's item changes and to changes of the toggle's own enabled state, so
 * disabling the toggle also disables the targets.
 */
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

    private static final String ENABLED_PROPERTY = "enabled";

    private final JToggleButton source;
    private final JComponent[] targets;

    public DisablingController(JToggleButton source, JComponent[] targets) {
        Assert.notNull(source);
        this.source = source;
        this.source.addItemListener(this);
        this.source.addPropertyChangeListener(ENABLED_PROPERTY, this);
        Assert.notNull(targets);
        this.targets = targets;
        // Sets the starting state from the current selection, since no item event reports it.
        setEnabled(!source.isSelected());
    }

    public DisablingController(JCheckBox checkBox, JComponent target) {
        this(checkBox, new JComponent[]{target});
    }

    public DisablingController(JCheckBox checkBox, JComponent target1, JComponent target2) {
        this(checkBox, new JComponent[]{target1, target2});
    }

    public void itemStateChanged(ItemEvent event) {
        setEnabled(event.getStateChange() != ItemEvent.SELECTED);
    }

    private void setEnabled(boolean enabled) {
        for (int i = 0; i < targets.length; i++) {
            JComponent target = targets[i];
            target.setEnabled(enabled);
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        boolean enabled = Boolean.valueOf(event.getNewValue().toString()).booleanValue();
        // Re-enabling a selected toggle leaves the targets disabled. Otherwise they copy its new
        // enabled state.
        if (enabled && source.isSelected()) return;
        setEnabled(enabled);
    }
}
