package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceSelectionPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.PermissionListener;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceChangeEvent;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class DatastoreTab
  extends NamedTabPanel
  implements PermissionListener
{
  private static final String          titleText;
  private static final String          descriptionText;
  private static final String          iconPath;
  private static final Icon            icon;

  private ServiceDescriptor            descriptor;

  private final ServiceSelectionPanel panel;
  private final Action                 saveAction;
  private final Action                 revertAction;
  public static int                    counter;
  private static final String[]        texts;

  static
  {
    String[] strings = new String[5];
    titleText = decodeString(decodeChars(""));
    descriptionText = decodeString(decodeChars(""));
    iconPath = decodeString(decodeChars(""));
    strings[0] = decodeString(decodeChars(""));
    strings[1] = decodeString(decodeChars(""));
    strings[2] = decodeString(decodeChars(""));
    strings[3] = decodeString(decodeChars(""));
    strings[4] = decodeString(decodeChars(""));
    texts = strings;
    icon = new ImageIcon(DatastoreTab.class.getClassLoader().getResource(iconPath), "");
  }

  public DatastoreTab(EventContext context, DomainDescriptor domainDescriptor)
  {
    super(context, domainDescriptor.getName());
    int counter = DatastoreTab.counter;
    this.descriptor = findDescriptor(domainDescriptor);
    this.panel = new ServiceSelectionPanel(texts[1], (new StringResource(this.context, titleText)).toString(), (new StringResource(this.context, descriptionText))
                                                                                                                                   .toString(), 
      
      (new ClassRequestEvent(this.context, domainDescriptor.getName(), DatastoreServiceDescriptor.class))
      .fire()
      .getItems(), true);



    this.saveAction = new DatastoreSaveAction(this.context, this);
    this.revertAction = new DatastoreRevertAction(this.context, this);

    this.panel.add(createButtonPanel(), texts[0]);
    this.panel.applyDataBorder();
    this.tabs.addTab(this.panel.toString(), this.panel);

    this.panel.selectService(this.descriptor);
    this.context.bind(ServiceChangeEvent.class, this);
    if (counter != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }

  public ServiceDescriptor getDescriptor() { return this.descriptor; }

  public ServiceDescriptor readDescriptor() {
    return this.panel.isCorrect() ? this.panel.getSelectedDescriptor() : null;
  }

  public void saveDescriptor() {
    this.descriptor = this.panel.getSelectedDescriptor();
  }

  public void reloadDescriptor() {
    this.panel.selectService(this.descriptor);
  }

  public void onServiceChanging(ServiceChangeEvent event) {
    if (this.descriptor != null && this != event.getOrigin() && ((conflicts(event.getDomainName(), event.getDescriptor())))) {
      event.setDenied(new PermissionException(""));
    }
  }

  private boolean conflicts(String otherName, ServiceDescriptor other) {
    if (this.descriptor.getClass() != other.getClass()) return false;

    if (this.descriptor instanceof FileStoreServiceDescriptor) {

      return ((String)CredentialEncoder.forDomain(this.domainName)
        .evaluate(((FileStoreServiceDescriptor)this.descriptor).getDirectory()))
        .equalsIgnoreCase((String)CredentialEncoder.forDomain(otherName).evaluate(
            ((FileStoreServiceDescriptor)other).getDirectory()));
    }

    return this.descriptor.equals(other);
  }

  public void showMenu(Component component, int x, int y)
  {
    int counter = DatastoreTab.counter;
    JPopupMenu menu = new JPopupMenu(); JMenuItem item;
    menu.add(item = new JMenuItem(this.saveAction));
    item.setFont(item.getFont().deriveFont(0));
    menu.add(item = new JMenuItem(this.revertAction));
    item.setFont(item.getFont().deriveFont(0));
    menu.show(component, x, y);
    if (AbstractEvent.flag) {
      counter++;
      DatastoreTab.counter = counter;
    }
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    return this.panel.toString();
  }

  @Override
  public void destroy() {
    this.context.unbind(ServiceChangeEvent.class, this);
    super.destroy();
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(texts[3], texts[2], ""));
    JButton button1 = new JButton(this.saveAction);
    JButton button2 = new JButton(this.revertAction);
    UITools.makeSameWidth(button1, button2);
    panel.add(button1, texts[4]); panel.add(button2);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  private ServiceDescriptor findDescriptor(DomainDescriptor domainDescriptor) {
    ServiceDescriptor[] descriptors = domainDescriptor.findServiceDescriptors(DBStoreServiceDescriptor.class, FileStoreServiceDescriptor.class);
    return (descriptors.length > 0) ? descriptors[0] : null;
  }

  // Applies the first-character mask of the encoded literals
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6e;
    }
    return chars;
  }

  // XORs every character with a five-value repeating key
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 110;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
