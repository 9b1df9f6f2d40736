package com.elrorio.inet.lb.subsystems;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

interface TaskRequest {
    String[] getItems();
    void setItems(String[] items);

    void addItem(String item);
    void removeItem(int row);
    boolean isSelected(int row);

    void setEnabled(boolean enabled);

    LongTaskView getFetchView();
    LongTaskView getRemoveView();
}
