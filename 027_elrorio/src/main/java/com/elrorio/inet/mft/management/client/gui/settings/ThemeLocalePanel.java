package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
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
    private final JComboBox themeField =
            new JComboBox((Object[])Registry.get(encodedStrings[8]));

    private final JLabel localeLabel = new JLabel();
    private final JComboBox localeField =
            new JComboBox((Object[])Registry.get(encodedStrings[7]));

    public ThemeLocalePanel(EventContext context) {
        super(context);
        updateLabels();
        buildLayout();
    }

    public ThemeSettings getConfiguration() {
        return new ThemeSettings((ThemeInfo)themeField.getSelectedItem(), (Locale)localeField.getSelectedItem());
    }

    public void setConfiguration(ThemeSettings configuration) {
        themeField.setSelectedItem(configuration.getTheme());
        localeField.setSelectedItem(configuration.getLocale());
    }

    public String toString() {
        return new StringResource(context, encodedStrings[6]).toString();
    }

    private void updateLabels() {
        themeLabel.setText(new StringResource(context, encodedStrings[4]).toString());
        localeLabel.setText(new StringResource(context, encodedStrings[5]).toString());
    }

    private void buildLayout() {
        setLayout(new MigLayout(encodedStrings[3], encodedStrings[1],
                encodedStrings[0]));
        add(themeLabel);
        add(themeField, encodedStrings[2]);
        add(localeLabel);
        add(localeField);

        setBorder(UITools.createRecommendedBorder());
    }


    // Obfuscated string constants, decoded at class initialization.
    private static final String[] encodedStrings = {
        decodeXor(decodeXor("")), decodeXor(decodeXor("")), decodeXor(decodeXor("")), decodeXor(decodeXor("")),
        decodeXor(decodeXor("")), decodeXor(decodeXor("")), decodeXor(decodeXor("")), decodeXor(decodeXor("")),
        decodeXor(decodeXor("")),
    };

    private static char[] decodeXor(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2) data[0] ^= 0x06;
        return data;
    }

    private static String decodeXor(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 94; break;
                case 1: mask = 87; break;
                case 2: mask = 4; break;
                case 3: mask = 101; break;
                default: mask = 6;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }

}
