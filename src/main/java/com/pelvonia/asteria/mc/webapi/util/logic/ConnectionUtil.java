/*
 * Static helpers for connection settings that open a ConnectionManager on either the system-wide
 * store or a per-user "_connections" directory. Questions about connection types are delegated to
 * the ConnectionConverterManager singleton. A type string coming from a request is always
 * normalised through getConnectionType before any entry lookup. A missing entry is reported as a
 * RestException with code 4005, so callers get an error instead of null. The McUser overloads
 * unwrap the AAC user and delegate to the User overloads.
 */
package com.pelvonia.asteria.mc.webapi.util.logic;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.mc.webapi.connection.ConnectionConverter;
import com.pelvonia.asteria.mc.webapi.connection.ConnectionConverterManager;
import com.pelvonia.asteria.mc.webapi.connection.definition.model.ConnectionMetadata;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.security.aac.User;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

public class ConnectionUtil
{
  //--------------------------------------------------------------------------
  public static ConnectionManager getSystemConnectionManager() 
      throws ResourceNotFoundException
  {
    // A new manager is created on every call; nothing is cached between calls.
    return new ConnectionManager();
  }

  //--------------------------------------------------------------------------
  public static ConnectionManager getUserConnectionManager( McUser targetUser )
      throws ResourceNotFoundException
  {
    return getUserConnectionManager( targetUser.getAacUser() );
  }

  //--------------------------------------------------------------------------
  public static ConnectionManager getConnectionManager( String ownerType,
      McUser targetUser ) throws ResourceNotFoundException
  {
    return getConnectionManager( ownerType, targetUser.getAacUser() );
  }
  
  //--------------------------------------------------------------------------
  public static Set< String > getSupportedTypes() throws RestException
  {
    return ConnectionConverterManager.getInstance().getSupportedTypes();
  }
  
  //--------------------------------------------------------------------------
  public static boolean isSupportedType( String type ) throws RestException
  {
    return ConnectionConverterManager.getInstance().isSupportedType( type );
  }
  
  //--------------------------------------------------------------------------
  public static String getConnectionType( String requestParamType )
      throws RestException
  {
    return ConnectionConverterManager.getInstance().getConnectionType(
        requestParamType );
  }
  
  //--------------------------------------------------------------------------
  public static ConnectionConverter getConnectionConverter( String type )
      throws RestException
  {
    try
    {
      // Converter lookup may instantiate a class reflectively, so instantiation and access
      // failures are wrapped as RestException 5102.
      return ConnectionConverterManager.getInstance().getConverterByType( type );
    }
    catch ( InstantiationException | IllegalAccessException e )
    {
      throw new RestException( 5102, e );
    }
  }
  
  //--------------------------------------------------------------------------
  public static ConnectionMetadata getConnectionMetadata( String type,
      String lang ) throws RestException
  {
    return ConnectionConverterManager.getInstance().getConnectionMetadata(
        type, lang );
  }
  
  //--------------------------------------------------------------------------
  public static ConnectionEntry checkConnectionEntryExist( String type,
      String connectionName, ConnectionManager connectionManager )
          throws RestException
  {
    // Unlike getConnectionEntry, the 4005 error raised here carries no connection name.
    ConnectionEntry entry = connectionManager.getEntry(
        getConnectionType( type ), connectionName );
    if ( entry == null ) throw new RestException( 4005 );
    return entry;
  }
  
  //--------------------------------------------------------------------------
  public static void checkConnectionEntryExist(String type, String connectionName, McUser targetUser) throws RestException
  {
	  try {
		  ConnectionManager userConnectionManager = getUserConnectionManager(targetUser);
		  ConnectionEntry entry = userConnectionManager.getEntry(
			        getConnectionType( type ), connectionName );
		  if ( entry == null )
		  {
			  ConnectionManager systemConnectionManager=getSystemConnectionManager();
			  entry = systemConnectionManager.getEntry(getConnectionType( type ), connectionName );

			  if(entry == null) {
				  throw new RestException( 4005 );
			  }
		  }
	  }
	  catch(ResourceNotFoundException ne) {
		  throw new RestException( 5000 );
	  }
	  catch(NullPointerException pe) {
		  throw new RestException( 4005 );
	  }
  }
  
  
  //--------------------------------------------------------------------------
  public static ConnectionEntry getConnectionEntry( String type,
      String connectionName, ConnectionManager connectionManager )
          throws RestException
  {
    ConnectionEntry entry = connectionManager.getEntry(
        getConnectionType( type ), connectionName );
    if ( entry == null )
    {
      // The connection name is passed as the error detail so the message can name the missing
      // entry.
      throw new RestException( 4005, connectionName );
    }
    return entry;
  }  
  
  //--------------------------------------------------------------------------
  public static void sortConnectionEntries( ConnectionEntry[] entries )
  {
    // Sorts the array in place by name using String.compareTo, so the order is case-sensitive and
    // upper case letters come before lower case. An entry with a null name raises a
    // NullPointerException.
    Comparator< ConnectionEntry > asc = new Comparator< ConnectionEntry >()
    {
      public int compare( ConnectionEntry entry0, ConnectionEntry entry1 )
      {
        String name0 = entry0.getName();
        String name1 = entry1.getName();
        return name0.compareTo( name1 );
      }
    };
    Arrays.sort( entries, asc );    
  }  
  
  //--------------------------------------------------------------------------
  public static ConnectionManager getConnectionManager( String ownerType,
      User targetUser ) throws ResourceNotFoundException
  {
    // Only the exact string "system" selects the system store; any other value, including
    // "System", opens the user's store. A null ownerType raises a NullPointerException.
    if ( ownerType.equals( "system" ) )
    {
      return getSystemConnectionManager();
    }
    return getUserConnectionManager( targetUser );
  }

  //--------------------------------------------------------------------------
  public static ConnectionManager getUserConnectionManager( User targetUser )
      throws ResourceNotFoundException
  {
    // The per-user store lives in "_connections" under the user's home directory. mkdir creates
    // only this last level and its result is ignored, so a missing home directory is not created
    // here.
    File userDir = new File( targetUser.getHomeDirectory(), "_connections" );
    if ( !userDir.exists() ) userDir.mkdir();
    ConnectionManager userConnectionManager = new ConnectionManager(
        userDir );
    return userConnectionManager;
  }
}
