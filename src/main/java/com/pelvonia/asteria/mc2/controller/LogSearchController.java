/*
 * Controller for the log status pages, listing system and application log files from the API.
 * System log file names are turned into one list of dates per log type, ordered newest first, and
 * passed to the template as JSON. Application log data is passed through as JSON without that
 * conversion. Both pages raise NotLoginException when the API demands logout, and store the raw
 * response data when the call fails.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.StringArray;
import com.pelvonia.asteria.mc.webapi.writer.JSONWriter;
import com.pelvonia.asteria.mc.webapi.writer.Writer;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.net.ApiGet;
import com.pelvonia.asteria.mc2.net.ApiResponse;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.servlet.NotLoginException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogSearchController extends ControllerBase
{
  private static final String LOG_FILE_SUFFIX = ".log";
  
  public LogSearchController()
  {
    store( "topMenu", TopMenu.status );
    store( "firstMenu", StatusMenu.log );
  }
  
  //--------------------------------------------------------------------------
  public void system() throws McException
  {
    store( "secondMenu", LogStatusMenu.system );
    
    ApiGet get = new ApiGet( "/log/system/file/list" );
    ApiResponse response = get.execute( getRequestInfo(), getSessionId(), getLocale() );
    // This check comes before anything is stored, so a logged-out session never renders a partial
    // page.
    if ( response.isNecesaryLogout() )
    {
      throw new NotLoginException();
    }
    store( KEY_SUCCESS, response.isSuccess() );
    if ( response.isSuccess() )
    {
      setLogData( response );
    }
    else
    {
      store( KEY_DATA, response.getData() );
    }
    render( "/status/log/system/index.vm" );
  }
  
  //--------------------------------------------------------------------------
  public void application() throws McException
  {
    store( "secondMenu", LogStatusMenu.application );
    
    ApiGet get = new ApiGet( "/log/application/file/list" );
    ApiResponse response = get.execute( getRequestInfo(), getSessionId(), getLocale() );
    if ( response.isNecesaryLogout() )
    {
      throw new NotLoginException();
    }
    store( KEY_SUCCESS, response.isSuccess() );
    if ( response.isSuccess() )
    {
      setApplicationData( response );
    }
    else
    {
      store( KEY_DATA, response.getData() );
    }
    render( "/status/log/application/index.vm" );    
  }
  
  //--------------------------------------------------------------------------
  private void setLogData( ApiResponse response )
  {
    DataMap data = response.getData();
    // Log type names are ordered case-insensitively for display.
    List< String > typeList = new ArrayList< String >( data.keySet() );
    Collections.sort( typeList, new SortIgnoreCase() );
    DataMap dateMap = parseFileList( data );
    Writer writer = new JSONWriter();
    writer.write( dateMap );
    store( "list", typeList );
    store( KEY_DATA, writer.toString() );
  }
  
  //--------------------------------------------------------------------------
  private DataMap parseFileList( DataMap data )
  {
    DataMap result = new DataMap();
    for ( String type :data.keySet() )
    {
      DataArray< String > fileNameArray = data.getStringArray( type );
      String[] dateArray = new String[ fileNameArray.size() ];
      int i = 0;
      for ( String fileName : fileNameArray.getList() )
      {
        // The current file, named exactly "<type>.log" in any case, is shown as today's date in
        // yyyy-MM-dd form, taken from the default time zone.
        if ( fileName.equalsIgnoreCase( type + LOG_FILE_SUFFIX ) )
        {
          dateArray[ i ] = new SimpleDateFormat( "yyyy-MM-dd" ).
              format( Calendar.getInstance().getTime());
        }
        else
        {
          // For a rotated file such as "app.log.X", this skips ".log" and the one separator
          // character after it, leaving "X".
          dateArray[ i ] = fileName.substring( fileName.lastIndexOf( LOG_FILE_SUFFIX )
              + LOG_FILE_SUFFIX.length() + 1 );
        }
        i++;
      }
      // The dates are sorted in descending string order, so later yyyy-MM-dd values come first.
      Arrays.sort( dateArray, Collections.reverseOrder() );
      DataArray< String > fileDateArray = new StringArray();
      fileDateArray.add( dateArray );
      result.putDataArray( type, fileDateArray );
    }
    return result;
  }
  
  //--------------------------------------------------------------------------
  private void setApplicationData( ApiResponse response )
  {
    DataMap data = response.getData();
    List< String > typeList = new ArrayList< String >( data.keySet() );
    // When there are no log types, empty strings are stored instead of a list and JSON, so the
    // template receives strings in both cases.
    if ( typeList.size() > 0 )
    {
      Collections.sort( typeList, new SortIgnoreCase() );
      Writer writer = new JSONWriter();
      writer.write( data );
      store( "list", typeList );
      store( KEY_DATA, writer.toString() );
    }
    else
    {
      store( "list", "" );
      store( KEY_DATA, "" );
    }
  }
  
  //--------------------------------------------------------------------------
  public class SortIgnoreCase implements Comparator< String >
  {
    public int compare( String s1, String s2 )
    {
      // Both strings are lower-cased with the default locale before comparing.
      return s1.toLowerCase().compareTo( s2.toLowerCase() );
    }
  }

}
