package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.gui.NamedComponent;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.gui.tools.TableSorter;
import net.miginfocom.swing.MigLayout;

public class TriggerListPanel implements NamedComponent {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[13];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer: while (true) {
            int currentState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int cursor = position;
                    while (true) {
                        char ch = work[cursor];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 1;
                                break;
                            case 1:
                                key = 18;
                                break;
                            case 2:
                                key = 18;
                                break;
                            case 3:
                                key = 75;
                                break;
                            default:
                                key = 7;
                                break;
                        }
                        work[cursor] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        cursor = limit;
                    }
                    done = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
    }

    // components
    final Localizer strings             = new Localizer(STRINGS[10]);
    private final JPanel panel              = new JPanel();
    private final JTable table              = new JTable(new TriggerStateTableModel(this, null));
    private final JButton editButton        = new JButton();
    private final JButton pauseButton       = new JButton();
    private final JButton resumeButton      = new JButton();
    private final JButton cancelButton      = new JButton();
    private final JButton newButton         = new JButton();

    // models
    // The sorter shows the rows of the table's model sorted by the clicked column; the
    // triggers list keeps its order, so a selected row is mapped back with modelIndex.
    private final TableSorter triggerTableModel = new TableSorter(table.getModel(), table.getTableHeader());
    List<TriggerState> triggers             = Collections.emptyList();

    private TriggerEditorListener listener;

    // constructors

    public TriggerListPanel()
    {
        initComponents();
    }

    // public

    @Override
    public String getDisplayName() {
        return strings.getString(STRINGS[9]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setListener(TriggerEditorListener listener)
    {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    public void setTriggers(List<TriggerState> triggers)
    {
        Preconditions.checkNotNull(triggers);
        this.triggers = triggers;
        refreshTable();

        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    public void clearTriggers()
    {
        triggerTableModel.setSortingStatus(0, TableSorter.NOT_SORTED);
        this.triggers = Collections.emptyList();
        refreshTable();
    }

    // protected

    protected void onTableMouse(MouseEvent e)
    {
        refreshTable();
    }

    protected void onSelectionChanged()
    {
        int index = table.getSelectedRow();
        if (index != -1) {
            editButton.setEnabled(true);
            pauseButton.setEnabled(triggers.get(triggerTableModel.modelIndex(index)).pausable());
            resumeButton.setEnabled(triggers.get(triggerTableModel.modelIndex(index)).resumable());
            cancelButton.setEnabled(triggers.get(triggerTableModel.modelIndex(index)).isCancelable());
        }
    }

    protected void onAdd() { listener.onRefresh(this); }

    protected void onEdit()
    {
        int index = table.getSelectedRow();
        if (index == -1)
            return;
        TriggerState trigger = triggers.get(triggerTableModel.modelIndex(index));
        listener.onRemove(this, trigger);
    }

    protected void onPause() {
        int index = table.getSelectedRow();
        if (index == -1)
            return;
        TriggerState trigger = triggers.get(triggerTableModel.modelIndex(index));
        listener.onOpen(this, trigger);
    }

    protected void onResume() {
        int index = table.getSelectedRow();
        if (index == -1)
            return;
        TriggerState trigger = triggers.get(triggerTableModel.modelIndex(index));
        listener.onStop(this, trigger);
    }

    protected void onCancel() {
        int index = table.getSelectedRow();
        if (index == -1)
            return;
        TriggerState trigger = triggers.get(triggerTableModel.modelIndex(index));
        listener.onRestart(this, trigger);
    }

    // private

    private void initComponents()
    {
        initTableModel();
        initPanels();
        initText();
        initListeners();
        initButtonState();
    }

    private void initTableModel() {
        initTable();
    }

    private void initPanels()
    {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createTablePanel(), STRINGS[12]);
        panel.add(createButtonPanel(), STRINGS[11]);
    }

    private void initText()
    {
        editButton.setText(strings.getString(STRINGS[4]));
        pauseButton.setText(strings.getString(STRINGS[6]));
        resumeButton.setText(strings.getString(STRINGS[8]));
        cancelButton.setText(strings.getString(STRINGS[7]));

        DialogLayoutTools.equalizeWidths(pauseButton, resumeButton, cancelButton);

        newButton.setText(strings.getString(STRINGS[5]));
    }

    private void initListeners()
    {
        table.getTableHeader().addMouseListener(new AccessMarker(this));
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TriggerPanelKeyAdapter(this));
        newButton.addActionListener(new NewTriggerActionListener(this));
        editButton.addActionListener(new TriggerPanelActionOne(this));
        pauseButton.addActionListener(new TriggerPanelActionTwo(this));
        resumeButton.addActionListener(new TriggerPanelActionThree(this));
        cancelButton.addActionListener(new TriggerPanelActionFour(this));
    }

    private void initButtonState()
    {
    	editButton.setEnabled(false);
    	pauseButton.setEnabled(false);
    	resumeButton.setEnabled(false);
    	cancelButton.setEnabled(false);
    }

    private void initTable()
    {
		table.setModel(triggerTableModel);
    }

    private JComponent createTablePanel()
    {
        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.add(new JScrollPane(table), STRINGS[12]);
        p.setBorder(DialogLayoutTools.createTableBorder());
        return p;
    }

    private JPanel createButtonPanel()
    {
        JPanel p = new JPanel(new MigLayout(STRINGS[2], STRINGS[0], ""));
        p.add(newButton, STRINGS[3]);
        p.add(editButton, STRINGS[1]);
        p.add(pauseButton);
        p.add(resumeButton);
        p.add(cancelButton);
        p.setBorder(DialogLayoutTools.createButtonBorder());
        return p;
    }

    private void refreshTable() {
        ((AbstractTableModel) triggerTableModel.getTableModel()).fireTableDataChanged();
    }

}
