package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceConfigurationTask;
import com.elrorio.util.Assert;

import java.awt.Component;

public class LogConfigPresenter implements SettingsListener, ServiceConfigurationListener
{

    private final LogSettingsPanel2 view;
    private final ServiceConfigurationTask componentHost;

    private String name;
    private LogConfiguration configuration;


    public static LogConfigPresenter create( Component parent, LogSettingsPanel2 view )
    {
        return new LogConfigPresenter( view, ServiceConfigurationTask.create( parent ) );
    }

    public LogConfigPresenter( LogSettingsPanel2 view, ServiceConfigurationTask componentHost )
    {
        Assert.notNull( view );
        this.view = view;

        Assert.notNull( componentHost );
        this.componentHost = componentHost;
    }

    public void load( DomainDescriptor descriptor )
    {
        name = descriptor.getName();

        readConfiguration( descriptor );
        applyConfiguration();

        view.setListener( this );
    }

    public void onApply( LogSettingsPanel2 panel )
    {
        LogConfiguration configuration;

        configuration = createConfiguration();

        componentHost.save( this, name, configuration );
    }

    public void onCancel( LogSettingsPanel2 panel )
    {
        applyConfiguration();
    }

    public void onCompleted( ServiceConfigurationTask task, Configuration configuration )
    {
        this.configuration = createConfiguration();
    }

    public void onCancelled( ServiceConfigurationTask task )
    {
        // nothing
    }


    private void readConfiguration( DomainDescriptor descriptor )
    {
        configuration = ( LogConfiguration ) descriptor.findConfiguration( LogConfiguration.class );
    }

    private LogConfiguration createConfiguration()
    {
        return new LogConfiguration( view.getIntervalValue(), view.isOptionSelected() );
    }

    private void applyConfiguration()
    {
        if( configuration != null )
        {
            view.setIntervalValue( configuration.getMaxBufferRecords() );
            view.setOptionSelected( configuration.getVerbose() );
        }
    }
}
