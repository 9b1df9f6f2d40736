package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.managedtransfer.ServerParameters;
import com.elrorio.inet.managedtransfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.DomainView;
import com.elrorio.inet.mft.management.client.common.ManagementView;
import com.elrorio.inet.mft.management.client.gui.DashboardPanel;
import com.elrorio.inet.mft.management.client.gui.domain.DomainPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainWindow implements ManagementView {

    private static final Dimension windowSize;
    private static final Image iconImage;
    private final Resources resources;
    private final JFrame frame;
    private final JMenuBar menuBar;
    private final JMenu fileMenu;
    private final JMenu viewMenu;
    final DashboardPanel domainsPanel;
    private final StatusBar statusBar;
    private final EventContext eventContext;
    private final List<String> domainNames;
    private final Map<String, DomainView> domainsByName;
    private WindowPresenter presenter;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        windowSize = new Dimension(800, 600);
        iconImage = new ImageIcon(MainWindow.class.getResource(decode(toChars(""))), "").getImage();
    }

    public MainWindow(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.resources = new Resources(strings[1]);
        this.frame = new JFrame();
        this.menuBar = new JMenuBar();
        this.fileMenu = new JMenu();
        this.viewMenu = new JMenu();
        this.domainsPanel = new DashboardPanel();
        this.statusBar = new StatusBar();
        this.domainNames = CollectionTools.newLinkedList();
        this.domainsByName = CollectionTools.newMap();
        this.initComponents();
    }

    public void show(WindowPresenter windowPresenter) {
        Assert.notNull(windowPresenter);
        this.presenter = windowPresenter;
        this.frame.setVisible(true);
    }

    public void closeWindow() {
        this.frame.dispose();
    }

    public JFrame getFrame() {
        return this.frame;
    }

    public DomainView[] getDomains() {
        return Algorithms.toArray(this.domainsByName.values(), DomainView.class);
    }

    public DomainView addDomain(DomainDescriptor domainDescriptor) {
        String name = domainDescriptor.getName();
        DomainPanel domainPanel = new DomainPanel(this.eventContext, domainDescriptor, this);
        this.domainsByName.put(name, domainPanel);
        this.domainNames.add(name);
        this.domainsPanel.addDomain(domainPanel);
        this.repaintDomains();
        return domainPanel;
    }

    public DomainView insertDomain(int index, DomainDescriptor domainDescriptor) throws Throwable {
        String name = domainDescriptor.getName();
        Assert.isFalse(this.hasDomain(name), strings[0]);
        if (index < this.domainNames.size()) {
            this.domainNames.set(index, name);
            if (ManagerErrorDialog.activeCount != 0) {
                this.domainNames.add(name);
            }
        } else {
            this.domainNames.add(name);
        }
        DomainPanel domainPanel = new DomainPanel(this.eventContext, domainDescriptor, this);
        this.domainsByName.put(name, domainPanel);
        this.refreshDomains();
        return domainPanel;
    }

    public void removeDomain(String name) {
        DomainView domain = this.domainsByName.remove(name);
        if (domain == null) {
            return;
        }
        this.domainsPanel.removeDomain(domain);
        this.domainNames.remove(name);
        domain.destroy();
        this.repaintDomains();
    }

    public boolean hasDomain(String name) {
        return this.domainsByName.containsKey(name);
    }

    public int getDomainCount() {
        return this.domainNames.size();
    }

    public int indexOfDomain(String name) {
        return this.domainNames.indexOf(name);
    }

    public void removeAllDomains() {
        int flag = ManagerErrorDialog.activeCount;
        String[] names = this.domainNames.toArray(new String[this.domainNames.size()]);
        int length = names.length;
        int index = 0;
        while (index < length) {
            this.removeDomain(names[index]);
            index++;
            if (flag != 0) {
                break;
            }
        }
        this.domainsPanel.clearDomains();
    }

    public void addFileMenuItem(MenuItemAction menuItemAction) {
        this.fileMenu.add(menuItemAction.getMenuItem());
    }

    public void addViewMenuItem(MenuItemAction menuItemAction) {
        this.viewMenu.add(menuItemAction.getMenuItem());
    }

    public void addFileMenuSeparator() {
        this.fileMenu.addSeparator();
    }

    public void addViewMenuSeparator() {
        this.viewMenu.addSeparator();
    }

    public void updateServerParameters(ServerParameters serverParameters) {
        this.domainsPanel.setLicense(serverParameters.getLicense());
        this.domainsPanel.setInterfaces(serverParameters.getInterfaces());
    }

    public void updateStatistics(ServerStatistics serverStatistics) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                MainWindow.this.domainsPanel.updateStatistics(serverStatistics);
                MainWindow.this.domainsPanel.repaint();
                MainWindow.this.applyStatistics(serverStatistics);
            }
        });
    }

    private void applyStatistics(ServerStatistics serverStatistics) {
        int flag = ManagerErrorDialog.activeCount;
        for (DomainStatistics domainStatistics : serverStatistics.getDomainStatistics()) {
            DomainView domain = this.domainsByName.get(domainStatistics.getDomainName());
            if (domain != null) {
                domain.updateStatistics(domainStatistics);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public void setStatus(String text) {
        this.statusBar.setMessage(text);
    }

    public void showHeader() {
        this.statusBar.setTitle(this.resources.getString(strings[2]));
    }

    public void showFooter() {
        this.statusBar.setTitle(this.resources.getString(strings[3]));
    }

    protected void onShown() {
        this.presenter.attach(this);
    }

    private void initComponents() {
        this.initFrame();
        this.initText();
        this.initListeners();
    }

    private void initFrame() {
        this.initContent();
        this.initMenus();
        this.frame.setSize(windowSize);
        this.frame.setIconImage(iconImage);
        this.frame.setLocationRelativeTo(null);
    }

    private void initText() {
        this.frame.setTitle(this.resources.getString(strings[10]));
        this.fileMenu.setText(this.resources.getString(strings[7]));
        this.fileMenu.setMnemonic(this.resources.getChar(strings[9]));
        this.fileMenu.setFont(this.fileMenu.getFont().deriveFont(0));
        this.viewMenu.setText(this.resources.getString(strings[8]));
        this.viewMenu.setMnemonic(this.resources.getChar(strings[6]));
        this.viewMenu.setFont(this.fileMenu.getFont().deriveFont(0));
    }

    private void initListeners() {
        this.frame.setDefaultCloseOperation(0);
        this.frame.addWindowListener(new DialogCloseListener(this));
    }

    private void initMenus() {
        this.menuBar.add(this.fileMenu);
        this.menuBar.add(this.viewMenu);
        this.frame.setJMenuBar(this.menuBar);
    }

    private void initContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.domainsPanel, strings[5]);
        panel.add(this.statusBar, strings[4]);
        this.frame.setContentPane(panel);
    }

    // Removes every domain view from the panel and adds them back
    private void refreshDomains() {
        int flag = ManagerErrorDialog.activeCount;
        DomainView[] domains = this.getDomains();
        int length = domains.length;
        int index = 0;
        while (index < length) {
            this.domainsPanel.removeDomain(domains[index]);
            index++;
            if (flag != 0) {
                break;
            }
        }
        int length1 = domains.length;
        int index1 = 0;
        while (index1 < length1) {
            this.domainsPanel.addDomain(domains[index1]);
            index1++;
            if (flag != 0) {
                break;
            }
        }
        this.repaintDomains();
    }

    private void repaintDomains() {
        this.domainsPanel.revalidate();
        this.domainsPanel.repaint();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
