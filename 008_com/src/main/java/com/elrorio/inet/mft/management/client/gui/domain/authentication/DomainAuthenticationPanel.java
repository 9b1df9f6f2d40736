package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.CustomAuthenticationServicePanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceSelectionPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Specifies which persistent storage to use to retrieve authentication data. <br/>
 * <br/>
 * @see com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor
 * @see com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor
 * @see com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor
 * @see com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor
 * @see com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor
 */
public class DomainAuthenticationPanel extends JPanel {
  private static final String headerText;
  private static final String labelText;

  
// --- Fields ---------------------------------------------------------------

  /**
   * @serial descriptor currently associated with the domain
   */
  private ServiceDescriptor selectedDescriptor;
  
  /**
   * @serial name of the selected domain
   */
  private final String domainName;
  
  /**
   * @serial list of authentication services
   */
  private final ServiceSelectionPanel serviceList;
  
  /**
   * @serial configure authentication service action
   */
  private final Action addAction;
  
  /**
   * @serial reset authentication service action
   */
  private final Action resetAction;


// --- Construction ---------------------------------------------------------

  /**
   * Construct a new panel.
   *
   * @param context event context
   * @param domain domain for which to configure authentication
   */
  public DomainAuthenticationPanel(EventContext context, DomainDescriptor domain) {
    super();
    domainName = domain.getName();
    selectedDescriptor = findServiceDescriptor(domain);
    
    ClassRequestEvent req = new ClassRequestEvent(context, domain.getName(), AuthenticationServiceDescriptor.class);
    ServicePanel[] services = req.fire().getItems();
    Arrays.sort(services, new ServiceOrderComparator());
    serviceList = new ServiceSelectionPanel(labels[2], new StringResource(context, headerText).toString(), new StringResource(context, labelText).toString(), services, true);
    addAction = new ConfigureAuthenticationAction(context, this);
    resetAction = new ResetAuthenticationAction(context, this);
    layoutComponents();
    serviceList.selectService(selectedDescriptor);
  }
  
  
// --- Getters/Setters ------------------------------------------------------
  
  /**
   * Return domain name
   *
   * @return domain name to which a panel is associated
   */
  public String getDomainName() {
    return domainName;
  }
  
  /**
   * Return selected descriptor
   *
   * @return descriptor for the service, selected in the panel
   */
  public ServiceDescriptor getDescriptor() {
    return selectedDescriptor;
  }

  /**
   * Get selected service descriptor.
   *
   * @return service descriptor, selected in the list
   */
  public ServiceDescriptor getChosenDescriptor() {
    return serviceList.isCorrect() ? serviceList.getSelectedService() : null;
  }

  /**
   * Refresh selected descriptor, based on current state of UI components.
   */
  public void refreshDescriptor() {
    selectedDescriptor = serviceList.getSelectedService();
  }


  /**
   * Set descriptor stored in domain descriptor as a currently selected one
   */
  public void restoreDescriptor() {
    serviceList.selectService(selectedDescriptor);
  }

  
// --- Layout Population ----------------------------------------------------

  /**
   * Layout panel's components.
   */
  private void layoutComponents() {
    setListBorder();
    buildLayout();
  }
  
  /**
   * Set data border for the list on the top of the panel.
   */
  private void setListBorder() {
    serviceList.setBorder(UITools.createDataBorder());
  }
  
  /**
   * Put all panels in the layout.
   */
  private void buildLayout() {
    setLayout(new BorderLayout(0, 0));
    add(serviceList, labels[0]);
    add(createButtonPanel(), labels[1]);
  }
  
  /**
   * Create panel, hosting buttons at the bottom of the panel.
   */
  private JComponent createButtonPanel() {
    JButton btnConfigure = new JButton(addAction);
    JButton btnReset = new JButton(resetAction);
    
    UITools.makeSameWidth(btnConfigure, btnReset);
    
    JPanel panel = new JPanel(new MigLayout(labels[4], labels[3], ""));

    panel.add(btnConfigure, labels[5]);
    panel.add(btnReset);

    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }


// --- Helper Methods -------------------------------------------------------

  /**
   * Find the first authentication service descriptor of one of the
   * supported types.
   *
   * @param domain domain, selected to configure authentication for
   * @return found authentication service descriptor, or null, if there were none
   */
  private ServiceDescriptor findServiceDescriptor(DomainDescriptor domain) {
    ServiceDescriptor[] result
      = domain.findServiceDescriptors(AccountAuthenticationServiceDescriptor.class,
                                      DBAuthenticationServiceDescriptor.class,
                                      DBAccessAuthenticationServiceDescriptor.class,
                                      LDAPAuthenticationServiceDescriptor.class,
                                      LDAPAccessAuthenticationServiceDescriptor.class,
                                      CustomAuthenticationServiceDescriptor.class,
                                      NtlmServiceDescriptor.class,
                                      PamAuthenticationServiceDescriptor.class);
    return result.length > 0 ? result[0] : null;
  }
  
  
  // Custom authentication panels are sorted after all others.
  private class ServiceOrderComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      return CustomAuthenticationServicePanel.class.isInstance(o1) ? 1
           : CustomAuthenticationServicePanel.class.isInstance(o2) ? -1 : 0;
    }
  }


// --- Resource Decoder -----------------------------------------------------

  private static char[] prepareChars(String text) {
    char[] reference = text.toCharArray();
    if (reference.length < 2) {
      reference[0] ^= 0x20;
    }
    return reference;
  }
  
  private static String decode(char[] chars) {
    char[] ca = chars;
    for (int i = 0, len = ca.length; i < len; i++) {
      char currentChar = ca[i];
      char map;
      switch (i % 5) {
        case 0: map = 0x64; break;
        case 1: map = 0x4a; break;
        case 2: map = 0x01; break;
        case 3: map = 0x3a; break;
        default: map = 0x20; break;
      }
      ca[i] = (char)(currentChar ^ map);
    }
    return new String(ca).intern();
  }
  
  static {
    labelText = decode(prepareChars(""));
    headerText = decode(prepareChars(""));
  }
  
  public static int initCount;

  private static final String[] labels;
  
  static {
    labels
      = new String[] {
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
      };
  }


}
