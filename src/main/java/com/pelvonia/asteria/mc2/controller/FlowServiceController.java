/*
 * Renders the flow service system settings page, reporting whether the license is at least
 * standard so the template can adjust what it offers.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;

public class FlowServiceController extends ControllerBase
{
  public FlowServiceController()
  {
    store( "topMenu", TopMenu.settings );
    store( "firstMenu", SettingsMenu.system );
    store( "secondMenu", SystemSettingsMenu.flow );
  }
  
  //--------------------------------------------------------------------------
  public void all() throws McException
  {
    store( KEY_LICENSE_ABOVE_STANDARD, hasLicenseAboveStandard() );
    
    store( KEY_SUCCESS, true );
    render( "/settings/system/flow/main.vm" );
  }

}
