/*
 * Carries one TFTP partner edit session. execute opens it by storing the listener, service,
 * context, original name and existing partners and by resetting the view. A submit runs the name
 * and host checks, builds a partner from six form values and passes it on. Each failed check is
 * one of three exception types, and each type maps to one error-handler message. A finished update
 * or a cancel clears the view and the session fields before the listener is told, while a finished
 * add only shows a confirmation; execute has to come first because the submit paths use the stored
 * service and list.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpFormListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpPartnerView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

/**
 * Controller for the TFTP partner form. It validates the form, builds a TFTP partner and hands it
 * to the add or update operation. The operations report back through the AddOperationListener
 * and OperationCallback methods.
 */
public class TftpTradingPartnerController implements PartnerSaveHandler, TftpFormListener, AddOperationListener, OperationCallback {

    /**
     * The new view's parent component is shared by the error handler and both operations.
     */
    public static TftpTradingPartnerController create(Component parent, ClipboardFieldSupport clipboard) {
        TftpPartnerView view = new TftpPartnerView(parent, clipboard);
        return new TftpTradingPartnerController(view, new TftpErrorHandler(view.getParentComponent()),
                AddPartnerOperation.create(view.getParentComponent()),
                UpdatePartnerOperation.create(view.getParentComponent()));
    }
    
    private final TftpPartnerView view;
    private final TftpErrorHandler errorHandler;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;

    /**
     * Set by execute and nulled by reset, apart from listener, which survives reset so the final
     * notification in cancel and onUpdated still reaches it.
     */
    private PartnerActionListener listener;
    private ManagementService managementService;
    private ServerContext context;
    private String originalName;
    private Collection<TradingPartner> existingPartners;    
    
    /**
     * All four collaborators are mandatory and each is checked before assignment.
     */
    public TftpTradingPartnerController(TftpPartnerView view, TftpErrorHandler errorHandler, AddPartnerOperation createOperation, UpdatePartnerOperation updateOperation) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Debug.checkNotNull(createOperation);
        this.createOperation = createOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }
    
    @Override
    public void execute(PartnerActionListener listener, ManagementService managementService, ServerContext context, String originalName, Collection<TradingPartner> existingPartners) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        // The original name must be non-null as well, so a create session still passes a string
        // here.
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(existingPartners);
        this.existingPartners = existingPartners;
        // Clearing the view before attaching this controller removes values from any earlier
        // session.
        view.reset();
        view.setFormListener(this);
    }
    
    @Override
    public void submitCreate(TftpPartnerView formView) {
        // No partner is built or sent unless every check in validate passes.
        try {
            validate();
            TradingPartner partner = buildPartner();
            createOperation.execute(this, managementService, partner);
        } catch (TftpEmptyNameException e) {
            errorHandler.showEmptyName();
        } catch (TftpDuplicateNameException e) {
            errorHandler.showDuplicateName(view.getName());
        } catch (TftpEmptyHostException e) {
            errorHandler.showEmptyHost();
        }
    }

    @Override
    public void submitUpdate(TftpPartnerView formView) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            // The update path differs from create only in passing the stored originalName to the
            // operation.
            updateOperation.execute(this, managementService, originalName, partner);
        } catch (TftpEmptyNameException e) {
            errorHandler.showEmptyName();
        } catch (TftpDuplicateNameException e) {
            errorHandler.showDuplicateName(view.getName());
        } catch (TftpEmptyHostException e) {
            errorHandler.showEmptyHost();
        }
    }

    @Override
    public void cancel(TftpPartnerView formView) {
        // Order here: clear errors, drop session state, then tell the listener, whose field reset
        // does not touch.
        view.clearErrors();
        reset();
        listener.onCancelled(this);
    }
    
    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner tradingPartner) {
        // After an add, only a confirmation is shown; the form and session fields are kept.
        errorHandler.showCreated();
    }

    /**
     * Cancelled operations leave the form as it is, so nothing needs undoing.
     */
    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        view.clearErrors();
        reset();
        listener.onPartnerSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }
    
    /**
     * Builds the partner from the view in the factory's argument order: name, port, timeout, host,
     * retry count, directory.
     */
    private TradingPartner buildPartner() {
        return TradingPartner.tftpPartner(view.getName(), view.getPort(), view.getTimeout(), view.getHost(), view.getRetryCount(), view.getDirectory());
    }

    /**
     * Empties the form and the per-session fields; listener and the final collaborators are kept
     * for later sessions.
     */
    private void reset() {
        view.reset();
        managementService = null;
        context = null;
        originalName = null;
        existingPartners = null;
    }
        
    /**
     * The name checks run before the host check, so a form with both an empty name and an empty
     * host reports only the empty name.
     */
    private void validate() throws TftpEmptyNameException, TftpDuplicateNameException, TftpEmptyHostException {
        checkDuplicateName();
        checkRequiredHost();
    }    
    
    /**
     * An empty name is rejected before the list is scanned; the comparison is exact and
     * case-sensitive, so "Tftp1" and "tftp1" count as different names.
     */
    private void checkDuplicateName() throws TftpEmptyNameException, TftpDuplicateNameException {
        String name = view.getName();
        if (name.isEmpty()) {
            throw new TftpEmptyNameException(null);
        }
        for (TradingPartner partner : existingPartners) {
            if (partner.getName().equals(name)) {
                throw new TftpDuplicateNameException(null);
            }
        }
    }    
    
    /**
     * Only emptiness is tested; any non-empty host text, even spaces, passes.
     */
    private void checkRequiredHost() throws TftpEmptyHostException {
        String host = view.getHost();
        if (host.isEmpty()) {
            throw new TftpEmptyHostException(null);
        }
    }      
    
}
