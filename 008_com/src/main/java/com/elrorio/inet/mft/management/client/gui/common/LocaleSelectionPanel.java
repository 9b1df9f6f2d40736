package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class LocaleSelectionPanel
        extends WizardStepPanel {

    public static final String titleKey = decodeString(toKeyChars(""));
    public static final String descriptionKey = decodeString(toKeyChars(""));
    private static final String labelKey = decodeString(toKeyChars(""));

    private final JComboBox localeSelector;
    private final String title;
    private final String description;

    public LocaleSelectionPanel(EventContext context, Locale[] locales) {
        super(context, new GridBagPanel());
        boolean b = PanelFlags.breakFlag;
        GridBagPanel panel = (GridBagPanel)contentPanel;
        localeSelector = new JComboBox(locales);
        localeSelector.setRenderer(new LocaleCellRenderer());
        panel.addLine(new JLabel(new StringResource(this.context, labelKey).toString()), localeSelector);
        title = new StringResource(this.context, titleKey).toString();
        description = new StringResource(this.context, descriptionKey).toString();
        statusPanel.setMessage(title, description);
        initialize();
        if (b) {
            AbstractEvent.counter++;
        }
    }

    private void initialize() {
        applyBorder();
    }

    private void applyBorder() {
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    public String getDescription() {
        return description;
    }

    public Locale getSelectedLocale() {
        return (Locale)localeSelector.getSelectedItem();
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return title;
    }
    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 47;
                    break;
            }
            charArray[i] ^= key;
        }
        String s = new String(charArray);
        return s.intern();
    }
}
