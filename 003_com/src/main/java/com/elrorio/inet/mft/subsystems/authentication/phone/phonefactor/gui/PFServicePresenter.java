package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ReplaceServiceAction;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

import java.util.concurrent.ExecutionException;

public class PFServicePresenter implements PFServiceView.Listener {

    public static boolean toggleFlag;

    public boolean onInit(PFServiceView view, ServiceDescriptor descriptor) {
        if (descriptor == null || PFServiceDescriptor.class != descriptor.getClass()) {
            return false;
        }
        PFServiceDescriptor pfSD = (PFServiceDescriptor) descriptor;
        view.setLicenseDirectory(pfSD.getLicenseDirectory());
        view.setPassword(pfSD.getPassword());
        view.setPasswordConfirmation(pfSD.getPassword());
        view.setInternationalCallsAllowed(pfSD.isInternationalCallsAllowed());
        return true;
    }

    public ServiceDescriptor onSubmit(PFServiceView view, EventContext context, String serviceName,
                                             ServiceDescriptor descriptor) throws Exception {
        boolean toggle = PFServicePresenter.toggleFlag;
        PFServiceDescriptor sd;
        try {
            verifyLicenseDirectory(view);
            verifyPassword(view);
            verifyPasswordEquality(view);
            sd = new PFServiceDescriptor(
                view.getLicenseDirectory(),
                view.getPassword(),
                view.isInternationalCallsAllowed()
            );
            ReplaceServiceTask.run(
                new ReplaceServiceAction(context, serviceName, descriptor, sd),
                view.applyingView()
            );
        } catch (BadLicenseDirectoryException e) {
            view.showBadLicenseDirectoryError();
            throw e;
        } catch (BadPasswordException e) {
            view.showBadPasswordError();
            throw e;
        } catch (NonEqualPasswordsException e) {
            view.showPasswordsNotEqualError();
            throw e;
        } catch (ExecutionException e) {
            new ErrorEvent(context, e, true).fire();
            throw e;
        }
        // Flips the presenter flag when the shared event flag is set.
        if (AbstractEvent.toggleFlag) {
            PFServicePresenter.toggleFlag = !toggle;
        }
        return sd;
    }

    public void onSelectLicenseDirectory(PFServiceView view) {
        try {
            view.setLicenseDirectory(view.selectLicenseDirectory());
        } catch (CancellationException e) {
            /* do nothing */
        }
    }

    private void verifyLicenseDirectory(PFServiceView view) throws BadLicenseDirectoryException {
        if (view.getLicenseDirectory().length() == 0) {
            throw new BadLicenseDirectoryException();
        }
    }

    private void verifyPassword(PFServiceView view) throws BadPasswordException {
        if (view.getPassword().length() == 0) {
            throw new BadPasswordException();
        }
    }

    private void verifyPasswordEquality(PFServiceView view) throws NonEqualPasswordsException {
        if (!view.getPassword().equals(view.getPasswordConfirmation())) {
            throw new NonEqualPasswordsException();
        }
    }

    private static class BadLicenseDirectoryException extends Exception {
    }

    private static class BadPasswordException extends Exception {
    }

    private static class NonEqualPasswordsException extends Exception {
    }
}
