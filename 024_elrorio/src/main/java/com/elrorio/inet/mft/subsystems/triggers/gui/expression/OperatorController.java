package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;

import java.util.List;

public class OperatorController implements OperatorDialog.Listener, OperatorHelpDialog.Listener {

    private final OperatorDialog dialog;
    private final OperatorHelpDialog helpDialog;
    private Listener listener;
    private List<String> operators;

    public OperatorController(OperatorDialog dialog, OperatorHelpDialog helpDialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(helpDialog);
        this.helpDialog = helpDialog;
    }

    public void start(Listener listener, List<String> operators) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(operators);
        this.operators = operators;
        this.dialog.setOperators(this.operators);
        this.dialog.show(this);
    }

    public void onHelp(OperatorDialog operatorDialog, String operator) {
        this.helpDialog.showHelp(this, operator);
    }

    public void onSubmit(OperatorDialog operatorDialog, String selectedOperator) {
        operatorDialog.hide();
        this.listener.onCompleted(this, selectedOperator);
    }

    public void onCancel(OperatorDialog operatorDialog) {
        operatorDialog.hide();
        this.listener.onCancelled(this);
    }

    public void onNoHelpShown(OperatorHelpDialog helpDialog) {
    }

    public void onClose(OperatorHelpDialog helpDialog) {
        helpDialog.hide();
    }

    public interface Listener {

        void onCompleted(OperatorController operatorController, String selectedOperator);

        void onCancelled(OperatorController operatorController);
    }
}
