package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceTask;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class PhoneFactorServiceImpl implements PhoneFactorService, UpdateServiceListener {
    private final UpdateServiceTask taskRunner;
    public static boolean toggled;

    public PhoneFactorServiceImpl() {
        taskRunner = UpdateServiceTask.create(Registry.getFrame());
    }

    public boolean loadDescriptor(PhoneFactorView view, ServiceDescriptor descriptor) {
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

    public ServiceDescriptor submit(PhoneFactorView view, EventContext context, String name, ServiceDescriptor serviceDescriptor) throws Exception {
        boolean wasToggled = toggled;

        PFServiceDescriptor descriptor;
        try {
            validateLicenseDirectory(view);
            validatePassword(view);
            validatePasswordConfirmation(view);
            descriptor = new PFServiceDescriptor(view.getLicenseDirectory(), view.getPassword(), view.isInternationalCallsAllowed());
            taskRunner.launch(this, name, serviceDescriptor, descriptor);
        } catch (EmptyLicenseDirectoryException emptyLicenseDirectoryException) {
            view.showLicenseError();
            throw emptyLicenseDirectoryException;
        } catch (EmptyPasswordException emptyPasswordException) {
            view.showPasswordError();
            throw emptyPasswordException;
        } catch (PasswordMismatchException passwordMismatchException) {
            view.showConfirmError();
            throw passwordMismatchException;
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
            throw new Exception(throwable);
        }

        if (AbstractEvent.toggled) {
            toggled = !wasToggled;
        }

        return descriptor;
    }

    public void browseDirectory(PhoneFactorView view) {
        try {
            view.setLicenseDirectory(view.selectLicenseDirectory());
        } catch (CancellationException cancellationException) {
            // selection cancelled by the user
        }

    }

    public void onOpen(UpdateServiceTask task) {
    }

    public void onClose(UpdateServiceTask task) {
    }

    private void validateLicenseDirectory(PhoneFactorView view) throws EmptyLicenseDirectoryException {
        if (view.getLicenseDirectory().length() == 0) {
            throw new EmptyLicenseDirectoryException(null);
        }
    }

    private void validatePassword(PhoneFactorView view) throws EmptyPasswordException {
        if (view.getPassword().length() == 0) {
            throw new EmptyPasswordException(null);
        }
    }

    private void validatePasswordConfirmation(PhoneFactorView view) throws PasswordMismatchException {
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            throw new PasswordMismatchException(null);
        }
    }
}
