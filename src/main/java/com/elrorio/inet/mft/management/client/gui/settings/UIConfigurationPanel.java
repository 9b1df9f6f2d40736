/*
 * Form with two combo boxes for the client's theme and language, filled from the supported themes
 * and locales that an environment request returns. setConfiguration selects the stored values, and
 * getConfiguration builds a new UIConfiguration from the current selections.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.common.GetEnvironmentRequest;
import com.elrorio.inet.mft.management.client.common.UIConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

final class UIConfigurationPanel extends ContextPanel {

  private final JLabel themeLabel = new JLabel();
  /**
   * Field initializers run after super(context), so context is already set here; the environment
   * request is fired once for this box and once more for the language box.
   */
  private final JComboBox themeBox =
    new JComboBox(new GetEnvironmentRequest(context).fire().getSupportedThemes());

  private final JLabel languageLabel = new JLabel();
  private final JComboBox languageBox =
    new JComboBox(new GetEnvironmentRequest(context).fire().getSupportedLocales());

  public UIConfigurationPanel(EventContext context) {
    super(context);
    initLabels();
    compose();
  }

  public UIConfiguration getConfiguration() {
    return new UIConfiguration((ThemeInfo) themeBox.getSelectedItem(), (Locale) languageBox.getSelectedItem());
  }

  public void setConfiguration(UIConfiguration configuration) {
    // On these non-editable boxes Swing leaves the selection unchanged when the value is not one
    // of the supported items.
    themeBox.setSelectedItem(configuration.getTheme());
    languageBox.setSelectedItem(configuration.getLocale());
  }

  public String toString() {
    return new StringResource(context, "UIConfigurationPanel.ID").toString();
  }

  private void initLabels() {
    themeLabel.setText(new StringResource(context, "UIConfigurationPanel.THEME_LABEL").toString());
    languageLabel.setText(new StringResource(context, "UIConfigurationPanel.LANGUAGE_LABEL").toString());
  }

  private void compose() {
    // The first column keeps labels at their preferred width, the second grows with the panel, and
    // the two rows are 12 pixels apart.
    setLayout(new MigLayout("", "[pref!][grow]", "[]12[]"));
    add(themeLabel);
    add(themeBox, "wrap");
    add(languageLabel);
    add(languageBox);
  }
}
