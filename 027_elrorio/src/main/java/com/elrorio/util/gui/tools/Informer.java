package com.elrorio.util.gui.tools;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.StatusEvent;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Informer implements TableModelListener, HierarchyListener, PropertyChangeListener {

    private final ContextPanel panel;
    private final EventContext context;
    private final static String MODEL_PROPERTY;

    static {
        MODEL_PROPERTY = decodeString(decodeChars(""));
    }

    public Informer(ContextPanel panel) {
        this.context = panel.getContext();
        this.panel = panel;
        registerComponent(panel);
    }

    public void registerComponent(Component component) {
        component.addHierarchyListener(this);
    }

    public void unregisterComponent(Component component) {
        component.removeHierarchyListener(this);
    }

    public void registerComponent(JTable table) {
        table.getModel().addTableModelListener(this);
        table.addPropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void unregisterComponent(JTable table) {
        table.getModel().removeTableModelListener(this);
        table.removePropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void hierarchyChanged(HierarchyEvent e) {
        long bitMask = (long)HierarchyEvent.SHOWING_CHANGED;
        if (bitMask == e.getChangeFlags()) {
            Component showComp = e.getComponent();
            if (panel != showComp) {
                inform(showComp.isShowing() ? null : panel.getInfo());
                if (!StringResource.shortCircuit)
                    return;
            }
            inform(showComp.isShowing() ? panel.getInfo() : null);
        }
    }

    public void tableChanged(TableModelEvent e) {
        inform(panel.getInfo());
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (MODEL_PROPERTY.equals(e.getPropertyName())) {
            TableModel from = (TableModel) e.getOldValue();
            TableModel to = (TableModel) e.getNewValue();
            if (null != from)
                from.removeTableModelListener(this);
            if (null != to)
                to.addTableModelListener(this);
        }
    }

    private void inform(String info) {
        new StatusEvent(context,
                        StringTools.isValidString(info) ? info : "",
                        2).fire();
    }

    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x5a;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'Z' : 'o' : 'p' : ':' : '4';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }

}
