package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Pair;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class CommonActionItem implements ActionItem {

    private final Class actionClass;
    private final String name;
    private final CommonActionPanel panel;
    private final ActionPresenter presenter;

    public CommonActionItem(Action action, PropertyPanelFactory factory) {
        this.actionClass = action.getClass();
        this.name = actionClass.getSimpleName().replaceAll(nameFilters[1], nameFilters[2]).
                replaceAll(nameFilters[0], nameFilters[3]);

        Pair<PropertyPanel[], String[]> properties = getProperties(action, factory);
        this.panel = new CommonActionPanel(properties.getFirst());
        this.presenter = new CommonActionPresenter(actionClass, panel, properties.getSecond());
    }

    public JComponent getComponent() {
        return panel.asComponent();
    }

    public ActionPresenter getPresenter() {
        return presenter;
    }

    public boolean supports(Class actionClass) {
        return actionClass == this.actionClass;
    }

    @Override
    public String toString() {
        return name;
    }

    @SuppressWarnings("unchecked")
    private Pair<PropertyPanel[], String[]> getProperties(Action action, PropertyPanelFactory factory) {
        PropertyDescriptor[] propertyDescriptors = action.getPropertyDescriptors();
        Iterator<PropertyPanel> propertyIterator = TransformIterator.iterator(propertyDescriptors, new PanelCreator(factory, action));
        List<PropertyPanel> properties = Algorithms.copyIf(propertyIterator, UnaryPredicate.not(new IsNull<PropertyPanel>()));
        List<String> names = Algorithms.copy(TransformIterator.iterator(propertyDescriptors, new NameExtractor()));

        return Pair.pair(Algorithms.toArray(properties, PropertyPanel.class), Algorithms.toArray(names, String.class));
    }

    private static class PanelCreator extends UnaryFunction<PropertyDescriptor, PropertyPanel> {

        private final PropertyPanelFactory factory;
        private final Action action;

        private PanelCreator(PropertyPanelFactory factory, Action action) {
            this.factory = factory;
            this.action = action;
        }

        public PropertyPanel evaluate(PropertyDescriptor descriptor) {
            try {
                return factory.create(descriptor, action);
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static class NameExtractor extends UnaryFunction<PropertyDescriptor, String> {

        public String evaluate(PropertyDescriptor descriptor) {
            return descriptor.getPropertyName();
        }
    }

    private static final String[] nameFilters = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '>';
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decodeString(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= ',';
                    break;
                case 1:
                    c[i] ^= 28;
                    break;
                case 2:
                    c[i] ^= '%';
                    break;
                case 3:
                    c[i] ^= 2;
                    break;
                default:
                    c[i] ^= '>';
            }
        }
        return (new String(c)).intern();
    }
}
