package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class FtpServicePanel extends ContextPanel implements ServiceEditor {

  private static final int DEFAULT_FTP_PORT = 21;

  private final JLabel titleLabel = new MarkedLabel();
  private final JComboBox hostBox;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JLabel typeLabel;
  private final JComboBox typeBox;
  private final JLabel keyAliasLabel;
  private final JComboBox keyAliasBox;

  private String[] addresses;

  private static final String[] LABELS = {fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars("")),
                                          fromXorChars(toXorChars(""))};

  public FtpServicePanel(EventContext context, String[] certificates) {
    super(context);

    hostBox = new JComboBox(listLocalAddresses());
    hostBox.setEditable(true);
    portLabel = new MarkedLabel();
    portSpinner = new PortSpinner(1L, 65535L, DEFAULT_FTP_PORT);
    typeLabel = new JLabel();
    typeBox = new JComboBox((certificates.length > 0 ? FtpServiceDescriptor.SUPPORTED_TYPES
                                                     : new String[] {LABELS[14]}));
    if (certificates.length == 0) {
      typeBox.setEnabled(false);
    }

    keyAliasLabel = new JLabel();
    keyAliasBox = new JComboBox(certificates);
    if (certificates.length == 0) {
      keyAliasBox.setEnabled(false);
    }
    applyLabels();
    layoutComponents();
  }

  public FtpServicePanel(EventContext context,
                         String[] certificates,
                         FtpServiceDescriptor serviceDescriptor) {
    this(context, certificates);
    setServiceDescriptor(serviceDescriptor);
  }

  public boolean accepts(ServiceDescriptor type) {
    return type instanceof FtpServiceDescriptor;
  }

  public ServiceDescriptor getServiceDescriptor() {
    return new FtpServiceDescriptor(hostBox.getSelectedItem().toString(), portSpinner.getIntValue(),
                                    typeBox.getSelectedItem().toString(),
                                    keyAliasBox.getSelectedItem().toString());
  }

  public void setServiceDescriptor(ServiceDescriptor type) {
    FtpServiceDescriptor descriptor = (FtpServiceDescriptor)type;
    hostBox.setSelectedItem(descriptor.getHost());
    portSpinner.setIntValue(descriptor.getPort());
    typeBox.setSelectedItem(descriptor.getType());
    if (descriptor.getKeyAlias() != null) {
      keyAliasBox.setSelectedItem(descriptor.getKeyAlias());
    }
  }

  public void destroy() {}

  public boolean isCorrect() {
    try {
      ComponentVerifier.isTrue((hostBox.getSelectedItem().toString().trim().length() != 0),
                               hostBox, LABELS[13]);

      return true;
    } catch (VerificationException e) {
      new Notification(context, LABELS[12], e.getMessage()).show();
      e.getComponent().requestFocus();
    }

    return false;
  }

  @Override
  public String toString() {
    return LABELS[15];
  }

  private void applyLabels() {
    titleLabel.setText(new StringResource(context, LABELS[9]).toString());
    portLabel.setText(new StringResource(context, LABELS[7]).toString());
    typeLabel.setText(new StringResource(context, LABELS[8]).toString());
    keyAliasLabel.setText(new StringResource(context, LABELS[6]).toString());
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createFieldPanel()),
        LABELS[4]);
    add(createButtonPanel(), LABELS[5]);
  }

  private JPanel createFieldPanel() {
    JPanel panel = new JPanel(new MigLayout("", LABELS[3], LABELS[1]));
    panel.add(titleLabel);
    panel.add(hostBox, LABELS[2]);
    panel.add(portLabel);
    panel.add(portSpinner, LABELS[0]);
    panel.add(typeLabel);
    panel.add(typeBox, LABELS[0]);
    panel.add(keyAliasLabel);
    panel.add(keyAliasBox);
    return panel;
  }

  private JPanel createButtonPanel() {
    return UITools.createButtonsPanel(new JButton[0], 2);
  }

  public String[] listLocalAddresses() {
    try {
      NetworkInterfaceInfo[] infoArr = ServerConfigurationCache.getInstance(context)
                                                               .getNetworkInterfaces();
      // using TreeSet to eliminate duplicates
      Set<String> addresses = new TreeSet<String>();
      addresses.add(LABELS[10]);
      int i = 0;
      for (; i < infoArr.length; ++i) {
        addresses.addAll(Arrays.asList(infoArr[i].getAddresses()));
      }

      return addresses.toArray(new String[addresses.size()]);
    } catch (Throwable th) {
      return new String[] {LABELS[11]};
    }
  }

  private static char[] toXorChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 78;
    }
    return ca;
  }

  private static String fromXorChars(char[] ca) {
    for (int i = 0, l = ca.length; i < l; i++) {
      ca[i] = (char)(ca[i] ^ (int)(new int[] {44, 92, 64, 26, 78})[i % 5]);
    }
    return new String(ca).intern();
  }
}
