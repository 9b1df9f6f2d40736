package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ManagerView;
import com.elrorio.inet.mft.management.client.common.ManagementClient;
import com.elrorio.inet.mft.management.client.gui.domain.DomainComponent;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.menu.ActionMenuItem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusLinePanel;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class MainWindow implements ManagementClient {

    private final static String title = fromKeyedChars(toKeyedChars(""));
    private final static String iconPath = fromKeyedChars(toKeyedChars(""));
    private final static Dimension windowSize = new Dimension(880, 680);

    private final EventContext eventContext;

    private final List<String> domainNames;
    private final Map<String, ManagerView> domains;

    private final NavigationTree navigationTree;

    private final Resources resources;
    final JFrame frame;
    private final JMenuBar menuBar;
    private final JMenu primaryMenu;
    private final JMenu secondaryMenu;
    private final Pair<Map<ActionMenuItem, String>, Map<String, ActionMenuItem>> menuActions;
    private final MenuActionListener menuListener;

    private MainWindowListener listener;

    public MainWindow(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        domainNames = CollectionTools.newLinkedList();
        domains = CollectionTools.newMap();

        navigationTree = new NavigationTree(this.eventContext, this);

        resources = new Resources(strings[8]);
        frame = new JFrame();
        menuBar = new JMenuBar();
        primaryMenu = new JMenu();
        secondaryMenu = new JMenu();
        menuActions = Pair.pair(CollectionTools.<ActionMenuItem, String>newMap(), new HashMap<String, ActionMenuItem>());
        menuListener = new MenuActionListener(this, null);

        initialize();
    }

    public void start(final MainWindowListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        SwingUtilities.invokeLater(new MainWindowShower(this));
    }

    public void dispose() {
        frame.dispose();
    }

    public JFrame getFrame() {
        return frame;
    }

    public ManagerView[] getDomains() {
        return Algorithms.toArray(domains.values(), ManagerView.class);
    }

    public ManagerView addDomain(DomainDescriptor domainDescriptor) {
        String name = domainDescriptor.getName();
        DomainComponent domainView = new DomainComponent(eventContext, domainDescriptor, this);

        domains.put(name, domainView);
        domainNames.add(name);

        navigationTree.addNodes(domainView);

        revalidateFrame();

        return domainView;
    }

    public ManagerView insertDomain(int index, DomainDescriptor domainDescriptor) throws Throwable {
        String name = domainDescriptor.getName();
        Assert.isFalse(hasDomain(name), strings[7]);

        if (index < domainNames.size()) {
            domainNames.set(index, name);
            if (flag != 0) domainNames.add(name);
        } else {
            domainNames.add(name);
        }
        DomainComponent domainView = new DomainComponent(eventContext, domainDescriptor, this);
        domains.put(name, domainView);

        refreshDomains();

        return domainView;
    }

    public void removeDomain(String domainName) {
        ManagerView domain = domains.remove(domainName);
        if (domain == null) return;

        navigationTree.removeNodes(domain);

        domainNames.remove(domainName);

        domain.destroy();

        revalidateFrame();
    }

    public boolean hasDomain(String name) {
        return domains.containsKey(name);
    }

    public int getDomainCount() {
        return domainNames.size();
    }

    public int indexOfDomain(String name) {
        return domainNames.indexOf(name);
    }

    public void removeAllDomains() {
        int flag = MainWindow.flag;

        String[] names = domainNames.toArray(new String[domainNames.size()]);
        for (String name : names) {
            removeDomain(name);
            if (flag != 0) break;
        }
    }

    public void updateStatistics(ServerStatistics statistics) {
        navigationTree.updateStatistics(statistics);
    }

    public void applyTheme(ThemeInfo theme) throws Exception {
        AlloyTheme alloyTheme = (AlloyTheme) Class.forName(theme.getClassName()).newInstance();

        LookAndFeel l = UIManager.getLookAndFeel();
        if (l instanceof AlloyLookAndFeel) {
            AlloyLookAndFeel table = (AlloyLookAndFeel) l;
            table.setTheme(alloyTheme, true);
        }
    }

    public void repaint() {
        navigationTree.repaint();
    }

    public void addPrimaryMenuItem(ActionMenuItem menuItem, String actionId) {
        menuActions.first.put(menuItem, actionId);
        menuActions.second.put(actionId, menuItem);
        primaryMenu.add(menuItem);

        menuItem.addActionListener(menuListener);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
    }

    public void addPrimarySeparator() {
        primaryMenu.addSeparator();
    }

    public void addSecondaryMenuItem(ActionMenuItem menuItem, String actionId) {
        menuActions.first.put(menuItem, actionId);
        menuActions.second.put(actionId, menuItem);
        secondaryMenu.add(menuItem);

        menuItem.addActionListener(menuListener);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
    }

    public void addSecondarySeparator() {
        secondaryMenu.addSeparator();
    }

    public void enableItems(String... actionIds) {
        setItemsEnabled(true, actionIds);
    }

    public void disableItems(String... actionIds) {
        setItemsEnabled(false, actionIds);
    }

    private void setItemsEnabled(boolean enabled, String... actionIds) {
        int flag = MainWindow.flag;

        for (String actionId : actionIds) {
            menuActions.second.get(actionId).setEnabled(enabled);
            if (flag != 0) break;
        }
    }

    public void onMenuAction(ActionEvent action) {
        if (action.getSource() instanceof ActionMenuItem) {
            String actionId = menuActions.first.get((ActionMenuItem) action.getSource());
            listener.onMenuAction(this, actionId);
        }
    }

    public void onCloseRequest() {
        listener.onCloseRequest(this);
    }

    private void initialize() {
        configureWindow();

        JPanel parentPanel = new JPanel(new BorderLayout());
        parentPanel.add(navigationTree, strings[6]);
        parentPanel.add(new StatusLinePanel(eventContext), strings[5]);

        buildMenuBar();
        frame.setJMenuBar(menuBar);
        frame.setContentPane(parentPanel);
        frame.setSize(windowSize);
        frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource(iconPath), "").getImage());
        frame.setLocationRelativeTo(null);

        applyLabels();
    }

    private void buildMenuBar() {
        menuBar.add(primaryMenu);
        menuBar.add(secondaryMenu);
    }

    private void applyLabels() {
        frame.setTitle(resources.getString(strings[2]));

        primaryMenu.setText(resources.getString(strings[4]));
        primaryMenu.setMnemonic(resources.getChar(strings[0]));
        primaryMenu.setFont(primaryMenu.getFont().deriveFont(Font.PLAIN));

        secondaryMenu.setText(resources.getString(strings[1]));
        secondaryMenu.setMnemonic(resources.getChar(strings[3]));
        secondaryMenu.setFont(primaryMenu.getFont().deriveFont(Font.PLAIN));
    }

    private void configureWindow() {
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new MainWindowCloseAdapter(this));
    }

    private void refreshDomains() {
        int flag = MainWindow.flag;

        ManagerView[] domains = getDomains();

        for (ManagerView domain : domains) {
            navigationTree.removeNodes(domain);
            if (flag != 0) break;
        }

        for (ManagerView domain : domains) {
            navigationTree.addNodes(domain);
            if (flag != 0) break;
        }

        revalidateFrame();
    }

    private void revalidateFrame() {
        navigationTree.revalidate();
        navigationTree.repaint();
    }

    public static int flag;

    private static final String[] strings = new String[]{
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars("")),
            fromKeyedChars(toKeyedChars(""))
    };

    // Decodes the XOR-encoded string constants.
    private static char[] toKeyedChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (93 ^ chars[0]);
        return chars;
    }

    private static String fromKeyedChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 125 : i % 5 == 1 ? 15 : i % 5 == 2 ? 63 : i % 5 == 3 ? 31 : 93));
        }
        return new String(chars).intern();
    }

}
