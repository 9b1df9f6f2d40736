package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.inet.mft.management.client.DomainCallbacks;
import com.elrorio.inet.mft.management.client.DomainView;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.inet.mft.management.client.SettingsStore;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusLinePanel;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public final class MainFrame extends JFrame implements DomainCallbacks, StartApplicationRequest.Handler, ServiceSelectedEventHandler, ServiceEventHandler2, GetIdRequest.Handler {

    public MainFrame(EventContext context, SettingsStore settingsStore) throws IOException {
        Assert.notNull(context);
        this.context = context;
        domainNames = new ArrayList();
        domains = new HashMap();
        domainPanel = new ManagementTreePane(context, this);
        idSequence = new Sequence(0L, 0x7FFFFFFFL);
        Assert.notNull(settingsStore);
        this.settingsStore = settingsStore;
        currentSettings = settingsStore.loadSettings();
        logger = Logger.getLogger(strings[3]);
        configureWindow();
        buildLayout();
        bindEvents();
        applyTheme(currentSettings.getTheme());
    }

    public EventContext getContext() {
        return context;
    }

    public DomainView[] getDomains() {
        Collection domainViews = domains.values();
        return (DomainView[])(DomainView[])domainViews.toArray(new DomainView[domainViews.size()]);
    }

    public DomainView addDomain(DomainDescriptor descriptor) throws Throwable {
        String name = descriptor.getName();
        Assert.isFalse(hasDomain(name), strings[2]);
        DomainPanel5 domainPanel = new DomainPanel5(context, descriptor, this);
        domains.put(name, domainPanel);
        domainNames.add(name);
        this.domainPanel.addNodes(domainPanel);
        revalidateAll();
        return domainPanel;
    }

    public DomainView insertDomain(int pos, DomainDescriptor descriptor) throws Throwable {
        String name = descriptor.getName();
        Assert.isFalse(hasDomain(name), strings[2]);
        if (pos < domainNames.size()) {
            domainNames.set(pos, name);
            if (stopOnFirst) {
                domainNames.add(name);
            }
        } else {
            domainNames.add(name);
        }
        DomainPanel5 domainPanel = new DomainPanel5(context, descriptor, this);
        domains.put(name, domainPanel);
        refreshDomains();
        return domainPanel;
    }

    public void removeDomain(String domainName) {
        DomainView domain = (DomainView)domains.remove(domainName);
        if (domain == null) {
            return;
        }
        domainPanel.removeNodes(domain);
        domainNames.remove(domainName);
        domain.destroy();
        revalidateAll();
    }

    public boolean hasDomain(String name) {
        return domains.containsKey(name);
    }

    public int getDomainCount() {
        return domainNames.size();
    }

    public int indexOfDomain(String name) {
        return domainNames.indexOf(name);
    }

    public void removeAllDomains() {
        boolean flag = stopOnFirst;
        String[] domains = (String[])(String[])domainNames.toArray(new String[domainNames.size()]);
        for (int i = 0; i < domains.length; i++) {
            removeDomain(domains[i]);
            if (flag) {
                break;
            }
        }
    }

    public void handle(StartApplicationRequest request) {
        new ReloadDomainsAction(this).actionPerformed(null);
        Thread imgRunnable = new Thread(new WindowShower(this));
        imgRunnable.setDaemon(false);
        imgRunnable.start();
    }

    public void onSettingsRequest(ServiceSelectedEvent e) {
        e.setService(currentSettings);
    }

    public void dispatch(ServiceEvent e) {
        ThemeSettings settings = e.getTarget();
        try {
            if (currentSettings.equals(settings)) {
                return;
            }
            settingsStore.saveSettings(settings);
            currentSettings = settings;
            applyTheme(currentSettings.getTheme());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[1], t);
        } finally {
            e.setHandled();
        }
    }

    public void handle(GetIdRequest e) {
        e.setId(Long.toString(idSequence.nextValue()));
    }

    private void configureWindow() {
        setDefaultCloseOperation(0);
        addWindowListener(new MainFrameWindowListener(this));
    }

    private void buildLayout() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(domainPanel, strings[4]);
        contentPane.add(new StatusLinePanel(context), strings[5]);
        setTitle((new StringResource(context, titleKey)).toString());
        setContentPane(contentPane);
        setSize(windowSize);
        ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(iconPath), "");
        Image iconImage = icon.getImage();
        setIconImage(iconImage);
        setResizable(false);
        setJMenuBar(new MainMenuBar(this));
        setLocationRelativeTo(null);
    }

    private void bindEvents() {
        context.bind(StartApplicationRequest.class, this);
        context.bind(ServiceSelectedEvent.class, this);
        context.bind(ServiceEvent.class, this);
        context.bind(GetIdRequest.class, this);
    }

    private void applyTheme(ThemeInfo themeInfo) {
        try {
            String className = themeInfo.getClassName();
            AlloyTheme theme = (AlloyTheme)Class.forName(className).newInstance();
            LookAndFeel oldLf = UIManager.getLookAndFeel();
            if (oldLf instanceof AlloyLookAndFeel) {
                ((AlloyLookAndFeel)oldLf).setTheme(theme, true);
                refreshDomains();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    private void refreshDomains() {
        boolean flag = stopOnFirst;
        DomainView[] domains = getDomains();
        for (int i = 0; i < domains.length; i++) {
            domainPanel.removeNodes(domains[i]);
            if (flag) {
                break;
            }
        }
        for (int i = 0; i < domains.length; i++) {
            domainPanel.addNodes(domains[i]);
            if (flag) {
                break;
            }
        }
        revalidateAll();
    }

    private void revalidateAll() {
        domainPanel.revalidate();
        domainPanel.repaint();
    }

    public static boolean stopOnFirst;
    private final EventContext context;
    private final List domainNames;
    private final Map domains;
    private final ManagementTreePane domainPanel;
    private final Sequence idSequence;
    private final SettingsStore settingsStore;
    private ThemeSettings currentSettings;
    private final Logger logger;
    private static final String[] strings;
    private static final Dimension windowSize = new Dimension(880, 680);
    private static final String iconPath = fromXorChars(toXorChars(""));
    private static final String titleKey = fromXorChars(toXorChars(""));
               static {
                 String as[] = new String[6];
                 as[0] = fromXorChars(toXorChars(""));
                 as[1] = fromXorChars(toXorChars(""));
                 as[2] = fromXorChars(toXorChars(""));
                 as[3] = fromXorChars(toXorChars(""));
                 as[4] = fromXorChars(toXorChars(""));
                 as[5] = fromXorChars(toXorChars(""));
                 strings = as;
               }


    static EventContext contextOf(MainFrame frame) {
        return frame.context;
    }

    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x0000003F ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 92 : ((i % 5) == 1 ? 39 : ((i % 5) == 2 ? 123 : ((i % 5) == 3 ? 124 : 63)))));
        }
        return new String(cs).intern();
    }
}
