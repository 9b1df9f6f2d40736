package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;

public interface ActionItemFactory {

    public boolean supports(Action action);
    public ActionItem create(Action action);

    public static class ComponentFactory implements ActionItemFactory {

        private final ActionItemFactory[] factories;
        private static final String assertMessage = decode(prepare(""));

        public ComponentFactory(ActionItemFactory... factories) {
            this.factories = factories;
        }

        public boolean supports(Action action) {
            return find(action) != null;
        }

        public ActionItem create(Action action) {
            ActionItemFactory factory = find(action);
            Assert.isTrue(factory != null, assertMessage);
            return factory.create(action);
        }

        private ActionItemFactory find(Action action) {
            for (ActionItemFactory factory : factories) {
                if (factory.supports(action)) return factory;
            }
            return null;
        }

        // Decodes the obfuscated string constants.
        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7b;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 32; break;
                    case 1: key = 112; break;
                    case 2: key = 66; break;
                    case 3: key = 79; break;
                    default: key = 123; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }
}
