package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionPresenter;
import com.elrorio.inet.mft.subsystems.gui.function.FunctionPresenter$Listener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter$Listener;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

public class NewActionController implements NewActionDialog$Listener, NewActionMessageController$Listener, VariablePresenter$Listener, FunctionPresenter$Listener{

    private final NewActionDialog dialog;
    private final NewActionMessageController messageController;
    private final VariablePresenter variablePresenter;
    private final FunctionPresenter functionPresenter;

    private NewActionController$Listener listener;
    private String[] variables;

    public NewActionController(NewActionDialog dialog, NewActionMessageController messageController, 
    		VariablePresenter variablePresenter, FunctionPresenter functionPresenter){
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(variablePresenter);
        this.variablePresenter = variablePresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(NewActionController$Listener l, String ... variables){
        Assert.notNull(l);
        this.listener = l;
        this.variables = variables;
        this.dialog.reset();
        this.dialog.show(this);
    }

    @Override
    public void onSubmit(NewActionDialog dialog){
        try{
            ActionContext actionContext = dialog.getSelectedPresenter().getActionContext();
            dialog.hide();
            listener.onCompleted(this, actionContext);
        } catch(ActionPresenter$ContextNotAvailableException e){
            messageController.showInputError(this, e.getMessage());
        }
    }

    @Override
    public void onCancel(NewActionDialog dialog){
        dialog.hide();
        listener.onCancelled(this);
    }

    @Override
    public void onAddVariable(NewActionDialog d){
        variablePresenter.start(this, variables);
    }

    @Override
    public void onAddFunction(NewActionDialog d){
        functionPresenter.start(this);
    }

    @Override
    public void onInputErrorShown(NewActionMessageController controller){

    }

    @Override
    public void onCompleted(VariablePresenter presenter, String newValue){
        dialog.setVariable(Variables.decorate(newValue));
    }

    @Override
    public void onCancelled(VariablePresenter presenter){

    }

    @Override
    public void onCompleted(FunctionPresenter presenter, String value){
        dialog.setVariable(Variables.decorate(value));
    }

    @Override
    public void onCancelled(FunctionPresenter presenter){

    }
}
