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

public class Informer
        implements TableModelListener, HierarchyListener, PropertyChangeListener {

    private static final String MODEL_PROPERTY = decodeText(toCharBuffer(""));

    private final EventContext context;
    private final ContextPanel panel;

    public Informer(ContextPanel panel) {
        context = panel.getContext();
        this.panel = panel;
        registerComponent(panel);
    }

    public void registerComponent(Component source) {
        source.addHierarchyListener(this);
    }

    public void unregisterComponent(Component source) {
        source.removeHierarchyListener(this);
    }

    public void registerComponent(JTable source) {
        source.getModel().addTableModelListener(this);
        source.addPropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void unregisterComponent(JTable source) {
        source.getModel().removeTableModelListener(this);
        source.removePropertyChangeListener(MODEL_PROPERTY, this);
    }

    public void hierarchyChanged(HierarchyEvent event) {
        if (HierarchyEvent.SHOWING_CHANGED == event.getChangeFlags()) {
            Component source = event.getComponent();
            if (panel != source) {
                inform((source.isShowing()) ? null : panel.getInfo());
                return;
            }
            inform((source.isShowing()) ? panel.getInfo() : null);
        }
    }

    public void tableChanged(TableModelEvent event) {
        inform(panel.getInfo());
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (MODEL_PROPERTY.equals(event.getPropertyName())) {
            TableModel oldModel = (TableModel) event.getOldValue();
            TableModel newModel = (TableModel) event.getNewValue();

            if (oldModel != null) {
                oldModel.removeTableModelListener(this);
            }
            if (newModel != null) {
                newModel.addTableModelListener(this);
            }
        }
    }

    private void inform(String info) {
        new StatusEvent(context,
                (StringTools.isValidString(info)) ? info : "",
                2
        ).fire();
    }

    
    private static char[] toCharBuffer(String s) {
        char[] charBuffer = s.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 104;
        }

        return charBuffer;
    }


    
    private static String decodeText(char[] textBuffer) {

        int len;
        char report;
        for (int i = 0, s = len = textBuffer.length; s > i; ++i) {

            report = textBuffer[i];

            switch (i % 5) {
                case 0:
                    report ^= 87;
                    break;
                case 1:
                    report ^= 114;
                    break;
                case 2:
                    report ^= 100;
                    break;
                case 3:
                    report ^= 43;
                    break;
                default:
                    report ^= 104;
                    break;
            }

            textBuffer[i] = report;
        }
        return new String(textBuffer).intern();
    }


}
