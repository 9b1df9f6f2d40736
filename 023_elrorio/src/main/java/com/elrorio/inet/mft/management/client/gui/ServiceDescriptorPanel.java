package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

import javax.swing.JPanel;

public class ServiceDescriptorPanel extends ExpressionPanelBase implements ServiceEditor
{
    public ServiceDescriptorPanel(EventContext context, String title, String name,
            ServiceEditor content)
    {
        super(context, (JPanel) content);
        infoPanel.setHeader(title, name);
    }
    
    public boolean accepts(ServiceDescriptor serviceDescriptor)
    {
        return ((ServiceEditor) contentPanel).accepts(serviceDescriptor);
    }

    public ServiceDescriptor getServiceDescriptor()
    {
        return ((ServiceEditor) contentPanel).getServiceDescriptor();
    }
    
    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor)
    {
        ((ServiceEditor) contentPanel).setServiceDescriptor(serviceDescriptor);
    }
    
    public void destroy()
    {
    }
    
    public boolean isCorrect()
    {
        return ((ServiceEditor) contentPanel).isCorrect();
    }
    
    @Override
    public String toString()
    {
        return contentPanel.toString();
    }
}
