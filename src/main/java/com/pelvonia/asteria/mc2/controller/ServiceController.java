/*
 * Controller for the service tools page. It loads the service list from the API and, when the
 * requested service is internal and running or suspended, loads that service's info list into the
 * same data map. The result is stored only if every call made succeeded.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;

import java.util.HashMap;
import java.util.Map;

public class ServiceController extends ControllerBase
{
  public ServiceController()
  {
    store( "topMenu", TopMenu.tools );
    store( "firstMenu", ToolsMenu.service );
  }
  
  //--------------------------------------------------------------------------
  public void index() throws McException
  {
    // Without a service parameter, "FlowService" is shown.
    String serviceName = getParamString( "service", "FlowService" );
    
    DataMap dataMap = new DataMap();
    boolean isSuccess = getDataResponse( dataMap, "/service/list" );
    if ( isSuccess )
    {
      for ( DataMap serviceMap : dataMap.getDataMapArray( "service" ).getList() )
      {
        // Service names are matched ignoring case, and a service marked external is never queried
        // for info.
        if ( serviceMap.getString( "name" ).equalsIgnoreCase( serviceName )
             && ( serviceMap.getString( "status" ).equalsIgnoreCase( "running" )
                 || serviceMap.getString( "status" ).equalsIgnoreCase( "suspended" ) )
                 && ! serviceMap.getBoolean( "external" ) )
        {
          Map< String, String > params = new HashMap< String, String >();
          params.put( "service", serviceName );
          // The info call writes into the same dataMap and replaces isSuccess, so a failure here
          // also suppresses the service list.
          isSuccess = getDataResponse( dataMap, "/service/info/list", params );
        }
      }
    }
    
    // On failure only the template is rendered; success and data are not stored at all.
    if ( isSuccess )
    {
      store( "currentService", serviceName );
      store( KEY_DATA, dataMap );
      store( KEY_SUCCESS, true );
    }
    
    render( "/tools/service/index.vm" );
  }  

}
