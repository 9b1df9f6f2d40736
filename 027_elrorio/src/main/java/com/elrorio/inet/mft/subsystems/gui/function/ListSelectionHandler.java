package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class ListSelectionHandler implements SelectionHandler {

    public ListSelectionHandler(SelectionDialog dialog, String... items) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onConfirm(SelectionDialog source) {
        source.close();
        String item = source.getSelectedItem();
        callback.onCompleted(this, item);
    }

    @Override
    public void onCancel(SelectionDialog source) {
        source.close();
        callback.onCancelled(this);
    }

    @Override
    public void show(FunctionPresenterListener listener) {
        boolean tmpMark = SelectionDialog.busy;
        Assert.notNull(listener);
        callback = listener;
        dialog.setItems(items);
        dialog.open(this);
        if (AbstractEvent.flag) {
            SelectionDialog.busy = !tmpMark;
        }
    }

    private final SelectionDialog dialog;
    private final String[] items;
    private FunctionPresenterListener callback;
}
