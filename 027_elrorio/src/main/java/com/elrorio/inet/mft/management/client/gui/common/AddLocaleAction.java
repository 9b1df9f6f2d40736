package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.Registry;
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

public final class AddLocaleAction 
  extends ContextAction
{
  private static final String nameKey = decode(toChars(""));
  private static final String descriptionKey = decode(toChars(""));
  private JComboBox combo;

  public AddLocaleAction(EventContext context, JComboBox combo)
  {
    super(context, nameKey, descriptionKey);
    Assert.notNull(combo);
    this.combo = combo;
  }

  public void actionPerformed(ActionEvent e)
  {
    DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
    if (model.getSize() == 0)
    {
      return;
    }
    Locale[] locales = availableLocales();
    AddLocaleDialog dialog = new AddLocaleDialog(context, locales);

    if (showDialog(dialog))
    {
      return;
    }
    TaggedProperties tp = createProperties(dialog.getSelectedLocale());
    model.addElement(tp);
    combo.setSelectedItem(tp);
  }

  private boolean showDialog(AddLocaleDialog dialog)
  {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private TaggedProperties createProperties(Locale selectedLocale)
  {
    TaggedProperties base =
          (TaggedProperties) ((DefaultComboBoxModel) combo.getModel())
        .getElementAt(0);
    return new TaggedProperties(selectedLocale.getLanguage(),
                                selectedLocale.getDisplayName(), base);
  }

  private Locale[] availableLocales()
  {
    SortedSet set = new TreeSet(new LocaleNameComparator());
    set.addAll((Collection) Registry.get(localesKey));
    return filterLocales(set, combo.getModel());
  }

  private Locale[] filterLocales(Collection locales, ComboBoxModel model)
  {
    for (int i = 0, len = model.getSize(); i < len; i++)
    {
      TaggedProperties tp = (TaggedProperties) model.getElementAt(i);
      for (Iterator iterator = locales.iterator(); iterator.hasNext();)
      {
        Locale l = (Locale) iterator.next();
        if (l.getLanguage().equals(tp.getTag()))
        {
          iterator.remove();
          break;
        }

      }

    }

    return (Locale[]) (Locale[]) locales.toArray(new Locale[locales.size()]);
  }

  private static final String localesKey = decode(toChars(""));


  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0xd;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x1 :
                  i % 5 == 3 ? (char) 0x67 :
                  i % 5 == 1 ? (char) 0x7a :
                  i % 5 == 0 ? (char) 0x3e :
                               (char) 0xd;
    }
    return new String(chars).intern();
  }

}
