package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.MainDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.WizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.WizardDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.TriggerActionsController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.TriggerActionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.TriggerExpressionPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.NameTriggerController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.NameTriggerPanel;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class TriggerWizard implements WizardDialogListener, TriggerListener {

    private final TriggerDialog host;
    private final NameTriggerController nameStep;
    private final TriggerExpressionPresenter expressionStep;
    private final TriggerActionsController actionsStep;
    private final TriggerEditor[] steps;

    private TriggerWizardListener listener;
    private MainDialog dialog;
    private GuiContext context;
    private DomainEditor owner;
    private Trigger trigger;
    private Class eventClass;
    private int stepIndex;
    private Integer pendingStep;

    public static TriggerWizard create(Component parent, ClipboardFieldSupport clipboard) {
        TriggerDialog host = new TriggerDialog(parent);
        NameTriggerPanel triggerTree = new NameTriggerPanel(clipboard);
        host.addStepPanel(triggerTree);
        ExpressionEditorPanel expressionPanel = new ExpressionEditorPanel(clipboard);
        host.addStepPanel(expressionPanel);
        TriggerActionsPanel actionsPanel = new TriggerActionsPanel();
        host.addStepPanel(actionsPanel);
        NameTriggerController nameStep = NameTriggerController.create(host, clipboard, triggerTree);
        TriggerExpressionPresenter expressionStep = TriggerExpressionPresenter.create(host, clipboard, expressionPanel);
        TriggerActionsController actionsStep = TriggerActionsController.create(host, clipboard, actionsPanel);
        return new TriggerWizard(host, nameStep, expressionStep, actionsStep);
    }

    public TriggerWizard(TriggerDialog host, NameTriggerController nameStep, TriggerExpressionPresenter expressionStep, TriggerActionsController actionsStep) {
        Preconditions.checkNotNull(host);
        this.host = host;
        Preconditions.checkNotNull(nameStep);
        this.nameStep = nameStep;
        Preconditions.checkNotNull(expressionStep);
        this.expressionStep = expressionStep;
        Preconditions.checkNotNull(actionsStep);
        this.actionsStep = actionsStep;
        steps = new TriggerEditor[]{this.nameStep, this.expressionStep, this.actionsStep};
    }

    public void start(TriggerWizardListener listener, MainDialog dialog, GuiContext context, DomainEditor owner, Trigger trigger) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(dialog);
        this.dialog = dialog;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(owner);
        this.owner = owner;
        Preconditions.checkNotNull(trigger);
        this.trigger = trigger;

        resetSteps();
        eventClass = this.trigger.getEventClass();
        stepIndex = 0;
        pendingStep = null;

        host.setTitle(this.trigger.getName());
        close();
        host.open(this);
    }

    @Override
    public void onPrevious(WizardDialog event) {
        pendingStep = Math.max(stepIndex - 1, 0);
        steps[stepIndex].refresh();
    }

    @Override
    public void onNext(WizardDialog event) {
        pendingStep = Math.min(stepIndex + 1, steps.length);
        steps[stepIndex].refresh();
    }


    @Override
    public void onReset(WizardDialog event) {
        pendingStep = null;
        steps[stepIndex].refresh();
    }

    @Override
    public void onFinish(WizardDialog event) {
        host.closeDialog();
        clearState();
        listener.onCancelled(this);
    }

    @Override
    public void onValidated(TriggerBase source) {
        captureEventClass();
        if (pendingStep != null) {
            stepIndex = pendingStep;
            close();
        } else {
            refresh();
        }
    }

    @Override
    public void onRejected(TriggerBase source) {
    }

    private void resetSteps() {
        for (TriggerEditor step : steps) {
            step.close();
        }
    }

    private void close() {
        steps[stepIndex].edit(this, dialog, context, owner, eventClass, trigger);
        host.setStepProgress(stepIndex + 1, steps.length);
    }

    private void refresh() {
        host.closeDialog();
        Trigger trigger = buildTrigger();
        clearState();
        listener.onCompleted(this, trigger);
    }

    private void captureEventClass() {
        if (steps[stepIndex] instanceof NameTriggerController) {
            eventClass = ((NameTriggerController) steps[stepIndex]).getTriggerClass();
        }
    }

    private void clearState() {
        dialog = null;
        context = null;
        owner = null;
        trigger = null;
    }

    private Trigger buildTrigger() {
        return new Trigger(
                trigger.getName(),
                nameStep.getName(),
                nameStep.getTriggerClass(),
                expressionStep.getCompiledFunction(),
                expressionStep.getExpression(),
                actionsStep.getActions(),
                nameStep.isAllowErrorEvent(),
                nameStep.isEnabled(),
                nameStep.isAsynchronous(),
                nameStep.isAsynchronousActions(),
                nameStep.getIgnoredDomainState());
    }
}
