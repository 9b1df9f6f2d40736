package com.elrorio.inet.mft.subsystems.gui.event;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

public class EventDialogController implements SelectionListener, MessageDialogListener {

    private final SelectionDialog dialog;
    private final MessageDialog2 messageDialog;
    private CompletionListener listener;
    private Resources resources;

    public EventDialogController(SelectionDialog dialog, MessageDialog2 messageDialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageDialog);
        this.messageDialog = messageDialog;
    }

    public void start(CompletionListener listener, List<String> values, Resources resources) {
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = resources;
        dialog.setItems(values);
        dialog.show(this);
    }

    @Override
    public void onSubmit(SelectionDialog dialog, String selection) {
        if (resources != null) {
            messageDialog.show(this, selection, resources);
            if (SelectionDialog.initFlag == 0) {
                return;
            }
        }

        messageDialog.acknowledge(this);
    }

    @Override
    public void onConfirm(SelectionDialog dialog) {
        dialog.close();

        String selection = dialog.getSelectedValue();
        listener.onCompleted(this, selection);
    }

    @Override
    public void onCancel(SelectionDialog dialog) {
        dialog.close();

        listener.onCancelled(this);
    }

    @Override
    public void onAccepted(MessageDialog2 dialog) {
        dialog.close();
    }

    @Override
    public void onDismissed(MessageDialog2 dialog) {

    }

}
