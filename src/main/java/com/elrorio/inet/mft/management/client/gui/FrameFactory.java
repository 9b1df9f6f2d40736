/*
 * Prepares Swing at startup and builds the main window. The constructor registers this handler
 * with the event context for InitApplicationRequest. handle then sets the Alloy property and
 * window decorations, installs the look and feel, creates every panel and row factory against the
 * context, localizes the option-pane buttons, and finally constructs ApplicationFrame. Any
 * exception in that sequence is stored on the request instead of escaping, and it skips the later
 * steps. The static Class fields are filled by classForName the first time each name is needed.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.mft.management.client.common.UIConfigurationAssembler;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AccountAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.CustomAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.DBAccessAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.DBAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.LDAPAccessAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.LDAPAuthenticationServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.DBStoreServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.panels.FileStoreServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.DBLogServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.FileLogServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.FtpResourcePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.SftpResourcePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.resources.panels.WebDavResourcePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.FtpServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.HttpServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.SftpServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.transport.panels.WebDavServicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.ActionPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.BooleanPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.ChoicePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.DirectoryPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.FilePanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.IntegerPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.MemoPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.PasswordPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.PathPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.factories.StringPanelFactory;
import com.elrorio.inet.mft.management.client.gui.domain.vfs.rows.LocalFileRowFactory;
import com.elrorio.inet.mft.management.client.gui.domain.vfs.rows.RemoteFileRowFactory;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServicePanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptorPanelFactory;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServicePanelFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.ThemeInfo;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

class FrameFactory implements InitApplicationRequest.Handler {

    /**
     * Name of the Alloy property that handle sets, together with ALLOY_LICENSE, before the look
     * and feel class is installed.
     */
    private static final String LICENSE_NAME = new String(new char[] {'a', 'l', 'l', 'o', 'y', '.', 'l', 'i', 'c', 'e',
                                                                      'n', 's', 'e', 'C', 'o', 'd', 'e'});

    private static final String ALLOY_LICENSE = new String(new char[] {'Y', 'O', 'U', 'R', '_', 'L', 'I', 'C', 'E', 'N',
                                                                       'S', 'E', '_', 'C', 'O', 'D', 'E'});


    /**
     * initLookAndFeel reads only the class name; the display name is not used in this class.
     */
    private static final UIManager.LookAndFeelInfo LOOK_N_FEEL = new UIManager.LookAndFeelInfo(
            "Alloy", "com.incors.plaf.alloy.AlloyLookAndFeel");

    /**
     * Configuration file name given to UIConfigurationAssembler along with THEMES when the frame
     * is built.
     */
    private static final String CONFIG_FILE = "ui.cfg";

    /**
     * Resource keys resolved through StringResource in initStandardButtons to label the standard
     * option-pane buttons.
     */
    private static final String ACTION_OK = "action.ok";
    private static final String ACTION_CANCEL = "action.cancel";
    private static final String ACTION_YES = "action.yes";
    private static final String ACTION_NO = "action.no";


    /**
     * Theme choices passed to UIConfigurationAssembler, each pairing an identifier with an Alloy
     * theme class name.
     */
    private static final ThemeInfo[] THEMES = {
            new ThemeInfo("default", "com.incors.plaf.alloy.DefaultAlloyTheme"),
            new ThemeInfo("glass", "com.incors.plaf.alloy.themes.glass.GlassTheme"),
            new ThemeInfo("bedoin", "com.incors.plaf.alloy.themes.bedouin.BedouinTheme"),
            new ThemeInfo("acid", "com.incors.plaf.alloy.themes.acid.AcidTheme")
    };

    /**
     * Event context shared with every factory, the frame and the string lookups; it is set once in
     * the constructor.
     */
    private final EventContext context;

    /**
     * Caches for classForName. Each field stays null until its class is first requested, then
     * holds the resolved Class so later lookups skip Class.forName.
     */
    static Class initApplicationRequestClass;
    static Class pgpDecryptFileActionClass;
    static Class pgpDecryptFileActionPanelClass;
    static Class pgpEncryptFileActionClass;
    static Class pgpEncryptFileActionPanelClass;
    static Class checkEmailActionClass;
    static Class checkEmailActionPanelClass;
    static Class sendEmailActionClass;
    static Class sendEmailActionPanelClass;

    /**
     * Rejects a null context before binding, then binds the InitApplicationRequest class to this
     * handler so the context can dispatch that request to handle.
     */
    public FrameFactory(final EventContext context) {
        Assert.notNull(context);
        this.context = context;
        context.bind(initApplicationRequestClass == null ? (initApplicationRequestClass = classForName("com.elrorio.util.application.InitApplicationRequest")) : initApplicationRequestClass, this);
    }

    @Override
    public void handle(final InitApplicationRequest request) {
        // The steps run in a fixed order. The Alloy property and decoration flags come before the
        // look and feel is installed. Factories and button texts are in place before
        // ApplicationFrame is constructed. An exception at any step skips the rest.
        try {
            AlloyLookAndFeel.setProperty(LICENSE_NAME, ALLOY_LICENSE);
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);

            initLookAndFeel();
            initFactories();
            initStandardButtons();


            // The frame is not kept here; constructing it with the context and the assembler over
            // ui.cfg and THEMES is the last step of startup.
            new ApplicationFrame(context, new UIConfigurationAssembler(CONFIG_FILE, THEMES));
        } catch (Exception e) {
            // Failures are recorded on the request rather than thrown, so whoever issued the
            // request decides how to report them.
            request.setError(e);
        }
    }

    public String toString() {
        return "Frame Factory";
    }

    /**
     * Installs Alloy by class name. Any checked failure from UIManager (class missing, not
     * instantiable, unsupported) is rethrown as a RuntimeException carrying the original message,
     * which handle then stores on the request.
     */
    private void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(LOOK_N_FEEL.getClassName());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Creates each panel and row factory with the shared context. Nothing keeps a reference to
     * them here, so any effect comes from their constructors. They are grouped as transport,
     * logging, audit, data store and authentication services, then resources, trigger parameter
     * types, and local and remote file rows.
     */
    private void initFactories() {

        // Services
        new FtpServicePanelFactory(context);
        new SftpServicePanelFactory(context);
        new HttpServicePanelFactory(context);
        new WebDavServicePanelFactory(context);
        new FileLogServicePanelFactory(context);
        new DBLogServicePanelFactory(context);
        new SyslogServicePanelFactory(context);
        new FileStoreServicePanelFactory(context);
        new DBStoreServicePanelFactory(context);
        new AccountAuthenticationServicePanelFactory(context);
        new DBAccessAuthenticationServicePanelFactory(context);
        new DBAuthenticationServicePanelFactory(context);
        new LDAPAccessAuthenticationServicePanelFactory(context);
        new LDAPAuthenticationServicePanelFactory(context);
        new NtlmServiceDescriptorPanelFactory(context);
        new CustomAuthenticationServicePanelFactory(context);
        new PamAuthenticationServicePanelFactory(context);

        // Resources
        new FtpResourcePanelFactory(context);
        new SftpResourcePanelFactory(context);
        new WebDavResourcePanelFactory(context);

        // Parameters
        new BooleanPanelFactory(context);
        new ChoicePanelFactory(context);
        new DirectoryPanelFactory(context);
        new FilePanelFactory(context);
        new PathPanelFactory(context);
        new IntegerPanelFactory(context);
        new MemoPanelFactory(context);
        new PasswordPanelFactory(context);
        new StringPanelFactory(context);

        // File rows
        new LocalFileRowFactory(context);
        new RemoteFileRowFactory(context);

        // Action Panels
        ActionPanelFactory actionPanelFactory = new ActionPanelFactory(context);
        actionPanelFactory.addPanel(pgpDecryptFileActionClass == null ? (pgpDecryptFileActionClass = classForName("com.elrorio.inet.mft.workflow.actions.PGPDecryptFileAction")) : pgpDecryptFileActionClass, pgpDecryptFileActionPanelClass == null ? (pgpDecryptFileActionPanelClass = classForName("com.elrorio.inet.mft.management.client.gui.domain.triggers.panels.PGPDecryptFileActionPanel")) : pgpDecryptFileActionPanelClass);
        actionPanelFactory.addPanel(pgpEncryptFileActionClass == null ? (pgpEncryptFileActionClass = classForName("com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction")) : pgpEncryptFileActionClass, pgpEncryptFileActionPanelClass == null ? (pgpEncryptFileActionPanelClass = classForName("com.elrorio.inet.mft.management.client.gui.domain.triggers.panels.PGPEncryptFileActionPanel")) : pgpEncryptFileActionPanelClass);
        actionPanelFactory.addPanel(checkEmailActionClass == null ? (checkEmailActionClass = classForName("com.elrorio.inet.mft.workflow.actions.CheckEmailAction")) : checkEmailActionClass, checkEmailActionPanelClass == null ? (checkEmailActionPanelClass = classForName("com.elrorio.inet.mft.management.client.gui.domain.triggers.panels.CheckEmailActionPanel")) : checkEmailActionPanelClass);
        actionPanelFactory.addPanel(sendEmailActionClass == null ? (sendEmailActionClass = classForName("com.elrorio.inet.mft.workflow.actions.SendEmailAction")) : sendEmailActionClass, sendEmailActionPanelClass == null ? (sendEmailActionPanelClass = classForName("com.elrorio.inet.mft.management.client.gui.domain.triggers.panels.SendEmailActionPanel")) : sendEmailActionPanelClass);
    }

    /**
     * Puts localized texts under the UIManager keys that JOptionPane reads for its OK, Cancel, Yes
     * and No buttons, so standard dialogs use the application's wording.
     */
    private void initStandardButtons() {
        UIManager.put("OptionPane.okButtonText", new StringResource(context, ACTION_OK).toString());
        UIManager.put("OptionPane.cancelButtonText", new StringResource(context, ACTION_CANCEL).toString());
        UIManager.put("OptionPane.yesButtonText", new StringResource(context, ACTION_YES).toString());
        UIManager.put("OptionPane.noButtonText", new StringResource(context, ACTION_NO).toString());
    }

    /**
     * Resolves a class by name for the caches above. A missing class becomes a
     * NoClassDefFoundError with the ClassNotFoundException as its cause, so callers need not
     * handle a checked exception.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
