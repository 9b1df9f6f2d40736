package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerListOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerListOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.TriggerOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class TriggerController
        implements TriggerPanelListener, TriggerPromptsListener,
                   TriggerWizard2Listener, TriggerWizardListener,
                   FilenameDescComparator, TriggerOperationListener,
                   TriggerListOperationListener {

    private final TriggerPanel triggerPanel;
    private final TriggerPrompts errorDialogs;
    private final TriggerWizard2 addDialog;
    private final TriggerWizard editDialog;
    private final TriggerEditorPanel formDialog;
    private final TriggerOperation actionController;
    private final TriggerListOperation listController;
    private ManagementService managementService;
    private ActionRegistry parentPanel;
    private ServerConfiguration parentFrame;
    private String domainName;
    private DomainLists domainPanel;
    private List<Trigger> domainTriggers;
    private List<Trigger> triggers;
    private Trigger selectedTrigger;
    private int selectedIndex;
    private boolean dirty;

    public static TriggerController create(Component component, ClipboardFieldSupport clipboardfieldsupport, TriggerPanel triggerpanel) {
        return new TriggerController(
                triggerpanel,
                new TriggerPrompts(component),
                TriggerWizard2.create(component, clipboardfieldsupport),
                TriggerWizard.create(component, clipboardfieldsupport),
                new TriggerEditorPanel(component, clipboardfieldsupport),
                TriggerOperation.create(component),
                TriggerListOperation.create(component)
        );
    }

    public TriggerController(
            TriggerPanel triggerpanel,
            TriggerPrompts errordialogs,
            TriggerWizard2 addDialog,
            TriggerWizard editDialog,
            TriggerEditorPanel formdialog,
            TriggerOperation actioncontroller,
            TriggerListOperation listcontroller) {
        Preconditions.checkNotNull(triggerpanel);
        triggerPanel = triggerpanel;
        Preconditions.checkNotNull(errordialogs);
        errorDialogs = errordialogs;
        Preconditions.checkNotNull(addDialog);
        this.addDialog = addDialog;
        Preconditions.checkNotNull(editDialog);
        this.editDialog = editDialog;
        Preconditions.checkNotNull(formdialog);
        formDialog = formdialog;
        Preconditions.checkNotNull(actioncontroller);
        actionController = actioncontroller;
        Preconditions.checkNotNull(listcontroller);
        listController = listcontroller;
    }

    public void open(
            ManagementService managementService,
            ActionRegistry parentPanel,
            ServerConfiguration parentFrame,
            DomainDescriptor domain, DomainLists domainPanel) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(parentPanel);
        this.parentPanel = parentPanel;
        Preconditions.checkNotNull(parentFrame);
        this.parentFrame = parentFrame;
        domainName = domain.getName();
        Preconditions.checkNotNull(domainPanel);
        this.domainPanel = domainPanel;
        loadDomainTriggers(domain);
        triggerPanel.setListener(this);
        refreshTriggers();
        dirty = true;
    }

    public void reset() {
        triggerPanel.clear();
        managementService = null;
        parentPanel = null;
        parentFrame = null;
        domainName = null;
        domainPanel = null;
        domainTriggers = null;
        triggers = null;
        selectedTrigger = null;
    }

    @Override
    public void moveUp(TriggerPanel triggerpanel, int i) {
        Trigger trigger = triggers.get(i);
        Trigger trigger1 = triggers.get(i - 1);
        triggers.set(i, trigger1);
        triggers.set(i - 1, trigger);
        refreshTriggers();
    }

    @Override
    public void moveDown(TriggerPanel triggerpanel, int i) {
        Trigger trigger = triggers.get(i);
        Trigger trigger1 = triggers.get(i + 1);
        triggers.set(i, trigger1);
        triggers.set(i + 1, trigger);
        refreshTriggers();
    }

    @Override
    public void onAdd(TriggerPanel triggerpanel) {
        addDialog.show(this, parentPanel, parentFrame, domainPanel, triggers);
    }

    @Override
    public void onEdit(TriggerPanel triggerpanel, Trigger trigger, int i) {
        selectedIndex = i;
        editDialog.show(this, parentPanel, parentFrame, domainPanel, trigger);
    }

    @Override
    public void openForm(TriggerPanel triggerpanel, Trigger trigger) {
        selectedTrigger = trigger;
        formDialog.clear();
        formDialog.setTriggerName(selectedTrigger.getName());
        formDialog.show(this);
    }

    @Override
    public void onRemove(TriggerPanel triggerpanel, Trigger trigger) {
        if (dirty) {
            actionController.execute(this, managementService, domainName, trigger.getName());
            if (!DebugFlags.enabled) {
                return;
            }
        }
        errorDialogs.showSaveRequired(this);
    }

    @Override
    public void showDetails(TriggerPanel triggerpanel, Trigger trigger) {
        errorDialogs.confirmRemoval(this, trigger);
    }

    @Override
    public void onList(TriggerPanel triggerpanel) {
        listController.execute(this, managementService, domainName, triggers);
    }

    @Override
    public void onRefresh(TriggerPanel triggerpanel) {
        loadTriggers();
        refreshTriggers();
        dirty = true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void addTrigger(Trigger trigger) {
        triggers.remove(trigger);
        refreshTriggers();
    }

    @Override
    public void clear() {
    }

    @Override
    public void onTriggerCreated(TriggerWizard2 addTrigger, Trigger trigger) {
        triggers.add(trigger);
        refreshTriggers();
        dirty = false;
    }

    @Override
    public void onAddCancelled(TriggerWizard2 addTrigger) {
    }

    @Override
    public void onTriggerEdited(TriggerWizard editTrigger, Trigger trigger) {
        triggers.set(selectedIndex, trigger);
        refreshTriggers();
        dirty = false;
    }

    @Override
    public void onEditCancelled(TriggerWizard editTrigger) {
    }

    @Override
    public void onFormSaved(TriggerEditorPanel formdialog) {
        try {
            validateTriggerName();
            formDialog.close();
            Trigger trigger = new Trigger(selectedTrigger);
            trigger.setName(formDialog.getTriggerName());
            triggers.add(trigger);
            refreshTriggers();
            dirty = false;
            if (formdialog.shouldEdit())
                onEdit(triggerPanel, trigger, triggers.indexOf(trigger));
        } catch (ConfigurationException configurationexception) {
            errorDialogs.showNameRequired(this);
        } catch (ValidationException validationexception) {
            errorDialogs.showNameExists(this, formDialog.getTriggerName());
        }
    }

    @Override
    public void onFormCancelled(TriggerEditorPanel formdialog) {
        formDialog.close();
    }

    @Override
    public void onActionSelected(TriggerOperation actioncontroller, String s) {
    }

    @Override
    public void onActionCleared(TriggerOperation actioncontroller) {
    }

    @Override
    public void onListChanged(TriggerListOperation listcontroller, List<Trigger> list) {
        domainTriggers = list;
        loadTriggers();
        refreshTriggers();
        dirty = true;
    }

    @Override
    public void onListCleared(TriggerListOperation listcontroller) {
    }

    private void loadDomainTriggers(DomainDescriptor domain) {
        EventServiceDescriptor eventservicedescriptor = (EventServiceDescriptor) domain.findServiceDescriptor(EventServiceDescriptor.class);
        domainTriggers = eventservicedescriptor != null ? ListUtils.toList(eventservicedescriptor.getTriggers()) : new LinkedList<Trigger>();
        loadTriggers();
    }

    private void loadTriggers() {
        boolean debug = DebugFlags.enabled;
        triggers = new LinkedList<Trigger>();
        for (Trigger trigger : domainTriggers) {
            triggers.add(new Trigger(trigger));
            if (debug)
                break;
        }
    }

    private void refreshTriggers() {
        triggerPanel.setTriggers(triggers);
    }

    private void validateTriggerName()
            throws ConfigurationException, ValidationException {
        boolean debug = DebugFlags.enabled;
        String s = formDialog.getTriggerName();
        if (s.length() == 0)
            throw new ConfigurationException(null);
        for (Trigger trigger : triggers) {
            if (trigger.getName().equals(s))
                throw new ValidationException(null);
            if (debug)
                break;
        }
    }
}
