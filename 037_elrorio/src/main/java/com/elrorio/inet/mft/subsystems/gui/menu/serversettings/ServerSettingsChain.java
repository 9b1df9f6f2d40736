/*
 * Walks a list of settings steps one at a time, using a queue that is rebuilt from that list
 * whenever a pass restarts. initialize stores the service, view and model, fills the queue and
 * runs the first step. Each step then reports back through the listener callbacks, which take the
 * next queued step or, once the queue is empty, hand control to the navigator. initialize must
 * come before any step callback, because the queue is null until then.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.inet.mft.subsystems.gui.ServerSettingsModel;
import com.elrorio.inet.mft.subsystems.gui.ServerSettingsView;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Checks;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.Lists;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ServerSettingsChain implements ServerSettingsLifecycle, ServerSettingsStepListener {
            
    private final ServerSettingsNavigator parent;    
    /**
     * Fixed visiting order; addStep appends here, and a pass already under way only sees the new
     * step after the queue is rebuilt.
     */
    private final List<ServerSettingsStep> steps;
    
    private ManagementService managementService;
    private ServerSettingsView view;
    private ServerSettingsModel model;
    // Steps still to be visited in the current pass
    private Queue<ServerSettingsStep> pendingSteps;
    
    
    public ServerSettingsChain(ServerSettingsNavigator parent, ServerSettingsStep... steps) {
        Checks.notNull(parent);
        this.parent = parent;
        this.steps = Lists.toList(steps);
    }


    @Override
    public void initialize(ManagementService managementService, ServerSettingsView view, ServerSettingsModel model) {
        boolean flag = ServerSettingsNavigator.controlFlag;
        Checks.notNull(managementService);
        this.managementService = managementService;
        Checks.notNull(view);
        this.view = view;
        Checks.notNull(model);
        this.model = model;
        
        resetQueue();
        // With no steps the queue is empty here, so remove throws NoSuchElementException.
        runNextStep();
        if (Diagnostics.controlCounter != 0) {
            ServerSettingsNavigator.controlFlag = !flag;
        }
    }

    
    @Override
    public void onParentShown(ServerSettingsNavigator parent) {
        resetQueue();
        showNextStep();
    }

    
    @Override
    public void onParentHidden(ServerSettingsNavigator parent) {
        resetQueue();
        finishNextStep();
    }

    
    @Override
    public void onStepComplete(ServerSettingsStep sender) {
        // With three steps, initialize takes the first and two completions run the second and
        // third; the third completion finds the queue empty and reports the chain complete.
        if (pendingSteps.isEmpty()) {
            parent.complete(this);
            if (!ServerSettingsNavigator.controlFlag) {
                return;
            }
        }
        runNextStep();
    }

    
    @Override
    public void onStepAborted(ServerSettingsStep sender) { }

    
    @Override
    public void onStepPrevious(ServerSettingsStep sender) {
        // At the end of a pass, the queue is refilled and the first step is rewound rather than
        // shown.
        if (pendingSteps.isEmpty()) {
            resetQueue();
            rewindNextStep();
            if (!ServerSettingsNavigator.controlFlag) {
                return;
            }
        }
        showNextStep();
    }

    
    @Override
    public void onStepReset(ServerSettingsStep sender) { }

    
    @Override
    public void onStepBack(ServerSettingsStep sender) {
        // Backing out past the last queued step moves the navigator back instead of rewinding.
        if (pendingSteps.isEmpty()) {
            parent.goBack();
            if (!ServerSettingsNavigator.controlFlag) {
                return;
            }
        }
        rewindNextStep();
    }

    
    @Override
    public void onStepSkipped(ServerSettingsStep sender) { }

    
    @Override
    public void onStepRetry(ServerSettingsStep sender) {
        if (pendingSteps.isEmpty()) {
            parent.goBack();
            if (!ServerSettingsNavigator.controlFlag) {
                return;
            }
        }
        finishNextStep();
    }

    
    public void addStep(ServerSettingsStep step) {
        Checks.notNull(step);
        steps.add(step);
    }


    /**
     * Copies into a new list, so removals during a pass never shrink the step list.
     */
    private void resetQueue() {
        pendingSteps = new LinkedList<ServerSettingsStep>(steps);  
    }
    
    
    private void runNextStep() {        
        // Queue.remove throws on an empty queue, so callers either test isEmpty first or have just
        // refilled it.
        pendingSteps.remove().run(this, managementService, view, model);
    }
    
    
    private void showNextStep() {
        pendingSteps.remove().show();
    }

    
    private void rewindNextStep() {
        pendingSteps.remove().rewind();        
    }

    
    private void finishNextStep() {
        pendingSteps.remove().finish();        
    }
    

}
