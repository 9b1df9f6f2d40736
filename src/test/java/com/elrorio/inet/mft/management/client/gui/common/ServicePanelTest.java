package com.elrorio.inet.mft.management.client.gui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import javax.swing.JPanel;

import org.junit.Test;

public class ServicePanelTest {

    /** Loading a descriptor hands it to the type panel that accepts it and selects that type, so saving and checking go through it. */
    @Test
    public void descriptorGoesToAcceptingPanelAndSelectsIt() {
        Fake file = new Fake("file", FileService.class, true);
        Fake db = new Fake("db", DbService.class, false);
        ServicePanel panel = new ServicePanel("id", "description", "type", new ServiceDescriptorPanel[] { file, db }, true);
        DbService stored = new DbService();

        assertTrue(panel.accepts(stored));
        panel.setServiceDescriptor(stored);

        assertSame(stored, db.descriptor);
        assertSame(stored, panel.getServiceDescriptor());
        assertFalse(panel.isCorrect());
    }

    /** A descriptor no type panel accepts is refused and leaves the selected type as it was. */
    @Test
    public void unknownDescriptorIsIgnored() {
        Fake file = new Fake("file", FileService.class, true);
        ServicePanel panel = new ServicePanel("id", "description", "type", new ServiceDescriptorPanel[] { file }, true);
        FileService current = new FileService();
        file.descriptor = current;

        assertFalse(panel.accepts(new DbService()));
        panel.setServiceDescriptor(new DbService());

        assertSame(current, panel.getServiceDescriptor());
        assertTrue(panel.isCorrect());
    }

    static class FileService extends ServiceDescriptor {
        public Configuration copy() { return this; }
    }

    static class DbService extends ServiceDescriptor {
        public Configuration copy() { return this; }
    }

    static final class Fake extends JPanel implements ServiceDescriptorPanel {
        final String name;
        final Class type;
        final boolean correct;
        ServiceDescriptor descriptor;

        Fake(String name, Class type, boolean correct) { this.name = name; this.type = type; this.correct = correct; }

        public boolean accepts(ServiceDescriptor d) { return type.isInstance(d); }
        public ServiceDescriptor getServiceDescriptor() { return descriptor; }
        public void setServiceDescriptor(ServiceDescriptor d) { descriptor = d; }
        public void destroy() { }
        public boolean isCorrect() { return correct; }
        public String toString() { return name; }
    }
}
