package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;
import com.elrorio.util.workflow.operators.BooleanEqualsOperator;
import com.elrorio.util.workflow.operators.BooleanNotEqualOperator;
import com.elrorio.util.workflow.operators.BooleanOrOperator;
import com.elrorio.util.workflow.operators.NumberContainsOperator;
import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberMatchesOperator;
import com.elrorio.util.workflow.operators.NumberNotContainOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;
import com.elrorio.util.workflow.operators.NumberNotMatchOperator;
import com.elrorio.util.workflow.operators.StringContainsOperator;
import com.elrorio.util.workflow.operators.StringEqualsOperator;
import com.elrorio.util.workflow.operators.StringMatchesOperator;
import com.elrorio.util.workflow.operators.StringNotContainOperator;
import com.elrorio.util.workflow.operators.StringNotEqualOperator;
import com.elrorio.util.workflow.operators.StringNotMatchOperator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

class TriggerExpressionPanel extends ContextPanel implements ActionListener {
    private static final String centerConstraint = xorDecode(toXorChars(""));
    private static final Class[] supportedTypes = new Class[]{
            boolean.class, byte.class, short.class, int.class, long.class, String.class
    };
    static final BinaryFunction<Object, Object, Object>[] booleanOperators = CollectionTools.array(
            new BooleanEqualsOperator(),
            new BooleanNotEqualOperator()
    );
    static final BinaryFunction<Object, Object, Object>[] numberOperators = CollectionTools.array(
            new NumberGreaterOperator(),
            new NumberLessOperator(),
            new NumberEqualsOperator(),
            new NumberNotEqualOperator(),
            new NumberContainsOperator(),
            new NumberNotContainOperator(),
            new NumberMatchesOperator(),
            new NumberNotMatchOperator()
    );
    static final BinaryFunction<Object, Object, Object>[] stringOperators = CollectionTools.array(
            new StringContainsOperator(),
            new StringNotContainOperator(),
            new StringMatchesOperator(),
            new StringNotMatchOperator(),
            new StringEqualsOperator(),
            new StringNotEqualOperator()
    );
    private static final ConstantExpression alwaysTrue = new ConstantExpression(Boolean.TRUE);
    static final DefaultOperatorFactory defaultResolver = new DefaultOperatorFactory();

    private final PropertySelectorPanel propertySelector = new PropertySelectorPanel(this);
    private final OperatorSelectorPanel operatorSelector = new OperatorSelectorPanel(this);
    private final ValueFieldPanel valueField;
    private final JRadioButton andButton;
    private final JRadioButton orButton;
    private final JRadioButton customButton;
    private Class propertyType;

    public TriggerExpressionPanel(EventContext context) {
        super(new BorderLayout(), context);
        operatorSelector.setVisible(false);
        valueField = new ValueFieldPanel();
        valueField.setVisible(false);
        andButton = new JRadioButton((new BooleanAndOperator()).toString());
        andButton.addActionListener(this);
        orButton = new JRadioButton((new BooleanOrOperator()).toString());
        orButton.addActionListener(this);
        customButton = new JRadioButton();
        customButton.addActionListener(this);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(andButton);
        buttonGroup.add(orButton);
        buttonGroup.add(customButton);
        JPanel propertyPanel = UITools.createVerticalPanel();
        propertyPanel.add(UITools.createHorizontalPanel(new JComponent[]{
                andButton
        }, true));
        propertyPanel.add(UITools.createHorizontalPanel(new JComponent[]{
                orButton
        }, true));
        propertyPanel.add(UITools.createHorizontalPanel(new JComponent[]{
                customButton, propertySelector, operatorSelector, valueField
        }, 0, true));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(propertyPanel);
        add(new JScrollPane(buttonPanel), centerConstraint);
    }

