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

@SuppressWarnings("boxing")
class ConditionEditorPanel extends ContextPanel implements ActionListener {

    private static final Class[] supportedTypes = new Class[]{boolean.class, byte.class, short.class, int.class, long.class, String.class};

    @SuppressWarnings("unchecked")
    private static final BinaryFunction<Object, Object, Object>[] booleanOperators = CollectionTools.array(new BooleanEqualsOperator(), new BooleanNotEqualOperator());

    @SuppressWarnings("unchecked")
    private static final BinaryFunction<Object, Object, Object>[] numberOperators = CollectionTools.array(new NumberGreaterOperator(), new NumberLessOperator(), new NumberEqualsOperator(), new NumberNotEqualOperator(), new NumberContainsOperator(), new NumberNotContainOperator(), new NumberMatchesOperator(), new NumberNotMatchOperator());

    @SuppressWarnings("unchecked")
    private static final BinaryFunction<Object, Object, Object>[] stringOperators = CollectionTools.array(new StringContainsOperator(), new StringNotContainOperator(), new StringMatchesOperator(), new StringNotMatchOperator(), new StringEqualsOperator(), new StringNotEqualOperator());

    private static final ConstantExpression trueConstant = new ConstantExpression(Boolean.TRUE);
    private static final TriggerOperatorFactory operatorFactory = new TriggerOperatorFactory();
    private final PropertySelectionPanel propertySelector;
    private final FunctionSelectorPanel functionSelector;
    private final ConstantExpressionPanel constantPanel;
    private final JRadioButton andButton;
    private final JRadioButton orButton;
    private final JRadioButton customButton;
    private static final String layoutConstraint = decodeString(toXorChars(""));
    private Class currentType;

    public ConditionEditorPanel(EventContext context) {
        super(new BorderLayout(), context);
        this.propertySelector = new PropertySelectionPanel(this);
        this.functionSelector = new FunctionSelectorPanel(this);
        this.functionSelector.setVisible(false);
        this.constantPanel = new ConstantExpressionPanel();
        this.constantPanel.setVisible(false);
        this.andButton = new JRadioButton(new BooleanAndOperator().toString());
        this.andButton.addActionListener(this);
        this.orButton = new JRadioButton(new BooleanOrOperator().toString());
        this.orButton.addActionListener(this);
        this.customButton = new JRadioButton();
        this.customButton.addActionListener(this);
        ButtonGroup group = new ButtonGroup();
        group.add(this.andButton);
        group.add(this.orButton);
        group.add(this.customButton);
        JPanel panel = UITools.createVerticalPanel();
        panel.add(UITools.createHorizontalPanel(new JComponent[]{this.andButton}, true));
        panel.add(UITools.createHorizontalPanel(new JComponent[]{this.orButton}, true));
        panel.add(UITools.createHorizontalPanel(new JComponent[]{this.customButton, this.propertySelector, this.functionSelector, this.constantPanel}, 0, true));
        JPanel insets = new JPanel(new FlowLayout(0));
        insets.add(panel);
        add(new JScrollPane(insets), layoutConstraint);
    }

    public void load(Class nodeType, Collection<ObjectProperty> properties) {
        Assert.notNull(nodeType);
        if (this.currentType != nodeType) {
            this.currentType = nodeType;
            this.propertySelector.setProperties(properties.toArray(new ObjectProperty[properties.size()]));
            boolean enabled = !properties.isEmpty();
            this.andButton.setEnabled(enabled);
            this.orButton.setEnabled(enabled);
            this.customButton.setEnabled(enabled);
            this.andButton.setSelected(true);
            setEnabled(false);
            revalidate();
            repaint();
        }
    }

    public UnaryFunction<ExpressionContext, Object> buildExpression() {
        ObjectProperty property = this.propertySelector.getSelectedProperty();
        if (property == null) {
            return trueConstant;
        }
        VariableExpression leftExpression = new VariableExpression(property.getName());
        BinaryFunction operator = this.functionSelector.getSelectedFunction();
        ConstantExpression rightExpression = this.constantPanel.getConstantExpression();
        BinaryExpression expression = new BinaryExpression(leftExpression, operator, rightExpression);
        BinaryFunction connector = selectedConnector();
        if (connector != null) {
            BinaryExpression secondExpression = new BinaryExpression(leftExpression, operator, rightExpression);
            expression = new BinaryExpression(expression, connector, secondExpression);
        }
        return expression;
    }

