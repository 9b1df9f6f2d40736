package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.ConstantExpression;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Panel holding an editor for a single constant value.
 */
public final class ConstantExpressionPanel extends JPanel {

    private ComparisonOperator editor;

    public ConstantExpressionPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        setVisible(false);
    }

    public void setTypes(Class eventType, Class constantType) {
        removeAll();
        editor = ConditionEditorPanel.getEditorFactory().createEditor(eventType, constantType);
        add(editor.getComponent());
        revalidate();
        repaint();
        setVisible(true);
    }

    public ConstantExpression getConstantExpression() {
        Object constant = editor.getValue();
        return new ConstantExpression(constant);
    }

    public void setConstantExpression(ConstantExpression expression) {
        Object constant = expression.getValue();
        editor.setValue(constant);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editor.getComponent().setEnabled(enabled);
        super.setEnabled(enabled);
    }

}
