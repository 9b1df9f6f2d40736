package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventPropertiesPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventPropertiesPresenterListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerCompletionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerPresenter;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

public class NewActionController implements
        NewActionDialog.Listener,
        NewActionMessageController.Listener,
        EventPropertiesPresenterListener,
        TriggerCompletionListener {

    private final NewActionDialog dialog;
    private final NewActionMessageController messageController;
    private final EventPropertiesPresenter eventPropertiesPresenter;
    private final TriggerPresenter functionPresenter;

    private Listener listener;
    private List<String> properties;
    private Resources help;

    public NewActionController(NewActionDialog dialog,
                              NewActionMessageController messageController,
                              EventPropertiesPresenter eventPropertiesPresenter,
                              TriggerPresenter functionPresenter) {

        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(eventPropertiesPresenter);
        this.eventPropertiesPresenter = eventPropertiesPresenter;
        Assert.notNull(functionPresenter);
        this.functionPresenter = functionPresenter;
    }

    public void start(Listener listener, String parameterName,
                      List<String> properties, Resources resources) {
        Assert.notNull(listener);
        this.listener = listener;
        this.properties = properties;
        this.help = resources;
        dialog.reset(parameterName);
        dialog.show(this);
    }

    public void onSubmit(NewActionDialog dialog) {
        try {
            ActionPresenter presenter = dialog.getSelectedPresenter();
            ActionContext context = presenter.getActionContext();
            dialog.hide();
            listener.onCompleted(this, context);
        } catch (ActionPresenter.ContextNotAvailableException e) {
            messageController.showInputError(this, e.getMessage());
        }
    }

    public void onCancel(NewActionDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void onAddVariable(NewActionDialog dialog) {
        eventPropertiesPresenter.start(this, properties, help);
    }

    public void onAddFunction(NewActionDialog dialog) {
        functionPresenter.start(this);
    }

    public void onHelp(NewActionDialog dialog) {
        ActionPresenter presenter = dialog.getSelectedPresenter();
        presenter.showHelp();
    }

    public void onInputErrorShown(NewActionMessageController controller) {
        // nothing to do
    }

    public void onCompleted(EventPropertiesPresenter presenter, String property) {
        dialog.setVariable(SubstitutionFactory.identity(property));
    }

    public void onCancelled(EventPropertiesPresenter presenter) {
        // nothing to do
    }

    public void onCompleted(TriggerPresenter presenter, String template) {
        dialog.setVariable(
                SubstitutionFactory.identity(template)
        );
    }

    public void onCancelled(TriggerPresenter presenter) {
        // nothing to do
    }

    public interface Listener {
        void onCompleted(NewActionController controller, ActionContext context);
        void onCancelled(NewActionController controller);
    }
}
