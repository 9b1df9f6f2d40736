package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class TriggerServiceController implements TriggerEventListener, TriggerViewListener, TriggerActionListener, TriggerObserver, ConfigurationOperationListener {

    private final PropertyPanel propertyPanel;
    private final TriggerListView listView;
    private final TriggerEntryDialog dialog;
    private final TextInputDialog textInputDialog;
    private final ConfigurationOperation configurationOperation;

    private ManagementService managementService;
    private String domainName;
    private TriggerServiceConfiguration configuration;
    private List<TriggerVariable> variables;
    private TriggerVariable selectedVariable;
    private int selectedIndex;

    public static TriggerServiceController create(Component parent, ClipboardFieldSupport clipboardSupport, PropertyPanel propertyPanel) {
        return new TriggerServiceController(propertyPanel, new TriggerListView(parent), new TriggerEntryDialog(parent, clipboardSupport), new TextInputDialog(parent, clipboardSupport), ConfigurationOperation.create(parent));
    }

    public TriggerServiceController(PropertyPanel propertyPanel, TriggerListView triggerListView, TriggerEntryDialog entryDialog, TextInputDialog textInputDialog, ConfigurationOperation configurationOperation) {
        Preconditions.checkNotNull(propertyPanel);
        this.propertyPanel = propertyPanel;
        Preconditions.checkNotNull(triggerListView);
        listView = triggerListView;
        Preconditions.checkNotNull(entryDialog);
        dialog = entryDialog;
        Preconditions.checkNotNull(textInputDialog);
        this.textInputDialog = textInputDialog;
        Preconditions.checkNotNull(configurationOperation);
        this.configurationOperation = configurationOperation;
    }

    public void load(ManagementService managementService, DomainDescriptor domainDescriptor) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        this.domainName = domainDescriptor.getName();
        loadConfiguration(domainDescriptor);
        propertyPanel.setListener(this);
        refreshViews();
    }

    public void unload() {
        propertyPanel.clear();
        this.managementService = null;
        this.domainName = null;
        this.configuration = null;
        this.variables = null;
        this.selectedVariable = null;
    }

    // TriggerEventListener implementation
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onTriggerAdded(PropertyPanel panel) {
        dialog.reset();
        dialog.open(this);
    }

    @Override
    public void onTriggerInserted(PropertyPanel panel, TriggerVariable variable, int index) {
        selectedVariable = variable;
        selectedIndex = index;
        textInputDialog.setVariableName(selectedVariable.name);
        textInputDialog.setVariableValue(selectedVariable.value);
        textInputDialog.open(this);
    }

    @Override
    public void onTriggerChanged(PropertyPanel panel, TriggerVariable newTrigger) {
        listView.confirmRemoval(this, newTrigger);
    }

    @Override
    public void onTriggerRemoved(PropertyPanel panel) {
        TriggerServiceConfiguration newConfiguration = buildConfiguration();
        configurationOperation.execute(this, managementService, domainName, newConfiguration);
    }

    @Override
    public void onTriggerSelected(PropertyPanel propertyPanel) {
        reloadTriggers();
        refreshViews();
    }

    // ConfigurationOperationListener implementation
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationLoaded(ConfigurationOperation source, Configuration configuration) {
        this.configuration = (TriggerServiceConfiguration) configuration;
        reloadTriggers();
        refreshViews();
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation source) {

    }

    // TriggerViewListener implementation
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onPanelOpened() {

    }

    @Override
    public void onVariableRemoved(TriggerVariable newTrigger) {
        variables.remove(newTrigger);
        propertyPanel.setVariables(variables);
    }

    @Override
    public void onPanelClosed() {

    }

    // TriggerActionListener implementation
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onEntryDialogAccepted(TriggerEntryDialog eventSource) {
        try {
            validateName();
            dialog.close();
            variables.add(new TriggerVariable(dialog.getVariableName(), dialog.getVariableValue()));
            propertyPanel.setVariables(variables);
        } catch (BlankNameException blankNameException) {
            listView.showBlankNameError(this);
        } catch (DuplicateNameException duplicateNameException) {
            listView.showDuplicateNameError(this, dialog.getVariableName());
        }
    }

    @Override
    public void onEntryDialogCancelled(TriggerEntryDialog eventSource) {
        dialog.close();
    }

    // TriggerObserver implementation
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onTextInputAccepted(TextInputDialog eventSource) {
        textInputDialog.close();
        TriggerVariable newVar = new TriggerVariable(selectedVariable.name, textInputDialog.getVariableValue());
        variables.set(selectedIndex, newVar);
        propertyPanel.setVariables(variables);
    }

    @Override
    public void onTextInputCancelled(TextInputDialog textInputDialog) {
        this.textInputDialog.close();
    }

    /////////////////////////////////////////////////////////////////////////

    private void loadConfiguration(DomainDescriptor descriptor) {
        configuration = (TriggerServiceConfiguration) descriptor.findConfiguration(TriggerServiceConfiguration.class);
        if (configuration == null) {
            configuration = new TriggerServiceConfiguration();
        }
        reloadTriggers();
    }

    private void reloadTriggers() {
        variables = TriggerVariable.fromMap(configuration.getGlobalVariables());
    }

    private void refreshViews() {
        propertyPanel.setExecutionParameters(configuration.getExecutionParameters());
        propertyPanel.setMaxTransferCount(configuration.getMaxTransferCount());
        propertyPanel.setVariables(variables);
    }

    private TriggerServiceConfiguration buildConfiguration() {
        TriggerServiceConfiguration newConfiguration = new TriggerServiceConfiguration(propertyPanel.getExecutionParameters(), propertyPanel.getMaxTransferCount(), TriggerVariable.toMap(variables));
        return newConfiguration;
    }

    private void validateName() throws BlankNameException, DuplicateNameException {
        boolean stop = TriggerFlags.stopIteration;
        String name = dialog.getVariableName();
        if (name.length() == 0) {
            throw new BlankNameException();
        } else {
            for (TriggerVariable triggerVariableListItem : variables) {
                if (triggerVariableListItem.name.equals(name)) {
                    throw new DuplicateNameException();
                }
                if (stop) {
                    break;
                }
            }
        }
    }
}
