package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.List;

public class OperatorController
        implements
        OperatorDialog.Listener,
        OperatorHelpDialog.Listener {

    //~ Instance variables

    private final OperatorDialog dialog;
    private final OperatorHelpDialog helpDialog;
    private Listener listener;
    private List<String> operators;

    //~ Factory

    public static OperatorController defaultController(Component parent) {
        OperatorDialog dialog = new OperatorDialog(parent);
        OperatorHelpDialog helpDialog = new OperatorHelpDialog(parent);
        return new OperatorController(dialog, helpDialog);
    }

    //~ Constructors

    public OperatorController(OperatorDialog dialog, OperatorHelpDialog helpDialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(helpDialog);
        this.helpDialog = helpDialog;
    }

    //~ Methods

    public void start(Listener listener, List<String> operators) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(operators);
        this.operators = operators;
        dialog.setOperators(this.operators);
        dialog.show(this);
    }

    //~ OperatorDialog.Listener

    public void onHelp(OperatorDialog dialog, String operatorName) {
        helpDialog.showHelp(this, operatorName);
    }

    public void onSubmit(OperatorDialog dialog, String operatorName) {
        dialog.hide();
        listener.onCompleted(this, operatorName);
    }

    public void onCancel(OperatorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    //~ OperatorHelpDialog.Listener

    public void onClose(OperatorHelpDialog dialog) {
        dialog.hide();
    }

    public void onNoHelpShown(OperatorHelpDialog dialog) {
        // do nothing
    }

    //~ Inner Interfaces

    public interface Listener {

        void onCompleted(OperatorController controller, String operatorName);

        void onCancelled(OperatorController controller);

    }

}
