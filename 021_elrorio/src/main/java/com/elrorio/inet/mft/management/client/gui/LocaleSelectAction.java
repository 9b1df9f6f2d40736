package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClassRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public final class LocaleSelectAction extends ContextAction {

    private static final String name = decode(toXorChars(""));
    private static final String tooltip = decode(toXorChars(""));

    private JComboBox localeCombo;

    public LocaleSelectAction(EventContext context, JComboBox localeCombo) {
        super(context, name, tooltip);

        Assert.notNull(localeCombo);

        this.localeCombo = localeCombo;
    }

    public void actionPerformed(ActionEvent e) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) localeCombo.getModel();
        if (model.getSize() == 0) {
            return;
        }

        Locale[] allAvailable = getAvailableLocales();
        LocaleDialog dialog = new LocaleDialog(context, allAvailable);
        if (showDialog(dialog)) {
            return;
        }

        TaggedProperties newProps = createProperties(dialog.getSelectedLocale());

        model.addElement(newProps);

        localeCombo.setSelectedItem(newProps);
    }

    private boolean showDialog(LocaleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private TaggedProperties createProperties(Locale locale) {
        TaggedProperties supported = (TaggedProperties) ((DefaultComboBoxModel) localeCombo.getModel()).getElementAt(0);

        return new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), supported);
    }

    private Locale[] getAvailableLocales() {
        SortedSet contains = new TreeSet(new LocaleComparator(this, null));

        contains.addAll(Arrays.asList(new ClassRegistry(context).getLanguageSettings().getLocales()));

        return removeExisting(contains, localeCombo.getModel());
    }

    private Locale[] removeExisting(Collection locales, ComboBoxModel model) {
        boolean panel = TabbedContentPanel.changed;

        int i = 0;

        while (i < model.getSize()) {
            TaggedProperties existing = (TaggedProperties) model.getElementAt(i);

            Iterator iter = locales.iterator();

            find: while (iter.hasNext()) {
                Locale l = (Locale) iter.next();

                if (l.getLanguage().equals(existing.getTag())) {
                    iter.remove();

                    // only the first matching locale is removed per existing entry
                    if (!panel) {
                        break find;
                    }
                }

                if (panel) {
                    break find;
                }
            }

            i++;

            if (panel) {
                break;
            }
        }

        return (Locale[]) locales.toArray(new Locale[locales.size()]);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            char c = chars[0];

            c ^= 93;

            chars[0] = c;
        }

        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        char c1[] = chars;

        for(int n = 0; n < i; n = (n+1)) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 93;
                    break;
            }
            c1[n] = (char) (c1[n] ^ key);
        }

        return new String(c1).intern();
    }
}
