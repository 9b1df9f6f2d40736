/*
 * Lets the user add a locale entry to a combo box of TaggedProperties. actionPerformed reads the
 * locales from the registry, drops those whose language already appears as a tag in the combo, and
 * offers the rest in a LocaleDialog2. If the user confirms, it appends a TaggedProperties built
 * from the chosen locale and the combo's first entry, then selects it.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public final class AddLocaleAction extends ContextAction {

	private static final String name = decodeString(toXorChars(""));
	private static final String registryKey = decodeString(toXorChars(""));
	private static final String description = decodeString(toXorChars(""));

	private JComboBox localeCombo;

	public AddLocaleAction(EventContext context, JComboBox localeCombo) {
		super(context, name, description);
		Assert.notNull(localeCombo);
		this.localeCombo = localeCombo;
	}

	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {
		DefaultComboBoxModel model = ((DefaultComboBoxModel) localeCombo.getModel());

		// An empty model has no first entry for createProperties to build from, so the action does
		// nothing.
		if (model.getSize() == 0) {
			return;
		}

		LocaleDialog2 localeDialog = new LocaleDialog2(context, getAvailableLocales());

		// showLocaleDialog returns true on cancel, so nothing is added in that case.
		if (showLocaleDialog(localeDialog)) {
			return;
		}

		TaggedProperties properties = createProperties(localeDialog.getLocale());
		model.addElement(properties);
		localeCombo.setSelectedItem(properties);
	}

	private boolean showLocaleDialog(LocaleDialog2 localeDialog) {
		localeDialog.setVisible(true);
		localeDialog.dispose();
		return localeDialog.isCanceled();
	}

	private TaggedProperties createProperties(Locale locale) {
		TaggedProperties text = (TaggedProperties) ((DefaultComboBoxModel) localeCombo.getModel()).getElementAt(0);
		return new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), text);
	}

	@SuppressWarnings("unchecked")
	private Locale[] getAvailableLocales() {
		// The TreeSet sorts the locales with LocaleComparator and keeps only one of any two it
		// ranks equal.
		SortedSet<Locale> all = new TreeSet<Locale>(new LocaleComparator());

		all.addAll((Collection<? extends Locale>) Registry.get(registryKey));
		return removeExisting(all, localeCombo.getModel());
	}

	private Locale[] removeExisting(Collection<Locale> collection, ComboBoxModel model) {
		// For each combo entry, at most one locale with a matching language is removed, because
		// continue outer moves to the next entry after the first match. For example, tags en and
		// de against en_US, en_GB and fr leave one en locale and fr.
		outer: for (int i = 0; i < model.getSize(); i++) {
			TaggedProperties localeProps = (TaggedProperties) model.getElementAt(i);
			for (Iterator<Locale> iter = collection.iterator(); iter.hasNext();) {
				Locale locale = iter.next();
				if (locale.getLanguage().equals(localeProps.getTag())) {
					iter.remove();
					continue outer;
				}
			}
		}

		return collection.toArray(new Locale[collection.size()]);
	}
	private static char[] toXorChars(String in) {
	char[] chars = in.toCharArray();
	if (chars.length < 2) {
	chars[0] ^= 0x6;
	}
	return chars;
	}
	// XOR-decodes the characters with a repeating five-value key.
	private static String decodeString(char[] in) {
	// The array is decoded in place; index i uses key i % 5, so index 5 wraps back to 46.
	for (int i = 0, length = in.length; i < length; i++) {
	int xorKey;
	switch (i % 5) {
	case 0: xorKey = 46; break;
	case 1: xorKey = 39; break;
	case 2: xorKey = 63; break;
	case 3: xorKey = 16; break;
	default: xorKey = 6;
	}
	in[i] = (char)(in[i] ^ xorKey);
	}
	return new String(in).intern();
	}
}
