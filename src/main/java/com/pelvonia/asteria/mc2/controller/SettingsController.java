/*
 * Settings controller for the management console's session timeout. mc shows the current timeout.
 * timeout writes a new value into the console's configuration file, applies it to McSession, and
 * then renders the same page through mc with a saved flag.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.McIfx;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.McIfxProcess;
import com.pelvonia.asteria.mc2.net.ApiCallException;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.servlet.McSession;

public class SettingsController extends ControllerBase
{
  private static final String PARAM_TIMEOUT = "timeout";
  
  public SettingsController()
  {
    store( "topMenu", TopMenu.settings );
  }
  
  //--------------------------------------------------------------------------
  public void mc() throws ApiCallException
  {
    store( "firstMenu", SettingsMenu.system );
    store( "secondMenu", SystemSettingsMenu.mc );
    
    store( KEY_SUCCESS, true );
    store( "timeout", McSession.getTimeOut() );
    
    render( "/settings/system/mc.vm" );
  }
  
  //--------------------------------------------------------------------------
  public void timeout() throws ApiCallException, ConfigurationException
  {
    McIfx ifx = ConfigurationUtils.getMcIfx();
    McIfxProcess ifxProcess = ifx.getMcIfxProcess();
    
    // The parameter must be an integer; a missing or non-numeric value makes parseInt throw
    // NumberFormatException, and the value is not range-checked.
    int timeout = Integer.parseInt( getParamString( PARAM_TIMEOUT ) );
    ifxProcess.setMcParams( "default.session.timeout", timeout );
    // The file is written before the in-memory timeout changes, so a write failure leaves the
    // running value untouched.
    ifx.write();
    
    McSession.setTimeOut( timeout );
    
    store( "saved", true );
    // mc sets the menus and renders, so the page shows the new timeout next to the saved flag.
    mc();
  }

}
