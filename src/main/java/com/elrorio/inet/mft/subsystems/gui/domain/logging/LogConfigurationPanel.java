package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LogConfigurationPanel implements com.elrorio.inet.mft.subsystems.gui.TabItem {
   private final Resources resources;
   private final JPanel panel;
   private final JLabel intervalLabel;
   private final IntegerSpinner bufferSpinner;
   private final JCheckBox verboseCheckBox;
   private final JLabel noteLabel;
   private final JButton applyButton;
   private final JButton cancelButton;
   private LogConfigurationListener listener;
   private static final String[] strings = {decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   public LogConfigurationPanel() {
      this.resources = new Resources(LogConfigurationPanel.strings[5]);
      this.panel = new JPanel();
      this.intervalLabel = new JLabel();
      this.bufferSpinner = new IntegerSpinner(10L, 1000L, 10L);
      this.verboseCheckBox = new JCheckBox();
      this.noteLabel = new JLabel();
      this.applyButton = new JButton();
      this.cancelButton = new JButton();
      this.initialize4();
   }

   public String getTitle() {
      return this.resources.getString(strings[6]);
   }

   public JComponent initialize() {
      return this.panel;
   }

   public void setListener(LogConfigurationListener listener) {
      Assert.notNull(listener);
      this.listener = listener;
   }

   public int getMaxBufferRecords() {
      return this.bufferSpinner.getIntValue();
   }

   public void setMaxBufferRecords(int maxBufferRecords) {
      this.bufferSpinner.setIntValue(maxBufferRecords);
   }

   public boolean isVerbose() {
      return this.verboseCheckBox.isSelected();
   }

   public void setVerbose(boolean verbose) {
      this.verboseCheckBox.setSelected(verbose);
   }

   protected void applyChanges() {
      this.listener.onApply(this);
   }

   protected void cancelChanges() {
      this.listener.onCancel(this);
   }

   private void initialize4() {
      this.createLayout();
      this.configureLabels();
      this.addListeners();
   }

   private void createLayout() {
      this.panel.setLayout(new BorderLayout(0, 0));
      this.panel.add(this.createDataPanel(), strings[7]);
      this.panel.add(this.createButtonPanel(), strings[8]);
   }

   private void configureLabels() {
      this.intervalLabel.setText(this.resources.getString(strings[11]));
      this.noteLabel.setText(this.resources.getString(strings[16]));
      this.verboseCheckBox.setText(this.resources.getString(strings[13]));
      this.applyButton.setText(this.resources.getString(strings[12]));
      this.applyButton.setMnemonic(this.resources.getChar(strings[17]));
      this.cancelButton.setText(this.resources.getString(strings[15]));
      this.cancelButton.setMnemonic(this.resources.getChar(strings[14]));
      UITools.makeSameWidth(this.applyButton, this.cancelButton);
   }

   private void addListeners() {
      this.applyButton.addActionListener(new ApplyActionListener2(this));
      this.cancelButton.addActionListener(new CancelActionListener(this));
   }

   private JComponent createDataPanel() {
      JPanel dataPanel = new JPanel(new MigLayout(strings[0], strings[4], strings[3]));
      dataPanel.add(this.intervalLabel);
      dataPanel.add(this.bufferSpinner);
      dataPanel.add(this.noteLabel, strings[2]);
      dataPanel.add(this.verboseCheckBox, strings[1]);
      dataPanel.setBorder(UITools.createDataBorder());
      return dataPanel;
   }

   private JPanel createButtonPanel() {
      JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[10], ""));
      buttonPanel.add(this.applyButton, strings[9]);
      buttonPanel.add(this.cancelButton);
      buttonPanel.setBorder(UITools.createRecommendedBorder());
      return buttonPanel;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xd;
      }
      return chars;
   }

   // The string constants are stored XOR-encoded with a five-part key.
   private static String decode(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 96;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 1;
            break;
         default:
            key = 13;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
