package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.client.gui.common.ServiceSelectionPanel;
import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.PermissionListener;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceChangeEvent;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.gui.SyslogServicePanel;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class LogSettingsPanel extends NamedTabPanel implements PermissionListener {

  private static final String titleKey = decodeString(decodeChars(""));
  private static final String labelKey = decodeString(decodeChars(""));
  private static final String iconPath = decodeString(decodeChars(""));
  private static final Icon icon = new ImageIcon(LogSettingsPanel.class.getClassLoader().getResource(iconPath), "");

  private ServiceDescriptor currentDescriptor;
  private ServiceDescriptor syslogDescriptor;
  private final ServiceSelectionPanel logSelector;
  private final SyslogServicePanel syslogPanel;
  private final LogConfigurationPanel configPanel;
  private final LogViewPanel viewPanel;
  private final Action applyAction;
  private final Action resetAction;

  public LogSettingsPanel(EventContext context, DomainDescriptor domain) {
    super(context, domain.getName());
    boolean wasSet = guard;

    currentDescriptor = findLogDescriptor(domain);
    syslogDescriptor = domain.findServiceDescriptor(SyslogServiceDescriptor.class);

    logSelector = new ServiceSelectionPanel(labels[0], new StringResource(this.context, titleKey).toString(),
        new StringResource(this.context, labelKey).toString(),
        new ClassRequestEvent(this.context, domain.getName(), LogServiceDescriptor.class).fire().getItems(), true);

    syslogPanel = new SyslogServicePanel(this.context);

    configPanel = new LogConfigurationPanel(this.context, domain.getConfigurations());
    viewPanel = new LogViewPanel(this.context, domain.getName());

    applyAction = new ApplyLogAction(this.context, this);
    resetAction = new ResetLogAction(this.context, this);

    logSelector.setBorder(UITools.createRecommendedBorder());
    tabs.addTab(logSelector.toString(), logSelector);
    tabs.addTab(syslogPanel.toString(), syslogPanel);
    tabs.addTab(configPanel.toString(), configPanel);
    tabs.addTab(viewPanel.toString(), viewPanel);

    add(buildButtonPanel(), labels[1]);

    logSelector.selectService(currentDescriptor);
    syslogPanel.setDescriptor(syslogDescriptor);

    this.context.bind(ServiceChangeEvent.class, this);
    // updates the shared static flag
    if (wasSet) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }


  public boolean isInputCorrect() {
    return logSelector.isCorrect() && syslogPanel.isCorrect();
  }

  public ServiceDescriptor getCurrentDescriptor() {
    return currentDescriptor;
  }

  public ServiceDescriptor getSelectedDescriptor() {
    return logSelector.isCorrect() ? logSelector.getSelectedDescriptor() : null;
  }

  public LogConfiguration getLogConfiguration() {
    return configPanel.createConfiguration();
  }

  public ServiceDescriptor getSyslogDescriptor() {
    return syslogDescriptor;
  }

  public SyslogServiceDescriptor getSyslogSelection() {
    return syslogPanel.isCorrect() ? (SyslogServiceDescriptor) syslogPanel.getDescriptor() : null;
  }

  public void saveSelection() {
    currentDescriptor = logSelector.getSelectedDescriptor();
    syslogDescriptor = syslogPanel.getDescriptor();
    configPanel.updateConfiguration();
  }

  public void restoreSelection() {
    logSelector.selectService(currentDescriptor);
    syslogPanel.setDescriptor(syslogDescriptor);
    configPanel.applyConfiguration();
  }

  public void handleServiceRequest(ServiceChangeEvent e) {
    if (currentDescriptor != null && this != e.getSender() && isSameTarget(e.getDomainName(), e.getDescriptor())) {
      e.setDenied(new PermissionException(labels[2]));
    }
  }

  private boolean isSameTarget(String domainName, ServiceDescriptor descriptor) {
    // Check on class type
    if (currentDescriptor.getClass() != descriptor.getClass()) {
      return false;
    }

    // Path comparison for File logs
    if (currentDescriptor instanceof FileLogServiceDescriptor) {
      FileLogServiceDescriptor local = (FileLogServiceDescriptor) currentDescriptor;
      FileLogServiceDescriptor other = (FileLogServiceDescriptor) descriptor;

      return ((String) CredentialEncoder.b(name).evaluate(local.getDirectory())).
          equalsIgnoreCase((String) CredentialEncoder.b(domainName).evaluate(other.getDirectory()));
    }

    return currentDescriptor.equals(descriptor);
  }

  public void showMenu(Component source, int x, int y) {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem apply = new JMenuItem(applyAction);
    apply.setFont(apply.getFont().deriveFont(Font.PLAIN));
    menu.add(apply);
    JMenuItem reset = new JMenuItem(resetAction);
    reset.setFont(reset.getFont().deriveFont(Font.PLAIN));
    menu.add(reset);
    menu.show(source, x, y);
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    return logSelector.toString();
  }

  @Override
  public void destroy() {
    context.unbind(ServiceChangeEvent.class, this);
    super.destroy();
  }

  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel(new MigLayout(labels[4], labels[3], ""));
    JButton apply = new JButton(applyAction);
    JButton reset = new JButton(resetAction);
    UITools.makeSameWidth(apply, reset);
    buttonPanel.add(apply, labels[5]);
    buttonPanel.add(reset);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    return buttonPanel;
  }

  private ServiceDescriptor findLogDescriptor(DomainDescriptor domain) {
    ServiceDescriptor[] descriptors = domain.findServiceDescriptors(DBLogServiceDescriptor.class,
        FileLogServiceDescriptor.class);

    // Look for DB or File service
    return descriptors.length > 0 ? descriptors[0] : null;
  }


  private static char[] decodeChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ '"');
    }
    return cs;
  }


  private static String decodeString(char[] cs1) {
    for (int i1 = 0; i1 < cs1.length; i1++) {
      cs1[i1] = (char) (cs1[i1] ^ key(i1));
    }
    return new String(cs1).intern();
  }


  private static char key(int i) {
    switch (i % 5) {

      case 0:
        return '\b';

      case 1:
        return '\003';

      case 2:
        return 'C';

      case 3:
        return 'B';

      default:
        return '"';
    }
  }

  private static final String[] labels = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  public static boolean guard;
}
