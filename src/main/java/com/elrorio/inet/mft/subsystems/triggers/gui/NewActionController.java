package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.event.EventDialogController;
import com.elrorio.inet.mft.subsystems.gui.event.CompletionListener;
import com.elrorio.inet.mft.subsystems.gui.function.BatchRunnerListener;
import com.elrorio.inet.mft.subsystems.gui.function.ResourceBatchRunner;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

public class NewActionController implements NewActionDialog.Listener, NewActionMessageController.Listener, CompletionListener, BatchRunnerListener {

    private final NewActionDialog dialog;
    private final NewActionMessageController messageController;
    private final EventDialogController eventPropertiesPresenter;
    private final ResourceBatchRunner functionPresenter;

    private Listener listener;
    private List<String> properties;
    private Resources help;

    public NewActionController(NewActionDialog dialog,
                               NewActionMessageController messageController,
                               EventDialogController eventPropertiesPresenter,
                               ResourceBatchRunner functionPresenter) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(eventPropertiesPresenter);
        this.eventPropertiesPresenter = eventPropertiesPresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(Listener listener, String initialValue, List<String> properties, Resources help) {
        Assert.notNull(listener);
        this.listener = listener;
        this.properties = properties;
        this.help = help;
        dialog.reset(initialValue);
        dialog.show(this);
    }

    //--------------------------------------------------------------------------------------------
    // NewActionDialog.Listener implementation
    //--------------------------------------------------------------------------------------------

    @Override
    public void onSubmit(NewActionDialog dialog) {
        try {
            ActionContext actionContext = dialog.getSelectedPresenter().getActionContext();
            dialog.hide();
            listener.onCompleted(this, actionContext);
        } catch (ActionPresenter.ContextNotAvailableException exception) {
            messageController.showInputError(this, exception.getMessage());
        }
    }

    @Override
    public void onCancel(NewActionDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    @Override
    public void onAddVariable(NewActionDialog dialog) {
        eventPropertiesPresenter.start(this, properties, help);
    }

    @Override
    public void onAddFunction(NewActionDialog dialog) {
        functionPresenter.setListener(this);
    }

    @Override
    public void onHelp(NewActionDialog dialog) {
        dialog.getSelectedPresenter().showHelp();
    }

    //--------------------------------------------------------------------------------------------
    // NewActionMessageController.Listener implementation
    //--------------------------------------------------------------------------------------------

    @Override
    public void onInputErrorShown(NewActionMessageController controller) {
    }

    //--------------------------------------------------------------------------------------------
    // CompletionListener implementation
    //--------------------------------------------------------------------------------------------

    @Override
    public void onCompleted(EventDialogController presenter, String completed) {
        dialog.setVariable(TextReplacements.identity(completed));
    }

    @Override
    public void onCancelled(EventDialogController presenter) {
    }

    //--------------------------------------------------------------------------------------------
    // BatchRunnerListener implementation
    //--------------------------------------------------------------------------------------------

    @Override
    public void onCompleted(ResourceBatchRunner presenter, String completed) {
        dialog.setVariable(TextReplacements.identity(completed));
    }

    @Override
    public void onCancelled(ResourceBatchRunner presenter) {
    }

    public interface Listener {

        void onCompleted(NewActionController owner, ActionContext actionContext);

        void onCancelled(NewActionController owner);
    }
}
