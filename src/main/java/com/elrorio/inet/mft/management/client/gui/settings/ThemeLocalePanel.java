package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.common.DisplaySettings;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.gui.tools.UITools;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

final class ThemeLocalePanel extends ContextPanel {

    private final JLabel themeLabel = new JLabel();
    private final JComboBox themeCombo = new JComboBox((Object[]) Registry.get(encodedStrings[1]));
    private final JLabel localeLabel = new JLabel();
    private final JComboBox localeCombo = new JComboBox((Object[]) Registry.get(encodedStrings[0]));

    public ThemeLocalePanel(EventContext eventContext) {
        super(eventContext);
        updateLabels();
        layoutComponents();
    }

    public DisplaySettings getSettings() {
        return new DisplaySettings((ThemeInfo) themeCombo.getSelectedItem(), (Locale) localeCombo.getSelectedItem());
    }

    public void setSettings(DisplaySettings settings) {
        themeCombo.setSelectedItem(settings.getTheme());
        localeCombo.setSelectedItem(settings.getLocale());
    }

    @Override
    public String toString() {
        return new StringResource(context, encodedStrings[2]).toString();
    }

    private void updateLabels() {
        themeLabel.setText(new StringResource(context, encodedStrings[7]).toString());
        localeLabel.setText(new StringResource(context, encodedStrings[8]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(encodedStrings[4], encodedStrings[6], encodedStrings[3]));
        add(themeLabel);
        add(themeCombo, encodedStrings[5]);
        add(localeLabel);
        add(localeCombo);
        setBorder(UITools.createRecommendedBorder());
    }

    private static final String[] encodedStrings = new String[]{
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
    };

    // First step of decoding an obfuscated string constant
    private static char[] xorChars(String clearText) {
        char[] charArray = clearText.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'b';
        }
        return charArray;
    }

    // Second step: XOR each character with a repeating five-character key
    private static String xorDecode(char[] charArray) {
        char[] xoredText = charArray;
        for (int i = 0, size = xoredText.length; i < size; i++) {
            char xoredChar = xoredText[i];
            switch (i % 5) {
                case 1:
                    xoredChar ^= '%';
                    break;
                case 2:
                    xoredChar ^= '7';
                    break;
                case 3:
                    xoredChar ^= '*';
                    break;
                case 4:
                    xoredChar ^= 'b';
                    break;
                default:
                    xoredChar ^= '\u001a';
                    break;
            }
            xoredText[i] = xoredChar;
        }

        return new String(xoredText).intern();
    }

}
