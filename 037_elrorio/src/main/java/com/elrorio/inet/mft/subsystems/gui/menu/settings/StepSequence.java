/*
 * Drives a list of steps from controller and step events, where each event takes the next step
 * from a queue copied from that list and calls one action on it (attach, detach, finish or
 * cancel). setContext and controller start and stop refill the queue before acting. A step event
 * that finds the queue empty first advances or stops the controller, or refills the queue, and
 * goes on only while the static StepController.isRunning flag is set.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.util.Checks;
import com.elrorio.util.Lists;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class StepSequence implements ControllerListener, StepListener {

    private final StepController controller;
    private final List<Step> steps;

    /**
     * Passed to each step on attach; null until setContext is called.
     */
    private GuiContext context;
    // steps still to be run in the current pass
    private Queue<Step> pendingSteps;

    public StepSequence(StepController controller, Step... steps) {
        Checks.notNull(controller);
        this.controller = controller;
        this.steps = Lists.toList(steps);
    }

    /**
     * Refills the queue and attaches the first step; with an empty step list, Queue.remove throws
     * NoSuchElementException.
     */
    public void setContext(GuiContext context) {
        Checks.notNull(context);
        this.context = context;
        resetQueue();
        runAttachStep();
    }

    @Override
    public void onControllerStart(StepController controller) {
        resetQueue();
        runDetachStep();
    }

    @Override
    public void onControllerStop(StepController controller) {
        resetQueue();
        runCancelStep();
    }

    @Override
    public void onStepStart(Step step) {
        // pendingSteps is null until setContext or a controller callback has called resetQueue.
        if (pendingSteps.isEmpty()) {
            controller.advance(this);
            if (!StepController.isRunning) {
                return;
            }
        }
        runAttachStep();
    }

    @Override
    public void onStepAttach(Step step) {
        // do nothing
    }

    @Override
    public void onStepFinish(Step step) {
        if (pendingSteps.isEmpty()) {
            // Refilling first gives runFinishStep a step to remove.
            resetQueue();
            runFinishStep();
            if (!StepController.isRunning) {
              return;
            }
        }
        runDetachStep();
    }

    @Override
    public void onStepDetach(Step step) {
        // do nothing
    }

    @Override
    public void onStepSkip(Step step) {
        if (pendingSteps.isEmpty()) {
            controller.stop();
            if (!StepController.isRunning) {
              return;
            }
        }
        runFinishStep();
    }

    @Override
    public void onStepCancel(Step step) {
        // do nothing
    }

    @Override
    public void onStepError(Step step) {
        if (pendingSteps.isEmpty()) {
            controller.stop();
            if (!StepController.isRunning) {
              return;
            }
        }
        runCancelStep();
    }

    /**
     * Only later passes see the new step, since resetQueue copies the list into a new queue.
     */
    public void addStep(Step step) {
        Checks.notNull(step);
        steps.add(step);
    }

    private void resetQueue() {
        // Copying keeps the removals made by the run methods from touching steps.
        pendingSteps = new LinkedList<Step>(steps);
    }

    private void runAttachStep() {
        pendingSteps.remove().attach(this, context);
    }

    private void runDetachStep() {
        pendingSteps.remove().detach();
    }

    private void runFinishStep() {
        pendingSteps.remove().finish();
    }

    private void runCancelStep() {
        pendingSteps.remove().cancel();
    }
}
