package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyConfigurationAction
    extends ContextAction
{

    // Constants -----------------------------------------------------------------------------------

    private static final String[] messages;

    static
    {
        messages = new String[]{
            z(z("")),
            z(z("")),
            z(z("")),
            z(z(""))
        };
    }

    // Variables -----------------------------------------------------------------------------------

    private final DomainDescriptorPanel model;

    // Constructor ---------------------------------------------------------------------------------

    public ApplyConfigurationAction(EventContext context, DomainDescriptorPanel model)
    {
        super(context, messages[0], messages[1]);

        Assert.notNull(model);
        this.model = model;
    }

    // Override ------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event)
    {
        if (!model.isModified())
        {
            return;
        }

        try
        {
            if (!checkDescriptors())
            {
                return;
            }

            ServiceStartGuard guard = new ServiceStartGuard(context, model.getDomainName());
            if (!guard.isReady())
            {
                return;
            }

            ServiceDescriptor[] new_service = model.getServiceDescriptors();
            Configuration[] new_config = model.getConfigurations();
            new ServiceConfigurationTask(context, model.getDomainName(), new_service, new_config)
                .execute11();

            model.applyChanges();

            guard.proceed();
        }
        catch (Throwable t)
        {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean checkDescriptors()
        throws Throwable {
        ServerConfiguration registry = ServerConfiguration.load(context);
        ServiceDescriptor[] services = model.getServiceDescriptors();

        for (int i = 0; i < services.length; i++)
        {
            ServiceDescriptor service = services[i];

            if (!registry.allowsDescriptor(service.getClass()))
            {
                String message = registry.getLicense().getType();
                showValidationError(service.toString(), message);

                return false;
            }
        }
        return true;
    }

    private void showValidationError(String name, String message)
    {
        new Notification(context,
            messages[2],
            messages[3],
            0).show(new Object[]{
            name, message
        });
    }

    // String constant decoding --------------------------------------------------------------------

    private static char[] z(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x3c;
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
                    key = 45;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
