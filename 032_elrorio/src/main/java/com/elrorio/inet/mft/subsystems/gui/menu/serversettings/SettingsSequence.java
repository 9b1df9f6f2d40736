/*
 * Drives a list of settings steps through several passes, each pass working through a fresh queue
 * copy of the list. start runs the start pass, launching one step at a time as each reports
 * finished. Attaching or detaching the context begins a refresh or cancel pass, and step callbacks
 * move on to the next step of the current pass. When a pass empties its queue, the sequence either
 * begins another pass from the first step or tells the context it has started or completed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.inet.mft.subsystems.gui.SettingsModel;
import com.elrorio.inet.mft.subsystems.gui.SettingsPanel;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Runs the settings steps one after another, moving to the next step each time
 * the current one reports back.
 */
public class SettingsSequence implements SettingsLifecycle, SettingsStepListener {

    private final SettingsContext context;
    /**
     * Master order of steps; never consumed, so each pass can copy it again.
     */
    private final List<SettingsStep> steps;

    private ManagementService managementService;
    private SettingsPanel panel;
    private SettingsModel model;
    /**
     * Steps not yet handled in the current pass; null until start or a context callback first
     * fills it, so step callbacks must not arrive before then.
     */
    private Queue<SettingsStep> pending;

    public SettingsSequence(SettingsContext context, SettingsStep... steps) {
        Checks.notNull(context);
        this.context = context;
        this.steps = CollectionHelper.toList(steps);
    }

    @Override
    public void start(ManagementService managementService, SettingsPanel panel, SettingsModel model) {
        Checks.notNull(managementService);
        this.managementService = managementService;

        Checks.notNull(panel);
        this.panel = panel;

        Checks.notNull(model);
        this.model = model;

        // Resetting first means a repeated start begins again from the first step.
        resetQueue();

        startNextStep();
    }

    @Override
    public void onContextAttached(SettingsContext context) {
        resetQueue();
        refreshNextStep();
    }

    @Override
    public void onContextDetached(SettingsContext context) {
        resetQueue();
        cancelNextStep();
    }

    @Override
    public void onStepFinished(SettingsStep step) {
        if (pending.isEmpty()) {
            context.onSequenceStarted(this);
        } else {
            startNextStep();
        }
    }

    @Override
    public void onStepStarted(SettingsStep step) {
    }

    @Override
    public void onStepFailed(SettingsStep step) {
        // once every step is refreshed, run the finish pass from the first step
        if (pending.isEmpty()) {
            resetQueue();
            finishNextStep();
        } else {
            refreshNextStep();
        }
    }

    @Override
    public void onStepSkipped(SettingsStep step) {

    }

    @Override
    public void onStepAborted(SettingsStep step) {
        if (pending.isEmpty()) {
            context.onSequenceCompleted();
        } else {
            finishNextStep();
        }
    }

    @Override
    public void onStepPaused(SettingsStep step) {
    }

    @Override
    public void onStepResumed(SettingsStep step) {
        if (pending.isEmpty()) {
            context.onSequenceCompleted();
        } else {
            cancelNextStep();
        }
    }

    public void addStep(SettingsStep step) {
        Checks.notNull(step);
        // A step added mid-pass is only picked up at the next reset, since pending is a copy.
        steps.add(step);
    }


    private void resetQueue() {
        pending = new LinkedList<SettingsStep>(steps);
    }

    private void startNextStep() {
        // remove throws NoSuchElementException on an empty queue; step callbacks check isEmpty
        // first, but start and the context callbacks do not, so the sequence needs at least one
        // step.
        pending.remove().start(this, managementService, panel, model);
    }

    private void refreshNextStep() {
        pending.remove().refresh();
    }

    private void finishNextStep() {
        pending.remove().finish();
    }

    private void cancelNextStep() {
        pending.remove().cancel();
    }

}
