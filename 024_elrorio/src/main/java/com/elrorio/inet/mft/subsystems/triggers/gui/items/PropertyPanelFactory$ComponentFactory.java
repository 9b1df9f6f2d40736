package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.reflection.PropertyDescriptor;

public class PropertyPanelFactory$ComponentFactory
        implements PropertyPanelFactory {
    private final PropertyPanelFactory[] factories;
    private static final String errorPrefix = PropertyPanelFactory$ComponentFactory.decodeString(PropertyPanelFactory$ComponentFactory.toXorChars(""));

    public PropertyPanelFactory$ComponentFactory(PropertyPanelFactory ... factories) {
        this.factories = factories;
    }

    public boolean supports(PropertyDescriptor descriptor) {
        return Algorithms.find(this.factories, new PropertyPanelFactory$Supports(descriptor)) != null;
    }

    public PropertyPanel create(PropertyDescriptor descriptor, Action action)
            throws PropertyPanelFactory$CreationException {
        PropertyPanelFactory factory = Algorithms.find(this.factories, new PropertyPanelFactory$Supports(descriptor));
        if (factory == null) {
            throw new PropertyPanelFactory$CreationException(errorPrefix + descriptor);
        }
        return factory.create(descriptor, action);
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'O');
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a five-value repeating key.
    private static String decodeString(char[] chars) {
        char[] acc = chars;
        int i = 0;
        int length = acc.length;
        while (i < length) {
            acc[i] = (char)(acc[i] ^ (i % 5 == 0 ? 90 : (i % 5 == 1 ? 62 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 76 : 79)))));
            ++i;
        }
        return new String(acc).intern();
    }
}
