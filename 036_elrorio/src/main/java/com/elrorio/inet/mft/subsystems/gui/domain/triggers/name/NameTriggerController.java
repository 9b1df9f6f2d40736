package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DebugFlags;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerExpressionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerDialog;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.workflow.IgnoredDomainState;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

public class NameTriggerController implements TriggerEditor, NameTriggerViewListener, TriggerExpressionListener {

    private final TriggerDialog dialog;
    private final NameTriggerView view;
    private final AttributesPanelController helper;

    private TriggerListener owner;
    private boolean loaded;


    public static NameTriggerController create(TriggerDialog triggerDialog,
                                               ClipboardFieldSupport clipboardFieldSupport,
                                               NameTriggerView triggerPanel) {
        return new NameTriggerController(triggerDialog, triggerPanel,
                new AttributesPanelController(triggerDialog.getOwnerWindow(), clipboardFieldSupport));
    }

    public NameTriggerController(TriggerDialog triggerDialog, NameTriggerView triggerPanel, AttributesPanelController attributesPanelController) {
        Preconditions.checkNotNull(triggerDialog);
        dialog = triggerDialog;
        Preconditions.checkNotNull(triggerPanel);
        view = triggerPanel;
        Preconditions.checkNotNull(attributesPanelController);
        helper = attributesPanelController;
    }

    @Override
    public void edit(TriggerListener owner, ActionRegistry actionRegistry, ServerConfiguration serverConfiguration, DomainLists domainLists, Class triggerClass, Trigger trigger) {
        Preconditions.checkNotNull(owner);
        this.owner = owner;
        view.setClasses(actionRegistry.triggerClasses);
        view.setSelectedClass(triggerClass);
        loadTrigger(trigger);
        view.setListener(this);
        dialog.show(view);
    }

    @Override
    public void close() {
        view.reset();
        loaded = false;
    }

    @Override
    public void refresh() {
        owner.editorChanged(this);
    }

    @Override
    public void onClassSelected(NameTriggerView triggerPanel, Class clazz) {
        helper.setTriggerClass(clazz);
        helper.show(this);
    }

    @Override
    public void handleEvent(DebugFlags flags) {
        helper.close();
    }

    public Class getTriggerClass() {
        return view.getTriggerClass();
    }

    public String getName() {
        return view.getName();
    }

    public boolean isEnabled() {
        return view.isEnabled();
    }

    public boolean isAsynchronous() {
        return view.isAsynchronous();
    }

    public boolean isAsynchronousActions() {
        return view.isAsynchronousActions();
    }

    public IgnoredDomainState getIgnoredDomainState() {
        return view.getIgnoredDomainState();
    }

    public boolean isAllowErrorEvent() {
        return view.isAllowErrorEvent();
    }

    public void unregister() {
        owner.editorRemoved(this);
    }

    private void loadTrigger(Trigger trigger) {
        if (!loaded) {
            view.setDescription(trigger.getDescription());
            view.setEnabled(trigger.isEnabled());
            view.setAsynchronous(trigger.isAsynchronous());
            view.setAsynchronousActions(trigger.isAsynchronousActions());
            view.setAllowErrorEvent(trigger.getAllowErrorEvent());
            view.setIgnoredDomainState(trigger.getIgnoredDomainState());
            loaded = true;
        }
    }

}
