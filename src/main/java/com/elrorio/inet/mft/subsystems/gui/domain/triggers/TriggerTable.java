package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

class TriggerTable extends JTable {

    final TriggerPanel triggerPanel;

    private TriggerTable(TriggerPanel triggerpanel) {
        super(new TriggerTableModel2(triggerpanel, null));
        triggerPanel = triggerpanel;
        getSelectionModel().setSelectionMode(0);
        getTableHeader().setReorderingAllowed(false);
        setAutoResizeMode(0);
        TableColumnModel tablecolumnmodel = getColumnModel();
        tablecolumnmodel.getColumn(0).setMinWidth(120);
        tablecolumnmodel.getColumn(1).setMinWidth(170);
        tablecolumnmodel.getColumn(2).setMinWidth(90);
        tablecolumnmodel.getColumn(3).setMinWidth(200);
        tablecolumnmodel.getColumn(4).setMinWidth(200);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return getPreferredSize().width < getParent().getWidth();
    }

    TriggerTable(TriggerPanel triggerpanel, TableSelectionListener tableselectionlistener) {
        this(triggerpanel);
    }
}
