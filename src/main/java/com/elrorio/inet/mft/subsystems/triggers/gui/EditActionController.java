package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.gui.event.CompletionListener;
import com.elrorio.inet.mft.subsystems.gui.event.EventDialogController;
import com.elrorio.inet.mft.subsystems.gui.function.BatchRunnerListener;
import com.elrorio.inet.mft.subsystems.gui.function.ResourceBatchRunner;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

public class EditActionController implements EditActionDialog.Listener, EditActionMessageController.Listener, CompletionListener, BatchRunnerListener {

    private final EditActionDialog dialog;
    private final EditActionMessageController messageController;
    private final EventDialogController eventPropertiesPresenter;
    private final ResourceBatchRunner functionPresenter;
    private EditActionController.Listener listener;
    private List<String> properties;
    private Resources help;

    public EditActionController(EditActionDialog dialog, EditActionMessageController messageController, EventDialogController eventPropertiesPresenter, ResourceBatchRunner functionPresenter) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(eventPropertiesPresenter);
        this.eventPropertiesPresenter = eventPropertiesPresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(EditActionController.Listener listener, String suggestedName, ActionContext presets, List<String> properties, Resources help) {
        Assert.notNull(listener);
        this.listener = listener;
        this.properties = properties;
        this.help = help;
        dialog.reset(suggestedName);
        dialog.selectPresenter(presets.getActionClass()).setParameters(presets.getParametersMap());
        dialog.show(this);
    }

    public void onSubmit(EditActionDialog dialog) {
        try {
            ActionContext context = dialog.getPresenter().getActionContext();
            dialog.hide();
            listener.onCompleted(this, context);
        }
        catch (ActionPresenter.ContextNotAvailableException e) {
            messageController.showInputError(this, e.getMessage());
        }
    }

    public void onCancel(EditActionDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void onAddVariable(EditActionDialog dialog) {
        eventPropertiesPresenter.start(this, properties, help);
    }

    public void onAddFunction(EditActionDialog dialog) {
        functionPresenter.setListener(this);
    }

    public void onInputErrorShown(EditActionMessageController controller) {}

    public void onCompleted(EventDialogController controller, String property) {
        dialog.setVariable(TextReplacements.identity(property));
    }

    public void onCancelled(EventDialogController controller) {}

    public void onCompleted(ResourceBatchRunner controller, String function) {
        dialog.setVariable(TextReplacements.identity(function));
    }

    public void onCancelled(ResourceBatchRunner controller) {}

    public static interface Listener {

        public void onCompleted(EditActionController controller, ActionContext action);
        public void onCancelled(EditActionController controller);
    }
}
