package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class DomainTriggersPanel
    extends DescriptorTab
{
    private static final String iconResourcePath = decodeString(encodeChars(""));

    private Trigger[] triggers;

    private final TriggerTableModel triggerTableModel;

    private final JTable triggerTable;

    private final Action newTriggerAction;

    private final Action openTriggerAction;

    private final Action importAction;

    private final Action exportAction;

    private final Action editAction;

    private final Action enableAction;

    private final Action disableAction;

    private final Action deleteAction;

    private final ClassListPanel eventPanel;

    private static final Icon triggerIcon;

    static {
        triggerIcon = new ImageIcon(DomainTriggersPanel.class.getClassLoader().getResource(iconResourcePath), "");
    }

    public DomainTriggersPanel(EventContext e_, DomainDescriptor d_) {
        super(e_, d_.getName());
        this.triggers = findTriggers(d_);
        triggerTableModel = new TriggerTableModel(context, this.triggers);
        triggerTable = new JTable(triggerTableModel);
        newTriggerAction = new CheckEventServiceAction(this.context, this);
        openTriggerAction = new OperationAction(this.context, this);
        importAction = new MoveUpAction(this.context, triggerTable, true);
        exportAction = new MoveDownAction(this.context, triggerTable, true);
        editAction = new DomainSelector(this.context, triggerTable, domainName);
        enableAction = new CopyTriggerAction(this.context, triggerTable);
        enableAction.setEnabled(false);
        disableAction = new EditTriggerAction(this.context, triggerTable, domainName);
        disableAction.setEnabled(false);
        deleteAction = new DeleteTriggerAction(this.context, triggerTable);
        deleteAction.setEnabled(false);
        eventPanel = new ClassListPanel(this.context);

        Informer informer = new Informer(this);
        informer.registerComponent(triggerTable);
        informer.registerComponent(eventPanel);

        configureTable();
        addTabs();
    }

    @Override
    public String getInfo() {
        int tableRowCount = triggerTableModel.getRowCount();

        return tableRowCount == 0 ? null : new StringResource(this.context, messages[0], new Integer(tableRowCount)).toString();
    }

    public Trigger[] getTriggers() {
        return triggerTableModel.getTriggers();
    }

    public void loadTriggers() {
        triggers = triggerTableModel.getTriggers();
    }

    public void saveTriggers() {
        triggerTableModel.setTriggers(triggers);
    }

    public void showMenu(Component component_, int x_, int y_) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(newTriggerAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        item = new JMenuItem(openTriggerAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);
        menu.show(component_, x_, y_);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return triggerIcon;
    }

    @Override
    public String toString() {
        return messages[3];
    }

    private void configureTable() {
        triggerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JTableHeader h = triggerTable.getTableHeader();
        h.setReorderingAllowed(false);

        TableColumnModel columnModel = triggerTable.getColumnModel();
        TableColumn column = columnModel.getColumn(1);
        column.setCellRenderer(new NamedDialogPanel());

        column = columnModel.getColumn(3);
        column.setCellRenderer(new ResourceNameAction());

        triggerTable.getSelectionModel().addListSelectionListener(new SelectionButtonsListener(this));
    }

    private Trigger[] findTriggers(DomainDescriptor domain_) {
        EventServiceDescriptor eventServiceDescriptor = (EventServiceDescriptor) domain_.findServiceDescriptor(EventServiceDescriptor.class);
        return eventServiceDescriptor != null ? eventServiceDescriptor.getTriggers() : new Trigger[0];
    }

    private void addTabs() {
        tabs.addTab(toString(), createTablePanel());
        tabs.addTab(eventPanel.toString(), eventPanel);
        add(createMenuButtonsPanel(), messages[1]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(triggerTable), messages[2]);
        panel.add(createButtonsPanel(), messages[1]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonsPanel() {
        JButton[] buttons = new JButton[]{
            new JButton(editAction),
            new JButton(enableAction),
            new JButton(disableAction),
            new JButton(deleteAction)
        };
        JPanel buttonsPanel = UITools.createButtonsPanel(buttons, FlowLayout.RIGHT);

        buttons = new JButton[]{
            new JButton(importAction),
            new JButton(exportAction)
        };
        JPanel importExportPanel = UITools.createButtonsPanel(buttons, FlowLayout.LEFT);

        JComponent[] components = new JComponent[]{
            importExportPanel,
            buttonsPanel
        };
        JPanel result = UITools.createHorizontalPanel(components, 17, false);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return result;
    }

    private JPanel createMenuButtonsPanel() {
        JButton[] buttons = new JButton[]{
            new JButton(newTriggerAction),
            new JButton(openTriggerAction)
        };
        JPanel result = UITools.createButtonsPanel(buttons, FlowLayout.RIGHT);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return result;
    }

    static JTable getTable(DomainTriggersPanel panel_) {
        return panel_.triggerTable;
    }

    static Action getEnableAction(DomainTriggersPanel panel_) {
        return panel_.enableAction;
    }

    static Action getDisableAction(DomainTriggersPanel panel_) {
        return panel_.disableAction;
    }

    static Action getDeleteAction(DomainTriggersPanel panel_) {
        return panel_.deleteAction;
    }

    private static char[] encodeChars(String string_) {
        char[] result = string_.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x3;
        }

        return result;
    }

    private static String decodeString(char[] encoded_) {
        char[] result = encoded_;

        for (int i = 0, n = result.length; i < n; i++) {
            result[i] ^= (i % 5) == 2 ? 28 : (i % 5) == 0 ? 60 : (i % 5) == 1 ? 112 : (i % 5) == 3 ? 78 : 3;
        }

        return new String(result).intern();
    }

    private static final String[] messages = new String[]{
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };
}
