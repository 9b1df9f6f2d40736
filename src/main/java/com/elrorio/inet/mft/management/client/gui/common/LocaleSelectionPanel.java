package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class LocaleSelectionPanel extends WizardStepPanel {

    public static final String titleKey;
    public static final String descriptionKey;

    private final JComboBox localeBox;

    private final String title;
    private final String description;

    public LocaleSelectionPanel(EventContext context, Locale[] locales) {
        super(context, new GridBagPanel());
        GridBagPanel panel = (GridBagPanel) contentPanel;
        localeBox = new JComboBox(locales);
        localeBox.setRenderer(new LocaleCellRenderer());
        panel.addLine(new JLabel(new StringResource(this.context, labelKey).toString()), localeBox);
        title = new StringResource(this.context, titleKey)
                .toString();
        description = new StringResource(this.context, descriptionKey)
                .toString();
        infoPanel.addContentLabel(title, description);
    }

    public String getDescription() {
        return description;
    }

    public Locale getSelectedLocale() {
        return (Locale) localeBox.getSelectedItem();
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return title;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {

            int xorByte;
            switch (i % 5) {
            case 0:
                xorByte = 0x2D;
                break;
            case 1:
                xorByte = 0x78;
                break;
            case 2:
                xorByte = 0x16;
                break;
            case 3:
                xorByte = 0x37;
                break;
            default:
                xorByte = 0x15;
                break;
            }

            chars[i] = ((char) (chars[i] ^ xorByte));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    static {
        titleKey = xorDecode(toXorChars(""));
        descriptionKey = xorDecode(toXorChars(""));
    }

    private static final String labelKey = xorDecode(toXorChars(""));

}
