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

public class EditActionController implements EditActionDialog.Listener, EditActionMessageController.Listener, EventPropertiesPresenterListener, TriggerCompletionListener {

    private final EditActionDialog dialog;
    private final EditActionMessageController messageController;
    private final EventPropertiesPresenter eventPropertiesPresenter;
    private final TriggerPresenter functionPresenter;
    private Listener listener;
    private List<String> properties;
    private Resources help;

    public EditActionController(EditActionDialog dialog,
                                EditActionMessageController messageController,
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

    public void start(Listener listener, String id, ActionContext actionContext, List<String> properties, Resources help) {
        Assert.notNull(listener);
        this.listener = listener;
        this.properties = properties;
        this.help = help;
        dialog.reset(id);
        dialog.selectPresenter(actionContext.getActionClass())
                .setParameters(actionContext.getParametersMap());
        dialog.show(this);
    }

    @Override
    public void onSubmit(EditActionDialog source) {
        try {
            ActionContext context = source.getPresenter().getActionContext();
            source.hide();
            listener.onCompleted(this, context);
        } catch (ActionPresenter.ContextNotAvailableException e) {
            messageController.showInputError(this, e.getMessage());
        }
    }

    @Override
    public void onCancel(EditActionDialog source) {
        source.hide();
        listener.onCancelled(this);
    }

    @Override
    public void onAddVariable(EditActionDialog source) {
        eventPropertiesPresenter.start(this, properties, help);
    }

    @Override
    public void onAddFunction(EditActionDialog source) {
        functionPresenter.start(this);
    }

    @Override
    public void onInputErrorShown(EditActionMessageController source) {
    }

    @Override
    public void onCompleted(EventPropertiesPresenter source, String variable) {
        dialog.setVariable(SubstitutionFactory.identity(variable));
    }

    @Override
    public void onCancelled(EventPropertiesPresenter source) {
    }

    @Override
    public void onCompleted(TriggerPresenter source, String variable) {
        dialog.setVariable(SubstitutionFactory.identity(variable));
    }

    @Override
    public void onCancelled(TriggerPresenter source) {
    }

    public interface Listener {

        void onCompleted(EditActionController source, ActionContext actionContext);

        void onCancelled(EditActionController source);
    }
}
