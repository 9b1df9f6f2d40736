package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.triggers.gui.items.EventHelpDialog;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ReflectionException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class EventClassHelpProvider<T extends Class<?>> extends MouseAdapter implements ItemListener, EventHelpDialog.HelpProvider {
    private final JComponent component;
    private EventHelpDialog helpDialog;
    private T eventClass;

    private EventClassHelpProvider(JComponent component) {
        this.component = component;
        this.component.addMouseListener(this);
    }

    public void setEventClass(T eventClass) {
        this.eventClass = eventClass;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            setEventClass((T) event.getItem());
            updateEnabled();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (helpDialog == null) {
            helpDialog = new EventHelpDialog(component);
        }
        helpDialog.showHelp(this, new EventHelpCallback(this));
    }

    @Override
    public String getEventName() {
        return eventClass.getSimpleName().replaceAll(strings[5], strings[2]).replaceAll(strings[4], strings[3]);
    }

    @Override
    public String getDescription() {
        try {
            Resources resources = (Resources) MethodInvoker.invoke(eventClass, strings[0]);
            return resources.contains(strings[1]) ? resources.getString(strings[1]) : null;
        } catch (ReflectionException ignored) {
            return null;
        }
    }

    private void updateEnabled() {
        component.setEnabled(eventClass != null && getDescription() != null);
    }

    private static final String[] strings = {
        decode(decode("")),
        decode(decode("")), decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

    // First step of the string decoding: a single character gets an extra XOR.
    private static char[] decode(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a key repeating every five characters.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 19);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 90);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 11);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 13);
            }
        }
        return new String(chars).intern();
    }
}
