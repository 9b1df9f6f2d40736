package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.UpdateServiceTask;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class PhoneFactorController implements PhoneFactorPresenter {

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

    public ServiceDescriptor submit(PhoneFactorView view, EventContext eventContext, String serviceId, ServiceDescriptor oldServiceDescriptor)
            throws Exception {
        PFServiceDescriptor serviceDescriptor;
        try {
            validateServiceName(view);
            validatePassword(view);
            validatePasswordConfirmation(view);
            serviceDescriptor = new PFServiceDescriptor(view.getServiceName(), view.getPassword(), view.isInternationalCallsAllowed());
            SubmitTaskRunner.run(new UpdateServiceTask(eventContext, serviceId, oldServiceDescriptor, serviceDescriptor, true), view.getProgressView());
        } catch (ServiceNameRequiredException snre) {
            view.showServiceNameError();
            throw snre;
        } catch (PasswordRequiredException pre) {
            view.showPasswordError();
            throw pre;
        } catch (PasswordMismatchException pme) {
            view.showConfirmPasswordError();
            throw pme;
        } catch (Throwable t) {
            new ErrorEvent(eventContext, t, true).fire();
            throw new Exception(t);
        }

        return serviceDescriptor;
    }

    public void selectLicenseDirectory(PhoneFactorView view) {
        try {
            view.setServiceName(view.chooseLicenseDirectory());
        } catch (CancellationException ce) {
            // ignore
        }
    }

    private void validateServiceName(PhoneFactorView view) throws ServiceNameRequiredException {
        if (view.getServiceName().length() == 0) {
            throw new ServiceNameRequiredException(null);
        }
    }

    private void validatePassword(PhoneFactorView view) throws PasswordRequiredException {
        if (view.getPassword().length() == 0) {
            throw new PasswordRequiredException(null);
        }
    }

    private void validatePasswordConfirmation(PhoneFactorView view) throws PasswordMismatchException {
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            throw new PasswordMismatchException(null);
        }
    }
}