    public void setExpression(ConditionSource condition) {
        boolean b = TriggerSettingsPanel.onlyFirst;
        Assert.notNull(condition);
        BinaryFunction connector = condition.getConnector();
        UnaryFunction<ExpressionContext, Object> expression = condition.getExpression();
        if (connector != null) {
            if (connector instanceof BooleanAndOperator) {
                this.andButton.setSelected(true);
            } else if (connector instanceof BooleanOrOperator) {
                this.orButton.setSelected(true);
            }
            setEnabled(false);
            if (!b) {
                return;
            }
        }
        if (expression instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) expression;
            VariableExpression leftExpression = (VariableExpression) binaryExpression.getLeftExpression();
            BinaryFunction operator = binaryExpression.getOperator();
            ConstantExpression rightExpression = (ConstantExpression) binaryExpression.getRightExpression();
            this.propertySelector.selectVariable(leftExpression);
            this.functionSelector.setSelectedFunction(operator);
            this.constantPanel.setConstantExpression(rightExpression);
            this.customButton.setSelected(true);
            setEnabled(true);
            if (!b) {
                return;
            }
        }
        this.andButton.setSelected(true);
        setEnabled(false);
    }

    private BinaryFunction<Object, Object, Object> selectedConnector() {
        if (this.andButton.isSelected()) {
            return new BooleanAndOperator();
        }
        if (this.orButton.isSelected()) {
            return new BooleanOrOperator();
        }
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        setEnabled(e.getSource() == this.customButton);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.propertySelector.setEnabled(enabled);
        this.functionSelector.setEnabled(enabled);
        this.constantPanel.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private void updateOperators() {
        ObjectProperty selectedProperty = this.propertySelector.getSelectedProperty();
        if (selectedProperty != null) {
            this.functionSelector.updateFunctions(selectedProperty.getPropertyType());
            this.constantPanel.setTypes(selectedProperty.getPropertyType(), this.functionSelector.getSelectedFunction().getClass());
            if (!TriggerSettingsPanel.onlyFirst) {
                return;
            }
        }
        setEnabled(false);
    }

    private void updateConstants() {
        ObjectProperty selectedProperty = this.propertySelector.getSelectedProperty();
        if (selectedProperty != null) {
            this.constantPanel.setTypes(selectedProperty.getPropertyType(), this.functionSelector.getSelectedFunction().getClass());
            if (!TriggerSettingsPanel.onlyFirst) {
                return;
            }
        }
        setEnabled(false);
    }

    private ObjectProperty findProperty(String name) {
        boolean b = TriggerSettingsPanel.onlyFirst;
        for (ObjectProperty property : this.propertySelector.getProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
            if (b) {
                break;
            }
        }
        return null;
    }

    static void refreshOperators(ConditionEditorPanel panel) {
        panel.updateOperators();
    }

    static ObjectProperty lookupProperty(ConditionEditorPanel panel, String name) {
        return panel.findProperty(name);
    }

    static void refreshConstants(ConditionEditorPanel panel) {
        panel.updateConstants();
    }

    // Decodes the XOR-encoded string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buf = chars;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 8;
                    break;
                }
                case 1: {
                    key = 117;
                    break;
                }
                case 2: {
                    key = 16;
                    break;
                }
                case 3: {
                    key = 121;
                    break;
                }
                default: {
                    key = 43;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ key);
        }
        return new String(buf).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2b);
        }
        return chars;
    }

    static BinaryFunction[] getBooleanOperators() {
        return booleanOperators;
    }

    static BinaryFunction[] getNumberOperators() {
        return numberOperators;
    }

    static BinaryFunction[] getStringOperators() {
        return stringOperators;
    }

    static TriggerOperatorFactory getOperatorFactory() {
        return operatorFactory;
    }
}
