import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerScriptsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The stand-in shows messages with JOptionPane: headless, a message throws instead of waiting for a click. */
    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /** What the installer host hands to a script: variables, components and the unattended flag. */
    private static final class Host implements InstallerContext {
        final Map<String, Object> variables = new HashMap<>();
        final List<InstallationComponentSetup> components = new ArrayList<>();
        boolean unattended;
        File installationDirectory = new File(".");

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
            return installationDirectory;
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

    @Test
    public void uninstallStepsRunOnlyWhenUninstallChosenAndAttended() throws Exception {
        Host host = new Host();
        host.setVariable("mode.upgrade", true);
        assertEquals(Boolean.FALSE, new I4jScript_Internal_83().evaluate(new Object[] {host, null}));
        host.setVariable("mode.uninstall", true);
        assertEquals(Boolean.TRUE, new I4jScript_Internal_83().evaluate(new Object[] {host, null}));
        host.unattended = true;
        assertEquals(Boolean.FALSE, new I4jScript_Internal_83().evaluate(new Object[] {host, null}));
    }

    @Test
    public void managerStepsFollowTheManagerFlags() throws Exception {
        Host host = new Host();
        javax.swing.JCheckBox startManager = new javax.swing.JCheckBox();
        startManager.setSelected(true);
        new I4jScript_Internal_132().evaluate(new Object[] {host, null, null, startManager});
        assertFalse(startManager.isSelected() || startManager.isVisible());
        assertEquals(Boolean.FALSE, new I4jScript_Internal_127().evaluate(new Object[] {host, null}));
        host.setVariable("manager.installed", true);
        new I4jScript_Internal_132().evaluate(new Object[] {host, null, null, startManager});
        assertTrue(startManager.isSelected() && startManager.isVisible());
        assertEquals(Boolean.TRUE, new I4jScript_Internal_127().evaluate(new Object[] {host, null}));

        host.setVariable("manager.started", true);
        assertEquals(Boolean.FALSE, new I4jScript_Internal_130().evaluate(new Object[] {host, null}));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_131().evaluate(new Object[] {host, null}));
        host.setVariable("server.installed", true);
        host.unattended = true;
        assertEquals(Boolean.TRUE, new I4jScript_Internal_130().evaluate(new Object[] {host, null}));
        assertEquals(Boolean.FALSE, new I4jScript_Internal_131().evaluate(new Object[] {host, null}));
    }

    @Test
    public void backupDirCheckAcceptsNewEmptyAndSiblingDirectories() throws Exception {
        Host host = installation();
        File inst = host.installationDirectory;
        for (File dir : new File[] {new File(tmp.getRoot(), "new/backup"), tmp.newFolder("empty"),
                new File(inst.getPath() + "2")}) {
            host.setVariable("backupDir", dir.getPath());
            assertEquals(dir.getPath(), Boolean.TRUE,
                    new I4jScript_Internal_76().evaluate(new Object[] {host, null, null}));
        }
        assertFalse(new File(tmp.getRoot(), "new").exists());
    }

    @Test
    public void backupMovesContentsAndKeepsInstall4jAndJreInPlace() throws Exception {
        Host host = installation();
        File inst = host.installationDirectory;
        File back = tmp.newFolder("back");
        write(new File(back, "stale.txt"), "old backup");
        host.setVariable("backupDir", back.getPath());

        untilClosingMessage(() -> new I4jScript_Internal_84().evaluate(new Object[] {host, null}));

        assertEquals("port=21", read(new File(back, "server.cfg")));
        assertEquals("jar", read(new File(back, "libs/ext/a.jar")));
        assertEquals("java", read(new File(back, "jre/bin/java")));
        assertEquals("id", read(new File(back, ".install4j/response.varfile")));
        assertFalse(new File(back, "stale.txt").exists());
        assertArrayEquals(new String[] {".install4j", "jre"}, sortedNames(inst));
        assertEquals("java", read(new File(inst, "jre/bin/java")));
    }

    @Test
    public void backupMovesNothingWhenBackupDirIsAFileOrUnset() throws Exception {
        Host host = installation();
        File file = tmp.newFile("backup.zip");
        untilClosingMessage(() -> new I4jScript_Internal_84().evaluate(new Object[] {host, null}));
        host.setVariable("backupDir", file.getPath());
        untilClosingMessage(() -> new I4jScript_Internal_84().evaluate(new Object[] {host, null}));

        assertArrayEquals(new String[] {".install4j", "jre", "libs", "server.cfg"}, sortedNames(host.installationDirectory));
        assertEquals(0, file.length());
    }

    @Test
    public void restoreCopiesKeptSettingsLibsAndLogoIntoTheNewInstallation() throws Exception {
        File back = tmp.newFolder("back");
        for (String name : new String[] {"server.cfg", "users.dat", "app.vmoptions", "app.jar", "conf/site.xml",
                "doc/readme.txt", "var/log.txt", "jre/bin/java", "libs/actions/act.jar", "libs/ext/e.jar",
                "libs/other/o.jar", "http/img/logo.gif", "http/index.html"}) {
            write(new File(back, name), "old " + name);
        }
        Host host = new Host();
        host.installationDirectory = tmp.newFolder("inst");
        File inst = host.installationDirectory;
        assertTrue(new File(inst, "http/img").mkdirs());
        write(new File(inst, "libs/ext/e.jar"), "new");
        host.setVariable("backupDir", back.getPath());

        untilClosingMessage(() -> new I4jScript_Internal_86().evaluate(new Object[] {host, null}));

        assertArrayEquals(new String[] {"app.vmoptions", "conf", "http", "libs", "server.cfg", "users.dat"}, sortedNames(inst));
        assertEquals("old conf/site.xml", read(new File(inst, "conf/site.xml")));
        assertArrayEquals(new String[] {"actions", "ext", "jdbc"}, sortedNames(new File(inst, "libs")));
        assertEquals("old libs/ext/e.jar", read(new File(inst, "libs/ext/e.jar")));
        assertEquals("old libs/actions/act.jar", read(new File(inst, "libs/actions/act.jar")));
        assertArrayEquals(new String[] {"logo.gif"}, sortedNames(new File(inst, "http/img")));
        assertArrayEquals(new String[] {"img"}, sortedNames(new File(inst, "http")));
    }

    @Test
    public void cleanupDeletesAllButTopLevelInstall4jAndJre() throws Exception {
        Host host = installation();
        File inst = host.installationDirectory;
        write(new File(inst, "libs/jre/nested.jar"), "nested");

        untilClosingMessage(() -> new I4jScript_Internal_82().evaluate(new Object[] {host, null}));

        assertArrayEquals(new String[] {".install4j", "jre"}, sortedNames(inst));
        assertEquals("java", read(new File(inst, "jre/bin/java")));
        assertEquals("id", read(new File(inst, ".install4j/response.varfile")));
    }

    /** An installation: the installer's own .install4j and jre, a setting and a library. */
    private Host installation() throws IOException {
        Host host = new Host();
        host.installationDirectory = tmp.newFolder("inst");
        write(new File(host.installationDirectory, ".install4j/response.varfile"), "id");
        write(new File(host.installationDirectory, "jre/bin/java"), "java");
        write(new File(host.installationDirectory, "server.cfg"), "port=21");
        write(new File(host.installationDirectory, "libs/ext/a.jar"), "jar");
        return host;
    }

    /** Runs a script whose last step is a message; headless, that message throws. */
    private static void untilClosingMessage(Callable<Object> script) throws Exception {
        try {
            script.call();
        } catch (HeadlessException closingMessage) {
            // the script's work is done before it shows its message
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String[] sortedNames(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }
}
