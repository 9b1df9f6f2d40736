package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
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

public final class LogServicesPanel extends TabbedContextPanel implements NavigationNode {

    private static final String descriptionKey = decodeString(decodeChars(""));
    private static final String nameKey = decodeString(decodeChars(""));
    private static final String iconResource = decodeString(decodeChars(""));
    private static final Icon icon = new ImageIcon(LogServicesPanel.class.getClassLoader().getResource(iconResource), "");

    private ServiceDescriptor logDescriptor;
    private ServiceDescriptor syslogDescriptor;
    private final ServiceSelectionPanel logPanel;
    private final SyslogServicePanel syslogPanel;
    private final LogConfigurationPanel configPanel;
    private final DomainStatusPanel statusPanel;
    private final Action startAction;
    private final Action stopAction;
    public static int flag;

    public LogServicesPanel(EventContext context, DomainDescriptor domain) throws Throwable {
        super(context, domain.getName());

        logDescriptor = findLogDescriptor(domain);
        syslogDescriptor = domain.findServiceDescriptor(SyslogServiceDescriptor.class);
        String string = messages[1];
        String description = new StringResource(this.context, descriptionKey).toString();
        String name = new StringResource(this.context, nameKey).toString();
        ServiceTypesEvent selector = new ServiceTypesEvent(this.context, domain.getName(), LogServiceDescriptor.class);
        logPanel = new ServiceSelectionPanel(string, description, name, selector.request().getResult(), true);
        logPanel.initialize();
        syslogPanel = new SyslogServicePanel(this.context);
        configPanel = new LogConfigurationPanel(this.context, domain.getConfigurations());
        statusPanel = new DomainStatusPanel(this.context, domain.getName());
        startAction = new StartServicesAction(this.context, this);
        stopAction = new StopServicesAction(this.context, this);

        tabs.addTab(logPanel.toString(), logPanel);
        tabs.addTab(syslogPanel.toString(), syslogPanel);
        tabs.addTab(configPanel.toString(), configPanel);
        tabs.addTab(statusPanel.toString(), statusPanel);

        add(createButtonsPanel(), messages[2]);

        logPanel.setServiceDescriptor(logDescriptor);
        syslogPanel.setServiceDescriptor(syslogDescriptor);
        this.context.bind(ServicePermissionRequest.class, this);
        if (flag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public boolean isComplete() {
        return logPanel.isCorrect() && syslogPanel.isCorrect();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return (logPanel.isCorrect()) ? logPanel.getServiceDescriptor() : null;
    }

    public LogConfiguration getLogConfiguration() {
        return configPanel.getLogConfiguration();
    }

    public SyslogServiceDescriptor getSyslogDescriptor() {
        return (syslogPanel.isCorrect()) ? (SyslogServiceDescriptor) syslogPanel.getServiceDescriptor() : null;
    }

    public void saveChanges() {
        logDescriptor = logPanel.getServiceDescriptor();
        syslogDescriptor = syslogPanel.getServiceDescriptor();
        configPanel.saveChanges();
    }

    public void revertChanges() {
        logPanel.setServiceDescriptor(logDescriptor);
        syslogPanel.setServiceDescriptor(syslogDescriptor);
        configPanel.revertChanges();
    }

    public void onPermissionCheck(ServicePermissionRequest request) {
        if (logDescriptor != null && this != request.getComponent() && logDescriptor.equals(request.getDescriptor())) {
            request.setDenied(new PermissionException(messages[0]));
        }
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem startItem = new JMenuItem(startAction);
        startItem.setFont(startItem.getFont().deriveFont(Font.PLAIN));
        menu.add(startItem);
        JMenuItem stopItem = new JMenuItem(stopAction);
        stopItem.setFont(stopItem.getFont().deriveFont(Font.PLAIN));
        menu.add(stopItem);
        menu.show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return logPanel.toString();
    }

    @Override
    public void destroy() {
        context.unbind(ServicePermissionRequest.class, this);
        super.destroy();
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(startAction),
                new JButton(stopAction)
        }, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }

    private ServiceDescriptor findLogDescriptor(DomainDescriptor domain) {
        ServiceDescriptor[] descriptors = domain.findServiceDescriptors(new Class[]{
                DBLogServiceDescriptor.class,
                FileLogServiceDescriptor.class
        });
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    private static final String[] messages = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x42);
        }
        return result;
    }

    // XOR-decodes the characters with a key that repeats every five positions.
    private static String decodeString(char[] value) {
        int length = value.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 66;
                    break;
            }
            value[i] = (char)(value[i] ^ key);
        }
        return new String(value).intern();
    }
}
