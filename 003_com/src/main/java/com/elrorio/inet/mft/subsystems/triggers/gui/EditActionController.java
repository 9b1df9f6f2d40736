package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionPresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

public class EditActionController implements EditActionDialog.Listener, EditActionMessageController.Listener, VariablePresenter.Listener, FunctionPresenter.Listener {

    private final EditActionDialog dialog;
    private final EditActionMessageController messageController;
    private final VariablePresenter variablePresenter;
    private final FunctionPresenter functionPresenter;
    private Listener listener;
    private String[] variables;

    public EditActionController(
        EditActionDialog dialog,
        EditActionMessageController messageController,
        VariablePresenter variablePresenter,
        FunctionPresenter functionPresenter) {
        super();
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(variablePresenter);
        this.variablePresenter = variablePresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(Listener listener, ActionContext initialContext, String... variables) {
        Assert.notNull(listener);
        this.listener = listener;
        this.variables = variables;
        dialog.reset();

        ActionPresenter presenter = dialog.selectPresenter(initialContext.getActionClass());
        presenter.setParameters(initialContext.getParametersMap());
        dialog.show(this);
    }

    public void onSubmit(EditActionDialog dialog) {
        try {
            ActionContext context = dialog.getPresenter().getActionContext();
            dialog.hide();
            listener.onCompleted(this, context);

        } catch (ActionPresenter.ContextNotAvailableException e) {
            messageController.showInputError(this, e.getMessage());
        }
    }

    public void onCancel(EditActionDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void onAddVariable(EditActionDialog dialog) {
        variablePresenter.start(this, variables);
    }

    public void onAddFunction(EditActionDialog dialog) {
        functionPresenter.start(this);
    }

    public void onInputErrorShown(EditActionMessageController controller) {
    }

    public void onCompleted(VariablePresenter sender, String name) {
        dialog.setVariable(Variables.decorate(name));
    }

    public void onCancelled(VariablePresenter sender) {
    }

    public void onCompleted(FunctionPresenter sender, String name) {
        dialog.setVariable(Variables.decorate(name));
    }

    public void onCancelled(FunctionPresenter sender) {
    }

}
