package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.gui.NamedComponent;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class FunctionListPanel implements NamedComponent {

    final Localizer bundle = new Localizer(strings[2]);
    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new TriggerTableModel(this));
    List<Function> functions = Collections.emptyList();

    public FunctionListPanel() {
        initialize();
    }

    // interface implementation
    ////////////////////////////////////////////////////////////////////////

    @Override
    public String getDisplayName() {
        return bundle.getString(strings[0]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    ////////////////////////////////////////////////////////////////////////

    public void setFunctions(List<Function> functions) {
        Preconditions.checkNotNull(functions);
        this.functions = functions;
        Collections.sort(this.functions, new FunctionNameComparator());
        refreshTable();
    }

    public void clearFunctions() {
        functions = Collections.emptyList();
        refreshTable();
    }

    private void initialize() {
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        configureTable();
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createScrollPanel(), strings[1]);
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createScrollPanel() {
        JPanel scrollPanel = new JPanel(new BorderLayout(0, 0));
        scrollPanel.add(new JScrollPane(table), strings[1]);
        scrollPanel.setBorder(DialogLayoutTools.createBorder());
        return scrollPanel;
    }

    private void refreshTable() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private static final String[] strings = {
            "\023\003P\u000530",
            "aST\003",
            "eRR\001dXC\0071G\024\0108\025\0042"
    };

    static {
        // each string is masked with a rotating five-value XOR key
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
