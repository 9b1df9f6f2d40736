package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ServiceConfigurationTask;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionsPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.FunctionsPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.KillTriggerOperation;
import com.elrorio.inet.mft.subsystems.triggers.gui.RecentTriggersController;
import com.elrorio.inet.mft.subsystems.triggers.gui.RecentTriggersPanel;
import com.elrorio.inet.mft.subsystems.triggers.gui.ReloadTriggerStatesOperation;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Resources;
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
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public final class DomainTriggersPanel extends DomainPanel implements TriggerEventListener {
    private static final String iconPath = xorDecode(toXorChars(""));
    private static final Icon icon;

    static {
        icon = new ImageIcon(DomainTriggersPanel.class.getClassLoader().getResource(iconPath), "");
    }

    private static final String[] resourceKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private final Resources resources = new Resources(resourceKeys[9]);
    private Trigger[] triggers;
    final TriggerDataModel triggerModel;
    final JTable table;

    private final Action addAction;
    private final Action editAction;
    private final Action copyAction;
    private final Action pasteAction;
    private final AddTriggerAction moveUpAction;
    final Action reloadAction;
    final EditTriggerAction killAction;
    final Action detailsAction;
    final JButton actionButton;
    private final RecentTriggersPanel recentTriggersPanel;
    private final TriggerConfigPanel stateFilter;
    private final TriggerConfigController triggerController;
    private final ActionsPanel actionsPanel;
    private final FunctionsPanel functionsPanel;

    public DomainTriggersPanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        triggers = findTriggers(domainDescriptor);
        triggerModel = new TriggerDataModel(super.context, triggers);
        table = new JTable(triggerModel);
        addAction = new DeployTriggersAction(super.context, this);
        editAction = new RefreshTriggersAction(super.context, this);
        copyAction = new MoveUpAction(super.context, table, true);
        pasteAction = new MoveDownAction(super.context, table, true);
        moveUpAction = new AddTriggerAction(super.context, table, domainName);
        reloadAction = new CopyTriggerAction(super.context, table);
        reloadAction.setEnabled(false);
        killAction = new EditTriggerAction(super.context, table, domainName);
        killAction.setEnabled(false);
        detailsAction = new RemoveTriggerAction(super.context, table);
        detailsAction.setEnabled(false);
        actionButton = new JButton();
        actionButton.setEnabled(false);
        recentTriggersPanel = createRecentTriggersPanel(domainDescriptor);
        JFrame frame = Registry.getFrame();
        stateFilter = new TriggerConfigPanel();
        triggerController = new TriggerConfigController(stateFilter, new ExecuteRequest(frame), new QueryRequest(frame), new UpdateRequest(frame), new ServiceConfigurationTask(new IndeterminateProgressDialog(frame, true), new SimpleErrorDialog(frame)));
        triggerController.load(domainDescriptor);
        actionsPanel = new ActionsPanel((List) Registry.get(resourceKeys[7]));
        functionsPanel = new FunctionsPanel((List) Registry.get(resourceKeys[8]));
        Informer informer = new Informer(this);
        informer.registerComponent(table);
        informer.registerComponent(recentTriggersPanel.asComponent());
        informer.registerComponent(actionsPanel.asComponent());
        informer.registerComponent(functionsPanel.asComponent());
        buildTabs();
    }

    private RecentTriggersPanel createRecentTriggersPanel(DomainDescriptor domainDescriptor) {
        JFrame frame = Registry.getFrame();
        IndeterminateProgressDialog progressDialog = new IndeterminateProgressDialog(frame, false);
        SimpleErrorDialog errorDialog = new SimpleErrorDialog(frame);
        ReloadTriggerStatesOperation operation = new ReloadTriggerStatesOperation(progressDialog, errorDialog);
        KillTriggerOperation killOperation = new KillTriggerOperation(progressDialog, errorDialog);
        return new RecentTriggersPanel(new RecentTriggersController(domainDescriptor.getName(), operation, killOperation));
    }

    @Override
    public String getInfo() {
        int rowCount = this.triggerModel.getRowCount();
        if (rowCount == 0) {
            return null;
        }
        return new StringResource(context, resourceKeys[4], new Integer(rowCount)).toString();
    }

    public Trigger[] getTriggers() {
        return triggerModel.getTriggers();
    }

    public void pullTriggers() {
        triggers = triggerModel.getTriggers();
    }

    public void pushTriggers() {
        triggerModel.setTriggers(triggers);
    }

    public void showMenu(Component component, int i, int i1) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem jMenuItem = new JMenuItem(addAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(jMenuItem);
        JMenuItem jMenuItem2 = new JMenuItem(editAction);
        jMenuItem2.setFont(jMenuItem2.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(jMenuItem2);
        popupMenu.show(component, i, i1);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public void onTriggerEvent(TriggerEvent triggerEvent) {
    }

    public void onTriggerError(TriggerEvent triggerEvent, Exception e) {
    }

    public void showTriggerDetails() {
        Trigger trigger = triggerModel.getTrigger(table.getSelectedRow());
        TriggerDetailsController controller = new TriggerDetailsController(new ProgressBarDialog(this), super.context);
        controller.show(this, domainName, trigger.getName());
    }

    @Override
    public String toString() {
        return resourceKeys[5];
    }

    private Trigger[] findTriggers(DomainDescriptor domainDescriptor) {
        EventServiceDescriptor eventServiceDescriptor = (EventServiceDescriptor) domainDescriptor.findServiceDescriptor(EventServiceDescriptor.class);
        return eventServiceDescriptor != null ? eventServiceDescriptor.getTriggers() : new Trigger[0];
    }

    private void buildTabs() {
        configureButton();
        configureTable();
        tabs.addTab(toString(), buildTablePanel());
        tabs.addTab(recentTriggersPanel.getTitle(), recentTriggersPanel.asComponent());
        tabs.addTab(stateFilter.getTitle(), stateFilter.getComponent());
        tabs.addTab(actionsPanel.getName(), actionsPanel.asComponent());
        tabs.addTab(functionsPanel.getName(), functionsPanel.asComponent());
        bindButtonListener();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new TypeCellRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new NamedClassCellRenderer());
        table.getSelectionModel().addListSelectionListener(new TriggerSelectionListener(this));
        table.addMouseListener(new HelpRegistry(this));
        table.addKeyListener(new TriggerTableKeyListener(this));
    }

    private void bindButtonListener() {
        actionButton.addActionListener(new TriggerButtonListener(this));
    }

    private void configureButton() {
        actionButton.setText(resources.getString(resourceKeys[10]));
        actionButton.setMnemonic(resources.getChar(resourceKeys[11]));
    }

    private JComponent buildTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), resourceKeys[12]);
        panel.add(buildTableButtonPanel(), resourceKeys[13]);
        panel.setBorder(UITools.createDataBorder());
        JPanel jPanel = new JPanel(new BorderLayout(0, 12));
        jPanel.add(panel, resourceKeys[12]);
        jPanel.add(buildActionButtonPanel(), resourceKeys[13]);
        return jPanel;
    }

    private JPanel buildTableButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[1], resourceKeys[2], ""));
        JButton jButton = new JButton(copyAction);
        JButton jButton2 = new JButton(pasteAction);
        UITools.makeSameWidth(jButton, jButton2);
        panel.add(jButton, resourceKeys[3]);
        panel.add(jButton2);
        JButton jButton3 = new JButton(moveUpAction);
        JButton jButton4 = new JButton(reloadAction);
        JButton jButton5 = new JButton(killAction);
        JButton jButton6 = new JButton(detailsAction);
        UITools.makeSameWidth(jButton3, jButton4, jButton5, jButton6);
        panel.add(jButton3, resourceKeys[0]);
        panel.add(jButton4);
        panel.add(jButton5);
        panel.add(jButton6);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private JPanel buildActionButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[1], resourceKeys[2], ""));
        panel.add(actionButton);
        JButton button1 = new JButton(addAction);
        JButton button2 = new JButton(editAction);
        UITools.makeSameWidth(button1, button2);
        panel.add(button1, resourceKeys[6]);
        panel.add(button2);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private boolean isCurrentTimeTrigger(int row) {
        Trigger trigger = triggerModel.getTrigger(row);
        return trigger.getEventClass() == CurrentTimeEvent.class;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ '\1');
        return charArray;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String xorDecode(final char[] array) {
        final char[] array2 = array;
        for (int length = array.length, i = 0; length > i; ++i) {
            array2[i] ^= get_shift(i);
        }
        return new String(array2).intern();
    }

    private static int get_shift(int index) {
        switch (index % 5) {
            case 0:  return '3';
            case 2:  return '2';
            case 3:  return 'G';
            case 1:  return ')';
            default: return '\1';
        }
    }
}
