package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Pair;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.Function;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.List;

import javax.swing.JComponent;

public class CommonActionItem implements ActionItem {

    private final Class       actionClass;
    private final String      name;
    private final CommonActionPanel panel;
    private final ActionPresenter      presenter;

    public CommonActionItem(Action action, PropertyPanelFactory propertyPanelFactory) {
        this.actionClass = action.getClass();
        this.name        = actionClass.getSimpleName()
                .replaceAll(strings[3], strings[2])
                .replaceAll(strings[0], strings[1]);

        Pair<PropertyPanel[], String[]> pair = getProperties(action, propertyPanelFactory);
        this.panel     = new CommonActionPanel(pair.getFirst());
        this.presenter = new CommonActionPresenter(actionClass, panel, pair.getSecond());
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

    private Pair<PropertyPanel[], String[]> getProperties(Action action, PropertyPanelFactory propertyPanelFactory) {
        PropertyDescriptor[] descriptors = action.getPropertyDescriptors();
        List propertyPanels = Algorithms.copyIf(TransformIterator.iterator(descriptors,
                new PanelCreator(propertyPanelFactory)), UnaryPredicate.not(new IsNull<>()));

        List names = Algorithms.copy(TransformIterator.iterator(descriptors, new NameExtractor()));

        PropertyPanel[] parameters = Algorithms.toArray(propertyPanels, PropertyPanel.class);
        String[] parameterNames = Algorithms.toArray(names, String.class);
        
        return Pair.pair(parameters, parameterNames);
    }
    private static final String[] strings = new String[]{   decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    private static String decode(char[] array) {
        for (int index = 0, length; index < (length = array.length); ++index) {
            char c = array[index];

            switch (index % 5) {
                case 0:
                    c ^= 25;
                    break;
                case 1:
                    c ^= 8;
                    break;
                case 2:
                    c ^= 47;
                    break;
                case 3:
                    c ^= 65;
                    break;
                default:
                    c ^= 80;
                    break;
            }

            array[index] = c;
        }
        return new String(array).intern();
    }
    private static class PanelCreator implements Function<PropertyDescriptor, PropertyPanel> {
        private final PropertyPanelFactory factory;

        private PanelCreator(PropertyPanelFactory factory) {
            this.factory = factory;
        }

        @Override
        public PropertyPanel convert(PropertyDescriptor descriptor) {
            try {
                return factory.create(descriptor);
            } catch (PropertyPanelFactory.CreationException e) {
                return null;
            }
        }
    }

    private static class NameExtractor implements Function<PropertyDescriptor, String> {

        @Override
        public String convert(PropertyDescriptor descriptor) {
            return descriptor.getPropertyName();
        }
    }
}
