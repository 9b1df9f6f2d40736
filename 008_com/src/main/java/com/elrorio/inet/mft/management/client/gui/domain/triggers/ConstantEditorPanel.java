package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.ConstantExpression;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public final class ConstantEditorPanel extends JPanel {
    private ValueEditor editor;

    public ConstantEditorPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        setVisible(false);
    }

    public void rebuildEditor(Class containerClass, Class valueClass) {
        removeAll();
        editor = TriggerValueEditors.editorFactory.createEditor(containerClass, valueClass);
        add(editor.getComponent());
        revalidate();
        repaint();
        setVisible(true);
    }

    public ConstantExpression getConstant() {
        Object value = editor.getValue();
        return new ConstantExpression(value);
    }

    public void setConstant(ConstantExpression constant) {
        Object value = constant.getValue();
        editor.setValue(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editor.getComponent().setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
