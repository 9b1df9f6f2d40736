package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.ConfigurationListElement;
import com.elrorio.inet.mft.management.client.ClientWindow;
import com.elrorio.inet.mft.management.client.DomainHandle;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

final class NewDomainAction extends ContextAction
{
    private static final String actionName = decodeString(stringToChars(""));
    private static final String actionDescription = decodeString(stringToChars(""));
    private static final String duplicateTitle = decodeString(stringToChars(""));
    private static final String duplicateMessage = decodeString(stringToChars(""));
    private static final String permissionMessage = decodeString(stringToChars(""));
    private static final String serviceMismatchMessage = decodeString(stringToChars(""));
    private static final String unusedMessage = decodeString(stringToChars(""));
    
    private static final ServiceDescriptor[] defaultServiceDescriptors = new ServiceDescriptor[]
    {
        new StatisticsServiceDescriptor(),
        new ReportServiceDescriptor(),
        new ResourceServiceDescriptor(),
        new EventServiceDescriptor(),
        new AccountAuthenticationServiceDescriptor(),
        new IPAccessServiceDescriptor(),
        new DirectoryMonitorServiceDescriptor(),
        new PasswordServiceDescriptor(),
        new AccountTemplateServiceDescriptor()
    };
    
    private final ClientWindow domainManager;
    private boolean running;
    
    public NewDomainAction(EventContext context, ClientWindow domainManager)
    {
	    super(context, actionName, actionDescription);
	    setAccelerator(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
	    
	    Assert.notNull(domainManager);
	    this.domainManager = domainManager;
    }
    
    public synchronized void actionPerformed(ActionEvent e)
    {
        if (running)
        {
            return;
        }
        running = true;
        
        try
        {
            PermissionChecker checker = PermissionChecker.getInstance(context);
            ServicesWizard wizard = new ServicesWizard(context);
            List serviceClasses = Arrays.asList(checker.getAllowedClasses());
            
            while (!runSetupWizard(wizard))
            {
                try
                {
                    DomainDescriptor descriptor = createDomain(wizard, serviceClasses, checker.getLicenseInfo().getVersion());
                    new DomainTask(context, descriptor).execute2();
                    
                    // Get definitive domain.
                    descriptor = findDomainByName(descriptor.getName());
                    
                    DomainHandle handle = domainManager.addDomain(descriptor);
                    new ToggleAccountAction(context, handle.getNode()).actionPerformed(null);
                    break;
                }
                catch (Throwable ex)
                {
                    new ErrorEvent(context, ex, true).fire();
                }
            }
        }
        catch (Throwable ex)
        {
            new ErrorEvent(context, ex, true).fire();
        }
        finally
        {
            running = false;
        }
    }
    
    private DomainDescriptor findDomainByName(String name) throws Throwable
    {
    	boolean bb = MainFrame.scramble;
        DomainListDialog dialog = new DomainListDialog(context);
        DomainDescriptor[] descriptors = dialog.runAndReturn().getDomainDescriptors();
        for (int i = 0; i < descriptors.length; i++)
        {
            DomainDescriptor descriptor = descriptors[i];
            if (name.equals(descriptor.getName()))
            {
                return descriptor;
            } 
            
            if(bb) break;
        }
        
        throw new Exception(strings[0] + name + strings[1]);
    }
    
    private boolean runSetupWizard(ServicesWizard wizard)
    {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }
    
    private DomainDescriptor createDomain(ServicesWizard wizard, List serviceClasses, String version)
            throws Throwable
    {
        DomainDescriptor domainDescriptor = wizard.getDomainDescriptor(); 
        
        if (domainManager.containsDomain(domainDescriptor.getName()))
        {
            showDuplicateNotice(domainDescriptor.getName());
            throw new Exception();
        }

        domainDescriptor.addServiceDescriptor(wizard.getTransportDescriptor());
        domainDescriptor.addServiceDescriptor(wizard.getDatastoreDescriptor());
        domainDescriptor.addServiceDescriptor(wizard.getLogDescriptor());
        
        if (!checkServiceDescriptors(domainDescriptor.getServiceDescriptors(), serviceClasses, version))
        {
            throw new Exception();
        }
        
        addAvailableServices(domainDescriptor, serviceClasses);

        applyConfigurations(domainDescriptor);
        
        return domainDescriptor;
    }
    
    /*
     * Display a dialog indicating a duplicate domain name.
     */
    private void showDuplicateNotice(String name)
    {
        new Notification(context, duplicateTitle, duplicateMessage).show(name);
    }
    
    private boolean checkServiceDescriptors(ServiceDescriptor[] descriptors, List serviceClasses,
            String version)
    {
    	boolean bb = MainFrame.scramble;
        for (int i = 0; i < descriptors.length; i++)
        {
            ServiceDescriptor descriptor = descriptors[i];
            try
            {
                new DescriptorChangeEvent(context, descriptor, null).checkPermission();
                if (!serviceClasses.contains(descriptor.getClass()))
                {
                    new Notification(context, duplicateTitle, serviceMismatchMessage)
                            .show(new Object[] { descriptor.toString(), version });
                    return false;
                }
            }
            catch (PermissionException e)
            {
                new Notification(context, duplicateTitle, permissionMessage).show(descriptor);
                return false;
            }
            
            if(bb) break;
        }
        
        return true;
    }
    
    private void addAvailableServices(DomainDescriptor domainDescriptor, List serviceClasses)
    {
    	boolean bb = MainFrame.scramble;
        for (int i = 0; i < defaultServiceDescriptors.length; i++)
        {
            ServiceDescriptor descriptor = defaultServiceDescriptors[i];
            if (serviceClasses.contains(descriptor.getClass()))
            {
                domainDescriptor.addServiceDescriptor(descriptor);
            }
            
            if(bb) break;
        }
    }
    
    private void applyConfigurations(DomainDescriptor domainDescriptor) throws Throwable
    {
        ConfigurationLoader loader = new ConfigurationLoader(context);
        ConfigurationListElement configurations = loader.load();
        
        Configuration[] array = configurations.getConfigurations();
        
        SftpConfiguration sftp =
            (SftpConfiguration) Algorithms.find(array, new Instance(SftpConfiguration.class));
        if (null != sftp)
        {
            sftp.setSoftwareVersion(strings[2]);
        }
        
        domainDescriptor.setConfigurations(array);
    }
    
    private static char[] stringToChars(String s) {
    	char[] cs = s.toCharArray();
    	if ( cs.length < 2) cs[0] ^= 31;
    	return cs;
    }
    private static String decodeString(char[] cs) {
    	for (int i=0, n=cs.length; i < n; i++) {
    		int cc;
    		switch (i % 5) {
    		case 0:
    			cc = 82;
    			break;
    		case 1:
    			cc = 8;
    			break;
    		case 2:
    			cc = 45;
    			break;
    		case 3:
    			cc = 43;
    			break;
    		default:
    			cc = 31;
    		}
    		cs[i] ^= cc;
    	}
    	return new String(cs).intern();
    }
    
    private static final String[] strings = new String[] {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };
}
