package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ReplaceServiceRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

import java.util.concurrent.ExecutionException;

public class PFServicePresenter implements PFServiceView.Listener {
    public static boolean enabled;

    @Override
    public void onSelectLicenseDirectory(PFServiceView pFServiceView) {
        try {
            pFServiceView.setLicenseDirectory(pFServiceView.selectLicenseDirectory());
        } catch (CancellationException cancellationException) {
            // selection cancelled, keep the current directory
        }
    }

    @Override
    public boolean onInit(PFServiceView pFServiceView, ServiceDescriptor serviceDescriptor) {
        if (serviceDescriptor == null || PFServiceDescriptor.class != serviceDescriptor.getClass()) {
            return false;
        }
        PFServiceDescriptor pFServiceDescriptor = (PFServiceDescriptor)serviceDescriptor;
        pFServiceView.setLicenseDirectory(pFServiceDescriptor.getLicenseDirectory());
        pFServiceView.setPassword(pFServiceDescriptor.getPassword());
        pFServiceView.setPasswordConfirmation(pFServiceDescriptor.getPassword());
        pFServiceView.setInternationalCallsAllowed(pFServiceDescriptor.isInternationalCallsAllowed());
        return true;
    }

    private void verifyPassword(PFServiceView pFServiceView) throws BadPasswordException {
        if (pFServiceView.getPassword().length() == 0) {
            throw new BadPasswordException();
        }
    }

    @Override
    public ServiceDescriptor onSubmit(PFServiceView pFServiceView, EventContext eventContext, String string, ServiceDescriptor serviceDescriptor) throws Exception {
        boolean bl = enabled;
        try {
            PFServiceDescriptor pFServiceDescriptor;
            this.verifyLicenseDirectory(pFServiceView);
            this.verifyPassword(pFServiceView);
            this.verifyPasswordEquality(pFServiceView);
            ReplaceServiceTask.run(new ReplaceServiceRequest(eventContext, string, serviceDescriptor, pFServiceDescriptor = new PFServiceDescriptor(pFServiceView.getLicenseDirectory(), pFServiceView.getPassword(), pFServiceView.isInternationalCallsAllowed())), pFServiceView.applyingView());
            ServiceDescriptor serviceDescriptor2 = pFServiceDescriptor;
            if (AbstractEvent.swapPending) {
                enabled = !bl;
            }
            return serviceDescriptor2;
        } catch (BadLicenseDirectoryException ex) {
            pFServiceView.showBadLicenseDirectoryError();
            throw ex;
        } catch (BadPasswordException e) {
            pFServiceView.showBadPasswordError();
            throw e;
        } catch (NonEqualPasswordsException ex) {
            pFServiceView.showPasswordsNotEqualError();
            throw ex;
        } catch (ExecutionException e) {
            new ErrorEvent(eventContext, e, true).fire();
            throw e;
        }
    }

    private void verifyLicenseDirectory(PFServiceView pFServiceView) throws BadLicenseDirectoryException {
        if (pFServiceView.getLicenseDirectory().length() == 0) {
            throw new BadLicenseDirectoryException();
        }
    }

    private void verifyPasswordEquality(PFServiceView pFServiceView) throws NonEqualPasswordsException {
        if (!pFServiceView.getPassword().equals(pFServiceView.getPasswordConfirmation())) {
            throw new NonEqualPasswordsException();
        }
    }
}
