package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DomainListTask;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

final class LoadDomainsAction
    extends ContextAction
{

    // Constants -----------------------------------------------------------------------------------

    private static final String statusKey = z(z(""));
    private static final String doneKey;
    private static final String loadingKey;
    private static final String errorKey = z(z(""));
    private static final String exitMessageKey;
    private static final String titleKey;
    private static final String nameKey;

    static
    {
        doneKey = z(z(""));
        titleKey = z(z(""));
        nameKey = z(z(""));
        loadingKey = z(z(""));
        exitMessageKey = z(z(""));
    }

    // Variables -----------------------------------------------------------------------------------

    private final DomainManagerFrame domainModel;
    private final boolean forceConnect;

    // Constructors --------------------------------------------------------------------------------

    public LoadDomainsAction(DomainManagerFrame domainManager)
    {
        this(domainManager, false);
    }

    public LoadDomainsAction(DomainManagerFrame domainManager, boolean forceConnect)
    {
        super(domainManager.getContext(), titleKey, nameKey);

        setAccelerator(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);

        Assert.notNull(domainManager);
        this.domainModel = domainManager;
        this.forceConnect = forceConnect;
    }

    // ContextAction overrides ---------------------------------------------------------------------

    public void actionPerformed(ActionEvent event)
    {
        new QuitTask(context).startTask();

        new StatusEvent(context, new StringResource(context, loadingKey).toString()).fire();

        domainModel.removeAllDomains();

        ConnectionConfigurationTask connectTask = new ConnectionConfigurationTask(context, forceConnect);

        if (!connectTask.isSuccessful())
        {
            exitApplication();
        }

        try
        {
            ServerConfiguration.load(context);
            KeystoreManager.getInstance(context);
            
			DomainListTask domainListTask = new DomainListTask(context);
			domainListTask.run();
			if (domainListTask.getError() != null) throw domainListTask.getError();
			DomainDescriptor[] descriptors = domainListTask.getDomains();
            Arrays.sort(descriptors);

            for (DomainDescriptor descriptor : descriptors)
            {
                domainModel.addDomain(descriptor);
            }

            new StatusEvent(context, new StringResource(context, doneKey).toString()).fire();
        }
        catch (Throwable t)
        {
            new ErrorEvent(context, t, true).fire();

            new QuitTask(context).startTask();
        }
    }

    private void exitApplication()
    {
        new Notification(context, errorKey, exitMessageKey).show();

        System.exit(1);
    }

    // String constant decoding --------------------------------------------------------------------

    private static char[] z(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String z(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
