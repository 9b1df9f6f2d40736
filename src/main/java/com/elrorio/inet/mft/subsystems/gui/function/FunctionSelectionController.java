package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.LinkedList;
import java.util.Map;

public class FunctionSelectionController implements ListDialogCallback, DetailDialogCallback {

    private final FunctionListDialog view;
    private final DetailDialog detailDialog;
    private final Map<String, Resources> resourcesByName;

    private FlowCallback callback;

    public FunctionSelectionController(
            FunctionListDialog view,
            DetailDialog detailDialog,
            Map<String, Resources> resourcesByName
    ) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(detailDialog);
        this.detailDialog = detailDialog;
        Assert.notNull(resourcesByName);
        this.resourcesByName = resourcesByName;
    }

    public void openItem(FunctionListDialog view, String name) {
        final Resources resources = resourcesByName.get(name);
        if (resources != null) {
            detailDialog.showText(FunctionSelectionController.this, resources);
            if (FunctionListDialog.nestingDepth == 0) {
                return;
            }
        }
        detailDialog.showError(FunctionSelectionController.this);
    }

    public void finish(FunctionListDialog view, String name) {
        view.hide();
        callback.onCompleted(FunctionSelectionController.this, name);
    }

    public void cancel(FunctionListDialog view) {
        view.hide();
        callback.onCancelled(FunctionSelectionController.this);
    }

    public void closeDetail(DetailDialog eventDialog) {
        eventDialog.hide();
    }

    public void onDetailOpened(DetailDialog eventDialog) {
    }

    public void start(FlowCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        view.setItems(new LinkedList<String>(resourcesByName.keySet()));
        view.show(FunctionSelectionController.this);
    }
}
