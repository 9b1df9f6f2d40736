package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionsPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.FunctionsPanel;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class TriggerEditorPanel2 extends IdentifiableTreeItem2 implements TaskListener {
    private final TriggerTableModel triggerModel;
    private final JTable table;
    private final Action addAction;
    private final Action removeAction;
    private final Action editAction;
    private final Action enableAction;
    private final Action disableAction;
    private final Action moveUpAction;
    private final Action moveDownAction;
    private final Action runAction;
    private final JButton actionButton;
    private final ActionsPanel actionsPanel;
    private final FunctionsPanel functionsPanel;

    private Trigger[] triggers;
    private final Resources resources;
    private static final String resourceName;
    private static final Icon icon;
    public static boolean loopBreak;
    private static final String[] strings;

    public TriggerEditorPanel2(EventContext context, DomainDescriptor dd) {
        super(context, dd.getName());
        boolean flag = loopBreak;
        resources = new Resources(strings[2]);
        triggers = findTriggers(dd);
        triggerModel = new TriggerTableModel(this.context, triggers);
        table = new JTable(triggerModel);
        addAction = new AddTriggerAction(this.context, this);
        removeAction = new CloseAction(this.context, this);
        moveUpAction = new MoveUpAction(this.context, table, true);
        moveDownAction = new MoveDownAction(this.context, table, true);
        runAction = new RunTriggerAction(this.context, table, name);
        editAction = new CopyTriggerAction(this.context, table);
        editAction.setEnabled(false);
        enableAction = new EditTriggerAction(this.context, table, name);
        enableAction.setEnabled(false);
        disableAction = new TriggerDeleteAction(this.context, table);
        disableAction.setEnabled(false);
        actionButton = new JButton();
        actionButton.setEnabled(false);
        actionsPanel = new ActionsPanel((List) Registry.get(strings[3]));
        functionsPanel = new FunctionsPanel((List) Registry.get(strings[4]));
        Informer informer = new Informer(this);
        informer.registerComponent(table);
        informer.registerComponent(actionsPanel.asComponent());
        informer.registerComponent(functionsPanel.asComponent());
        buildLayout();
        if (AbstractEvent.toggle) {
            loopBreak = !flag;
        }
    }

    @Override
    public String getInfo() {
        int triggerCount = triggerModel.getRowCount();
        return triggerCount == 0 ? null : new StringResource(context, strings[8], new Integer(triggerCount)).toString();
    }

    public Trigger[] getTriggers() {
        return triggerModel.getTriggers();
    }

    public void refreshTriggers() {
        triggers = triggerModel.getTriggers();
    }

    public void applyTriggers() {
        triggerModel.setTriggers(triggers);
    }

    public void showMenu(Component c, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem addMenuItem = new JMenuItem(addAction);
        addMenuItem.setFont(addMenuItem.getFont().deriveFont(Font.PLAIN));
        popup.add(addMenuItem);
        JMenuItem mi = new JMenuItem(removeAction);
        mi.setFont(mi.getFont().deriveFont(Font.PLAIN));
        popup.add(mi);
        popup.show(c, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public void onTaskComplete(ValueCallback valueCallback) {
    }

    public void onTaskFailed(ValueCallback valueCallback, Exception e) {
    }

    public void runSelectedTrigger() {
        Trigger trigger = triggerModel.getTrigger(table.getSelectedRow());
        new TriggerRunTask(new ProgressBarDialog(this), context).start(this, name, trigger.getName());
    }

    @Override
    public String toString() {
        return strings[7];
    }

    private Trigger[] findTriggers(DomainDescriptor dd) {
        Trigger[] result;
        EventServiceDescriptor esd = (EventServiceDescriptor) dd.findServiceDescriptor(EventServiceDescriptor.class);
        result = esd != null ? esd.getTriggers() : new Trigger[0];
        return result;
    }

    private void buildLayout() {
        initButtonText();
        configureTable();
        tabs.addTab(toString(), createTablePanel());
        tabs.addTab(actionsPanel.getName(), actionsPanel.asComponent());
        tabs.addTab(functionsPanel.getName(), functionsPanel.asComponent());
        add(createMenuButtonsPanel(), strings[6]);
        addButtonListener();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new SecondColumnRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new FifthColumnRenderer());
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TriggerTableMouseListener(this));
        table.addKeyListener(new TriggerTableKeyListener(this));
    }

    private void addButtonListener() {
        actionButton.addActionListener(new OwnerActionListener3(this));
    }

    private void initButtonText() {
        actionButton.setText(resources.getString(strings[0]));
        actionButton.setMnemonic(resources.getChar(strings[1]));
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane jsp = new JScrollPane(table);
        panel.add(jsp, strings[5]);
        panel.add(createTableButtonsPanel(), strings[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createTableButtonsPanel() {
        JPanel menu = UITools.createButtonsPanel(new JButton[]{new JButton(runAction), new JButton(editAction), new JButton(enableAction), new JButton(disableAction), actionButton}, 2);
        JPanel navigation = UITools.createButtonsPanel(new JButton[]{new JButton(moveUpAction), new JButton(moveDownAction)}, 0);
        JPanel panel = UITools.createHorizontalPanel(new JComponent[]{navigation, menu}, 17, false);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private JPanel createMenuButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{new JButton(addAction), new JButton(removeAction)}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private boolean isCurrentTimeRow(int row) {
        return triggerModel.getTrigger(row).getEventClass() == CurrentTimeEvent.class;
    }

    static JTable getTable(TriggerEditorPanel2 panel) {
        return panel.table;
    }

    static Action getEditAction(TriggerEditorPanel2 panel) {
        return panel.editAction;
    }

    static Action getEnableAction(TriggerEditorPanel2 panel) {
        return panel.enableAction;
    }

    static Action getDisableAction(TriggerEditorPanel2 panel) {
        return panel.disableAction;
    }

    static boolean isCurrentTimeRow(TriggerEditorPanel2 panel, int row) {
        return panel.isCurrentTimeRow(row);
    }

    static JButton getActionButton(TriggerEditorPanel2 panel) {
        return panel.actionButton;
    }

    static TriggerTableModel getTriggerModel(TriggerEditorPanel2 panel) {
        return panel.triggerModel;
    }

    // First step of decoding an obfuscated string literal
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6c;
        }
        return cs;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 108;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs).intern();
    }

    static {
        String[] arr = new String[9];
        resourceName = decode(unmask(""));
        arr[0] = decode(unmask(""));
        arr[1] = decode(unmask(""));
        arr[2] = decode(unmask(""));
        arr[3] = decode(unmask(""));
        arr[4] = decode(unmask(""));
        arr[5] = decode(unmask(""));
        arr[6] = decode(unmask(""));
        arr[7] = decode(unmask(""));
        arr[8] = decode(unmask(""));
        strings = arr;
        icon = new ImageIcon(TriggerEditorPanel2.class.getClassLoader().getResource(resourceName), "");
    }
}
