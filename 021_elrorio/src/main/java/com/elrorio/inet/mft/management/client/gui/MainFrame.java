package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.inet.mft.management.client.common.UIConfiguration;
import com.elrorio.inet.mft.management.client.ClientEntry;
import com.elrorio.inet.mft.management.client.ClientFacade;
import com.elrorio.inet.mft.management.client.ClientSession;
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
import javax.swing.WindowConstants;

public final class MainFrame extends JFrame implements ClientFacade, StartApplicationRequest.Handler, DomainListener, ClientEventHandler, GetIdRequest.Handler {
    private static final String iconPath = decodeString(toXorChars(""));
    private static final String title = decodeString(toXorChars(""));
    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    private static final Dimension windowSize = new Dimension(880, 680);
    private final EventContext context;
    private final List domainNames;
    private final Map domains;
    private final ClientTreePane domainTabs;
    private final Sequence idSequence;
    private final ClientSession clientSession;
    private UIConfiguration currentConnection;
    private final Logger logger;
    public static int insertMode=0;


    public MainFrame(EventContext context, ClientSession clientSession) throws IOException {
        Assert.notNull(context);
        this.context = context;
        domainNames = new ArrayList();
        domains = new HashMap();
        domainTabs = new ClientTreePane(this.context, this);
        idSequence = new Sequence(0L, 2147483647L);
        Assert.notNull(clientSession);
        this.clientSession = clientSession;
        currentConnection = this.clientSession.getConfiguration();
        logger = Logger.getLogger(messages[5]);
        setupWindow();
        buildLayout();
        bindEvents();
        applyTheme(currentConnection.getTheme());
    }

    public EventContext getContext() {
        return context;
    }

    public ClientEntry[] getDomains() {
        Collection clientEntries = domains.values();

        return (ClientEntry[])clientEntries.toArray(new ClientEntry[clientEntries.size()]);
    }

    public ClientEntry addDomain(DomainDescriptor domainDescriptor) throws Throwable {
        String domainName = domainDescriptor.getName();
        Assert.isFalse(hasDomain(domainName), messages[3]);
        DomainPanel2 domainEntry = new DomainPanel2(context, domainDescriptor, this);
        domains.put(domainName, domainEntry);
        domainNames.add(domainName);
        domainTabs.addComponentNodes(domainEntry);
        revalidateTabs();

        return domainEntry;
    }

    public ClientEntry insertDomain(int index, DomainDescriptor domainDescriptor) throws Throwable {
        String domainName = domainDescriptor.getName();
        Assert.isFalse(hasDomain(domainName), messages[3]);

        if(index<domainNames.size()) {
            domainNames.set(index, domainName);

            if(insertMode!=0) {
                domainNames.add(domainName);
            }
        }
        else {
            domainNames.add(domainName);
        }

        DomainPanel2 domainEntry = new DomainPanel2(context, domainDescriptor, this);
        domains.put(domainName, domainEntry);
        refreshDomainTabs();

        return domainEntry;
    }

    public void removeDomain(String domainName) {
        ClientEntry domainEntry = (ClientEntry)domains.remove(domainName);

        if(domainEntry==null) {
            return;
        }
        domainTabs.removeComponentNodes(domainEntry);
        domainNames.remove(domainName);
        domainEntry.destroy();
        revalidateTabs();
    }

    public boolean hasDomain(String domainName) {
        return domains.containsKey(domainName);
    }

    public int getDomainCount() {
        return domainNames.size();
    }

    public int indexOfDomain(String domainName) {
        return domainNames.indexOf(domainName);
    }

    public void removeAllDomains() {
        String[] domainNames=(String[])this.domainNames.toArray(new String[this.domainNames.size()]);

        for(int i=0; domainNames.length>i; i++) {
            removeDomain(domainNames[i]);

            if(insertMode!=0) {
                break;
            }
        }
    }



    public void handle(StartApplicationRequest startRequest) {
        new LoadDomainsAction(this).actionPerformed(null);
        Thread monitorThread = new Thread(new MonitorTask(this));
        monitorThread.setDaemon(false);
        monitorThread.start();
    }

    public void provideClientConfig(ClientConfigRequest event) {
        event.setConfiguration(currentConnection);
    }

    public void switchClient(ClientEvent e) {
        UIConfiguration targetConnection = e.getClient();

        try {
            if(currentConnection.equals(targetConnection)) {
                return;
            }
            clientSession.setConfiguration(targetConnection);
            currentConnection = targetConnection;
            applyTheme(currentConnection.getTheme());
        } catch(Throwable throwable) {
            logger.log(Level.WARNING, messages[0], throwable);
        } finally {
            e.setHandled();
        }
    }

    public void handle(GetIdRequest getIdRequest) {
        getIdRequest.setId(Long.toString(idSequence.nextValue()));
    }

    private void setupWindow() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new ExportOptionsDialog(this));
    }

    private void buildLayout() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(domainTabs, messages[2]);
        contentPanel.add(new StatusLinePanel(context), messages[1]);
        setTitle(new StringResource(context, title).toString());
        setContentPane(contentPanel);
        setSize(windowSize);
        Image appIconImage = new ImageIcon(getClass().getClassLoader().getResource(iconPath), "").getImage();
        setIconImage(appIconImage);
        setResizable(false);
        setJMenuBar(new MainMenuBar(this));
        setLocationRelativeTo(null);
    }

    private void bindEvents() {
        context.bind(StartApplicationRequest.class, this);
        context.bind(ClientConfigRequest.class, this);
        context.bind(ClientEvent.class, this);
        context.bind(GetIdRequest.class, this);
    }

    private void applyTheme(ThemeInfo themeInfo) {
        try {
            AlloyTheme theme = (AlloyTheme)Class.forName(themeInfo.getClassName()).newInstance();
            LookAndFeel laf = UIManager.getLookAndFeel();

            if(laf instanceof AlloyLookAndFeel) {
                ((AlloyLookAndFeel)laf).setTheme(theme, true);
                refreshDomainTabs();
            }
        } catch(Exception exception) {
            logger.log(Level.WARNING, messages[4], exception);
        }
    }

    // Removes and re-adds every domain so the tree picks up layout and theme changes.
    private void refreshDomainTabs() {
        ClientEntry[] clientEntries=getDomains();

        for(int i=0; clientEntries.length>i; i++) {
            domainTabs.removeComponentNodes(clientEntries[i]);

            if(insertMode!=0) {
                break;
            }
        }

        for(int i=0; clientEntries.length>i; i++) {
            domainTabs.addComponentNodes(clientEntries[i]);

            if(insertMode!=0) {
                break;
            }
        }
        revalidateTabs();
    }

    private void revalidateTabs() {
        domainTabs.revalidate();
        domainTabs.repaint();
    }

    static EventContext contextOf(MainFrame mainFrame) {
        return mainFrame.context;
    }


    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] value = s.toCharArray();

        if(value.length >= 2) {
            return value;
        }
        value[0] ^= 90;

        return value;
    }

    
    private static String decodeString(char[] value) {
        int len=value.length;

        for(int i=0; len>i; i++) {
            value[i]=(char)(((int)value[i])^(i%5==0?60:i%5==1?25:i%5==2?3:i%5==3?124:90));
        }

        return (new String(value)).intern();
    }
}
