package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionPresenterListener;
import com.elrorio.inet.mft.subsystems.gui.function.ListSelectionHandler;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

public class NewActionController
    implements
        NewActionDialog.Listener,
        NewActionMessageController.Listener,
        SelectionCallback,
        FunctionPresenterListener
{

    private final NewActionDialog dialog;
    private final NewActionMessageController messageController;
    private final ListChoicePresenter variablePresenter;
    private final ListSelectionHandler functionPresenter;
    private NewActionController.Listener listener;
    private String[] variables;
    
    public NewActionController(NewActionDialog dialog, NewActionMessageController messageController, ListChoicePresenter variablePresenter, ListSelectionHandler functionPresenter)
    {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(variablePresenter);
        this.variablePresenter = variablePresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(NewActionController.Listener listener, String actionType, String... variables)
    {
        Assert.notNull(listener);
        this.listener = listener;
        this.variables = variables;
        dialog.reset(actionType);
        dialog.show(this);
    }

    public void onSubmit(NewActionDialog dialog)
    {
        try {
            ActionContext actionContext = dialog.getSelectedPresenter().getActionContext();
            dialog.hide();
            listener.onCompleted(this, actionContext);
        }
        catch (ActionPresenter.ContextNotAvailableException e) {
            messageController.showInputError(this, e.getMessage());
        }
    }

    public void onCancel(NewActionDialog dialog)
    {
        dialog.hide();
        listener.onCancelled(this);
    }
    
    public void onAddVariable(NewActionDialog dialog)
    {
        variablePresenter.show(this, variables);      
    }
    
    public void onAddFunction(NewActionDialog dialog)
    {
        functionPresenter.show(this);
    }

    public void onInputErrorShown(NewActionMessageController messageController)
    {

    }

    public void onCompleted(ListChoicePresenter presenter, String variable)
    {
        dialog.setVariable(CredentialEncoder.encode(variable));
    }

    public void onCancelled(ListChoicePresenter presenter)
    {

    }
    
    public void onCompleted(ListSelectionHandler presenter, String selectedValue)
    {    
        dialog.setVariable(CredentialEncoder.encode(selectedValue));
    }

    public void onCancelled(ListSelectionHandler presenter)
    {
    }

    public interface Listener
    {

        public abstract void onCompleted(NewActionController controller, ActionContext actionContext);

        public abstract void onCancelled(NewActionController controller);

    }

}
