package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public final class LocaleSelectionPanel extends AbstractWizardPanel {
  public static final String titleKey = decode(decodeChars(""));
  public static final String descriptionKey = decode(decodeChars(""));
  private static final String labelKey = decode(decodeChars(""));
  private final JComboBox localeCombo;
  private final String title;
  private final String description;

  public LocaleSelectionPanel(EventContext context, Locale[] allLocales) {
    super(context, new GridBagPanel());
    boolean c = TabbedContextPanel.busy;
    GridBagPanel panel = (GridBagPanel)contentPanel;
    this.localeCombo = new JComboBox<>(allLocales);
    this.localeCombo.setRenderer(new LocaleCellRenderer());
    panel.addLine(new JLabel(new StringResource(this.context, labelKey).toString()), localeCombo);
    title = new StringResource(this.context, titleKey).toString();
    description = new StringResource(this.context, descriptionKey).toString();
    header.setText(title, description);
    if(AbstractEvent.active) {
      TabbedContextPanel.busy = !c;
    }
  }

  public String getDescription() {
    return description;
  }

  public Locale getSelectedLocale() {
    return (Locale)localeCombo.getSelectedItem();
  }

  public boolean isCorrect() {
    return true;
  }

  @Override
  public String toString() {
    return title;
  }

  private static char[] decodeChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 54);
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
      case 0:
        k = 22;
        break;
      case 1:
        k = 26;
        break;
      case 2:
        k = 30;
        break;
      case 3:
        k = 72;
        break;
      default:
        k = 54;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
