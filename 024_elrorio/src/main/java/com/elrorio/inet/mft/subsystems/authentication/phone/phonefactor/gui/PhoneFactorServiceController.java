package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.ServiceUpdateTask2;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class PhoneFactorServiceController implements ServiceController {

    public static int counter;

    public boolean fillView(ServiceView view, ServiceDescriptor descriptor) {
        if (descriptor == null || PFServiceDescriptor.class != descriptor.getClass()) {
            return false;
        }

        PFServiceDescriptor pfDescriptor = (PFServiceDescriptor) descriptor;
        view.setLicenseDirectory(pfDescriptor.getLicenseDirectory());
        view.setPassword(pfDescriptor.getPassword());
        view.setConfirmPassword(pfDescriptor.getPassword());
        view.setInternationalCallsAllowed(pfDescriptor.isInternationalCallsAllowed());

        return true;
    }

    public ServiceDescriptor submit(ServiceView view, EventContext context, String id, ServiceDescriptor old) throws Exception {
        int value = counter;
        PFServiceDescriptor descriptor;
        try {
            validateLicenseDirectory(view);
            validatePassword(view);
            validatePasswordConfirmation(view);


            descriptor = new PFServiceDescriptor(
                    view.getLicenseDirectory(), view.getPassword(), view.isInternationalCallsAllowed()
            );
            ServiceTaskCallable.runTask(
                new ServiceUpdateTask2(context, id, old, descriptor, true),
                view.getProgressView()
            );
        } catch (MissingLicenseDirectoryException e) {
            view.showLicenseDirectoryError();
            throw e;
        } catch (MissingPasswordException e) {
            view.showPasswordError();
            throw e;
        } catch (PasswordMismatchException e) {
            view.showConfirmPasswordError();
            throw e;
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
            throw new Exception(t);
        }
        if (AbstractEvent.toggleState) {
            value++;
            counter = value;
        }

        return descriptor;
    }

    public void selectLicenseDirectory(ServiceView view) {
        try {
            view.setLicenseDirectory(view.chooseLicenseDirectory());
        } catch (CancellationException e) {
            // the user cancelled the selection
        }
    }

    private void validateLicenseDirectory(ServiceView view) throws MissingLicenseDirectoryException {
        if (view.getLicenseDirectory().length() == 0) {
            throw new MissingLicenseDirectoryException(null);
        }
    }

    private void validatePassword(ServiceView view) throws MissingPasswordException {
        if (view.getPassword().length() == 0) {
            throw new MissingPasswordException(null);
        }
    }

    private void validatePasswordConfirmation(ServiceView view) throws PasswordMismatchException {
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            throw new PasswordMismatchException(null);
        }
    }
}
