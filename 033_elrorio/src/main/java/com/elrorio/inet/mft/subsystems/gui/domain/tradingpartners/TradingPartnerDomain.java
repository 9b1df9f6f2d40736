package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AboutEvent;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.EmptyNameException;
import com.elrorio.inet.mft.subsystems.gui.domain.ParentDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides UI operations for the Trading Partners component.
 */

public class TradingPartnerDomain implements EmptyNameException,
                                              PartnerLifecycleListener,
                                              TradingPartnerListener,
                                              TradingPartnerOperationListener,
                                              PartnerOperationListener,
                                              PartnerListener,
                                              OperationCallback,
                                              AddOperationListener,
                                              RemoveOperationListener {

    private final PartnerListPanel domainConfig;
    private final PartnerForm partnerForm;
    private final ListOperation listOperation;
    private final PartnerDialogContext detailOperation;
    private final PartnerDialog keyOperation;
    private final UpdatePartnerOperation editOperation;
    private final AddPartnerOperation addOperation;
    private final RemoveOperation removeOperation;

    private ParentDomain parentDomain;
    private ManagementService managementService;
    private ServerContext serviceContext;
    private String domainName;
    private DomainLists listView;
    private List<TradingPartner> partners;
    private TradingPartner selectedPartner;
    private int selectedIndex;

    public static TradingPartnerDomain create(Component component, ClipboardFieldSupport clipboard, PartnerListPanel config) {
        return new TradingPartnerDomain(config,
                                                new PartnerForm(component),
                                                ListOperation.create(component, clipboard),
                                                PartnerDialogContext.create(component, clipboard),
                                                new PartnerDialog(component, clipboard),
                                                UpdatePartnerOperation.create(component),
                                                AddPartnerOperation.create(component),
                                                RemoveOperation.create(component));
    }

    public TradingPartnerDomain(PartnerListPanel domainConfig,
                                    PartnerForm partnerForm,
                                    ListOperation listOperation,
                                    PartnerDialogContext detailOperation,
                                    PartnerDialog keyOperation,
                                    UpdatePartnerOperation editOperation,
                                    AddPartnerOperation addOperation,
                                    RemoveOperation removeOperation) {
        Debug.notNull(domainConfig);
        this.domainConfig = domainConfig;
        Debug.notNull(partnerForm);
        this.partnerForm = partnerForm;
        Debug.notNull(listOperation);
        this.listOperation = listOperation;
        Debug.notNull(detailOperation);
        this.detailOperation = detailOperation;
        Debug.notNull(keyOperation);
        this.keyOperation = keyOperation;
        Debug.notNull(editOperation);
        this.editOperation = editOperation;
        Debug.notNull(addOperation);
        this.addOperation = addOperation;
        Debug.notNull(removeOperation);
        this.removeOperation = removeOperation;
    }

    public void load(ParentDomain _parentDomain,
                           ManagementService _managementService,
                           AboutEvent about,
                           ServerContext _serviceContext,
                           DomainDescriptor domainDescriptor,
                           DomainStatistics statistics,
                           DomainLists _listView) {
        Debug.notNull(_parentDomain);
        parentDomain = _parentDomain;
        Debug.notNull(_managementService);
        managementService = _managementService;
        Debug.notNull(_serviceContext);
        serviceContext = _serviceContext;
        domainName = domainDescriptor.getName();
        Debug.notNull(_listView);
        listView = _listView;

        loadPartners(domainDescriptor);

        domainConfig.setListener(this);
        refreshPartners();
        refreshViews();

        parentDomain.componentLoaded(this);
    }

    public void unload() {
        domainConfig.removeListener();
        parentDomain = null;
        managementService = null;
        serviceContext = null;
        domainName = null;
        listView = null;
        partners = null;
    }

    public void onStatisticsLoaded(DomainStatistics statistics) {
        // nothing to do yet
    }

    public void onDeselected() {
    }

    //
    // PartnerLifecycleListener
    //

    public void onCreated(PartnerListPanel config, TradingPartner partner) {
        addOperation.execute(this, managementService, partner);
    }

    public void onCancelled(PartnerListPanel config) {
        listOperation.execute(this, managementService, serviceContext, domainName, partners);
    }

    public void onPartnerStep(PartnerListPanel config, TradingPartner partner, int idx) {
        selectedIndex = idx;
        detailOperation.execute(this, managementService, serviceContext, domainName, partner);
    }

    public void onPartnerUpdated(PartnerListPanel config, TradingPartner partner) {
        selectedPartner = partner;
        keyOperation.clear();
        keyOperation.setPartnerName(selectedPartner.getName());
        keyOperation.show(this);
    }

    public void onPartnerDeleted(PartnerListPanel config, TradingPartner partner) {
        partnerForm.confirmRemove(this, partner);
    }

    //
    // TradingPartnerListener
    //

    public void onDismissed() {
    }

    public void onRemoveRequested(TradingPartner partner) {
        removeOperation.execute(this, managementService, domainName, partner);
    }

    public void onCleared() {
    }

    public void onReset() {
    }

    //
    // TradingPartnerOperationListener
    //

    public void onCancel(ListOperation operation) {
        // nothing to do yet
    }

    public void onComplete(ListOperation operation, TradingPartner partner) {
        partners.add(partner);
        refreshPartners();

        refreshViews();
    }

    //
    // PartnerOperationListener
    //

    public void onPartnerSaved(PartnerDialogContext operation, TradingPartner partner) {
        partners.set(selectedIndex, partner);
        refreshPartners();
    }

    public void onPartnerCancelled(PartnerDialogContext operation) {
    }

    //
    // PartnerListener
    //

    public void onDialogConfirmed(PartnerDialog view) {
        try {
            checkNameUnique();

            keyOperation.close();

            final TradingPartner partner = new TradingPartner(selectedPartner);
            partner.setName(keyOperation.getPartnerName());
            editOperation.execute(this, managementService, domainName, partner);
        } catch (EmptyPartnerNameException e) {
            partnerForm.showNameRequired(this);
        } catch (DuplicateNameException4 e) {
            partnerForm.showDuplicateName(this, keyOperation.getPartnerName());
        }
    }

    public void onDialogClosed(PartnerDialog view) {
        keyOperation.close();
    }

    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        partners.add(partner);
        refreshPartners();
    }

    public void onUpdateCancelled(UpdatePartnerOperation operation) {
        // nothing to do yet
    }

    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        partnerForm.showAdded(this);
    }

    public void onAddCancelled(AddPartnerOperation operation) {
        // nothing to do yet
    }

    public void onRemoved(RemoveOperation operation, TradingPartner partner) {
        partners.remove(partner);
        refreshPartners();

        refreshViews();
    }

    public void onRemoveCancelled(RemoveOperation operation) {
        // nothing to do yet
    }

    private void loadPartners(DomainDescriptor domainDescriptor) {
        final TradingPartnerServiceDescriptor descriptor = domainDescriptor.findServiceDescriptor(TradingPartnerServiceDescriptor.class);
        partners = descriptor != null ? CollectionUtils.toList(descriptor.getPartners()) : new LinkedList<TradingPartner>();
    }

    private void refreshPartners() {
        domainConfig.setPartners(partners);
    }

    private void refreshViews() {
        listView.setTradingPartners(partners);
        parentDomain.componentChanged(this);
    }

    private void checkNameUnique() throws EmptyPartnerNameException, DuplicateNameException4 {
        boolean debugMode = PartnerListPanel.debugMode;
        final String partnerName = keyOperation.getPartnerName();
        if (partnerName.length() == 0) {
            throw new EmptyPartnerNameException(null);
        }
        else {
            for (TradingPartner tradingPartner : partners) {
                if (tradingPartner.getName().equalsIgnoreCase(partnerName)) {
                    throw new DuplicateNameException4(null);
                }

                if (debugMode) {
                    break;
                }
            }
        }
    }
}
