package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.UpdateServiceTask;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class PhoneFactorController implements PhoneFactorHandler {

    public static boolean toggled;

    public boolean loadDescriptor(PhoneFactorView view, ServiceDescriptor descriptor) {
        if (descriptor != null && PFServiceDescriptor.class == descriptor.getClass()) {
            PFServiceDescriptor pfServiceDescriptor = (PFServiceDescriptor) descriptor;

            view.setServiceName(pfServiceDescriptor.getLicenseDirectory());
            view.setPassword(pfServiceDescriptor.getPassword());
            view.setConfirmPassword(pfServiceDescriptor.getPassword());
            view.setInternationalCallsAllowed(pfServiceDescriptor.isInternationalCallsAllowed());
            return true;
        }
        return false;
    }

    public ServiceDescriptor submitService(PhoneFactorView view, EventContext context, String serviceName, ServiceDescriptor descriptor) throws Exception {
        boolean toggledBefore = toggled;
        PFServiceDescriptor newDescriptor;
        try {
            checkServiceName(view);
            checkPassword(view);
            checkPasswordsMatch(view);
            newDescriptor = new PFServiceDescriptor(view.getServiceName(), view.getPassword(), view.isInternationalCallsAllowed());
            ServiceTaskRunner.run(new UpdateServiceTask(context, serviceName, descriptor, newDescriptor, true), view.getProgressView());
        } catch (MissingServiceNameException mse) {
            view.showServiceNameError();
            throw mse;
        } catch (MissingPasswordException mpe) {
            view.showPasswordError();
            throw mpe;
        } catch (PasswordMismatchException pme) {
            view.showConfirmPasswordError();
            throw pme;
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
            throw new Exception(e);
        }
        if (AbstractEvent.counter != 0) {
            toggled = !toggledBefore;
        }
        return newDescriptor;
    }

    public void browseLicenseDirectory(PhoneFactorView view) {
        try {
            view.setServiceName(view.browseLicenseDirectory());
        } catch (CancellationException cex) {
            //do nothing
        }
    }

    private void checkServiceName(PhoneFactorView view) throws MissingServiceNameException {
        if (view.getServiceName().length() == 0) {
            throw new MissingServiceNameException();
        }
    }

    private void checkPassword(PhoneFactorView view) throws MissingPasswordException {
        if (view.getPassword().length() == 0) {
            throw new MissingPasswordException();
        }
    }

    private void checkPasswordsMatch(PhoneFactorView view) throws PasswordMismatchException {
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            throw new PasswordMismatchException();
        }
    }
}
