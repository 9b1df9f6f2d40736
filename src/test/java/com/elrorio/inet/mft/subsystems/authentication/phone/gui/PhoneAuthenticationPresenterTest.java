package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.mft.ServicePanelException;
import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class PhoneAuthenticationPresenterTest {

    private final EventContext context = (EventContext) Proxy.newProxyInstance(
            EventContext.class.getClassLoader(), new Class<?>[] {EventContext.class}, (p, m, a) -> null);

    /** A subview whose submit fails leaves the view's descriptor and chosen subview as they were. */
    @Test
    public void failedSubmitKeepsDescriptorAndSubview() {
        ServiceDescriptor descriptor = new Descriptor();
        ServiceProvider failing = new FailingSubview();
        View view = new View(failing);
        view.descriptor = descriptor;
        view.subviewName = "none";

        new PhoneAuthenticationPresenter(context, "domain").onSubmit(view, failing);

        assertSame(descriptor, view.descriptor);
        assertEquals("none", view.subviewName);
    }

    private static final class Descriptor extends ServiceDescriptor {
        public Configuration copy() {
            return new Descriptor();
        }
    }

    private static final class FailingSubview implements ServiceProvider {
        public String getName() {
            return "pf";
        }

        public boolean init(ServiceDescriptor descriptor) {
            return true;
        }

        public ServiceDescriptor submit(EventContext context, String domain, ServiceDescriptor descriptor) throws ServicePanelException {
            throw new ServicePanelException(new Exception("no licence directory"));
        }
    }

    private static final class View implements PhoneAuthenticationView {
        private final ServiceProvider[] subviews;
        ServiceDescriptor descriptor;
        String subviewName;

        View(ServiceProvider... subviews) {
            this.subviews = subviews;
        }

        public ServiceProvider[] getSubviews() {
            return subviews;
        }

        public void showSubview(String name) {
        }

        public ServiceDescriptor getDescriptor() {
            return descriptor;
        }

        public void setDescriptor(ServiceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public String getSubviewName() {
            return subviewName;
        }

        public void setSubviewName(String name) {
            subviewName = name;
        }
    }
}
