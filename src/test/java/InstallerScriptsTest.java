import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class InstallerScriptsTest {

    /** What the installer host hands to a script: variables, components and the unattended flag. */
    private static final class Host implements InstallerContext {
        final Map<String, Object> variables = new HashMap<>();
        final List<InstallationComponentSetup> components = new ArrayList<>();
        boolean unattended;

        void component(String name, boolean selected) {
            components.add(new InstallationComponentSetup() {
                public String getName() {
                    return name;
                }

                public boolean isSelected() {
                    return selected;
                }
            });
        }

        public File getInstallationDirectory() {
            return new File(".");
        }

        public Object getVariable(String name) {
            return variables.get(name);
        }

        public boolean getBooleanVariable(String name) {
            return Boolean.TRUE.equals(variables.get(name));
        }

        public void setVariable(String name, Object value) {
            variables.put(name, value);
        }

        public boolean isUnattended() {
            return unattended;
        }

        public InstallationComponentSetup getInstallationComponentById(String id) {
            return null;
        }

        public Collection<InstallationComponentSetup> getInstallationComponents() {
            return components;
        }
    }

    @Test
    public void componentScanMarksOnlySelectedProducts() throws Exception {
        Host host = new Host();
        host.component("ELRORIO Secure FTP Server", true);
        host.component("ELRORIO Secure FTP Server Manager", false);

        assertEquals(Boolean.TRUE, new I4jScript_Internal_77().evaluate(new Object[] {host, null}));
        assertEquals(Boolean.TRUE, host.getVariable("server.installed"));
        assertNull(host.getVariable("manager.installed"));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_89().evaluate(new Object[] {host, null}));
    }

    @Test
    public void upgradeStepsRunOnlyWhenUpgradeChosenAndAttended() throws Exception {
        Host host = new Host();
        assertEquals(Boolean.FALSE, new I4jScript_Internal_85().evaluate(new Object[] {host, null}));
        host.setVariable("mode.upgrade", true);
        assertEquals(Boolean.TRUE, new I4jScript_Internal_85().evaluate(new Object[] {host, null}));
        host.unattended = true;
        assertEquals(Boolean.FALSE, new I4jScript_Internal_85().evaluate(new Object[] {host, null}));
    }
}
