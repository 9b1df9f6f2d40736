/*
 * Picks an editor widget for a trigger value from the value's class and the operator's class.
 * Boolean values get a pair of radio buttons, integral primitives paired with one of four number
 * operators get a spinner, and every other combination gets a text field. Operator classes are
 * looked up by name on first use and cached in static fields, so factory instances hold no state
 * of their own. Each returned component exposes its value as an Object and its widget through
 * asComponent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.gui.elements.IntegerSpinner;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ValueComponentFactory implements ValueComponent.Factory {
    /**
     * Caches for the operator classes; each stays null until isNumberOperator first resolves its
     * name.
     */
    static Class numberEqualsOperatorClass;
    static Class numberNotEqualOperatorClass;
    static Class numberGreaterOperatorClass;
    static Class numberLessOperatorClass;

    /**
     * Only the primitive boolean class matches the first branch; the wrapper Boolean.class falls
     * through to the text field. A number type paired with any operator outside the four number
     * operators also ends in a StringComponent.
     */
    public ValueComponent create(Class valueClass, Class operatorClass) {
        if (valueClass == boolean.class) {
            return new BooleanComponent();
        } else if (isNumberType(valueClass) && isNumberOperator(operatorClass)) {
            return new IntegerComponent();
        } else if (isNumberType(valueClass) && isNumberOperator(operatorClass)) {
            throw new IllegalArgumentException("Unsupported value class: " + valueClass);
        } else {
            return new StringComponent();
        }
    }

    /**
     * Only the four integral primitives count; float, double and all wrapper classes give false.
     */
    private boolean isNumberType(Class valueClass) {
        return valueClass == byte.class ||
                valueClass == short.class ||
                valueClass == int.class ||
                valueClass == long.class;
    }

    /**
     * Each operand resolves its class lazily: if the cached field is null the class is loaded by
     * name and stored, so later calls skip the lookup. The || chain stops at the first match, so
     * classes further along may not be loaded yet.
     */
    private boolean isNumberOperator(Class operatorClass) {
        return operatorClass == ((numberEqualsOperatorClass != null) ? numberEqualsOperatorClass : (numberEqualsOperatorClass = loadClass("com.elrorio.util.workflow.operators.NumberEqualsOperator"))) ||
                operatorClass == ((numberNotEqualOperatorClass != null) ? numberNotEqualOperatorClass : (numberNotEqualOperatorClass = loadClass("com.elrorio.util.workflow.operators.NumberNotEqualOperator"))) ||
                operatorClass == ((numberGreaterOperatorClass != null) ? numberGreaterOperatorClass : (numberGreaterOperatorClass = loadClass("com.elrorio.util.workflow.operators.NumberGreaterOperator"))) ||
                operatorClass == ((numberLessOperatorClass != null) ? numberLessOperatorClass : (numberLessOperatorClass = loadClass("com.elrorio.util.workflow.operators.NumberLessOperator")));
    }

    /**
     * A missing class is rethrown as an unchecked NoClassDefFoundError that keeps the original
     * exception as its cause, so callers need no throws clause.
     */
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Both buttons share one ButtonGroup, so at most one of them is selected at a time.
     */
    private static class BooleanComponent implements ValueComponent {
        private final JPanel panel = new JPanel();
        private final JRadioButton trueValue = new JRadioButton(Boolean.TRUE.toString());
        private final JRadioButton falseValue = new JRadioButton(Boolean.FALSE.toString());

        private BooleanComponent() {
            ButtonGroup group = new ButtonGroup();
            group.add(trueValue);
            group.add(falseValue);
            panel.add(trueValue);
            panel.add(falseValue);
        }

        /**
         * When neither button is selected, as right after construction, the value reads as FALSE.
         */
        public Object getValue() {
            return trueValue.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }

        public void setValue(Object value) {
            // The cast and unboxing mean a null value throws NullPointerException and a
            // non-Boolean value throws ClassCastException.
            if ((Boolean)value) {
                trueValue.setSelected(true);
            } else {
                falseValue.setSelected(true);
            }
        }

        public JComponent asComponent() {
            return panel;
        }
    }

    private static class IntegerComponent implements ValueComponent {
        private final IntegerSpinner base =
                new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);

        /**
         * The spinner starts at zero and shows five columns.
         */
        private IntegerComponent() {
            base.setIntValue(0);
            base.setColumns(5);
        }

        public Object getValue() {
            return base.getValue();
        }

        public void setValue(Object value) {
            base.setValue(value);
        }

        public JComponent asComponent() {
            return base;
        }
    }

    private static class StringComponent implements ValueComponent {
        private final JTextField base = new JTextField(15);

        public Object getValue() {
            return base.getText();
        }

        public void setValue(Object value) {
            // Calling toString means a null value throws NullPointerException.
            base.setText(value.toString());
        }

        public JComponent asComponent() {
            return base;
        }
    }
}
