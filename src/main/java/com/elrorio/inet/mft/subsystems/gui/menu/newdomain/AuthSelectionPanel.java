package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.domain.AuthenticationOption;
import com.elrorio.inet.mft.subsystems.gui.domain.DatastoreCellRenderer;
import com.elrorio.inet.mft.subsystems.gui.domain.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.TabContent;
import com.elrorio.util.Localizer;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AuthSelectionPanel implements TabContent, SelectionListener {
    private final Localizer messages = new Localizer(strings[6]);
    private final JPanel rootPanel;
    private final JLabel titleLabel;
    private final JLabel descriptionLabel;
    private final JComboBox optionCombo;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;

    private final static String[] strings;
    // decodes the obfuscated string constants
  static {
      String[] decoded = new String[10];
      String[] parts = {"", "", "", "", "", "", "", "", "", ""};
      for (int stringsIdx = 0; stringsIdx < parts.length; stringsIdx++) {
          char[] cArray = parts[stringsIdx].toCharArray();
          int cArrayLength = cArray.length;
          boolean encryptKeyIdx = 0 < cArrayLength;
          char[] cArrayUpdated = cArray;
          int i = 0;
          while (encryptKeyIdx) {
              char valueInCArrayUpdated = cArrayUpdated[i];
              int encryptKey;
              switch (i % 5) {
                  case 0:
                      encryptKey = 72;
                      break;
                  case 1:
                      encryptKey = 39;
                      break;
                  case 2:
                      encryptKey = 47;
                      break;
                  case 3:
                      encryptKey = 76;
                      break;
                  default:
                      encryptKey = 81;
                      break;
              }
              cArrayUpdated[i] = (char) (valueInCArrayUpdated ^ encryptKey);
              i++;
              encryptKeyIdx = i < cArrayLength;
          }
          String result = new String(cArrayUpdated).intern();
          decoded[stringsIdx] = result;
      }
      strings = decoded;
  }

    public AuthSelectionPanel(AuthenticationOption... options) {
        rootPanel = new JPanel();
        titleLabel = new JLabel();
        descriptionLabel = new JLabel();
        optionCombo = new JComboBox();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        buildUi();
        addOptions(options);
    }

    @Override
    public String getTitle() {
        return strings[7];
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    public void addOption(AuthenticationOption option) {
        optionCombo.addItem(option);
        cardPanel.add(option.getComponent(), option.getName());
    }

    @Override
    public void onSelected(AuthenticationOption option) {
        optionCombo.setSelectedItem(option);
        showSelected();
    }

    public void activateSelected() {
        AuthenticationOption option = (AuthenticationOption) optionCombo.getSelectedItem();
        if (option != null) {
            option.apply();
        }
    }

    public void resetSelection() {
        optionCombo.setSelectedIndex(0);
    }

    protected void showSelected() {
        AuthenticationOption option = (AuthenticationOption) optionCombo.getSelectedItem();
        if (option != null) {
            cardLayout.show(cardPanel, option.getName());
        }
    }

    private void addOptions(AuthenticationOption[] options) {
        for (AuthenticationOption option : options) {
            addOption(option);
        }
    }

    private void buildUi() {
        initRenderer();
        layoutPanels();
        setLabels();
        addListeners();
    }

    private void initRenderer() {
        DatastoreCellRenderer renderer = new DatastoreCellRenderer();
        optionCombo.setRenderer(renderer);
    }

    private void layoutPanels() {
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(createHeader(), strings[4]);
        rootPanel.add(createBody(), strings[5]);
    }

    private void setLabels() {
        titleLabel.setText(messages.getString(strings[8]));
        descriptionLabel.setText(messages.getString(strings[9]));
    }

    private void addListeners() {
        optionCombo.addItemListener(new AuthSelectionListener(this));
    }

    private JPanel createHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new BottomEtchedBorder());
        return panel;
    }

    private JComponent createBody() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(createForm(), strings[4]);
        panel.add(cardPanel, strings[5]);
        panel.setBorder(DialogLayoutTools.createDialogBorder());
        return panel;
    }

    private JComponent createForm() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], strings[0]));
        panel.add(descriptionLabel);
        panel.add(optionCombo, strings[2]);
        return panel;
    }
}
