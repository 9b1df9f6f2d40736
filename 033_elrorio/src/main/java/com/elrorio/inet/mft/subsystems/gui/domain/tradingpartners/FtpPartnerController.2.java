package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.CreateOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;

public class FtpPartnerController implements
        PartnerSaveTarget,
        FtpPartnerViewListener,
        CreateOperationListener,
        OperationCallback {

    private final FtpPartnerView view;
    private final FtpErrorHandler settingsPanel;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;

    private PartnerEditCallback listener;
    private ManagementService managementService;
    private ServerContext parent;
    private String partnerName;
    private TradingPartner partner;

    public static FtpPartnerController create(Component component, ClipboardHandler clipboard) {
        FtpPartnerView view = new FtpPartnerView(component, clipboard);
        return new FtpPartnerController(view,
                new FtpErrorHandler(view.getComponent()),
                AddPartnerOperation.create(view.getComponent()),
                UpdatePartnerOperation.create(view.getComponent()));
    }

    public FtpPartnerController(
            FtpPartnerView view,
            FtpErrorHandler settingsPanel,
            AddPartnerOperation addOperation,
            UpdatePartnerOperation editOperation) {

        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(settingsPanel);
        this.settingsPanel = settingsPanel;
        Debug.checkNotNull(addOperation);
        this.addOperation = addOperation;
        Debug.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void initialize(PartnerEditCallback listener, ManagementService managementService, ServerContext parent, String partnerName, TradingPartner partner) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(parent);
        this.parent = parent;
        Debug.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        Debug.checkNotNull(partner);
        this.partner = partner;
        populateView();
        view.open(this);
    }

    @Override
    public void onSaveRequested(FtpPartnerView source) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            addOperation.execute(this, managementService, partner);
        }
        catch (PartnerKeyException ignored) {
            settingsPanel.showHostRequired();
        }
    }

    @Override
    public void onUpdateRequested(FtpPartnerView source) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            editOperation.execute(this, managementService, partnerName, partner);
        }
        catch (PartnerKeyException ignored) {
            settingsPanel.showHostRequired();
        }
    }

    @Override
    public void onCancelRequested(FtpPartnerView source) {
        view.close();
        reset();
        listener.onCancelled(this);
    }

    @Override
    public void onAdded(AddPartnerOperation operation, TradingPartner tradingPartner) {
        settingsPanel.showSuccess();
    }

    @Override
    public void onAddDismissed(AddPartnerOperation operation) { }

    @Override
    public void onEdited(UpdatePartnerOperation operation, TradingPartner tradingPartner) {
        view.close();
        reset();
        listener.onPartnerSaved(this, tradingPartner);
    }

    @Override
    public void onEditDismissed(UpdatePartnerOperation operation) { }

    private void populateView() {
        view.clear();
        view.setName(partner.getName());
        view.setCompany(partner.getCompany());
        view.setEmail(partner.getEmail());
        view.setHost(partner.getHost());
        view.setPort(partner.getPort());
        view.setConnectionTimeout(partner.getConnectionTimeout());
        view.setUsername(partner.getUsername());
        view.setPassword(partner.getPassword());
        view.setPostLoginCommand(partner.getFtpPostLoginCommand());
    }

    private TradingPartner buildPartner() {
        return TradingPartner.ftpPartner(
                partner.getName(),
                view.getCompany(),
                view.getEmail(),
                view.getHost(),
                view.getPort(),
                view.getConnectionTimeout(),
                view.getUsername(),
                view.getPassword(),
                view.getPostLoginCommand());
    }

    private void reset() {
        view.clear();
        managementService = null;
        parent = null;
        partnerName = null;
        partner = null;
    }

    private void validate() throws PartnerKeyException {
        checkSelection();
    }

    private void checkSelection() throws PartnerKeyException {
        if (view.getHost().isEmpty())
            throw new PartnerKeyException(null);
    }
}
