package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Pair;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.List;

import javax.swing.JComponent;

public class CommonActionItem implements ActionItem {

    private final Class actionClass;
    private final String name;
    private final CommonActionPanel panel;
    private final ActionPresenter presenter;
    private static final String[] literals = {
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
    };

    public CommonActionItem(Action action, PropertyPanelFactory panelFactory) {
        actionClass = action.getClass();
        // display name derived from the action's class name
        name = actionClass.getSimpleName().
                replaceAll(literals[3], literals[2]).
                replaceAll(literals[0], literals[1]);
        Pair<PropertyPanel[], String[]> descriptorInfo = getProperties(action, panelFactory);
        panel = new CommonActionPanel(descriptorInfo.getFirst());
        presenter = new CommonActionPresenter(actionClass, panel, descriptorInfo.getSecond());
    }

    public JComponent getComponent() {
        return panel.asComponent();
    }

    public ActionPresenter getPresenter() {
        return presenter;
    }

    public boolean supports(Class actionClazz) {
        return actionClazz == actionClass;
    }

    @Override
    public String toString() {
        return name;
    }

    private Pair<PropertyPanel[], String[]> getProperties(Action action,
                                                          PropertyPanelFactory panelFactory) {
        PropertyDescriptor[] descriptors = action.getPropertyDescriptors();
        // panels for descriptors the factory supports
        List<PropertyPanel> panels = Algorithms.copyIf(TransformIterator.iterator(descriptors,
                new CommonActionItem.PanelCreator(panelFactory)),
                UnaryPredicate.not(new IsNull<>()));
        List<String> names = Algorithms.copy(TransformIterator.iterator(descriptors,
                new CommonActionItem.NameExtractor()));
        return Pair.pair(Algorithms.toArray(panels, PropertyPanel.class),
                Algorithms.toArray(names, String.class));
    }

    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x13;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x65 : (i % 5 == 1) ? 0x1f : (i % 5 == 2) ?
                    0x7a : (i % 5 == 3) ? 0x7b : 0x13;
        }
        return new String(buffer).intern();
    }
}
