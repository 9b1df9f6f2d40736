package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.reflection.PropertyDescriptor;

public class PropertyPanelFactory$ComponentFactory implements PropertyPanelFactory {

    private final PropertyPanelFactory[] factories;

	private static final String errorPrefix = decodeText(toKeyedChars(""));

    public PropertyPanelFactory$ComponentFactory(PropertyPanelFactory... factories) {
        this.factories = factories;
    }

    public boolean supports(PropertyDescriptor descriptor) {
        return Algorithms.find(factories, new PropertyPanelFactory$Supports(descriptor)) != null;
    }

    public PropertyPanel create(PropertyDescriptor descriptor) throws PropertyPanelFactory$CreationException {
        PropertyPanelFactory factory = Algorithms.find(factories, new PropertyPanelFactory$Supports(descriptor));
        if (factory == null) {
            throw new PropertyPanelFactory$CreationException(errorPrefix + descriptor);
        } else {
            return factory.create(descriptor);
        }
    }

	private static char[] toKeyedChars(String in) {
		char[] value = in.toCharArray(); if(value.length < 2) value[0]^=86;
		return value;
	}

	private static String decodeText(char[] in) {
		char[] ins = in; int len = ins.length;
		for(int i = 0; i < len; i++) {
			char c = ins[i];
			switch(i%5) {
				case 0: c^=32; break;
				case 1: c^=60; break;
				case 2: c^=10; break;
				case 3: c^=86; break;
				default: c^=86; break;
			}
			ins[i]=(char)c;
		}
		return new String(ins).intern();
	}
}
