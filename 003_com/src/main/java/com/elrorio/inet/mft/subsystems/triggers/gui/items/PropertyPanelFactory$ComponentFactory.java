package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.reflection.PropertyDescriptor;

public class PropertyPanelFactory$ComponentFactory implements PropertyPanelFactory {

    private final PropertyPanelFactory[] factories;

    private static final String exceptionPrefix = decodeString(toXorChars(""));

    public PropertyPanelFactory$ComponentFactory(PropertyPanelFactory... factories) {
        this.factories = factories;
    }

    public boolean supports(PropertyDescriptor descr) {
        return Algorithms.find(factories, new PropertyPanelFactory$Supports(descr)) != null;
    }

    public PropertyPanel create(PropertyDescriptor descr) throws PropertyPanelFactory$CreationException {
        PropertyPanelFactory factory = Algorithms.find(factories, new PropertyPanelFactory$Supports(descr));

        if (factory == null) {
            throw new PropertyPanelFactory$CreationException(exceptionPrefix + descr);
        }

        return factory.create(descr);
    }

    private static char[] toXorChars(String string)
    {
        char[] result = string.toCharArray();

        if(result.length < 2)
        {
            result[0] ^= 44;
        }

        return result; 
    }


   // XORs each char with a repeating five-value key to restore a string constant
   private static String decodeString(char[] chars)
    {
        for(int i=0, j=(chars).length; i<j; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 79 : (i % 5 == 1 ? 72 : (i % 5 == 2 ? 91 : (i % 5 == 3 ? 95 : 44))));
        }

        return new String(chars).intern();
    }
}
