/*
 * Runs the edit dialog for one existing drop zone: open stores the context, loads the choice
 * lists, copies the zone's values into the view and shows it. Save checks the directory and
 * account, builds a descriptor and hands it to the save operation. Success closes the view, clears
 * the stored context and informs the listener. The zone name is carried over from the stored
 * descriptor, not from the view, so an edit never renames a zone.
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

public class DropZoneEditPresenter implements DropZoneEditActions, DropZoneEditEvents, SaveDropZoneOperationListener {

    private final DropZoneEditView form;
    private final DropZoneEditMessages helper;
    private final SaveDropZoneOperation operation;

    private DropZoneEditListener listener;
    private ManagementService managementService;
    private String baseUrl;
    private DropZoneDescriptor zone;

    public static DropZoneEditPresenter create(Component parent, ClipboardFieldSupport fieldSupport) {
        DropZoneEditView form = new DropZoneEditView(parent, fieldSupport);
        return new DropZoneEditPresenter(form, new DropZoneEditMessages(form.getComponent()), SaveDropZoneOperation.create(form.getComponent()));
    }

    public DropZoneEditPresenter(DropZoneEditView form, DropZoneEditMessages helper, SaveDropZoneOperation operation) {
        Preconditions.checkNotNull(form);
        this.form = form;
        Preconditions.checkNotNull(helper);
        this.helper = helper;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    /**
     * populateForm runs after baseUrl and zone are stored, since it reads both, and after the
     * lists load; show comes last so the view is filled before it appears.
     */
    public void open(DropZoneEditListener listener, ManagementService managementService,
                     String baseUrl, DropZoneDescriptor zone, DomainLists lists) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) baseUrl);
        this.baseUrl = baseUrl;
        Preconditions.checkNotNull(zone);
        this.zone = zone;
        form.clear();
        form.setAccounts(lists.getLogins());
        form.setOwners(lists.getAdminLogins());
        form.setBrandingNames(lists.getThemeNames());
        populateForm();
        form.show(this);
    }

    /**
     * Only the directory and account are checked. The name needs no check because the saved
     * descriptor takes its name from the original zone. The directory check runs first, so its
     * message wins when both checks fail.
     */
    @Override
    public void onSave(DropZoneEditView form) {
        try {
            validate();
            DropZoneDescriptor zone = buildDescriptor();
            operation.save(this, managementService, baseUrl, zone);
        } catch (EditDirectoryEmptyException e) {
            helper.showDirectoryEmpty(this);
        } catch (EditAccountMissingException e) {
            helper.showAccountMissing(this);
        }
    }

    @Override
    public void onCancel(DropZoneEditView form) {
        this.form.close();
        resetState();
        listener.onEditCancelled(this);
    }

    @Override
    public void onClose() {
        // ignore
    }

    @Override
    public void onSucceeded(SaveDropZoneOperation operation, DropZoneDescriptor zone) {
        form.close();
        resetState();
        listener.onZoneEdited(this, zone);
    }

    @Override
    public void onFailed(SaveDropZoneOperation operation) {
        // ignore
    }

    private void populateForm() {
        form.setZoneName(zone.getZoneName());
        form.setAccountName(zone.getAccountName());
        form.setVirtualZoneDirectory(zone.getVirtualZoneDirectory());
        form.setCreateDirectoryIfNotExists(zone.isCreateDirectoryIfNotExists());
        form.setOverwriteFileIfExists(zone.isOverwriteFileIfExists());
        form.setUrlBrandingName(zone.getUrlBrandingName());
        form.setOwner(zone.getOwner());
        // The URL is built the same way as in the add dialog, from the stored base URL and the
        // zone's name.
        form.setZoneUrl(DropZoneUris.zoneUri(baseUrl, zone.getZoneName()).toASCIIString());
    }

    /**
     * The listener is kept so the notification that follows can still reach it; the other
     * references stored by open are dropped.
     */
    private void resetState() {
        form.clear();
        managementService = null;
        baseUrl = null;
        zone = null;
    }

    private void validate() throws EditDirectoryEmptyException, EditAccountMissingException {
        validateDirectory();
        validateAccountName();
    }

    private void validateDirectory() throws EditDirectoryEmptyException {
        // An empty string fails; a value of only spaces passes, as the length is not trimmed.
        if (form.getVirtualZoneDirectory().length() == 0) throw new EditDirectoryEmptyException(null);
    }

    private void validateAccountName() throws EditAccountMissingException {
        // A missing account selection shows up as null; an empty account name is not rejected
        // here.
        if (form.getAccountName() == null) throw new EditAccountMissingException(null);
    }

    private DropZoneDescriptor buildDescriptor() {
        return new DropZoneDescriptor(zone.getZoneName(), form.getAccountName(), form.getVirtualZoneDirectory(), form.isCreateDirectoryIfNotExists(),
          form.isOverwriteFileIfExists(), form.getUrlBrandingName(), form.getOwner());
    }
}
