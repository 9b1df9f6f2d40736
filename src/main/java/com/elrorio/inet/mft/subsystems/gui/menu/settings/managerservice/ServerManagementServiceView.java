package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ServerManagementServiceView implements TabItem {

   private static final long MILLIS_PER_SECOND = 1000L;
   private final Resources resources;
   private final JPanel panel;

   private final JLabel hostLabel;
   private final JComboBox hostCombo;

   private final JLabel portLabel;
   private final PortSpinner portSpinner;

   private final JLabel timeoutLabel;
   private final IntegerSpinner timeoutSpinner;

   public ServerManagementServiceView() {
      resources = new Resources(resourceKeys[0]);

      panel = new JPanel();

      hostLabel = new JLabel();
      hostCombo = new JComboBox();

      portLabel = new JLabel();
      portSpinner = new PortSpinner();

      timeoutLabel = new JLabel();
      timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);

      initComponents();
   }

   public String getTitle() {
      return resources.getString(resourceKeys[5]);
   }

   public JComponent initialize() {
      return panel;
   }

   public void setHosts(String[] hosts) {
      hostCombo.removeAllItems();

      for (String host : hosts) {
         hostCombo.addItem(host);
      }
   }

   public String getHost() {
      return (String) hostCombo.getSelectedItem();
   }

   public void setHost(String host) {
      hostCombo.setSelectedItem(host);
   }

   public int getPort() {
      return portSpinner.getIntValue();
   }

   public void setPort(int port) {
      portSpinner.setIntValue(port);
   }

   public long getTimeoutMillis() {
      return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
   }

   public void setTimeoutMillis(final long aTimeoutMillis) {
      timeoutSpinner.setLongValue(aTimeoutMillis / MILLIS_PER_SECOND);
   }

   private void initComponents() {
      makeHostEditable();
      layoutComponents();
      setLabels();
   }

   private void makeHostEditable() {
      hostCombo.setEditable(true);
   }

   private void layoutComponents() {
      panel.setLayout(new MigLayout(resourceKeys[1], resourceKeys[2], resourceKeys[3]));

      panel.add(hostLabel);
      panel.add(hostCombo, resourceKeys[4]);

      panel.add(portLabel);
      panel.add(portSpinner, resourceKeys[4]);

      panel.add(timeoutLabel);
      panel.add(timeoutSpinner, resourceKeys[4]);

      panel.setBorder(UITools.createRecommendedBorder());
   }

   private void setLabels() {
      hostLabel.setText(resources.getString(resourceKeys[7]));
      portLabel.setText(resources.getString(resourceKeys[8]));
      timeoutLabel.setText(resources.getString(resourceKeys[6]));
   }

   private static final String[] resourceKeys = {decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   // Decodes the encoded string constants.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x46;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 95;
            break;
         case 1:
            key = 106;
            break;
         case 2:
            key = 91;
            break;
         case 3:
            key = 64;
            break;
         default:
            key = 70;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