    public void setProperties(Class modelType, Collection<ObjectProperty> modelProperties) {
        Assert.notNull(modelType);
        if (propertyType != modelType) {
            propertyType = modelType;
            propertySelector.setProperties(modelProperties.toArray(new ObjectProperty[modelProperties.size()]));
            boolean hasProperties = !modelProperties.isEmpty();
            andButton.setEnabled(hasProperties);
            orButton.setEnabled(hasProperties);
            customButton.setEnabled(hasProperties);
            andButton.setSelected(true);
            setEnabled(false);
            revalidate();
            repaint();
        }
    }

    public UnaryFunction<ExpressionContext, Object> buildExpression() {
        ObjectProperty property = propertySelector.getSelectedProperty();
        if (property == null) {
            return alwaysTrue;
        } else {
            VariableExpression left = new VariableExpression(property.getName());
            BinaryFunction operator = operatorSelector.getSelectedOperator();
            ConstantExpression right = valueField.getValue();
            BinaryExpression expression = new BinaryExpression(left, operator, right);
            BinaryFunction<Object, Object, Object> combinator = selectedCombinator();
            if (combinator != null) {
                BinaryExpression rightExpr = new BinaryExpression(left, operator, right);
                expression = new BinaryExpression(expression, combinator, rightExpr);
            }
            return expression;
        }
    }

    public void loadExpression(ExpressionNode expression) {
        Assert.notNull(expression);
        BinaryFunction operator = expression.getOperator();
        UnaryFunction exprFunc = expression.getExpression();
        if (operator != null) {
            if (operator instanceof BooleanAndOperator) {
                andButton.setSelected(true);
            } else if (operator instanceof BooleanOrOperator) {
                orButton.setSelected(true);
            }
            setEnabled(false);
        } else if (exprFunc instanceof BinaryExpression) {
            BinaryExpression binaryExpr = (BinaryExpression) exprFunc;
            VariableExpression left = (VariableExpression) binaryExpr.getLeftExpression();
            BinaryFunction binaryOp = binaryExpr.getOperator();
            ConstantExpression right = (ConstantExpression) binaryExpr.getRightExpression();
            propertySelector.selectProperty(left);
            operatorSelector.selectOperator(binaryOp);
            valueField.setValue(right);
            customButton.setSelected(true);
            setEnabled(true);
        } else {
            andButton.setSelected(true);
            setEnabled(false);
        }
    }

    private BinaryFunction<Object, Object, Object> selectedCombinator() {
        if (andButton.isSelected()) {
            return new BooleanAndOperator();
        } else {
            return orButton.isSelected() ? new BooleanOrOperator() : null;
        }
    }

    public void actionPerformed(ActionEvent e) {
        setEnabled(e.getSource() == customButton);
    }

    @Override
    public void setEnabled(boolean enabled) {
        propertySelector.setEnabled(enabled);
        operatorSelector.setEnabled(enabled);
        valueField.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    final void refreshOperators() {
        ObjectProperty property = propertySelector.getSelectedProperty();
        if (property != null) {
            operatorSelector.setPropertyType(property.getPropertyType());
            valueField.configure(property.getPropertyType(), operatorSelector.getSelectedOperator().getClass());
        } else {
            setEnabled(false);
        }

    }

    final void refreshValues() {
        ObjectProperty property = propertySelector.getSelectedProperty();
        if (property != null) {
            valueField.configure(property.getPropertyType(), operatorSelector.getSelectedOperator().getClass());
        } else {
            setEnabled(false);
        }

    }

    private ObjectProperty findProperty(String name) {
        ObjectProperty[] objectPropertys = propertySelector.getProperties();
        ObjectProperty[] candidates = objectPropertys;
        int count = objectPropertys.length;
        for (int index = 0; index < count; ++index) {
            ObjectProperty property = candidates[index];
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ '\b');
        return charArray;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String xorDecode(final char[] array) {
        final char[] array2 = array;
        for (int length = array.length, i = 0; length > i; ++i) {
            array2[i] ^= get_shift(i);
        }
        return new String(array2).intern();
    }

    private static int get_shift(int index) {
        switch (index % 5) {
            case 0:  return 'B';
            case 2:  return 'R';
            case 1:  return '\1';
            case 3:  return '.';
            default: return '\b';
        }
    }
}
