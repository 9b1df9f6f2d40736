package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

public interface PropertyPanelFactory {

    public boolean supports(PropertyDescriptor descriptor);
    public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException;
    
    public class CreationException extends Exception {

        public CreationException() {
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }
    }

    public static class Supports extends UnaryPredicate<PropertyPanelFactory> {

        private final PropertyDescriptor descriptor;

        public Supports(PropertyDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public boolean evaluate(PropertyPanelFactory propertyPanelFactory) {
            return propertyPanelFactory.supports(descriptor);
        }
    }

    public static class ComponentFactory implements PropertyPanelFactory {

        private final PropertyPanelFactory[] factories;
        private static final String noFactoryMessage = decode(toCharBuffer(""));

        public ComponentFactory(PropertyPanelFactory... factories) {
            this.factories = factories;
        }

        public boolean supports(PropertyDescriptor descriptor) {
            return Algorithms.find(factories, new Supports(descriptor)) != null;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            PropertyPanelFactory factory = Algorithms.find(factories, new Supports(descriptor));
            if (factory == null) {
                throw new CreationException(noFactoryMessage + descriptor);
            }
            return factory.create(descriptor, action);
        }
        
        private static char[] toCharBuffer(String encoded) {
            char[] trigger = encoded.toCharArray();
            if(trigger.length < 2) {
            	trigger[0] ^= 0x16;            
            }
            return trigger;
        }
        
        private static String decode(char[] trigger) {
            for (int i = 0, length = trigger.length; i < length; i++) {
                trigger[i] ^= 
                    i % 5 == 0 ? 'n' :
                    i % 5 == 1 ? 'Q' :
                    i % 5 == 2 ? '=' :
                    i % 5 == 3 ? '\f' : 
                    '\026';                
            }
            return new String(trigger).intern();
        }
    }
}
