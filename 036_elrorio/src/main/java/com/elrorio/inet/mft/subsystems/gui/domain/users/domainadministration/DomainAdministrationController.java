package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Preconditions;

import java.awt.Component;
import java.util.List;

/**
 * DomainAdministrationTabBehavior implementation.
 */
public class DomainAdministrationController implements DomainAdministrationTabBehavior, DirectorySelectorCallback {

    public static DomainAdministrationController create(Component owner, DomainAdministrationView view) {
        return new DomainAdministrationController(view, new PathChooser(owner));
    }

    private final DomainAdministrationView view;
    private final PathChooser chooser;
    private DomainAdministrationListener listener;

    public DomainAdministrationController(DomainAdministrationView view, PathChooser chooser) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(chooser);
        this.chooser = chooser;
    }

    public void populate(DomainAdministrationListener listener, List<String> selectedTemplates, DomainAdministration administration) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        view.clear();
        view.setTemplates(selectedTemplates);

        if(administration != null) {
            view.setAdministrationEnabled(true);
            view.setManageNonOwned(administration.isManageNonOwned());
            view.setMaxOwnedCount(administration.getMaxOwnedCount());
            view.setAllowGroupAssignment(administration.isAllowGroupAssignment());
            view.setTemplates(administration.getAllowedTemplates());
            view.setAllowResourceMapping(administration.isAllowResourceMapping());
            view.setRestrictDirectory(administration.getRestrictDir());
            view.setShareQuotas(administration.isShareQuotas());
            view.setAllowSetPhoneAuth(administration.isAllowSetPhoneAuth());
            view.setAllowUrlBranding(administration.isAllowUrlBranding());
            view.setMaxUrlBrandings(administration.getMaxUrlBrandings());
            view.setAllowDropZone(administration.isAllowDropZone());
            view.setMaxDropZones(administration.getMaxDropZones());
            view.setAllowManagePublicContact(administration.isAllowManagePublicContact());
            view.setAllowSystemPgpKeyAssignment(administration.isAllowSystemPgpKeyAssignment());
        }

        view.setListener(this);
    }

    public void reset() {
        view.clear();
    }

    public void setMessage(String message) {
        view.setRestrictDirectory(message);
    }

    public DomainAdministration getAdministration() {
        return view.isAdministrationEnabled() ? new DomainAdministration(view.isManageNonOwned(),
                view.getMaxOwnedCount(),
                view.isAllowGroupAssignment(),
                view.getAllowedTemplates(),
                view.isAllowResourceMapping(),
                view.getRestrictDirectory(),
                view.isShareQuotas(),
                view.isAllowSetPhoneAuth(),
                view.isAllowUrlBranding(),
                view.getMaxUrlBrandings(),
                view.isAllowDropZone(),
                view.getMaxDropZones(),
                view.isAllowManagePublicContact(),
                view.isAllowSystemPgpKeyAssignment()) : null;
    }

    @Override
    public void save() {
        listener.onSave(this);
    }

    @Override
    public void browse() {
        chooser.chooseFile(this);
    }

    @Override
    public void showMessage(String message) {
        view.setRestrictDirectory(message);
    }

    @Override
    public void onClose() {

    }
}
