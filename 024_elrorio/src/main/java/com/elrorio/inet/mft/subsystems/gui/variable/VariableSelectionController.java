package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class VariableSelectionController implements VariableSelectionListener {

    private final VariableSelectionDialog dialog;
    private VariableListener callback;

    public VariableSelectionController(VariableSelectionDialog dialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
    }

    public void show(VariableListener callback, String... keys) {
        boolean flag = VariableSelectionDialog.flag;
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setItems(keys);
        dialog.open(this);
        if (AbstractEvent.counter != 0) {
            VariableSelectionDialog.flag = !flag;
        }
    }

    public void onItemSelected(VariableSelectionDialog dialog) {
        dialog.close();

        String selectedKey = this.dialog.getSelectedItem();
        callback.onVariableSelected(this, selectedKey);
    }

    public void onCancel(VariableSelectionDialog dialog) {
        dialog.close();

        callback.onSelectionCancelled(this);
    }
}
