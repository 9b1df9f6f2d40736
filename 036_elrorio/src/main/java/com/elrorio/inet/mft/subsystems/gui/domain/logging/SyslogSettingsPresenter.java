package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogFacility;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener4;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class SyslogSettingsPresenter implements LogViewObserver, ErrorDismissListener, OperationListener4
{
  private final LogOptionsView view;
  private final ErrorMessageDisplay errorDisplay;
  private final DomainOperation operations;
  private ManagementService managementService;
  private String domainName;
  private SyslogServiceDescriptor syslogDescriptor;

  public static SyslogSettingsPresenter create( Component parent, LogOptionsView view )
  {
    return new SyslogSettingsPresenter( view, new ErrorMessageDisplay( parent ), DomainOperation.create( parent ));
  }

  public SyslogSettingsPresenter( LogOptionsView view, ErrorMessageDisplay errorDisplay, DomainOperation operations )
  {
    Preconditions.checkNotNull( view );
    this.view = view;
    Preconditions.checkNotNull( errorDisplay );
    this.errorDisplay = errorDisplay;
    Preconditions.checkNotNull( operations );
    this.operations = operations;
  }

  public void start( ManagementService managementService, DomainDescriptor domainDescriptor )
  {
    Preconditions.checkNotNull( managementService );
    this.managementService = managementService;
    this.domainName = domainDescriptor.getName();
    this.syslogDescriptor = ( SyslogServiceDescriptor )domainDescriptor
        .findServiceDescriptor( SyslogServiceDescriptor.class );
    populateForm();
    view.setObserver( this );
  }

  public void clear()
  {
    this.managementService = null;
    this.domainName = null;
    this.syslogDescriptor = null;
  }


  @Override
  public void onAttach( LogOptionsView sourceView )
  {
    try
    {
      validate();
      SyslogServiceDescriptor descriptor = buildDescriptor();
      operations.updateServiceDescriptor( this, managementService, domainName, syslogDescriptor, descriptor );
    }
    catch ( LogException e )
    {
      errorDisplay.showError( this );
    }
  }

  @Override
  public void onDetach( LogOptionsView sourceView )
  {
    populateForm();
  }

  @Override
  public void onErrorDismissed()
  {

  }

  @Override
  public void onServiceUpdated( DomainOperation sourceOperation,
      ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor )
  {
    syslogDescriptor = ( SyslogServiceDescriptor )newDescriptor;
  }

  @Override
  public void onServiceUpdateFailed( DomainOperation sourceOperation )
  {

  }

  private void populateForm()
  {
    if ( syslogDescriptor != null )
    {
      view.setSyslogEnabled( true );
      view.setHost( syslogDescriptor.getHost() );
      view.setPort( syslogDescriptor.getPort() );
      view.setFacility( SyslogFacility.fromCode( syslogDescriptor.getFacilityCode() ));
      view.setProcessName( syslogDescriptor.getProcessName() );
    }
    else
    {
      view.setSyslogEnabled( false );
      view.setHost( "" );
      view.setPort( 514 );
      view.setFacility( SyslogFacility.User );
      view.setProcessName( "" );
    }
  }

  private void validate() throws LogException
  {
    requireHost();
  }

  private void requireHost() throws LogException
  {
    if ( view.getHost().length() == 0 )
    {
      throw new LogException( null );
    }
  }

  private SyslogServiceDescriptor buildDescriptor()
  {
    return view.isSyslogEnabled() ? new SyslogServiceDescriptor( view.getHost(),
        view.getPort(), view.getFacility().code(), view.getProcessName() ) : null;
  }
}
