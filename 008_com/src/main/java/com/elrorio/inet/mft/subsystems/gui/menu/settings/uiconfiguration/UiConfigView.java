package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.SettingsPanel;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.gui.tools.UITools;

import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class UiConfigView implements SettingsPanel {
    
    private final Resources resources;
    private final JPanel panel;

    private final TitledBorder themeBorder;
    private final JLabel themeCaptionLabel;
    private final JLabel themeNameLabel;
    private final JLabel themeHintLabel;
    private final JComboBox themeCombo;

    private final TitledBorder localeBorder;
    private final JLabel localeCaptionLabel;
    private final JLabel localeNameLabel;
    private final JLabel localeHintLabel;
    private final JComboBox localeCombo;
    public static boolean enabled;

    private static final String[] strings = new String[] { toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")),
            toXorChars(xorDecode("")), toXorChars(xorDecode("")),
            toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode("")),
            toXorChars(xorDecode("")), toXorChars(xorDecode("")),
            toXorChars(xorDecode("")), toXorChars(xorDecode(""))
    };

    public UiConfigView() {
        boolean enabledTmp = enabled;
        resources = new Resources(strings[11]);
        panel = new JPanel();

        themeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        themeCaptionLabel = new JLabel();
        themeNameLabel = new JLabel();
        themeHintLabel = new JLabel();
        themeCombo = new JComboBox();

        localeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        localeCaptionLabel = new JLabel();
        localeNameLabel = new JLabel();
        localeHintLabel = new JLabel();
        localeCombo = new JComboBox();

        buildUi();
        if (enabledTmp) {
            ++AbstractEvent.counter;
        }
    }

    public String getTitle() {
        return resources.getString(strings[12]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setThemes(ThemeInfo[] themes) {
        boolean enabledTmp = enabled;
        themeCombo.removeAllItems();
        for (ThemeInfo theme : themes) {
            themeCombo.addItem(theme);
            if (enabledTmp) {
                break;
            }
        }
    }

    public void showThemeName(ThemeInfo theme) {
        themeNameLabel.setText(theme.name);
    }

    public void selectTheme(ThemeInfo theme) {
        themeCombo.setSelectedItem(theme);
    }

    public ThemeInfo getSelectedTheme() {
        return (ThemeInfo) themeCombo.getSelectedItem();
    }

    public void setLocales(Locale[] locales) {
        boolean enabledTmp = enabled;
        localeCombo.removeAllItems();
        for (Locale locale : locales) {
            localeCombo.addItem(locale);
            if (enabledTmp) {
                break;
            }
        }
    }

    public void showLocale(Locale locale) {
        localeNameLabel.setText(locale.getDisplayLanguage());
    }

    public void selectLocale(Locale locale) {
        localeCombo.setSelectedItem(locale);
    }

    public Locale getSelectedLocale() {
        return (Locale) localeCombo.getSelectedItem();
    }

    private void buildUi() {
        installRenderers();
        layoutPanels();
        applyTexts();
    }

    private void installRenderers() {
        themeCombo.setRenderer(new ThemeComboRenderer(this));
        localeCombo.setRenderer(new LocaleComboRenderer(this));
    }

    private void layoutPanels() {
        panel.setLayout(new MigLayout(strings[10], strings[9], strings[6]));
        
        panel.add(createThemePanel(), strings[13]);
        panel.add(createLocalePanel(), strings[13]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void applyTexts() {
        themeBorder.setTitle(resources.getString(strings[2]));
        themeCaptionLabel.setText(resources.getString(strings[5]));
        themeHintLabel.setText(resources.getString(strings[0]));

        localeBorder.setTitle(resources.getString(strings[3]));
        localeCaptionLabel.setText(resources.getString(strings[4]));
        localeHintLabel.setText(resources.getString(strings[1]));
    }

    private JComponent createThemePanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[9], strings[6]));
        panel.add(themeCaptionLabel);
        panel.add(themeNameLabel, strings[8]);
        panel.add(themeHintLabel);
        panel.add(themeCombo, strings[7]);
        
        panel.setBorder(BorderFactory.createCompoundBorder(themeBorder, UITools.createRecommendedBorder()));
        
        return panel;
    }

    private JComponent createLocalePanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[9], strings[6]));
        panel.add(localeCaptionLabel);
        panel.add(localeNameLabel, strings[8]);
        panel.add(localeHintLabel);
        panel.add(localeCombo, strings[7]);
        
        panel.setBorder(BorderFactory.createCompoundBorder(localeBorder, UITools.createRecommendedBorder()));
        
        return panel;
    }

    // First step of decoding an encoded string literal.
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating five-value key.
    private static String toXorChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x2F; break;
                case 1: key = 0x44; break;
                case 2: key = 0x3;  break;
                case 3: key = 0x45; break;
                default: key = 0x26; break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
