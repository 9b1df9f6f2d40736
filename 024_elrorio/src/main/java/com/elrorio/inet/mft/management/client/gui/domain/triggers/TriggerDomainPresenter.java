package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.transfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServiceConfigurationTask;
import com.elrorio.inet.mft.subsystems.gui.ServiceConfigurationTaskListener;
import com.elrorio.util.Assert;

public class TriggerDomainPresenter implements TriggerViewListener, TriggerAddListener, DialogController, NavigationListener, ServiceConfigurationTaskListener {

    private final TriggersConfigPanel view;
    private final TriggerNameDialog dialog;
    private final PairInputDialog triggerEditDialog;
    private final Navigator navigator;
    private final ServiceConfigurationTask domainPanel;

    private String domainName;
    private TriggerServiceConfiguration configuration;

    public TriggerDomainPresenter(TriggersConfigPanel view, TriggerNameDialog dialog,
                                  PairInputDialog triggerEditDialog, Navigator navigator,
                                  ServiceConfigurationTask domainPanel) {
        Assert.notNull(view);
        this.view = view;
        this.view.setController(this);

        Assert.notNull(dialog);
        this.dialog = dialog;

        Assert.notNull(triggerEditDialog);
        this.triggerEditDialog = triggerEditDialog;

        Assert.notNull(navigator);
        this.navigator = navigator;

        Assert.notNull(domainPanel);
        this.domainPanel = domainPanel;
    }

    public void onViewShown(TriggersConfigPanel source) {
        clearEditFields();
        dialog.show(this);
    }

    private void clearEditFields() {
        dialog.setNameText("");
        dialog.setValueText("");
    }

    public void onEditRequested(TriggersConfigPanel source) {
        String name = source.getSelectedName();
        String value = source.getSelectedValue();
        triggerEditDialog.setFirstValue(name);
        triggerEditDialog.setSecondValue(value);
        triggerEditDialog.show(this);
    }

    public void onDeleteRequested(TriggersConfigPanel source) {
        navigator.confirmRemoval(this, source.getSelectedName());
    }

    public void onSaveRequested(TriggersConfigPanel source) {
        TriggerServiceConfiguration configuration = buildConfiguration(source);
        domainPanel.requestConfigurationUpdate(this, domainName, configuration);
    }

    private TriggerServiceConfiguration buildConfiguration(TriggersConfigPanel source) {
        return new TriggerServiceConfiguration(source.getExecutionParameters(), source.getProperties());
    }

    public void onRefreshRequested(TriggersConfigPanel source) {
        refreshParameters();
    }

    private void refreshParameters() {
        view.setExecutionParameters(configuration.getExecutionParameters());
        view.setProperties(configuration.getGlobalVariables());
    }

    public void onAddTriggerConfirmed(TriggerNameDialog source) {
        try {
            validateTriggerName(source);
            source.close();
            String name = source.getNameText();
            String value = source.getValueText();
            view.addProperty(name, value);
        } catch (EmptyNameException e) {
            navigator.showEmptyNameError(this);
        } catch (TriggerActionException e) {
            navigator.showDuplicateNameError(this, source.getNameText());
        }
    }

    private void validateTriggerName(TriggerNameDialog source) throws EmptyNameException, TriggerActionException {
        String name = source.getNameText();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        } else if (view.getProperties().containsKey(name)) {
            throw new TriggerActionException(this, null);
        }
    }

    public void onAddTriggerCancelled(TriggerNameDialog source) {
        source.close();
    }

    public void onOk(PairInputDialog source) {
        source.close();

        String name = source.getFirstValue();
        String value = source.getSecondValue();
        view.replaceProperty(name, value);
    }

    public void onCancel(PairInputDialog source) {
        source.close();
    }

    public void onNavigationStarted(Navigator source) {
    }

    public void onNavigationEnded(Navigator source) {
    }

    public void onNavigateTo(Navigator source, String extra) {
        view.removeProperty(extra);
    }

    public void onNavigationCancelled(Navigator source) {
    }

    public void onComplete(ServiceConfigurationTask task, Configuration configuration) {
        this.configuration = (TriggerServiceConfiguration) configuration;
    }

    public void onComplete(ServiceConfigurationTask task) {
        // no op
    }

    public void onDomainChanged(DomainDescriptor domainDescriptor) {
        this.domainName = domainDescriptor.getName();
        this.configuration = (TriggerServiceConfiguration) domainDescriptor.findConfiguration(TriggerServiceConfiguration.class);
        refreshParameters();
    }
}
