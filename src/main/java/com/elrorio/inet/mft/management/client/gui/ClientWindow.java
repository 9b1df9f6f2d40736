package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ClientComponent;
import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.management.client.gui.domain.DomainView;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.menu.ResourceMenuItem;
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
import java.awt.event.ActionListener;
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

public class ClientWindow implements ClientContext {

    private static final String defaultKey = decodeXor(toXorChars(""));
    private static final String iconPath = decodeXor(toXorChars(""));
    private static final String[] strings = new String[] {
        decodeXor(toXorChars("")), decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
    };
    private static final Dimension WINDOW_SIZE = new Dimension(880, 680);

    public static int flowFlag;

    private final EventContext eventContext;
    private final List<String> componentNames;
    private final Map<String, ClientComponent> components;
    private final ManagementTreePane treePane;
    private final Resources resources;

    private final JFrame frame;
    private final JMenuBar menuBar;
    private final JMenu firstMenu;
    private final JMenu secondMenu;
    private final Pair<Map<ResourceMenuItem, String>, Map<String, ResourceMenuItem>> menuActions;
    private final ActionListener menuListener;

    private GuiController controller;

    public ClientWindow(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        componentNames = CollectionTools.newLinkedList();
        components = CollectionTools.newMap();
        treePane = new ManagementTreePane(this.eventContext, this);
        resources = new Resources(strings[5]);
        frame = new JFrame();
        menuBar = new JMenuBar();
        firstMenu = new JMenu();
        secondMenu = new JMenu();
        menuActions = Pair.pair(CollectionTools.<ResourceMenuItem, String>newMap(), new HashMap<String, ResourceMenuItem>());
        menuListener = e -> onMenuAction(e);

        initialize();
    }

    public void show(GuiController controller) {
        Assert.notNull(controller);
        this.controller = controller;
        SwingUtilities.invokeLater(new ShowWindowTask(this));
    }

    public void dispose() {
        frame.dispose();
    }

    public JFrame getFrame() {
        return frame;
    }

    public ClientComponent[] getDomains() {
        return Algorithms.toArray(components.values(), ClientComponent.class);
    }

    public ClientComponent addDomain(DomainDescriptor domain) {
        String domainName = domain.getName();

        DomainView domainView = new DomainView(eventContext, domain, this);

        components.put(domainName, domainView);
        componentNames.add(domainName);

        treePane.addNodes(domainView);
        repaintTree();

        return domainView;
    }

    public ClientComponent insertDomain(int index, DomainDescriptor domain) throws Throwable {
        String domainName = domain.getName();

        Assert.isFalse(containsDomain(domainName), strings[6]);

        if (index < componentNames.size()) componentNames.set(index, domainName);
        else componentNames.add(domainName);

        DomainView domainView = new DomainView(eventContext, domain, this);

        components.put(domainName, domainView);

        refreshDomains();

        return domainView;
    }

    public void refreshDomain(String domain) {
        ClientComponent clientComponent = components.remove(domain);
        if (clientComponent == null) return;

        treePane.removeNodes(clientComponent);

        componentNames.remove(domain);

        clientComponent.destroy();

        repaintTree();
    }

    public boolean containsDomain(String domain) {
        return components.containsKey(domain);
    }

    public int getDomainCount() {
        return componentNames.size();
    }

    public int indexOfDomain(String domain) {
        return componentNames.indexOf(domain);
    }

    public void removeAllDomains() {
        for (String domain : componentNames.toArray(new String[componentNames.size()])) refreshDomain(domain);
    }

    public void updateStatistics(ServerStatistics statistics) {
        treePane.updateStatistics(statistics);
    }

    public void setTheme(ThemeInfo theme) throws Exception {
        AlloyTheme alloyTheme = (AlloyTheme) Class.forName(theme.getClassName()).newInstance();

        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        if (lookAndFeel instanceof AlloyLookAndFeel) ((AlloyLookAndFeel) lookAndFeel).setTheme(alloyTheme, true);
    }

    public void addFirstMenuItem(ResourceMenuItem menuItem, String id) {
        menuActions.first.put(menuItem, id);
        menuActions.second.put(id, menuItem);
        firstMenu.add(menuItem);
        menuItem.addActionListener(menuListener);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
    }

    public void addFirstMenuSeparator() {
        firstMenu.addSeparator();
    }

    public void addSecondMenuItem(ResourceMenuItem menuItem, String id) {
        menuActions.first.put(menuItem, id);
        menuActions.second.put(id, menuItem);
        secondMenu.add(menuItem);
        menuItem.addActionListener(menuListener);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
    }

    public void addSecondMenuSeparator() {
        secondMenu.addSeparator();
    }

    public void enableMenuItems(String... menuIds) {
        setMenuItemsEnabled(true, menuIds);
    }

    public void disableMenuItems(String... menuIds) {
        setMenuItemsEnabled(false, menuIds);
    }

    private void setMenuItemsEnabled(boolean enable, String... menuIds) {
        for (String menuId : menuIds) menuActions.second.get(menuId).setEnabled(enable);
    }

    public void onMenuAction(ActionEvent e) {
        if (e.getSource() instanceof ResourceMenuItem) {
            String id = menuActions.first.get((ResourceMenuItem) e.getSource());
            controller.onMenuAction(this, id);
        }
    }

    public void requestClose() {
        controller.onWindowClosing(this);
    }

    private void initialize() {
        setupCloseHandling();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(treePane, strings[7]);
        panel.add(new StatusLinePanel(eventContext), strings[8]);

        addMenus();

        frame.setJMenuBar(menuBar);
        frame.setContentPane(panel);
        frame.setSize(WINDOW_SIZE);
        frame.setIconImage(new ImageIcon(getClass().getClassLoader().getResource(iconPath), "").getImage());
        frame.setLocationRelativeTo(null);
        applyTexts();
    }

    private void addMenus() {
        menuBar.add(firstMenu);
        menuBar.add(secondMenu);
    }

    private void applyTexts() {
        frame.setTitle(resources.getString(strings[3]));

        firstMenu.setText(resources.getString(strings[2]));
        firstMenu.setMnemonic(resources.getChar(strings[4]));
        firstMenu.setFont(firstMenu.getFont().deriveFont(Font.PLAIN));

        secondMenu.setText(resources.getString(strings[0]));
        secondMenu.setMnemonic(resources.getChar(strings[1]));
        secondMenu.setFont(firstMenu.getFont().deriveFont(Font.PLAIN));
    }

    private void setupCloseHandling() {
        // closing is left to the controller, which may ask for confirmation
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this));
    }

    private void refreshDomains() {
        ClientComponent[] clientComponents = getDomains();
        for (ClientComponent clientComponent : clientComponents) treePane.removeNodes(clientComponent);
        for (ClientComponent clientComponent : clientComponents) treePane.addNodes(clientComponent);

        repaintTree();
    }

    private void repaintTree() {
        treePane.revalidate();
        treePane.repaint();
    }

    static JFrame frameOf(ClientWindow window) {
        return window.frame;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
