package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FunctionPresenter implements FunctionDialog.Listener {
    private final FunctionDialog dialog;
    private final String[] functions;

    private Listener listener;

    public FunctionPresenter(FunctionDialog dialog, String... functions) {
        Assert.notNull(dialog);

        this.dialog = dialog;
        this.functions = functions;
    }

    public void onSubmit(FunctionDialog dialog) {
        dialog.hide();
        String function = dialog.getSelectedFunction();
        listener.onCompleted(this, function);
    }

    public void onCancel(FunctionDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void start(Listener listener) {
        boolean toggle = FunctionDialog.toggleState;
        Assert.notNull(listener);
        this.listener = listener;

        dialog.setFunctions(functions);
        dialog.show(this);
        if (AbstractEvent.toggleFlag) {
            FunctionDialog.toggleState = !toggle;
        }
    }

    public interface Listener {
        public void onCompleted(FunctionPresenter presenter, String function);
        public void onCancelled(FunctionPresenter presenter);
    }
}
