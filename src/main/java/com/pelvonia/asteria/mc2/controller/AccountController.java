/*
 * Controller for the account tools page, open only to admins and operators at the root domain. It
 * calls the domain list API and turns the nested domain map from the response into a flat list of
 * Domain levels. Each level holds the sibling names at one depth of the requested domain path, and
 * the name chosen at that depth, so the template can draw one selector per level.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.net.ApiCallException;
import com.pelvonia.asteria.mc2.net.ApiGet;
import com.pelvonia.asteria.mc2.net.ApiResponse;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;
import com.pelvonia.asteria.mc2.servlet.NotLoginException;
import com.pelvonia.asteria.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountController extends ControllerBase
{
  public AccountController()
  {
    store( "topMenu", TopMenu.tools );
    store( "firstMenu", ToolsMenu.account );
  }
  
  //--------------------------------------------------------------------------
  public void index() throws McException
  {
    // Without permission the same template is rendered with noPermission and success both true,
    // and no API call is made.
    if ( ! canDisplay() )
    {
      store( KEY_NO_PERMISSION, true );
      store( KEY_SUCCESS, true );
      render( "/tools/account/index.vm" );
    }
    else
    {
      store( KEY_LICENSE_ABOVE_STANDARD, hasLicenseAboveStandard() );
      // With no domain parameter the root "/" is used.
      String domain = getParamString( "domain", "/" );
      store( "domain", domain );
      String user = getParamString( "user" );
      if ( !StringUtil.isEmpty( user ) )
      {
        store( "user", user );
      }
      ApiResponse response = callDomainListApi();
      // A response that requires logout is turned into NotLoginException before any domain data is
      // stored.
      if ( response.isNecesaryLogout() )
      {
        throw new NotLoginException();
      }
      storeDomainData( response, domain );
      render( "/tools/account/index.vm" );
    }    
  }
  
  //--------------------------------------------------------------------------
  private boolean canDisplay()
  {
    // Both conditions must hold: the current domain must be exactly "/" and the role must be admin
    // or operator.
    if ( getDomain().equals( "/" ) && ( getRole().isAdmin() || getRole().isOperator() ) )
    {
      return true;
    }
    return false; 
  }
  
  //--------------------------------------------------------------------------
  private List< String > parseDomain( String domain )
  {
    // String.split drops trailing empty strings. "/a/b" gives ["", "a", "b"], whose first element
    // is replaced by "/" to give ["/", "a", "b"]. "/" gives an empty array, so the list becomes
    // just ["/"].
    String[] domainNames = domain.split( "/" );
    List< String > list = new ArrayList<>();
    list.addAll( Arrays.asList( domainNames ) );
    if ( list.size() == 0 )
    {
      list.add( "/" );
    }
    else
    {
      list.set( 0, "/" );
    }
    return list;
  }
  
  //--------------------------------------------------------------------------
  private ApiResponse callDomainListApi() throws ApiCallException
  {
    ApiGet get = new ApiGet( "/account/domain/list" );
    ApiResponse response = get.execute( getRequestInfo(), getSessionId(), getLocale() );
    return response;
  }
  
  //--------------------------------------------------------------------------
  private void storeDomainData( ApiResponse response, String domain )
  {
    if ( response.isSuccess() )
    {
      List< String > domainNameList = parseDomain( domain );
      List< Domain > domainList = new ArrayList<>();
      // The domain name list is consumed as the recursion descends, so this call must get a fresh
      // list from parseDomain.
      createDomainList( domainList, response.getData().getDataMap( "domain" ), domainNameList, "" );
      store( "domainList", domainList );
      store( "success", true );
    }
    else
    {
      store( "data", response.getData() );
      store( "success", false );
    }
  }
  
  //--------------------------------------------------------------------------
  private void createDomainList( List< Domain > domainList, DataMap dataMap,
      List< String > domainNameList, String parentPath )
  {
    // Each call removes the head of the shared name list as the name selected at this depth and
    // adds one Domain level. It recurses only into a child whose short name equals that selected
    // name and whose submap is not empty. For example, with path list ["/", "a"] and top key "/"
    // holding "/a" and "/b", the first level selects "/" and recurses with parent path "/". The
    // second level lists "a" and "b" and selects "a". When the list runs out, the selected name is
    // null and no child matches.
    String selectedDomain = domainNameList.size() > 0 ? domainNameList.remove( 0 ) : null;
    Domain domain = new Domain();
    domain.setPath( parentPath );
    domain.setSelectedName( selectedDomain );
    domainList.add( domain );
    // Keys are visited in sorted order, so each level's name list is sorted too.
    for ( String domainPath : dataMap.sortedKeyArray() )
    {
      String domainName = getDomainName( domainPath );
      domain.addName( domainName );
      if ( domainName.equals( selectedDomain ) )
      {
        DataMap subDomainDataMap = dataMap.getDataMap( domainPath );
        if ( subDomainDataMap.size() > 0 )
        {
          createDomainList( domainList,
              subDomainDataMap,
              domainNameList,
              getParentPath( domainPath ) );
        }  
      }      
    }
  }
  
  //--------------------------------------------------------------------------
  private String getDomainName( String domainPath )
  {
    if ( domainPath.equals( "/" ) )
    {
      return domainPath;
    }
    // Returns the text after the last slash, so "/a/b" gives "b".
    return domainPath.substring( domainPath.lastIndexOf( "/" ) + 1, domainPath.length() );
  }
  
  //--------------------------------------------------------------------------
  private String getParentPath( String domainPath )
  {
    if ( domainPath.equals( "/" ) )
    {
      return domainPath;
    }
    // "/" is kept as is because it already ends with a slash; "/a" becomes the prefix "/a/".
    return domainPath + "/";
  }
  
  //--------------------------------------------------------------------------
  public class Domain
  {
    /**
     * A Domain holds the parent path shared by this level's names, all names at this level, and
     * the name selected on the requested route. The selected name is null when the route ends
     * above this level.
     */
    private String _path;
    private List< String > _nameList = new ArrayList<>();
    private String _selectedName;
    
    public String getPath()
    {
      return _path;
    }
    
    public void setPath( String path )
    {
      _path = path;
    }
    
    public List< String > getNameList()
    {
      return _nameList;
    }
    
    public void addName( String name )
    {
      _nameList.add( name );
    }
    
    public String getSelectedName()
    {
      return _selectedName;
    }
    
    public void setSelectedName( String name )
    {
      _selectedName = name;
    }
    
  }

}
