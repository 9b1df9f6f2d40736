package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.CardLayoutController;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ServicePanel extends JPanel implements ServiceDescriptorEditor, Verifiable {

  private final JPanel cards = new JPanel(new CardLayout());

  private final JLabel label;
  private final JComboBox selector;

  private final String name;
  private final String title;

  private static final String[] layoutConstraints = {decode(xor("")), decode(xor(""))};

  public ServicePanel(String name, String title, String selectorLabel, ServiceDescriptorEditor[] serviceDescriptorEditors, boolean enabled) {
    label = new JLabel(selectorLabel);
    selector = new JComboBox();
    selector.setEnabled(enabled);
    selector.addItemListener(new CardLayoutController(cards));

    this.name = name;
    this.title = title;

    addPanels(serviceDescriptorEditors);
    layoutComponents();
  }

  public void applyBorder() {
    setBorder(UITools.createRecommendedBorder());
  }

  public boolean accepts(ServiceDescriptor serviceDescriptor) {
    return findAccepting(serviceDescriptor) != null;
  }

  public ServiceDescriptor getServiceDescriptor() {
    return ((ServiceDescriptorEditor) selector.getSelectedItem()).getServiceDescriptor();
  }

  public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
    ServiceDescriptorEditor serviceDescriptorEditor = findAccepting(serviceDescriptor);
    if (serviceDescriptorEditor != null) {
      serviceDescriptorEditor.setServiceDescriptor(serviceDescriptor);
      selector.setSelectedItem(serviceDescriptorEditor);
    }
  }

  public void destroy() {
    int level = LoopFlags.level;
    int i = 0;
    for (int size = selector.getItemCount(); i < size; i++) {
      ((ServiceDescriptorEditor) selector.getItemAt(i)).destroy();
      if (level != 0) {
        break;
      }
    }
  }

  public boolean isCorrect() {
    return ((ServiceDescriptorEditor) selector.getSelectedItem()).isCorrect();
  }

  public String getTitle() {
    return title;
  }

  @Override
  public String toString() {
    return name;
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());


    JComponent selectorPanel = createSelectorPanel();

    add(selectorPanel, layoutConstraints[1]);
    add(cards, layoutConstraints[0]);
  }

  private JComponent createSelectorPanel() {
    StandardPanel standardPanel = new StandardPanel();
    standardPanel.addComboBox(label, selector);
    standardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
    return standardPanel;
  }

  private void addPanels(ServiceDescriptorEditor[] serviceDescriptorEditors) {
    int level = LoopFlags.level;
    int i = 0;
    for (int len = serviceDescriptorEditors.length; i < len; i++) {
      ServiceDescriptorEditor serviceDescriptorEditor = serviceDescriptorEditors[i];
      selector.addItem(serviceDescriptorEditor);
      cards.add((JComponent) serviceDescriptorEditor, serviceDescriptorEditor.toString());
      if (level != 0) {
        break;
      }
    }

  }

  private ServiceDescriptorEditor findAccepting(ServiceDescriptor serviceDescriptor) {
    int level = LoopFlags.level;
    int i = 0;
    for (int size = selector.getItemCount(); i < size; i++) {
      ServiceDescriptorEditor serviceDescriptorEditor = (ServiceDescriptorEditor) selector.getItemAt(i);
      if (serviceDescriptorEditor.accepts(serviceDescriptor)) {
        return serviceDescriptorEditor;
      }
      if (level != 0) {
        return null;
      }
    }

    return null;
  }

  // Reverses the XOR masking of the obfuscated string constants.
  private static String decode(char[] chars) {
    int keyIndex = chars.length;
    char[] decodedChars = chars;
    for(int len = 0; (keyIndex = chars.length) > len; ++len) {
      char[] keyChars;
      char key;
      switch (len % 5) {
        case 0:
          keyChars = chars;
          key = 32;
          break;
        case 1:
          keyChars = chars;
          key = 59;
          break;
        case 2:
          keyChars = chars;
          key = 103;
          break;
        case 3:
          keyChars = chars;
          key = 118;
          break;
        default:
          keyChars = chars;
          key = 97;
      }
      keyChars[len] = (char)(decodedChars[len] ^ key);
    }
    return (new String(decodedChars)).intern();
  }

  private static char[] xor(String encrypted) {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x61);
    }
    return chars;
  }

}
