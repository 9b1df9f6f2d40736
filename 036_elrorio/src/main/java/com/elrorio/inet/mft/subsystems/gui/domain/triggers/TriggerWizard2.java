package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.WizardDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.WizardDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.TriggerActionsPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.TriggerActionsPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.ExpressionEditorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression.TriggerExpressionPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.NameTriggerPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.name.NameTriggerPresenter;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JDialog;

public class TriggerWizard2 implements WizardDialogListener, TriggerListener {

    private final TriggerStatusDialog wizard;
    private final TriggerDialogs dialogWrapper;
    private final NameTriggerPresenter nameStep;
    private final TriggerExpressionPresenter expressionStep;
    private final TriggerActionsPresenter actionsStep;
    private final TriggerListListener[] steps;

    private TriggerWizardCallback callback;
    private ActionRegistry context;
    private ServerConfiguration resources;
    private DomainLists workflowContext;
    private Collection<Trigger> existingTriggers;
    private Class lastStepClass;

    private int currentStep;
    private Integer nextStep;

    // static

    public static TriggerWizard2 create(Component parent, ClipboardFieldSupport clipboard)
    {
        TriggerStatusDialog dialog = new TriggerStatusDialog(parent);
        JDialog jdialog = dialog.getDialog();

        NameTriggerPanel name3 = new NameTriggerPanel(clipboard);
        dialog.addPanel(name3);

        ExpressionEditorPanel expression3 = new ExpressionEditorPanel(clipboard);
        dialog.addPanel(expression3);

        TriggerActionsPanel actions3 = new TriggerActionsPanel();
        dialog.addPanel(actions3);

        NameTriggerPresenter name = NameTriggerPresenter.create(dialog, clipboard, name3);
        TriggerExpressionPresenter expression = TriggerExpressionPresenter.create(dialog, clipboard, expression3);
        TriggerActionsPresenter actions = TriggerActionsPresenter.create(dialog, clipboard, actions3);
        return new TriggerWizard2(dialog, new TriggerDialogs(jdialog), name, expression, actions);
    }

    // constructors

    public TriggerWizard2(TriggerStatusDialog dialog, TriggerDialogs dialogWrapper, NameTriggerPresenter nameStep,
                          TriggerExpressionPresenter expressionStep, TriggerActionsPresenter actionsStep)
    {
        Preconditions.checkNotNull(dialog);
        this.wizard = dialog;
        Preconditions.checkNotNull(dialogWrapper);
        this.dialogWrapper = dialogWrapper;
        Preconditions.checkNotNull(nameStep);
        this.nameStep = nameStep;
        Preconditions.checkNotNull(expressionStep);
        this.expressionStep = expressionStep;
        Preconditions.checkNotNull(actionsStep);
        this.actionsStep = actionsStep;

        this.steps = new TriggerListListener[] { this.nameStep, this.expressionStep, this.actionsStep };
    }

    // public

    public void start(TriggerWizardCallback callback, ActionRegistry context, ServerConfiguration resources,
                      DomainLists workflowContext, Collection<Trigger> existingTriggers)
    {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(resources);
        this.resources = resources;
        Preconditions.checkNotNull(workflowContext);
        this.workflowContext = workflowContext;
        Preconditions.checkNotNull(existingTriggers);
        this.existingTriggers = existingTriggers;

        initSteps();

        this.lastStepClass = null;

        this.currentStep = 0;
        nextStep = null;
        showStep();

        this.wizard.open(this);
    }

    @Override
    public void onPrevious(WizardDialog dialog) {
        nextStep = Math.max(currentStep - 1, 0);
        steps[currentStep].refresh();
    }

    @Override
    public void onNext(WizardDialog dialog) {
        nextStep = Math.min(currentStep + 1, steps.length);
        steps[currentStep].refresh();
    }

    @Override
    public void onRefresh(WizardDialog dialog) {
        nextStep = null;
        steps[currentStep].refresh();
    }

    @Override
    public void onFinish(WizardDialog dialog) {
        wizard.close();
        resetState();
        callback.onWizardClosed(this);
    }

    @Override
    public void onStepComplete(TriggerBase step) {
        captureStepState();
        if (nextStep != null) {
            currentStep = nextStep;
            showStep();
        } else {
            submit();
        }
    }

    @Override
    public void onStepCancelled(TriggerBase step) {
    }

    // private

    private void initSteps()
    {
        for (TriggerListListener s : steps)
            s.close();
    }

    private void showStep()
    {
        TriggerListListener step = steps[currentStep];
        step.open(this, context, resources, workflowContext, lastStepClass);
        wizard.setStep(currentStep + 1, steps.length);
    }

    private void submit()
    {
        try {
            validateStep();
            wizard.close();
            Trigger trigger = buildTrigger();
            resetState();
            callback.onTriggerCreated(this, trigger);
        } catch (DuplicateTriggerNameException exception) {
            currentStep = 0;
            showStep();
            dialogWrapper.showErrorDetail(nameStep.getName());
        }
    }

    private void validateStep()
            throws DuplicateTriggerNameException
    {
        checkDuplicateName();
    }

    private void captureStepState()
    {
        if (steps[currentStep] instanceof NameTriggerPresenter)
            lastStepClass = ((NameTriggerPresenter) steps[currentStep]).getEventType();
    }

    private void resetState() {
        this.context = null;
        this.resources = null;
        this.workflowContext = null;
        this.existingTriggers = null;
    }

    private Trigger buildTrigger() {
        return new Trigger(nameStep.getName(), nameStep.getDescription(), nameStep.getEventType(),
                        expressionStep.getExpression(), expressionStep.getCondition(), actionsStep.getActions(),
                        nameStep.isEnabled(), nameStep.getActiveFrom(), nameStep.getActiveUntil(),
                        nameStep.isAsynchronous(), nameStep.isLoggingEnabled());
    }

    private void checkDuplicateName()
            throws DuplicateTriggerNameException
    {
        String name = nameStep.getName();
        for (Trigger trigger : existingTriggers) {
            if (trigger.getName().equals(name))
                throw new DuplicateTriggerNameException(null);
        }
    }
}
