package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.inet.mft.management.client.ClientItem;
import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.inet.mft.management.client.ThemeLocaleSettings;
import com.elrorio.inet.mft.management.client.ThemeLocaleSettingsFile;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Sequence;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusLinePanel;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class DomainManagerFrame extends JFrame implements ManagementClient, ServiceRequestHandler, ContextRequestHandler, GetIdRequest.Handler {

    private static final String title;
    private static final Dimension frameSize;

    private static final String iconPath;

    private final EventContext context;
    private final List<String> domainNames;
    private final Map<String, ClientItem> domainViews;
    private final NavigationTreePane tabs;
    private final Sequence idSequence;
    private final ThemeLocaleSettingsFile configStore;

    private ThemeLocaleSettings config;

    private final Logger logger;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    static {
        iconPath = decodeString(decodeChars(""));
        title = decodeString(decodeChars(""));
        frameSize = new Dimension(880, 680);
    }

    public DomainManagerFrame(EventContext context, ThemeLocaleSettingsFile configStore) throws IOException {
        Assert.notNull(context);
        this.context = context;
        domainNames = CollectionTools.newLinkedList();
        domainViews = CollectionTools.newMap();
        tabs = new NavigationTreePane(context, this);
        idSequence = new Sequence(0L, Integer.MAX_VALUE);
        Assert.notNull(configStore);
        this.configStore = configStore;
        this.config = this.configStore.read();
        this.logger = Logger.getLogger(strings[4]);
        initWindow();
        initLayout();
        registerEvents();
        applyTheme(config.getTheme());
    }

    public EventContext getContext() {
        return this.context;
    }

    public ClientItem[] getClient() {
        return Algorithms.toArray(domainViews.values(), ClientItem.class);
    }

    public ClientItem addDomain(DomainDescriptor descriptor) throws Throwable {
        String name = descriptor.getName();
        Assert.isFalse(hasDomain(name), strings[5]);
        DomainPanel3 domaimPanel = new DomainPanel3(context, descriptor, this);
        domainViews.put(name, domaimPanel);
        domainNames.add(name);
        tabs.addSubsystemNodes(domaimPanel);
        revalidateTabs();
        return domaimPanel;
    }

    public ClientItem insertDomain(int index, DomainDescriptor descriptor) throws Throwable {
        String name = descriptor.getName();
        Assert.isFalse(hasDomain(name), strings[5]);
        if (index < domainNames.size()) {
            domainNames.set(index, name);
            if (GuiClientApplication.launchCount != 0) {
                domainNames.add(name);
            }
        } else {
            domainNames.add(name);
        }

        DomainPanel3 dm = new DomainPanel3(context, descriptor, this);
        domainViews.put(name, dm);
        refreshTabs();
        return dm;
    }

    public void removeDomain(String name) {
        ClientItem d = domainViews.remove(name);
        if (d == null) {
            return;
        }
        tabs.removeSubsystemNodes(d);
        domainNames.remove(name);
        d.destroy();
        revalidateTabs();
    }

    public boolean hasDomain(String name) {
        return domainViews.containsKey(name);
    }

    public int getDomainCount() {
        return domainNames.size();
    }

    public int indexOfDomain(String name) {
        return domainNames.indexOf(name);
    }

    public void removeAllDomains() {
        int t = GuiClientApplication.launchCount;
        for (String n : domainNames.toArray(new String[domainNames.size()])) {
            removeDomain(n);
            if (t != 0) {
                break;
            }
        }
    }

    public void showAbout() {
        new LoadDomainsAction(this, true).actionPerformed(null);
        SwingUtilities.invokeLater(new ShowWindowRunnable(this));
    }

    public boolean canHandle(ClientRequest request, EventContext context) {
        request.setClient(config);
        return true;
    }

    public boolean canHandle(ClientRequest2 request, EventContext context) {
        ThemeLocaleSettings newSettings = request.getClient();
        if (!config.equals(newSettings)) {
            try {
                configStore.write(newSettings);
                config = newSettings;
                applyTheme(config.getTheme());
            } catch (Throwable th) {
                logger.log(Level.WARNING, strings[3], th);
            }
        }
        return true;
    }

    public void handle(GetIdRequest request) {
        request.setId(Long.toString(idSequence.nextValue()));
    }

    private void initWindow() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this));
    }

    private void initLayout() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(tabs, strings[0]);
        p.add(new StatusLinePanel(context), strings[1]);
        setTitle(new StringResource(context, title).toString());
        setContentPane(p);
        setSize(frameSize);
        ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(iconPath), "");
        setIconImage(icon.getImage());
        setJMenuBar(new MainMenuBar(this));
        setLocationRelativeTo(null);
    }

    private void registerEvents() {
        context.attach(this, ClientRequest.class);
        context.attach(this, ClientRequest2.class);
        context.bind(GetIdRequest.class, this);
    }

    private void applyTheme(ThemeInfo info) {
        try {
            AlloyTheme alloyTheme = (AlloyTheme)Class.forName(info.getClassName()).newInstance();
            LookAndFeel alloyLAF = UIManager.getLookAndFeel();
            if (alloyLAF instanceof AlloyLookAndFeel) {
                ((AlloyLookAndFeel)alloyLAF).setTheme(alloyTheme, true);
                refreshTabs();
            }
        } catch (Exception exc) {
            logger.log(Level.WARNING, strings[2], exc);
        }
    }

    private void refreshTabs() {
        int t = GuiClientApplication.launchCount;
        ClientItem[] items = getClient();
        for (ClientItem item : items) {
            tabs.removeSubsystemNodes(item);
            if (t != 0) {
                break;
            }
        }

        for (ClientItem item : items) {
            tabs.addSubsystemNodes(item);
            if (t != 0) {
                break;
            }
        }

        revalidateTabs();
    }

    private void revalidateTabs() {
        tabs.revalidate();
        tabs.repaint();
    }

    static EventContext contextOf(DomainManagerFrame f) {
        return f.context;
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 17);
        }

        return a;
    }

    // XOR with a key that cycles through five values
    private static String decodeString(char[] a) {
        char[] l = a;
        for (int i = 0, n = l.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 17;
                    break;
            }
            l[i] = (char)(l[i] ^ key);
        }

        return new String(l).intern();
    }
}
