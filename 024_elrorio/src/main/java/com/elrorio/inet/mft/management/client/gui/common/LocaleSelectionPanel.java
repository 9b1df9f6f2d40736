package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class LocaleSelectionPanel extends AbstractWizardPanel {

    public static final String ITEM_KEY = xorDecode(toXorChars(""));
    public static final String DESCRIPTION_KEY = xorDecode(toXorChars(""));

    private static final String LABEL_KEY = xorDecode(toXorChars(""));

    private final JComboBox localeCombo;
    private final String displayName;
    private final String description;

    public LocaleSelectionPanel(EventContext context, Locale[] supportedLocales) {
        super(context, new GridBagPanel());

        final GridBagPanel grid = (GridBagPanel) contentPanel;

        localeCombo = new JComboBox(supportedLocales);
        localeCombo.setRenderer(new LocaleCellRenderer());

        grid.addLine(new JLabel(new StringResource(this.context, LABEL_KEY).toString()), localeCombo);

        displayName = new StringResource(this.context, ITEM_KEY).toString();
        description = new StringResource(this.context, DESCRIPTION_KEY).toString();

        messagePanel.setMessage(displayName, description);

        initialize();

        if (AbstractWizardPanel.singleStep) {
            AbstractEvent.count++;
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
        return (Locale) localeCombo.getSelectedItem();
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return displayName;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0xe;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 116;
                    break;
                case 1:
                    chars[i] ^= (char) 117;
                    break;
                case 2:
                    chars[i] ^= (char) 19;
                    break;
                case 3:
                    chars[i] ^= (char) 15;
                    break;
                default:
                    chars[i] ^= (char) 14;
                    break;
            }
        }

        return new String(chars).intern();
    }

}
