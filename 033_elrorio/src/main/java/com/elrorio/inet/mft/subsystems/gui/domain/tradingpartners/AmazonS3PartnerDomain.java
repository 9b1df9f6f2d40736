package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonS3PartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonS3PartnerViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class AmazonS3PartnerDomain implements PartnerSaveTarget, AmazonS3PartnerViewListener, AddOperationListener,
        OperationCallback {

    private final AmazonS3PartnerView view;
    private final AmazonErrorHandler model;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;

    private PartnerEditCallback listener;
    private ManagementService managementService;
    private ServerContext parentWindow;
    private String originalName;
    private TradingPartner partner;

    public static AmazonS3PartnerDomain create(Component parent, ClipboardFieldSupport clipboard) {

        AmazonS3PartnerView view = new AmazonS3PartnerView(parent, clipboard);
        return new AmazonS3PartnerDomain(
                view, new AmazonErrorHandler(view.getComponent()),
                AddPartnerOperation.create(view.getComponent()),
                UpdatePartnerOperation.create(view.getComponent()));
    }

    public AmazonS3PartnerDomain(AmazonS3PartnerView view, AmazonErrorHandler model,
                                 AddPartnerOperation createOperation, UpdatePartnerOperation updateOperation) {

        Debug.assertNotNull(view);
        this.view = view;

        Debug.assertNotNull(model);
        this.model = model;

        Debug.assertNotNull(createOperation);
        this.createOperation = createOperation;

        Debug.assertNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    public void initialize(PartnerEditCallback listener, ManagementService service,
                           ServerContext window, String name, TradingPartner partner) {

        Debug.assertNotNull(listener);
        this.listener = listener;

        Debug.assertNotNull(service);
        this.managementService = service;

        Debug.assertNotNull(window);
        this.parentWindow = window;

        Debug.assertNotNull((Object) name);
        this.originalName = name;

        Debug.assertNotNull(partner);
        this.partner = partner;

        populateView();

        view.show(this);
    }

    @Override
    public void onSave(AmazonS3PartnerView source) {

        TradingPartner partner = buildPartner();
        createOperation.execute(this, managementService, partner);
    }

    @Override
    public void onUpdate(AmazonS3PartnerView source) {

        TradingPartner partner = buildPartner();
        updateOperation.execute(this, managementService, originalName, partner);
    }

    @Override
    public void onFinish(AmazonS3PartnerView source) {

        view.hide();
        reset();

        listener.onCancelled(this);
    }

    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        model.showPartnerCreated();
    }

    public void onAddCancelled(AddPartnerOperation operation) { }

    public void onUpdated(UpdatePartnerOperation operation,
                          TradingPartner partner) {

        view.hide();
        reset();

        listener.onPartnerSaved(this, partner);
    }

    public void onUpdateCancelled(UpdatePartnerOperation operation) { }

    private void populateView() {

        view.clear();
        view.setName(partner.getName());
        view.setCompany(partner.getCompany());
        view.setEmail(partner.getEmail());
        view.setConnectionTimeout(partner.getConnectionTimeout());
        view.setUsername(partner.getUsername());
        view.setPassword(partner.getPassword());
        view.setEncryptionRequired(partner.isEncryptionRequired());
    }

    private TradingPartner buildPartner() {
        return TradingPartner.amazonS3Partner(partner.getName(),
                view.getCompany(), view.getEmail(), view.getConnectionTimeout(),
                view.getUsername(), view.getPassword(), view.isEncryptionRequired());
    }

    private void reset() {

        view.clear();
        managementService = null;
        parentWindow = null;
        originalName = null;
        partner = null;
    }
}
