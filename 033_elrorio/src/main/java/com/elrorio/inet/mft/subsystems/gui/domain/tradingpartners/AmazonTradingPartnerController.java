/*
 * Drives the Amazon S3 partner form: execute stores the caller's listener, management service,
 * context, original name and the list of existing partners, then resets the view and registers
 * itself as its form listener. A submit first checks the form's name against that list, then
 * builds an S3 partner from the view's fields and hands it to the add or update operation; a
 * failed check goes to the error handler instead. The operations call back into this same object.
 * A finished update or a cancel clears the view and the session fields before the listener is
 * told. execute must run before any submit, because both submit paths read the stored service and
 * partner list.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonFormListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.amazon.AmazonPartnerView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class AmazonTradingPartnerController implements PartnerSaveHandler, AmazonFormListener, AddOperationListener, OperationCallback {

    /**
     * The view is built first so its parent component can be handed to the error handler and both
     * operations, giving all of them the same owner component.
     */
    public static AmazonTradingPartnerController create(Component parent, ClipboardFieldSupport clipboard) {
        AmazonPartnerView view = new AmazonPartnerView(parent, clipboard);
        return new AmazonTradingPartnerController(view, new AmazonErrorHandler(view.getParentComponent()),
                AddPartnerOperation.create(view.getParentComponent()),
                UpdatePartnerOperation.create(view.getParentComponent()));
    }    
    
    private final AmazonPartnerView view;
    private final AmazonErrorHandler errorHandler;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;

    /**
     * Session fields filled by execute and emptied by reset; listener is the one reset leaves in
     * place, so cancel and onUpdated can still notify it after resetting.
     */
    private PartnerActionListener listener;
    private ManagementService managementService;
    private ServerContext context;
    private String originalName;
    private Collection<TradingPartner> existingPartners;      

    /**
     * Each of the four collaborators is required and is checked before it is stored.
     */
    public AmazonTradingPartnerController(AmazonPartnerView view, AmazonErrorHandler errorHandler, AddPartnerOperation createOperation, UpdatePartnerOperation updateOperation) {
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
        // originalName has to pass the non-null check too, so callers supply a string even when
        // the session is a create.
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(existingPartners);
        this.existingPartners = existingPartners;
        // Resetting before the listener is attached clears any values left in the form by an
        // earlier session.
        view.reset();
        view.setFormListener(this);
    }
    
    @Override
    public void submitCreate(AmazonPartnerView formView) {
        // validate throws before buildPartner runs, so nothing is built or sent when the name is
        // empty or already used.
        try {
            validate();
            TradingPartner partner = buildPartner();
            createOperation.execute(this, managementService, partner);
        } catch (PartnerLookupException e) {
            errorHandler.showEmptyName();
        } catch (PartnerAccessException e) {
            errorHandler.showDuplicateName(view.getName());
        }
    }

    @Override
    public void submitUpdate(AmazonPartnerView formView) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            // Unlike the create path, the update also passes the name stored by execute along with
            // the freshly built partner.
            updateOperation.execute(this, managementService, originalName, partner);
        } catch (PartnerLookupException e) {
            errorHandler.showEmptyName();
        } catch (PartnerAccessException e) {
            errorHandler.showDuplicateName(view.getName());
        }
    }

    @Override
    public void cancel(AmazonPartnerView formView) {
        // Errors are cleared and state dropped before the listener hears of the cancel.
        view.clearErrors();
        reset();
        listener.onCancelled(this);
    }
    
    /**
     * A successful add only shows a confirmation; the view and session fields stay as they are,
     * unlike after an update.
     */
    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner tradingPartner) {
        errorHandler.showCreated();
    }

    /**
     * A cancelled add or update leaves the form and state untouched so the user can try again.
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
     * Reads the seven form values in the order the factory takes them: name, access key, secret
     * key, bucket, region, folder, prefix.
     */
    private TradingPartner buildPartner() {
        return TradingPartner.amazonS3Partner(view.getName(), view.getAccessKey(), view.getSecretKey(), view.getBucket(), view.getRegion(), view.getFolder(), view.getPrefix());
    }
    
    private void reset() {
        view.reset();
        managementService = null;
        context = null;
        originalName = null;
        existingPartners = null;
    }
    
    private void validate() throws PartnerAccessException, PartnerLookupException {
        checkDuplicateName();
    }
    
    /**
     * The empty test runs before the loop, and names are compared with exact, case-sensitive
     * equals; with "Sales" already stored, "sales" passes while "Sales" is rejected.
     */
    private void checkDuplicateName() throws PartnerLookupException, PartnerAccessException {
        String name = view.getName();
        if (name.isEmpty()) {
            throw new PartnerLookupException(null);
        }
        for (TradingPartner partner : existingPartners) {
            if (partner.getName().equals(name)) {
                throw new PartnerAccessException(null);
            }
        }
    }     
     
}
