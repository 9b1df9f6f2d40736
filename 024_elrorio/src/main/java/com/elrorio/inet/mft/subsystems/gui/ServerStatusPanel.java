package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ClientServiceTarget;
import com.elrorio.inet.mft.management.client.gui.DomainCreationAction;
import com.elrorio.inet.mft.management.client.gui.ManageGroupsAction;
import com.elrorio.inet.mft.management.client.gui.ManageTasksAction;
import com.elrorio.inet.mft.management.client.gui.OpenDomainsAction;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.PopupMenuItem;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Hours;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Panel displays server statistics
 */
public class ServerStatusPanel
    extends JPanel
    implements Identifiable, PopupMenuOwner, TreeItem {

    private static final String iconPath;
    private static final Icon icon;
    
    private final EventContext eventContext;
    private final ClientServiceTarget controller;
    private final Resources resources;
    private final JTabbedPane tabs;
    private final JLabel uptimeCaption;
    private final JLabel uptimeLabel;
    private final JLabel maxMemoryCaption;
    private final JLabel maxMemoryLabel;
    private final JLabel totalMemoryCaption;
    private final JLabel totalMemoryLabel;
    private final JLabel allocatedMemoryCaption;
    private final JLabel allocatedMemoryLabel;
    private final JLabel threadsCaption;
    private final JLabel threadsLabel;
    private final JPopupMenu popupMenu;
    private final ActionForwarder menuListener;
    private final Map<PopupMenuItem, MenuAction> menuActions;
 
    /**
     * Creates a new server panel displaying server statistics
     *
     * @param eventContext event context
     * @param controller management controller
     */
    public ServerStatusPanel(EventContext eventContext, ClientServiceTarget controller) {
        super();
        boolean flag = GuiFlags.enabled;
        
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(controller);
        this.controller = controller;

        resources = new Resources(strings[20]);
        tabs = new JTabbedPane();
        
        uptimeCaption = new JLabel();
        uptimeLabel = new JLabel();
        maxMemoryCaption = new JLabel();
        maxMemoryLabel = new JLabel();
        totalMemoryCaption = new JLabel();
        totalMemoryLabel = new JLabel();
        allocatedMemoryCaption = new JLabel();
        allocatedMemoryLabel = new JLabel();
        threadsCaption = new JLabel();
        threadsLabel = new JLabel();

        popupMenu = new JPopupMenu();
        menuListener = new ActionForwarder(this, null);
        menuActions = CollectionTools.newMap();
        
        buildUi();
        if (flag) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    /**
     * Displays popup menu in given location
     *
     * @param invoker menu invoker
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void showMenu(Component invoker, int x, int y) {
        popupMenu.show(invoker, x, y);
    }

    /**
     * Returns id
     *
     * @return id
     */
    public String getId() {
        return getText();
    }

    /**
     * Returns name
     *
     * @return name
     */
    public String getText() {
        return resources.getString(strings[11]);
    }

    /**
     * Returns icon
     *
     * @return server icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Updates server statistics fields
     *
     * @param statistics server statistics
     */
    public void updateStatistics(ServerStatistics statistics) {
        boolean flag = GuiFlags.enabled;
        Hours uptime = new Hours(statistics.getUptime());
        uptimeLabel.setText(resources.getString(strings[9], uptime.getHours(), uptime.getMinutes(), uptime.getSeconds()));
        maxMemoryLabel.setText(ByteFormat.format(statistics.getMaxMemory()));
        totalMemoryLabel.setText(ByteFormat.format(statistics.getTotalMemory()));
        allocatedMemoryLabel.setText(ByteFormat.format(statistics.getAllocatedMemory()));
        threadsLabel.setText(Integer.toString(statistics.getThreads()));
        if (AbstractEvent.counter != 0) {
            GuiFlags.enabled = !flag;
        }
    }
    
    /**
     * Invoked when menu action is selected by user
     *
     * @param event event to handle
     */
    protected void handleMenuAction(ActionEvent event) {
        if (event.getSource() instanceof PopupMenuItem) {
            MenuAction action = menuActions.get((PopupMenuItem) event.getSource());
            if (action != null) {
                action.execute();
            }
        }
    }
    
    private void buildUi() {
        initTabs();
        createMenu();
        applyLabels();
    }
    
    /**
     * Creates tabs
     */
    private void initTabs() {
        this.setLayout(new BorderLayout(0, 0));
        tabs.addTab(getText(), createStatsPanel());
        add(tabs, strings[10]);
    }

    /**
     * Creates server statistics panel
     *
     * @return server statistics panel
     */
    private JComponent createStatsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[1], strings[0], strings[2]));

        panel.add(uptimeCaption);
        panel.add(uptimeLabel, strings[3]);

        panel.add(maxMemoryCaption);
        panel.add(maxMemoryLabel, strings[3]);

        panel.add(totalMemoryCaption);
        panel.add(totalMemoryLabel, strings[3]);

        panel.add(allocatedMemoryCaption);
        panel.add(allocatedMemoryLabel, strings[3]);

        panel.add(threadsCaption);
        panel.add(threadsLabel, strings[3]);
        
        panel.setBorder(UITools.createRecommendedBorder());
        
        return panel;
    }

    /**
     * Creates popup menu
     */
    private void createMenu() {
        PopupMenuItem createItem = new PopupMenuItem(strings[12], strings[16], null);
        createItem.setFont(createItem.getFont().deriveFont(Font.PLAIN));
        createItem.addActionListener(menuListener);
        popupMenu.add(createItem);
        menuActions.put(createItem, new DomainCreationAction(eventContext, controller));

        popupMenu.addSeparator();
        
        PopupMenuItem manageTasksItem = new PopupMenuItem(strings[15], strings[13], null);
        manageTasksItem.setFont(manageTasksItem.getFont().deriveFont(Font.PLAIN));
        manageTasksItem.addActionListener(menuListener);
        popupMenu.add(manageTasksItem);
        menuActions.put(manageTasksItem, new ManageTasksAction(eventContext, controller));

        PopupMenuItem manageGroupsItem = new PopupMenuItem(strings[18], strings[17], null);
        manageGroupsItem.setFont(manageGroupsItem.getFont().deriveFont(Font.PLAIN));
        manageGroupsItem.addActionListener(menuListener);
        popupMenu.add(manageGroupsItem);
        menuActions.put(manageGroupsItem, new ManageGroupsAction(eventContext, controller));

        PopupMenuItem openDomainsItem = new PopupMenuItem(strings[19], strings[14], null);
        openDomainsItem.setFont(openDomainsItem.getFont().deriveFont(Font.PLAIN));
        openDomainsItem.addActionListener(menuListener);
        popupMenu.add(openDomainsItem);
        menuActions.put(openDomainsItem, new OpenDomainsAction(eventContext, controller));
    }
    
    private void applyLabels() {
        uptimeCaption.setText(resources.getString(strings[8]));
        maxMemoryCaption.setText(resources.getString(strings[4]));
        totalMemoryCaption.setText(resources.getString(strings[5]));
        allocatedMemoryCaption.setText(resources.getString(strings[7]));
        threadsCaption.setText(resources.getString(strings[6]));
    }

    
    
    // strings
    private static final String[] strings;

    // icon paths
    static {
        iconPath = decodeString(toXorChars(""));
    }

    static {
        strings = new String[21];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
    }

    // icons
    static {
        icon = new ImageIcon(ServerStatusPanel.class.getClassLoader().getResource(iconPath), "");
    }

    // string decoding code
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int len = chars.length, key, i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 54;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
