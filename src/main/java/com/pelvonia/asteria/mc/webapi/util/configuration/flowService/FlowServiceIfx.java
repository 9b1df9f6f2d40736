/*
 * Reads a process configuration from the given file and decides which IfxProcess subclass
 * represents each process element, based on its id attribute. Listener processes (HTTPD, SSL, AJP)
 * become ListenerIfxProcess, the admin HTTP process becomes AdminIfxProcess, and any other id gets
 * a plain IfxProcess. setPorts then takes one base port and rewrites the port-bearing accepter
 * parameters of the engine, HTTP, SSL and admin processes to match it.
 */
package com.pelvonia.asteria.mc.webapi.util.configuration.flowService;

import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.Ifx;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;

import org.w3c.dom.Element;

public class FlowServiceIfx extends Ifx
{
  //--------------------------------------------------------------------------
  public FlowServiceIfx( String filename ) throws ConfigurationException
  {
    super( filename );
  }
  
  @Override
  //--------------------------------------------------------------------------
  protected IfxProcess createIfxProcess( Element process ) throws ConfigurationException
  {
    // The id is matched exactly and case-sensitively, so an id that differs only in case falls
    // through to the generic IfxProcess branch.
    String id = process.getAttribute( "id" );
    
    if ( id.equals( "FlowService-HTTPD" ) || id.equals( "FlowService-SSL" ) ||
        id.equals( "FlowService-AJP" ) )
    {
      return new ListenerIfxProcess( process, this );
    }
    else if ( id.equals( "Admin-HTTPD" ) )
    {
      return new AdminIfxProcess( process, this );
    }
    else
    {
      return new IfxProcess( process, this );
    }
  }
  
  //--------------------------------------------------------------------------
  public AdminIfxProcess getAdminProcess() throws ConfigurationException
  {
    // The cast works because createIfxProcess builds the "Admin-HTTPD" entry as an
    // AdminIfxProcess.
    return ( AdminIfxProcess )getIfxProcess( "Admin-HTTPD" );
  }  

  @Override
  //--------------------------------------------------------------------------
  public void setPorts( int port ) throws ConfigurationException
  {
    // The stand-alone port is set before the per-process parameters are adjusted.
    setStandAlonePort( port );
    
    IfxProcess engineProcess = getIfxProcess( "FlowService-Engine" );
    // SOAP_URL holds a URL, so the port is replaced inside that string instead of the whole value
    // being overwritten.
    engineProcess.setAccepterParamText( "SOAP_URL",
        ConfigurationUtils.replacePortInString( engineProcess.getAccepterParamText( "SOAP_URL" ), port ) );
    
    IfxProcess httpProcess = getIfxProcess( "FlowService-HTTPD" );
    // The HTTPD and admin ports are derived through calculatePort from their current value and the
    // base port, while the SSL port below goes through replacePortInString, so the two helpers
    // treat their input differently.
    httpProcess.setAccepterParamText( "port",
        ConfigurationUtils.calculatePort( httpProcess.getAccepterParamText( "port" ), port ) );
    
    IfxProcess httpsProcess = getIfxProcess( "FlowService-SSL" );
    httpsProcess.setAccepterParamText( "port",
        ConfigurationUtils.replacePortInString( httpsProcess.getAccepterParamText( "port" ), port ) );
    
    IfxProcess adminProcess = getIfxProcess( "Admin-HTTPD" );
    adminProcess.setAccepterParamText( "port",
        ConfigurationUtils.calculatePort( adminProcess.getAccepterParamText( "port" ), port ) );
  }

}
