/*
 * Controller for the connection settings page, chosen by the type request parameter. Built-in
 * types each have their own template. Any other type uses a generic template, filled from form
 * metadata that is fetched from the API, serialized to JSON, and titled from the metadata's
 * display name. After the template is chosen, a license check decides between loading the
 * connection list through the API and rendering the no-license view.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.writer.JSONWriter;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.net.ApiGet;
import com.pelvonia.asteria.mc2.net.ApiResponse;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.servlet.PageInfoFactory;
import com.pelvonia.asteria.mc2.servlet.UiResourceManager;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ConnectionController extends ControllerBase
{
  private static final String TYPE_RDB = "rdb";
  private static final String TYPE_HTTP = "http";
  private static final String TYPE_FTP = "ftp";
  private static final String TYPE_SMTP = "smtp";
  private static final String TYPE_POP3 = "pop3";
  private static final String TYPE_IMAP4 = "imap4";
  private static final String TYPE_AWS = "aws";
  private static final String TYPE_KINTONE = "kintone";
  private static final String TYPE_QUEUE = "queue";
  private static final String TYPE_JNDI = "jndi";
  private static final String TYPE_GENERIC = "generic";
  
  //--------------------------------------------------------------------------
  private static final Set< String > DEFAULT_TYPE_SET = Stream.of(TYPE_RDB,
      TYPE_HTTP,
      TYPE_FTP,
      TYPE_SMTP,
      TYPE_POP3,
      TYPE_IMAP4,
      TYPE_AWS,
      TYPE_KINTONE,
      TYPE_QUEUE,
      TYPE_JNDI,
      TYPE_GENERIC ).collect( Collectors.toSet() );
  
  //--------------------------------------------------------------------------
  public ConnectionController()
  {
    store( "topMenu", TopMenu.settings );
    store( "firstMenu", SettingsMenu.connection );
  }
  
  //--------------------------------------------------------------------------
  public void index() throws McException
  {
    // With no type parameter the page shows RDB connections.
    String type = getParamString( "type", TYPE_RDB );
    store( "secondMenu", type );
    
    Locale locale = getLocale();    
    String strLocale = locale.toString();
    
    // The type list is loaded for every request, whatever type is selected, so the menu can list
    // all available types.
    store( "connectionTypes", getConnectionTypes( strLocale ) );
    
    String templatePath = null;
    if ( DEFAULT_TYPE_SET.contains( type ) )
    {
      templatePath = "/settings/connection/" + type + ".vm";
    }
    else
    {
      templatePath = "/settings/connection/other.vm";
      
      // The form metadata and page registration must be in place before callApi or renderNoLicense
      // renders other.vm, because that template takes its title and form definition from them.
      DataMap formMetadata = getFormMetadata( type, strLocale );
      PageInfoFactory.registerPageInfo( templatePath,
          null, "connection_" + type + "_top",
          getOtherConnectionPageTitle( formMetadata.getString( "displayName" ),
          locale ) );
      JSONWriter writer = new JSONWriter();
      writer.write( formMetadata );
      String formMetadataJson = writer.toString();
      store( "formMetadata", formMetadataJson );
    }
    
    if ( hasConnectionLicense( type ) )
    {
      ApiGet get = new ApiGet( "/connection/list" );
      get.addParameter( "type", type );
      if ( getRole().isAdmin() || getRole().isOperator() )
      {
        // Admins and operators also see connections owned by other users.
        get.addParameter( "showAllUsers", true );
      }
      callApi( get, templatePath );
    }
    else
    {
      renderNoLicense( templatePath );
    }
  }
  
  //--------------------------------------------------------------------------
  private DataMap getFormMetadata( String type, String lang )
      throws McException
  {
    ApiGet get = new ApiGet( "/connection/form" );
    get.addParameter( "type", type );
    get.addParameter( "lang", lang );
    ApiResponse response = callApi( get );
    DataMap data = response.getData();
    // The response is keyed by type, so only this type's submap is returned.
    return data.getDataMap( type );
  }
  
  //--------------------------------------------------------------------------
  private DataMap getConnectionTypes( String lang ) throws McException
  {
    ApiGet get = new ApiGet( "/connection/type/list" );
    get.addParameter( "lang", lang );
    ApiResponse response = callApi( get );
    return response.getData();
  }
  
  //--------------------------------------------------------------------------
  private String getOtherConnectionPageTitle( String connectionDisplayName,
      Locale locale )
  {
    // The display name and the localized menu label are joined with no separator.
    return connectionDisplayName + ( String )UiResourceManager.getInstance().
        getResource( locale ).get( "S_MENU_SETTINGS_CONNECTION" );
  }
  
  //--------------------------------------------------------------------------
  private boolean hasConnectionLicense( String type )
  {    
    // RDB and SMTP need at least a coreplus license, and FTP, POP3, IMAP4, queue and JNDI need at
    // least standard. AWS and kintone need their own named licenses. Generic, and any type not
    // listed, is treated as licensed.
    switch ( type )
    {
      case TYPE_RDB :
      case TYPE_SMTP :
        return hasLicenseAboveCoreplus();
      
      case TYPE_FTP :
      case TYPE_POP3 :
      case TYPE_IMAP4 :
      case TYPE_QUEUE :
      case TYPE_JNDI :
        return hasLicenseAboveStandard();
      
      case TYPE_AWS :
        return hasLicense( "flowservice-amazon" );
      
      case TYPE_KINTONE :
        return hasLicense( "flowservice-kintone" );
      
      case TYPE_GENERIC :
        return true;
    }
    return true;
  }

}
