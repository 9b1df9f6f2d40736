package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

public interface PropertyPanelFactory {

    boolean supports(PropertyDescriptor descriptor);

    PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException;

    class CreationException extends Exception {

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

    class ComponentFactory implements PropertyPanelFactory {

        private final PropertyPanelFactory[] factories;

        private static final String errorPrefix = unscramble(scrambleChars(""));

        public ComponentFactory(PropertyPanelFactory... factories) {
            this.factories = factories;
        }

        public boolean supports(final PropertyDescriptor descriptor) {
            return Algorithms.find(factories, new PropertyPanelFactory.Supports(descriptor)) != null;
        }

        public PropertyPanel create(final PropertyDescriptor descriptor, Action action) throws CreationException {
            PropertyPanelFactory panelFactory = Algorithms.find(factories, new PropertyPanelFactory.Supports(descriptor));
            if (panelFactory == null) {
                throw new CreationException(errorPrefix + descriptor);
            } else {
                return panelFactory.create(descriptor, action);
            }
        }

        private static char[] scrambleChars(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] ^= 69;
            }
            return charArray;
        }

        private static String unscramble(char[] scrambled) {
            int length = scrambled.length;
            for (int i = 0; i < length; i++) {
                scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 69 : 27) : 115) : 45) : 24));
            }
            return new String(scrambled).intern();
        }

    }

    class Supports extends UnaryPredicate<PropertyPanelFactory> {

        private final PropertyDescriptor descriptor;

        public Supports(PropertyDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public boolean evaluate(PropertyPanelFactory factory) {
            return factory.supports(descriptor);
        }
    }

}
