package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.workflow.ConstantExpression;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public final class ExpressionEditorPanel extends JPanel {

    private ConfigurableNode editor;

    public ExpressionEditorPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        setVisible(false);
    }

    public void showEditor(Class inputClass, Class outputClass) {
        removeAll();
        editor = EditorFactory.getInstance().showEditor(inputClass, outputClass);
        add(editor.getComponent());
        revalidate();
        repaint();
        setVisible(true);
    }

    public ConstantExpression getExpression() {
        return new ConstantExpression(editor.getValue());
    }

    public void setExpression(ConstantExpression expression) {
        editor.setValue(expression.getValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        editor.getComponent().setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
