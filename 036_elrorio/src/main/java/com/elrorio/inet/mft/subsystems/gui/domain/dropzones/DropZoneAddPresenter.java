/*
 * Runs the add-drop-zone dialog: open stores the context, then fills and shows the view. The view
 * calls back on name edits, save and cancel, and save checks the input before handing a new
 * descriptor to the save operation. Success comes back through onSucceeded, which closes the view,
 * clears the stored context and informs the listener. open must run before any view event, since
 * the handlers read the listener, service, base URL and existing zones that it stores.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.DropZoneUris;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveDropZoneOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveDropZoneOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class DropZoneAddPresenter implements DropZoneAddActions, DropZoneAddEvents, SaveDropZoneOperationListener {

    /**
     * Fixed for the presenter's life; the per-dialog fields below are cleared after each dialog,
     * so the same presenter can be opened again.
     */
    private final DropZoneAddView form;
    private final DropZoneAddMessages helper;
    private final SaveDropZoneOperation operation;

    private DropZoneAddListener listener;
    private ManagementService managementService;
    private String baseUrl;
    private Collection<DropZoneDescriptor> existingZones;

    /**
     * The view is built first because the message helper and the save operation both use its
     * component as their parent.
     */
    public static DropZoneAddPresenter create(Component parent, ClipboardFieldSupport fieldSupport) {
        DropZoneAddView form = new DropZoneAddView(parent, fieldSupport);
        return new DropZoneAddPresenter(form, new DropZoneAddMessages(form.getComponent()), SaveDropZoneOperation.create(form.getComponent()));
    }

    public DropZoneAddPresenter(DropZoneAddView form, DropZoneAddMessages helper, SaveDropZoneOperation operation) {
        Preconditions.checkNotNull(form);
        this.form = form;
        Preconditions.checkNotNull(helper);
        this.helper = helper;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    /**
     * Every argument except lists is null-checked. The form is cleared before the lists load so
     * nothing from an earlier dialog remains, and show comes last so the view is filled before it
     * appears.
     */
    public void open(DropZoneAddListener listener, ManagementService managementService, String baseUrl, Collection<DropZoneDescriptor> existingZones, DomainLists lists) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) baseUrl);
        this.baseUrl = baseUrl;
        Preconditions.checkNotNull(existingZones);
        this.existingZones = existingZones;
        form.clear();
        form.setAccounts(lists.getLogins());
        form.setOwners(lists.getAdminLogins());
        form.setBrandingNames(lists.getThemeNames());
        form.show(this);
    }

    @Override
    public void onZoneNameChanged(DropZoneAddView form, String zoneName) {
        // An empty name clears the URL field instead of building a URI from the base URL and a
        // blank name.
        String uri = zoneName.isEmpty() ? "" : DropZoneUris.zoneUri(baseUrl, zoneName).toASCIIString();
        this.form.setZoneUrl(uri);
    }

    /**
     * The view argument is unused; the presenter's own view is read. Checks stop at the first
     * failure, so an empty name with an empty directory reports only the empty name, and save is
     * called only when every check passes.
     */
    @Override
    public void onSave(DropZoneAddView form) {
        try {
            validate();
            DropZoneDescriptor zone = buildDescriptor();
            operation.save(this, managementService, baseUrl, zone);
        } catch (ZoneNameEmptyException e) {
            helper.showZoneNameEmpty(this);
        } catch (ZoneNameExistsException e) {
            helper.showZoneNameExists(this, this.form.getZoneName());
        } catch (DirectoryEmptyException e) {
            helper.showDirectoryEmpty(this);
        } catch (AccountMissingException e) {
            helper.showAccountMissing(this);
        }
    }

    @Override
    public void onCancel(DropZoneAddView form) {
        this.form.close();
        resetState();
        listener.onAddCancelled(this);
    }

    @Override
    public void onClose() {
        // ignore
    }

    @Override
    public void onSucceeded(SaveDropZoneOperation operation, DropZoneDescriptor zone) {
        form.close();
        resetState();
        listener.onZoneAdded(this, zone);
    }

    @Override
    public void onFailed(SaveDropZoneOperation operation) {
        // ignore
    }

    /**
     * The listener is kept so the notification that follows a reset can still reach it.
     */
    private void resetState() {
        form.clear();
        managementService = null;
        baseUrl = null;
        existingZones = null;
    }

    /**
     * Runs the name checks, then the directory check, then the account check; the first exception
     * thrown picks the message that onSave shows.
     */
    private void validate() throws ZoneNameExistsException, ZoneNameEmptyException, DirectoryEmptyException, AccountMissingException {
        validateZoneName();
        validateRequiredField();
        validateSelection();
    }

    private void validateZoneName() throws ZoneNameEmptyException, ZoneNameExistsException {
        // When set, only the first existing zone is compared.
        boolean singlePass = DropZonesPanel.singlePass;
        String zoneName = form.getZoneName();
        if (zoneName.length() == 0) throw new ZoneNameEmptyException(null);
        for (DropZoneDescriptor zone : existingZones) {
            if (zone.getZoneName().equals(zoneName)) {
                throw new ZoneNameExistsException(null);
            }
            if (singlePass) break;
        }
    }

    private void validateRequiredField() throws DirectoryEmptyException {
        // The length is taken as is, without trimming, so a directory of only spaces passes.
        if (form.getVirtualZoneDirectory().length() == 0) throw new DirectoryEmptyException(null);
    }

    private void validateSelection() throws AccountMissingException {
        if (form.getAccountName() == null) throw new AccountMissingException(null);
    }

    private DropZoneDescriptor buildDescriptor() {
        return new DropZoneDescriptor(form.getZoneName(), form.getAccountName(), form.getVirtualZoneDirectory(), form.isCreateDirectoryIfNotExists(), form.isOverwriteFileIfExists(), form.getUrlBrandingName(), form.getOwner());
    }
}
