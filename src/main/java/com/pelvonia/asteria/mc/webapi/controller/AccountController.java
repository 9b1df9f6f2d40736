/*
 * Serves the REST endpoints for managing domains (AAC groups) and users: listing, creating and
 * deleting them, and reading or writing their roles, attributes, home directories, FTP
 * permissions, HTTP context settings, version-control settings and certificates. Most endpoints
 * follow the same path: read request parameters, make names canonical with normalizeDomain or
 * getCanonicalUserName, check existence through the AACClient as the logged-in user, apply the
 * change, call clearCacheAfterPost after AAC writes, then store a SuccessResponse in the context.
 * AAC transport errors (ASOAPException) become RestException 5101 and SOAP faults
 * (ASOAPFaultException) become 5102. Certificate endpoints pass a UserCertificateManager, chosen
 * from the userName parameter or the caller, to helpers inherited from CertificateControllerBase.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.ashttpd.ContextSetting;
import com.pelvonia.asteria.flowengine2.ashttpd.ContextSettingClient;
import com.pelvonia.asteria.flowengine2.client.FlowAdminClient;
import com.pelvonia.asteria.flowengine2.client.FlowDeployClient;
import com.pelvonia.asteria.flowengine2.schedule.ExternalSchedulerClient;
import com.pelvonia.asteria.flowengine2.schedule.SchedulerClient;
import com.pelvonia.asteria.flowengine2.schedule.SchedulerException;
import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.jobscheduler.SOAPSchedulerAction;
import com.pelvonia.asteria.jobscheduler.SchedulerAction;
import com.pelvonia.asteria.jobscheduler.SchedulerItem;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.StringArray;
import com.pelvonia.asteria.mc.webapi.UploadManager;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.security.CertException;
import com.pelvonia.asteria.mc.webapi.security.CertificateHandler;
import com.pelvonia.asteria.mc.webapi.security.CertificateImportInformation;
import com.pelvonia.asteria.mc.webapi.security.CsrImportInformation;
import com.pelvonia.asteria.mc.webapi.security.MyCertificateHandler;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.mc.webapi.util.SvnProjectHandler;
import com.pelvonia.asteria.mc.webapi.util.logic.FileOperationUtil;
import com.pelvonia.asteria.mc.webapi.util.logic.PasswordUtil;
import com.pelvonia.asteria.monitor.Control;
import com.pelvonia.asteria.security.aac.AACClient;
import com.pelvonia.asteria.security.aac.Group;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.security.aac.RoleException;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.security.cert.CertificateException;
import com.pelvonia.asteria.security.cert.CertificateManager;
import com.pelvonia.asteria.security.cert.PasswordManager;
import com.pelvonia.asteria.security.cert.UserCertificateManager;
import com.pelvonia.asteria.security.cert.reader.CertificateReadException;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.file.FileUtil;
import com.pelvonia.asteria.vc.VersionControlException;
import com.pelvonia.asteria.vc.VersionControlManager;
import com.pelvonia.asteria.vc.command.Checkout;
import com.pelvonia.asteria.vc.command.CommandResult;
import com.pelvonia.asteria.vc.command.MkDir;
import com.pelvonia.asteria.vc.command.Status;
import com.pelvonia.asteria.vc.svn.SVNManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.DirectoryScanner;
import org.tmatesoft.svn.core.SVNAuthenticationException;

/**
 * ユーザ/ドメイン管理関連APIビジネスロジッククラス
 */
@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class AccountController extends CertificateControllerBase {

	/**
	 * コンストラクタ
	 */
	public AccountController() throws RestException {
	}
	/** バージョン管理の設定値 */
	private static final String VERSION_CONTROL_TRUE = "true";
	/** デフォルトデータパス */
	private static final String HOME_DATA_PATH = PathManager.getDataDirPath() +
			PathManager.separator + "data";
	
	/** サイズ計算 */
	private static final int CONST_SIZE_KB = 1024;
	/** デフォルトエクスポートファイル名 */
	private static final String DEFAULT_EXPORT_FILE = "trigger.xml";
	/** ドメイン名の正規表現 */
	private final static String REGEX_DOMAIN_NAME = "(/[a-zA-Z_][a-zA-Z_\\-0-9]*)+";
	/** ユーザ名の正規表現 */
	private final static String REGEX_USER_NAME = "[a-zA-Z_][a-zA-Z_\\-0-9.]*";
	/** 管理者ロール の一覧 */
	public final static List<String> ADMINISTRATOR_ROLE = Collections.unmodifiableList(Arrays.asList(
														new String[]{"**.*"}));
	/** 運用者ロール の一覧 */
	public final static List<String> OPERATOR_ROLE = Collections.unmodifiableList(Arrays.asList(
														new String[]{"**.getUser","**.existUser",
							"**.getUserList" ,"**.getGroup", "**.existGroup", "**.getGroupList"}));
	/** ロール：FTPログイン */
	private final static String ROLE_FTP_ENABLE = "asteria.FtpService.login";
	/** ロール：アップロード */
	private final static String ROLE_FTP_UPLOAD_ENABLE = "asteria.FtpService.write";
	/** デフォルトドキュメントルート */ 
	private final static String DEFAULT_DOCUMENT_ROOT = "htdocs"; 
	/** デフォルトサイズ */
	private final static int DEFAULT_MAX_BODY_SIZE = 1024;
	/** デフォルトフローネーム */
	private static final String DEFAULT_EXECUTE_FLOW = "Flow1";
	
	/**
	 * ドメイン情報の表示
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void listDomain() throws RestException {
		// The start message is logged before any parameter is read, so it is written even when the
		// request later fails.
		logInfo(1501, true);
		
		McUser currentUser = getCurrentUser();
		// Without a domain parameter, the logged-in user's own domain is used as the root of the
		// listing.
		String domain = getParameter("domain", currentUser.getGroup().getCanonicalName());
		// ドメイン名の正規化
		domain = normalizeDomain(domain);
		
		AACClient aacClient = getAacClient();
		
		// The root is checked first, so a missing domain is reported as 4010 before any subdomain
		// lookup starts.
		checkDomainExist(domain, aacClient, currentUser);
		
		DataMap domainMap = new DataMap();
		// The response nests the tree under its root, e.g. {"domain": {"/a": {child: {...}}}}.
		// Each key below the root is a name returned by getGroupList, and each value is that
		// child's own subtree; leaves are empty maps.
		domainMap.putDataMap(domain, getDomainMap(domain, aacClient, currentUser));
		
		DataMap data = new DataMap();
		data.putDataMap("domain", domainMap);
		getContext().setResponseContents(
				new SuccessResponse(data));
		
		logInfo(1502, true);
	}

	/**
	 * ドメイン名の正規化
	 *
	 * @param domain ドメイン名
	 * @return 正規化したドメイン名
	 */
	private String normalizeDomain(String domain) {
		// Input for which StringUtil.isEmpty holds is returned as it came, so null stays null.
		// Examples: "a/b/" becomes "/a/b", "x" becomes "/x", and "/" stays "/". Only one trailing
		// slash is removed, so "a//" becomes "/a/".
		if (!StringUtil.isEmpty(domain)) {
			// 先頭が'/'でない場合は'/'を追加
			if (domain.charAt(0) != '/') {
				domain = "/" + domain;
			}
			// ルートドメイン以外で末尾が'/'の場合は'/'を削除
			if (!domain.equals("/") && domain.charAt(domain.length() - 1) == '/') {
				domain = domain.substring(0, domain.length() - 1);
			}
		}
		return domain;
	}

	/**
	 * ユーザ名を正規化する。<br>
	 * 先頭に'/'がない場合は、ドメイン名か'/'が付加される。<br>
	 * 末尾に'/'がある場合は'/'が削除される。
	 *
	 * @param domain ドメイン名
	 * @param userName ユーザ名
	 * @return 正規化したユーザ名
	 */
	private String getCanonicalUserName(String domain, String userName) {
		// Worked cases: domain "/d" and user "u" give "/d/u"; domain "/" and "u" give "/u"; a null
		// domain and "u" give "/u"; "d/u/" gives "/d/u". Empty input is returned unchanged.
		if (!StringUtil.isEmpty(userName)) {
			// 先頭の'/'削除
			if (userName.charAt(0) == '/') {
				userName = userName.substring(1);
			}
			// ドメイン部指定あり
			if (userName.contains("/")) {
				userName = "/" + userName;
			// ドメイン部指定なし
			} else {
				// ドメイン名指定あり
				if (!StringUtil.isEmpty(domain)) {
					userName = domain.equals("/") ? domain + userName : domain + "/" + userName;
				// ドメイン名指定なし
				} else {
					// 指定なしの場合はルートドメインとみなす。
					userName = "/" + userName;
				}
			}
			// 末尾に'/'があったら削除
			if (userName.charAt(userName.length() - 1) == '/') {
				userName = userName.substring(0, userName.length() - 1);
			}
		}
		return userName;
	}


	/**
	 * 指定したドメインが存在するか確認する。 存在しない場合は例外をスローする。
	 *
	 * @param domain ドメイン名
	 * @param aacClient AACクライアント
	 * @param currentUser ログインユーザ
	 * @throws RestException 例外
	 */
	private void checkDomainExist(String domain, AACClient aacClient,
			McUser currentUser) throws RestException {
		// The lookup is made as the logged-in AAC user. A false result becomes 4010 carrying the
		// domain name as its argument.
		try {
			if (!aacClient.existGroup(currentUser.getAacUser(), domain)) {
				throw new RestException(4010, domain);
			}
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ドメインの作成
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/create", httpMethod = HttpMethod.POST)
	public void createDomain() throws RestException{
		try {
			// Both parameters are required; getParameter with true rejects the request when either
			// is absent.
			String domain = getParameter("domain", true);
			String password = getParameter("password", true);
			
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			// ドメイン名のチェック
			if(!domain.matches(REGEX_DOMAIN_NAME)) {
				throw new RestException(2001, "domain");
			}
			
			// Logging happens only after the name has passed validation.
			logInfo(1503, domain, false);
			
			AACClient aacClient = getAacClient();
			McUser currentUser = getCurrentUser();
			
			// 2403：ドメインは既に存在します
			if (aacClient.existGroup(currentUser.getAacUser(), domain)) {
				throw new RestException(2403);
			}
			
			// The password travels to AAC as a char array wrapped in Password.
			Group newGroup = aacClient.createGroup(currentUser.getAacUser(),
					domain, new Password(password.toCharArray()));
			
			// Caches are cleared before the response is built, so later requests can see the new
			// group.
			this.clearCacheAfterPost(aacClient);
			
			DataMap data = new DataMap();
			// The response carries the canonical name reported by AAC for the new group, not the
			// request string.
			data.putString("domain", newGroup.getCanonicalName());
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1504, domain, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ドメインの削除
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/delete", httpMethod = HttpMethod.POST)
	public void deleteDomain() throws RestException{
		try {
			String domain = getParameter("domain", true);
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			// Both flags default to false, so a plain request removes only a domain with no
			// subdomains and no users; removeDomain throws 2404 or 2406 otherwise.
			boolean deleteSubDomains = getParameterAsBoolean("deleteSubDomains", false, false);
			boolean deleteUsers = getParameterAsBoolean("deleteUsers", false, false);
			
			logInfo(1505, domain, false);
			
			AACClient aacClient = getAacClient();
			McUser currentUser = getCurrentUser();
			
			// 4010：指定したドメインが存在しません
			checkDomainExist(domain, aacClient, currentUser);

			// ログイン中のユーザが所属するドメイン
			String selfDomain = currentUser.getGroup().getCanonicalName();
			// The caller's own domain can never be removed. With deleteSubDomains, any domain
			// whose name is a string prefix of the caller's domain is also refused, e.g. caller
			// "/a/b" and target "/a". For the root "/" the prefix test always matches.
			if (domain.equals(selfDomain) || 
				(selfDomain.startsWith(domain) && deleteSubDomains)) {
				// 2405: ログインユーザの所属するドメインは削除できません。
				throw new RestException(2405);
			}
			
			// The context client is built from the caller's client. removeDomain uses it to drop
			// the HTTP context of every user it deletes.
			ContextSettingClient contextClient 
				= new ContextSettingClient(this.getClient(currentUser));
			// removeDomain works depth first. If it throws partway, the subdomains and users it
			// has already removed are not restored.
			removeDomain(domain, deleteSubDomains, deleteUsers, aacClient, currentUser, contextClient);
			
			this.clearCacheAfterPost(aacClient);
			
			DataMap data = new DataMap();
			// On success the response data is an empty map.
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1506, domain, false);
			
		}  catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (AsteriaClientException e) {
			throw new RestException(5101, e);
		}
	}
	

	/**
	 * ドメインの削除
	 * @param domain ドメイン名
	 * @param deleteSubDomains サブドメインにあるドメインとユーザも削除するかどうか
	 * @param deleteUsers 指定したドメインにあるユーザにも削除するかどうか
	 * @param aacClient AACClientインスタンス 
	 * @param currentUser ログインユーザ
	 * @param contextClient ContextSettingClientインスタンス
	 * @throws ASOAPException 例外
	 * @throws ASOAPFaultException 例外
	 * @throws RestException 例外
	 * @throws AsteriaClientException 例外
	 */
	private void removeDomain(String domain, boolean deleteSubDomains, boolean deleteUsers,
			AACClient aacClient, McUser currentUser, ContextSettingClient contextClient) 
			throws ASOAPException, ASOAPFaultException, RestException, AsteriaClientException {
		// ドメイン一覧
		String[] childDomains = aacClient.getGroupList(currentUser.getAacUser(),
				domain);
		
		// Subdomains are handled before this domain's users. Recursive calls always pass
		// deleteSubDomains as true, so a whole subtree goes. Without the flag, any child causes
		// 2404 before users are even listed. A null list counts as empty.
		if (deleteSubDomains && childDomains != null) {
			for (String childDomain : childDomains) {
				removeDomain(childDomain, true, deleteUsers, aacClient, currentUser, contextClient);
			}
		} else if (childDomains != null && childDomains.length > 0) {
			// 2404：サブドメインがあるドメインを削除しようとしました
			throw new RestException(2404);
		}
		
		// removeGroup is reached only after all children are gone and the domain either had no
		// users or its users were removed.
		String[] users = aacClient.getUserList(currentUser.getAacUser(),
				domain);
		if (deleteUsers && users != null) {
			for (String user : users) {
				// Names from getUserList are made canonical against the domain being walked, e.g.
				// "u" inside "/a/b" becomes "/a/b/u".
				String userPath = this.getCanonicalUserName(domain, user);
				
				// ユーザの取得
				McUser targetUser = this.getUser(currentUser, aacClient, userPath);
				// The user is fetched and its context removed before removeUser, while the AAC
				// entry can still be fetched. Schedules, triggers and home directories are not
				// touched on this path, unlike in deleteUser.
				ContextSetting contextSetting 
					= contextClient.getContext(targetUser.getAacUser());
				if (contextSetting != null) {
					contextClient.removeContext(contextSetting.getContextPath());
				}
				
				// Each user is removed as the caller, one SOAP call per user.
				aacClient.removeUser(currentUser.getAacUser(), userPath);
			}
		} else if (users != null && users.length > 0) {
			// 2406：ユーザが存在するドメインを削除しようとしました
			throw new RestException(2406);
		}
		
		// The group itself is removed last, after its contents have been dealt with.
		aacClient.removeGroup(currentUser.getAacUser(), domain);
	}

	/**
	 * ユーザ情報の取得
	 * @throws RestException 例外
	 */
    @Api(url="/user/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void listUser() throws RestException {
    	McUser currentUser = getCurrentUser();
    	String domain = getParameter("domain", 
    			currentUser.getGroup().getCanonicalName());
    	// ドメイン名の正規化
    	domain = normalizeDomain(domain);
    	
    	// getRole defaults to false, which gives a plain list of names.
    	boolean isGetRole = getParameterAsBoolean("getRole", false, false);
    	
    	logInfo(1515, domain, false);
    	
    	AACClient aacClient = getAacClient();

    	// 4010：指定したドメインが存在しません
    	checkDomainExist(domain, aacClient, currentUser);
    	DataMap userMap = new DataMap();
    	// With getRole, each entry is {"name": short name, "role": first basic role}; otherwise
    	// the entry for the domain is a sorted array of names.
    	if (isGetRole) {
    		userMap.putDataArray(domain,  getUserMapArray(domain, aacClient,
        		currentUser));
    	} else {
    		userMap.putDataArray(domain,  getUserArray(domain, aacClient,
        		currentUser));
    	}
		 
    	DataMap data = new DataMap();
    	data.putDataMap("user", userMap);
    	getContext().setResponseContents(
    	new SuccessResponse(data));
		
    	logInfo(1516, domain, false);
    }
    

    /**
     * ユーザ名のリストを返す。
     *
     * @param targetDomain ドメイン名
     * @param aacClient aacClientインスタンス
     * @param currentUser ログインユーザ
     * @return ユーザ名リスト
	 * @throws RestException 例外
     */
    private DataArray<String> getUserArray(String targetDomain, AACClient
    		aacClient, McUser currentUser) throws RestException {
    	try {
	    	
	    	// Names are returned as getUserList gives them, without a domain part added.
	    	String[] users = aacClient.getUserList(
	    		currentUser.getAacUser(), targetDomain);
	    	
	    	// Names are sorted in natural String order (case-sensitive), so "B" comes before "a".
	    	if (users.length > 1) {
	    		Arrays.sort(users);
	    	}
	    	
	    	DataArray<String> userArray = new StringArray();
	    	
	    	// The names are copied into a StringArray, the DataArray kind used in the response.
	    	for (String user : users) {
	    		userArray.add(user);
	    	}
	    	
	    	return userArray;
    	} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
    }

    /**
     * ユーザ名とロール一覧を返す。
     *
     * @param targetDomain ドメイン名
     * @param aacClient aacClientインスタンス
     * @param currentUser ログインユーザ
     * @return ユーザ名とロール一覧
	 * @throws RestException 例外
     */
    private DataArray<DataMap> getUserMapArray(String targetDomain,
    		AACClient aacClient, McUser currentUser) throws RestException {
    	try {
	    	// The list is sorted the same way as in getUserArray, so both response shapes list
	    	// users in the same order.
	    	String[] users = aacClient.getUserList(
	    		currentUser.getAacUser(), targetDomain);
	    	
	    	if (users.length > 1) {
	    		Arrays.sort(users);
	    	}
	    	
	    	DataArray<DataMap> userArray = new DataMapArray();
	    	
	    	for (String user : users) {
	    		// The canonical name is needed only for the role lookup; the response keeps the
	    		// short name from the list.
	    		String userName = getCanonicalUserName(targetDomain, user);
	    		DataMap roleMap = getRoleMap(userName, currentUser, aacClient);
	    		
	    		DataMap map = new DataMap();
	    		map.putString("name", user);
	    		// Only the first basic role is reported, in the order that getRolesString of the
	    		// fetched user gives.
	    		map.putString("role", roleMap.getStringArray("basic").getList().get(0));
	    		userArray.add(map);
	    	}
	    	
	    	return userArray;
    	} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
    }

	/**
	 * ユーザの作成
	 * @throws RestException 例外
	 */
	@Api(url = "/user/create", httpMethod = HttpMethod.POST)
	public void createUser() throws RestException{
		try {
			// パラメータの取得
			String domain = getParameter("domain", true);
			String userName = getParameter("userName", true);
			String password = getParameter("password", true);
			String role = getParameter("role", true);
			
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			// ユーザ名のチェック
			if(!userName.matches(REGEX_USER_NAME)) {
				throw new RestException(2001, "userName");
			}
			
			logInfo(1517, domain, userName, false);
			
			// AACクライアント、ログイン情報、ユーザインスタンスを取得
			McUser currentUser = getCurrentUser();
			AACClient aacClient = getAacClient();
			
			// 4010：指定したドメインが存在しません
			checkDomainExist(domain, aacClient, currentUser);
			
			// 2407：ユーザは既に存在します
			if (aacClient.existUser(currentUser.getAacUser(), domain, userName)) {
				throw new RestException(2407);
			}
			
			User newUser = aacClient.createUser(currentUser.getAacUser(),
					domain, userName, new Password(password.toCharArray()));
			// A null result from createUser is turned into 5102.
			if (newUser == null) {
				throw new RestException(5102);
			}
			
			// Exactly one basic role, taken from the request, is assigned. No extension roles are
			// passed, which addRoles accepts as null.
			List<String> basicList = new ArrayList<String>();
			basicList.add(role);
			
			// From here on the full name, such as "/d/u", is used, because addRoles derives the
			// domain part from it for the default role names.
			userName = getCanonicalUserName(domain, userName);
			addRoles(userName, currentUser, aacClient, basicList, null);
			
			// Caches are cleared after the roles are assigned, so the role changes are included.
			this.clearCacheAfterPost(aacClient);
			
			// The HTTP context is set up on a best-effort basis: an AsteriaClientException is only
			// logged, and the user and roles created above remain in place.
			try {
				ContextSettingClient contextClient = new ContextSettingClient(this.getClient(currentUser));
				ContextSetting contextSetting = contextClient.getContext(newUser);
				// The new context path is the user's canonical name (e.g. "/d/u"), and its
				// document root is "htdocs".
				contextSetting = new ContextSetting(newUser, newUser.getCanonicalName(), DEFAULT_DOCUMENT_ROOT);

				// 1024 * 1024 = 1048576 bytes; getContextMap divides by 1024 again and reports
				// this as 1024.
				contextSetting.setMaxBodySize(DEFAULT_MAX_BODY_SIZE * CONST_SIZE_KB);
				contextSetting.setDirectExecuteDefaultFlowName(DEFAULT_EXECUTE_FLOW);
				contextSetting.setDirectExecute(true);
				contextSetting.setUseFlow(true);
				contextClient.setContext( contextSetting );

				// The document root directory is created under the new user's home directory.
				// mkdirs also creates a missing home directory.
				File htdocs = new File(newUser.getHomeDirectory(), DEFAULT_DOCUMENT_ROOT);

				htdocs.mkdirs();
			} catch( AsteriaClientException e ) {
				getLogger().error(e.getMessage(), e);
			}
			

			DataMap userMap = new DataMap();
			
			// The response lists every user in the domain after the creation.
			userMap.putDataArray(domain, getUserArray(domain, aacClient, currentUser));
			
			DataMap data = new DataMap();
			data.putDataMap("user", userMap);
			
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1518, domain, userName, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ユーザの削除
	 * @throws RestException 例外
	 */
	@Api(url = "/user/delete", httpMethod = HttpMethod.POST)
	public void deleteUser() throws RestException {
		try {
			// パラメータの取得
			String domain = getParameter("domain", true);
			String userName = getParameter("userName", true);
			// deleteHome defaults to false, which leaves the home directory's files on disk.
			boolean deleteHome = getParameterAsBoolean("deleteHome", false, false);
			
			// ドメイン名の正規化
			domain = normalizeDomain(domain);

			// ユーザ名の正規化
			userName = getCanonicalUserName(domain, userName);
			
			logInfo(1519, domain, userName, false);
			
			// クライアントインスタンスの取得
			McUser currentUser = getCurrentUser();
			AACClient aacClient = getAacClient();
			
			// 4010：指定したドメインが存在しません
			checkDomainExist(domain, aacClient, currentUser);
			
			// 4002：ユーザが存在しません
			checkUserExist(userName, aacClient, currentUser);
			
			// 削除できないユーザのチェック
			if (userName.equals("/asu")) {
				// 2408："asu"ユーザは削除できません。
				throw new RestException(2408);
			} else if (userName.endsWith("/asu")) {
				throw new RestException(2414);
			} else if (currentUser.getCanonicalName().equals(userName)) {
				// 2409：ログインユーザは削除できません。
				throw new RestException(2409);
			}

			// ユーザのWEB設定の削除
			McUser targetUser = this.getUser(currentUser, aacClient, userName);
			ContextSettingClient contextClient = new ContextSettingClient(this.getClient(currentUser));
			ContextSetting contextSetting = contextClient.getContext(targetUser.getAacUser());
			if (contextSetting != null) {
				contextClient.removeContext(contextSetting.getContextPath());
			}

			// リモートスケジューリングからユーザのタイマー予約を削除
			SchedulerClient schedulerClient = new ExternalSchedulerClient();
			// Schedules are listed by the canonical user name. Only SOAP actions whose target URI
			// equals the flow-execute URN are removed; all other schedule items stay.
			SchedulerItem[] schedulerItems
					= schedulerClient.getScheduleList(userName);
			// The length check is redundant, because the loop does nothing on an empty array
			// anyway.
			if (schedulerItems.length > 0) {
				for (SchedulerItem item : schedulerItems) {
					SchedulerAction action = item.getAction();
					if (action instanceof SOAPSchedulerAction) {
						SOAPSchedulerAction soapAction = (SOAPSchedulerAction) action;
						if (soapAction.getTargetObjectURI().equals("urn:asteria-service-flowservice-execute")) {
							schedulerClient.remove(item.getID());
						}
					}
				}
			}

			// ユーザのトリガ設定を削除する
			FlowDeployClient deployClient = this.getFlowDeployClient();
			// All six trigger types are scanned. A trigger is unregistered when the user is either
			// its executing user or its owner.
			for (String triggerTypeName : new String[] {"url", "soap", "ftp", "schedule", "pop", "queue"}) {
				Trigger[] triggers = deployClient.getTriggerList(triggerTypeName, true);
				if (triggers.length > 0) {
					for (Trigger trigger : triggers) {
						String executeUserName = trigger.getExecuteUserName();
						String ownerName = trigger.getOwnerName();
						if (userName.equals(executeUserName) || userName.equals(ownerName)) {
							deployClient.unregisterTrigger(trigger);
						}
					}
				}
			}

			// 削除されるユーザのホームディレクトリのパス
			String homePath = targetUser.getAacUser().getCanonicalHomeDirectory();

			// ユーザの削除
			aacClient.removeUser(currentUser.getAacUser(), userName);
			
			// ユーザのホームディレクトリの削除
			if (deleteHome) {
				// The recursive delete runs after removeUser, so an IOException here (5102)
				// arrives after the AAC user is already gone.
				FileUtil.deleteRecursive(new File(homePath));
			}
			
			this.clearCacheAfterPost(aacClient);
			
			// 返値のデータをまとめる
			DataMap userMap = new DataMap();
			// The response lists the users remaining in the domain.
			userMap.putDataArray(domain, 
					getUserArray(domain, aacClient, currentUser));
			DataMap data = new DataMap();
			data.putDataMap("user", userMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1520, domain, userName, false);
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (AsteriaClientException | SchedulerException e) {
			throw new RestException(5101, e);
		} catch (IOException e) {
			throw new RestException(5102, e);
		}

	}

	/**
	 * 指定したユーザが存在するか確認する。
	 *
	 * @param userName ユーザ名
	 * @param aacClient AACClient
	 * @param currentUser ログインユーザ
	 * @throws RestException 例外
	 */
	private void checkUserExist(String userName, AACClient aacClient,
			McUser currentUser) throws RestException {
		 // 4002：ユーザが存在しません
		try {
			// The caller's own name passes without a SOAP call. Any other name must be found by
			// existUser, or 4002 is thrown with "userName" as its argument.
			if (!userName.equals(currentUser.getCanonicalName()) &&
					!aacClient.existUser(currentUser.getAacUser(), userName)) {
				throw new RestException(4002, "userName");
			}
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}
	
	/**
	 * ロール情報を取得
	 * @throws RestException 例外
	 */
	@Api(url = "/user/role/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getUserRole() throws RestException {
		McUser currentUser = getCurrentUser();
		// Without a userName parameter, the caller's own roles are returned.
		String userName = getParameter("userName", 
				currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		
		logInfo(1521, userName, false);
		
		AACClient aacClient = getAacClient();

		 // 4002：ユーザが存在しません
		checkUserExist(userName, aacClient, currentUser);
				
		DataMap roleMap = getRoleMap(userName, currentUser, aacClient);
		DataMap data = new DataMap();
		data.putDataMap("role", roleMap);
		getContext().setResponseContents(new SuccessResponse(data));
		
		logInfo(1522, userName, false);
		
	}
	
	/**
	 * 基本ロールと拡張ロールを取得し、roleMapに保存して返す
	 * @param roles ロール
	 * @return roleMap ロールマップ
	 */	
	private DataMap getRoleMapFromStringArray(String[] roles) {
		DataArray<String> basicRoleArray = new StringArray();
		DataArray<String> extensionRoleArray = new StringArray();
		// Roles that McAccessRole recognises go to "basic" under their McAccessRole name; every
		// other role string goes to "extension" unchanged.
		for (String role : roles) {
			if (McAccessRole.hasRole(role)) {
				basicRoleArray.add(McAccessRole.getRoleName(role));
			} else {
				extensionRoleArray.add(role);
			}
		}
		
		DataMap roleMap = new DataMap();
		roleMap.putDataArray("basic", basicRoleArray);
		roleMap.putDataArray("extension", extensionRoleArray);
		return roleMap;
	}

	/**
	 * ロール情報を設定
	 * @throws RestException 例外
	 */
	@Api(url = "/user/role/set", httpMethod = HttpMethod.POST)
	public void setUserRole() throws RestException {
		try {
			// The body is expected as {"user": name, "role": {"basic": [...], "extension":
			// [...]}}. Missing keys raise a DataException, which becomes 2102.
			DataMap requestData = getRequestContentsAsDataMap();
			// パラメータの取得
			String userName = requestData.getString("user", true);
			DataMap roleMap = requestData.getDataMap("role", true);
		
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);

			logInfo(1523, userName, false);

			McUser currentUser = getCurrentUser();
			AACClient aacClient = getAacClient();
			
			// 4002：ユーザが存在しません
			checkUserExist(userName, aacClient, currentUser);
			
			// Only the last path segment is compared, so an "asu" user in any domain has its roles
			// fixed (3000).
			int index = userName.lastIndexOf("/");
			// 3000：管理者ロールは変更できません
			if (userName.substring(index + 1).equals("asu")) {
				throw new RestException(3000);
			}
			List<String> basicList = roleMap.getStringArray("basic", true).getList();
			List<String> extensionList = roleMap.getStringArray("extension", true).getList();


			// The three basic AAC roles are removed only when the request lists at least one basic
			// role. An empty basic list keeps the current basic roles. Extension roles are only
			// ever added here, never removed.
			if (basicList.size() > 0) {
				// ロールの削除
				aacClient.removeRole(currentUser.getAacUser(), userName, 
						McAccessRole.ADMINISTRATOR.getAacRoleName());
				aacClient.removeRole(currentUser.getAacUser(), userName, 
						McAccessRole.DEVELOPER.getAacRoleName());
				aacClient.removeRole(currentUser.getAacUser(), userName, 
						McAccessRole.OPERATOR.getAacRoleName());
			}
			
			// ロールの追加
			addRoles(userName, currentUser, aacClient, basicList, extensionList);
			
			this.clearCacheAfterPost(aacClient);
			
			// The roles are read back after the cache clear, so the response shows what AAC now
			// stores.
			DataMap newRoleMap = getRoleMap(userName, currentUser, aacClient);
			
			DataMap data = new DataMap();
			data.putDataMap("role", newRoleMap);

			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1524, userName, false);
			
		} catch (DataException e) {
			throw new RestException(2102, e);
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}
	
	/**
	 * ロールを設定
	 * @param userName ユーザ名
	 * @param currentUser ログインユーザ
	 * @param aacClient AACクライアント
	 * @param basicList 基本ロール
	 * @param extensionList 拡張ロール
	 * @throws RestException 例外
	 * @throws ASOAPException 例外
	 * @throws ASOAPFaultException 例外
	 */
	private void addRoles(String userName, McUser currentUser, AACClient aacClient,
			List<String> basicList, List<String> extensionList) throws RestException, ASOAPException, ASOAPFaultException {
		// For each basic role: add its AAC role, remove the domain-scoped defaults of both the
		// administrator and operator lists, then add the defaults for an administrator or
		// operator. Because the removal repeats on every pass, the defaults left in place are
		// those of the last basic role in the list.
		for (String role : basicList) {
			// getRole returns null for a name it does not know, which is reported as 2101 against
			// "basic".
			McAccessRole mcAccessRole = McAccessRole.getRole(role);
			// 2101：ロールが正しくありません
			if (mcAccessRole == null) {
				throw new RestException(2101, "basic");
			}
			// ロールの追加
			aacClient.addRole(currentUser.getAacUser(), userName,
					mcAccessRole.getAacRoleName());
			// The list holds the single administrator pattern plus the six operator patterns,
			// seven names in all. Each one is qualified by the user's domain, e.g. for "/sales/u"
			// the first operator pattern becomes "asteria.sales.**.getUser".
			List<String> removeDefaultMcRoleList = new ArrayList<String>(ADMINISTRATOR_ROLE);
			removeDefaultMcRoleList.addAll(OPERATOR_ROLE);
			for (String adminRole : removeDefaultMcRoleList) {
				// ロールの削除
				aacClient.removeRole(currentUser.getAacUser(), userName,
						getFullRoleName(getDomainName(userName), adminRole));
			}
			
			// 管理者ロールの場合、add **.*のロールも追加する。
			if (mcAccessRole.equals(McAccessRole.ADMINISTRATOR)) {
				// FlowserviceのAsteriaMasterAdmin用のロールも付与する
				aacClient.addRole(currentUser.getAacUser(), userName,
						McAccessRole.ALL.getAacRoleName());
				// 管理者のデフォルトロール付与
				for (String adminRole : ADMINISTRATOR_ROLE) {
					// Administrators also receive McAccessRole.ALL's AAC role, then the scoped
					// "**.*" pattern, e.g. "asteria.**.*" for a root user.
					aacClient.addRole(currentUser.getAacUser(), userName,
							getFullRoleName(getDomainName(userName), adminRole));					
				}
			// 運用者ロールの場合、運用者ロールをデフォルトで付与する。
			} else if (mcAccessRole.equals(McAccessRole.OPERATOR)) {
				// 運用者のデフォルトロール付与
				for (String adminRole : OPERATOR_ROLE) {
					// Operators get the six read-only patterns scoped to their own domain. Any
					// other basic role gets no defaults.
					aacClient.addRole(currentUser.getAacUser(), userName,
							getFullRoleName(getDomainName(userName), adminRole));					
				}
			}
		}
		// createUser passes null here, so only setUserRole adds extension roles. They are added
		// exactly as given, without domain qualification.
		if (extensionList != null) {
			for (String role : extensionList) {
				// ロールの追加
				aacClient.addRole(currentUser.getAacUser(), userName, role);
			}
		}
	}
	
	/**
	 * ユーザ(グループ)名からドメイン名だけを取り出す。
	 * ユーザ(グループ)がルート直下にある場合は"/"が返る
	 * @param userName ユーザ名
	 * @return ドメイン名
	 */
	private String getDomainName(String userName) {
		// Callers pass canonical names, which begin with '/', so the index is at least 0. "/a/b/u"
		// gives "/a/b"; "/u" gives "", which is turned into "/".
		int index = userName.lastIndexOf("/");
		String domain = userName.substring(0, index);
		if (StringUtil.isEmpty(domain)) {
			domain = "/";
		}
		return domain;
	}
	
	private String getFullRoleName(McUser user, String role) {
		// Scopes a role pattern to the given user's own domain rather than to a name's domain
		// part.
		return getFullRoleName(user.getGroup().getCanonicalName(), role);
	}


	/**
	 * ロール名の取得
	 * @param domain ドメイン名
	 * @param role ロール
	 * @return ロール名
	 */
	public static String getFullRoleName(String domain, String role) {
		// Worked example: "/sales" becomes ".sales", giving "asteria.sales." plus the role, i.e.
		// "asteria.sales.**.getUser". For the root, "/" becomes ".", so no second dot is added and
		// the result is "asteria.**.getUser".
		domain = domain.replaceAll("/", ".");
		StringBuilder buf = new StringBuilder();
		buf.append("asteria").append(domain);
		if (!domain.equals(".")) {
			buf.append(".");
		}
		buf.append(role);
		return buf.toString();
	}
	
	/**
	 * ロール情報のマップ取得
	 * @param userName ユーザ名
	 * @param currentUser ログインユーザ
	 * @param aacClient AACクライアント
	 * @return ロール情報マップ
	 * @throws RestException 例外
	 */
	private DataMap getRoleMap(String userName, McUser currentUser, AACClient aacClient) 
																throws RestException {
		// 設定後のロール情報の取得
		String[] roles = getUser(currentUser, aacClient, userName).getRolesString();
		// The roles come from a freshly fetched user, so after clearCacheAfterPost they reflect
		// the changes just made.
		DataMap newRoleMap = getRoleMapFromStringArray(roles);
		return newRoleMap;
	}

	/**
	 * ユーザのパスワード設定
	 * @throws RestException 例外
	 */
	@Api(url = "/user/password/set", httpMethod = HttpMethod.POST)
	public void setUserPassword() throws RestException {
		try {
			// パラメータの取得
			String userName = getParameter("userName", true);
			String password = getParameter("password", true);
		
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);

			logInfo(1525, userName, false);
		
			McUser currentUser = getCurrentUser();
			AACClient aacClient = getAacClient();
			
			// 4002：ユーザが存在しません
			checkUserExist(userName, aacClient, currentUser);
			
			// The same Password object goes to AAC first and then to
			// PasswordUtil.setPasswordForIfx.
			Password newPassword = new Password(password.toCharArray());
			// パスワードの設定
			aacClient.changePassword(currentUser.getAacUser(), userName, 
					newPassword);
			PasswordUtil.setPasswordForIfx(userName, newPassword);
			
			this.clearCacheAfterPost(aacClient);
			
			DataMap data = new DataMap();
			// The response echoes only the canonical user name, never the password.
			data.putString("user", userName);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1526, userName, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}
	
	/**
	 * 管理処理を行った後のキャッシュクリア
	 * @param aacClient AACクライアント
	 * @throws RestException 例外 
	 */
	private void clearCacheAfterPost(AACClient aacClient) throws RestException {
		// The local AAC client cache is cleared first. When the FlowService cache cannot be
		// cleared, the failure is reported as 5103, but the local clear has already happened.
		aacClient.clear();
		// FlowServiceが動いていたら(状態2)、そのキャッシュもCLEARに...
		if (Control.status("FlowService") == 2) {
			FlowAdminClient client = this.getFlowAdminClient();
			try {
				client.clearAAC();
			} catch (AsteriaClientException e) {
				throw new RestException(5103, e);
			}
		}
	}

	/**
	 * ホーム情報の取得
	 * @throws RestException 例外
	 */
	@Api(url = "/user/home/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getUserHome() throws RestException {
		try {
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", 
					currentUser.getCanonicalName());
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			logInfo(1527, userName, false);
			
			AACClient aacClient = getAacClient();
			 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			// homeDirectory is the effective canonical path. attributeHome is the raw
			// "__HOMEDIR__" attribute, or "" when that attribute is absent.
			McUser targetUser = this.getUser(currentUser, aacClient, userName);
			String homeDirectory = targetUser.getCanonicalHomeDirectory();
			Object attrHomeObj = targetUser.getAttribute("__HOMEDIR__");
			String attrHome = (attrHomeObj == null) ? "" : (String)attrHomeObj;
			DataMap homeData = new DataMap();
			homeData.putString("user", userName);
			homeData.putString("homeDirectory", homeDirectory);
			homeData.putString("attributeHome", attrHome);
			
			DataMap data = new DataMap();
			data.putDataMap("home", homeData);
			
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1528, userName, false);
			
		} catch (IOException e) {
			// IOException from resolving the canonical path is mapped to 5001.
			throw new RestException(5001, e);
		}
	}
	
	/**
	 * ユーザの取得
	 * @param currentUser ログインユーザ
	 * @param aacClient AACクライアント
	 * @param userName ユーザ名
	 * @return ユーザインスタンス
	 * @throws RestException 例外
	 */
	private McUser getUser(McUser currentUser, AACClient aacClient, String userName) throws RestException {
		// Wraps the AAC user fetched as the caller in an McUser. A RoleException from the lookup
		// is reported as 5102, like a SOAP fault.
		try {
			return new McUser(aacClient.getUser(
					currentUser.getAacUser(), userName));
		} catch (RoleException e) {
			// 5102: AACの権限エラー
			throw new RestException(5102, e);
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ユーザのホーム設定
	 * @throws RestException 例外
	 */
	@Api(url = "/user/home/set", httpMethod = HttpMethod.POST)
	public void setUserHome() throws RestException {
		try {
			// userName comes from the request parameters, while the three home settings come from
			// the JSON body; all of them are required.
			DataMap requestData = getRequestContentsAsDataMap();
			// パラメータの取得
			String userName = getParameter("userName", true);
		
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			String homeDirectory = requestData.getString("homeDirectory", true);
			boolean copyFromCurrentHome = requestData.getBoolean("copyFromCurrentHome", true);
			boolean deleteFormerHome = requestData.getBoolean("deleteFormerHome", true);
			
			logInfo(1529, userName, false);
			
			AACClient aacClient = getAacClient();
			McUser currentUser = getCurrentUser();
			
			// 4002：ユーザが存在しません
			checkUserExist(userName, aacClient, currentUser);
			
			// The old home is resolved before any change, so it can be used later as the copy
			// source, delete target and fallback value.
			String oldHomePath = aacClient.getUser(currentUser.getAacUser(),
				userName).getCanonicalHomeDirectory();
			File oldHome = new File(oldHomePath);
			File newHome = null;
			
			// 設定するディレクトリが空白の場合、デフォルトに設定する。
			if ("".equals(homeDirectory)) {
				aacClient.setHomeDirectory(currentUser.getAacUser(),
					userName, "");
				this.clearCacheAfterPost(aacClient);
				String defaultHome = aacClient.getUser(currentUser.getAacUser(),
						userName).getCanonicalHomeDirectory();
				newHome = new File(defaultHome);
				// ホームディレクトリ設定後、正常に設定されたかの確認
				// 2702: 現在のホームディレクトリと変更後のホームディレクトリが同じです。
				if (oldHome.getCanonicalPath().equals(newHome.getCanonicalPath())) {
					throw new RestException(2702);
				}
				// ホームデレクトリのコピーもしくは移動が行われるときに、
				// 移動パスが移動元のパスの親の場合は、例外を発生する。
				// 2701: 現在のホームディレクトリと変更後のホームディレクトリがコンフリクトしています。コピーもしくは移動は出来ません。
				if ((copyFromCurrentHome || deleteFormerHome) && isParent(newHome, oldHome)) {
					// 例外が発生したので、ホームディレクトリを再度戻す
					aacClient.setHomeDirectory(currentUser.getAacUser(),
					userName, oldHomePath);
					this.clearCacheAfterPost(aacClient);
					
					throw new RestException(2701);
				}
			// 設定するディレクトリが空白じゃない場合、指定したディレクトリに設定する。
			} else {
				newHome = new File(homeDirectory);
				// 2412：絶対ホームパスのみ設定可能です。
				if (!newHome.isAbsolute()){
					throw new RestException(2412);
				}
				// ホームディレクトリ設定前、同じパスが指定された場合を判断する。同じ場合は処理せず、例外を発生する。
				// 2702: 現在のホームディレクトリと変更後のホームディレクトリが同じです。
				if (oldHome.getCanonicalPath().equals(newHome.getCanonicalPath())) {
					throw new RestException(2702);
				}
				// ホームデレクトリのコピーもしくは移動が行われるときに、
				// 移動パスが移動元のパスの親の場合は、例外を発生する。
				// 2701: 現在のホームディレクトリと変更後のホームディレクトリがコンフリクトしています。コピーもしくは移動は出来ません。
				if ((copyFromCurrentHome || deleteFormerHome) && isParent(newHome, oldHome)) {
					throw new RestException(2701);
				}
				// ユーザホームディレクトリの設定
				aacClient.setHomeDirectory(currentUser.getAacUser(),
						userName, homeDirectory);
			}

			// ホームデレクトリのコピー
			if (copyFromCurrentHome) {
				// The copy runs before the delete, so with both flags set the two steps act as a
				// move.
				FileOperationUtil.copyDirectory(oldHome, newHome);
			}

			// 移動する場合、移動もとのホームディレクトリのファイルを削除する。
			if (deleteFormerHome) {
				// With deleteFormerHome alone, the old files are deleted without being copied.
				FileUtil.deleteRecursive(oldHome);
			}
			
			this.clearCacheAfterPost(aacClient);
			
			DataMap homeData = new DataMap();
			homeData.putString("user", userName);
			homeData.putString("homeDirectory", 
				aacClient.getUser(currentUser.getAacUser(),
						userName).getCanonicalHomeDirectory());
			// attributeHome echoes the request value, which is "" after a reset, while
			// homeDirectory is read back from AAC.
			homeData.putString("attributeHome", homeDirectory);
			DataMap data = new DataMap();
			data.putDataMap("home", homeData);

			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1530, userName, false);
			
		} catch (IllegalStateException e) {
			// IllegalStateException is reported as 2103, separately from data-format errors
			// (2102).
			throw new RestException(2103, 
					e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (RoleException e) {
			// 5102: AACの権限エラー
			throw new RestException(5102, e);
		} catch (IOException e) {
			throw new RestException(5001, e);
		}		
	}
	
	/**
	 * childがparentの子かどうかを判断する。
	 *
	 * @param child 子ファイル
	 * @param parent 親ファイル
	 * @return true:同じファイルもしくは子、false:そうじゃない
	 * @throws IOException 例外
	 */
	private boolean isParent(File child, File parent) throws IOException {
		// Walks up from child via getParentFile, comparing canonical paths. A child whose
		// canonical path is shorter than the parent's cannot lie inside it: child "/x" against
		// parent "/h/u" stops at once. For child "/h/u/sub", one step up gives "/h/u", which
		// matches.
		if (child.getCanonicalPath().length() < parent.getCanonicalPath().length()) {
			return false;
		}
		if (child.getCanonicalPath().equals(parent.getCanonicalPath())) {
			return true;
		}
		if (child.getParentFile() != null) {
			return isParent(child.getParentFile(), parent);
		} else {
			// Reaching the filesystem root without a match means child is not inside parent.
			return false;
		}
	}

	/**
	 * 指定したドメインのマップを返す。
	 * @param currentUser ログインユーザ
	 * @param parent 親ドメインパス
	 * @param aacClient AACClient
	 * @return マップ
	 * @throws RestException 例外
	 */
	private DataMap getDomainMap(String parent, AACClient aacClient, McUser currentUser) throws RestException {
		try {
			DataMap map = new DataMap();
			// One getGroupList call is made per domain in the subtree, and the recursion goes as
			// deep as the domains are nested.
			String[] childs = aacClient.getGroupList(
					currentUser .getAacUser(), parent);
			// Siblings are sorted, so the response order is the same on every call.
			if (childs.length > 1) {
				Arrays.sort(childs);
			}
			for (String child : childs) {
				map.putDataMap(child, getDomainMap(child, aacClient, currentUser));
			}
			
			return map;
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ドメイン属性情報を返す。
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/attribute/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getDomainAttribute() throws RestException {
		try {
			McUser currentUser = getCurrentUser();
			String domain = getParameter("domain", 
					currentUser.getGroup().getCanonicalName());
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			// The attribute parameter is optional.
			String attributeKey = getParameter("attribute");
			
			
			logInfo(1507, domain, false);
			
			AACClient aacClient = getAacClient();
			checkDomainExist(domain, aacClient, currentUser); // 4010：指定したドメインが存在しません
			
			Group targetDomain = aacClient.getGroup(currentUser.getAacUser(), 
					domain);
			
			DataMap attributeMap = new DataMap();
			
			// 属性名の指定なし
			if (StringUtil.isEmpty(attributeKey)) {
				// Without an attribute name, every attribute is returned, sorted by key, with
				// values converted by toString.
				String[] atrributes = targetDomain.getAttributesString();
				Arrays.sort(atrributes);
				for (String key : atrributes) {
					attributeMap.putString(key, targetDomain.getAttribute(key).toString());
				}
			// 属性名の指定有り
			} else {
				// A named attribute that the domain lacks gives 4011 against "attribute".
				if (!targetDomain.existAttribute(attributeKey)) {
					// 4011：そのような属性は存在しません
					throw new RestException(4011, "attribute");
				}
				attributeMap.putString(attributeKey, targetDomain.getAttribute(attributeKey).toString());
			}
			
			DataMap data = new DataMap();
			data.putDataMap("attribute", attributeMap);
			
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1508, domain, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ドメイン属性情報を設定する。
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/attribute/set", httpMethod = HttpMethod.POST)
	public void setDomainAttribute() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String domain = getParameter("domain", true);
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			
			// The body must contain an "attribute" map (otherwise 2102).
			DataMap attributeMap = requestData.getDataMap("attribute", true);
			
			logInfo(1509, domain, false);
			
			AACClient aacClient = getAacClient();
			checkDomainExist(domain, aacClient, currentUser); // 4010：指定したドメインが存在しません
			
			// Replace semantics: any existing key missing from the request is removed, then every
			// request key is set. Existing {a, b} and a request {b:2, c:3} give a removed, b
			// updated and c added.
			for (String key : aacClient.getGroup(currentUser.getAacUser(),
					domain).getAttributesString()) {
				if (attributeMap.get(key) == null) {
					aacClient.removeGroupAttribute(currentUser.getAacUser(), 
							domain, key);
				}
			}
			
			for (String key : attributeMap.keySet()) {
				aacClient.setGroupAttribute(currentUser.getAacUser(), 
						domain, key, attributeMap.get(key));
			}
			
			this.clearCacheAfterPost(aacClient);
			
			DataMap data = new DataMap();
			// The response echoes the request map rather than reading the attributes back.
			data.putDataMap("attribute", attributeMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1510, domain, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}
	}
	
	/**
	 * ユーザ属性の取得
	 * @throws RestException 例外
	 */
	@Api(url = "/user/attribute/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getUserAttribute() throws RestException {
		McUser currentUser = getCurrentUser();
		String userName = getParameter("userName", currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		String attributeKey = getParameter("attribute");
		
		logInfo(1531, userName, false);
		// 証明書の復号を必要とする属性に値が保存されているが暗号化されていないケースへの対応
		updateUnencryptedUserCertPasswords(getUserCertificateManager());
		AACClient aacClient = getAacClient();
		 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
		
		McUser targetUser = getUser(currentUser, aacClient, userName);
		
		DataMap attributeMap = new DataMap();
		// 属性名の指定なし
		if (StringUtil.isEmpty(attributeKey)) {
			String[] atrributes = targetUser.getAttributesString();
			Arrays.sort(atrributes);
			for (String attribute : atrributes) {
				attributeMap.putString(attribute, targetUser.getAttribute(attribute).toString());
			}
		// 属性名の指定有り
		} else {
			if (!targetUser.existAttribute(attributeKey)) {
				// 4011：そのような属性は存在しません
				throw new RestException(4011, "attribute");
			}
			attributeMap.putString(attributeKey, targetUser.getAttribute(attributeKey).toString());
		}
		
		DataMap data = new DataMap();
		data.putDataMap("attribute", attributeMap);
		
		getContext().setResponseContents(
				new SuccessResponse(data));
		
		logInfo(1532, userName, false);
		
	}
	
	/**
	 * ユーザ属性の設定
	 * @throws RestException 例外
	 */
	@Api(url = "/user/attribute/set", httpMethod = HttpMethod.POST)
	public void setUserAttribute() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", true);
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			DataMap attributeMap = requestData.getDataMap("attribute", true);
			
			logInfo(1533, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			// Same replace semantics as setDomainAttribute: keys that are stored but absent from
			// the request are removed before the request keys are written.
			for (String key : this.getUser(currentUser, aacClient, 
					userName).getAttributesString()) {
				if (attributeMap.get(key) == null) {
					aacClient.removeAttribute(currentUser.getAacUser(), 
							userName, key);
				}
			}
			
			for (String key : attributeMap.keySet()) {
				aacClient.setAttribute(currentUser.getAacUser(), 
						userName, key, attributeMap.get(key));
			}
		
			this.clearCacheAfterPost(aacClient);
		
			DataMap data = new DataMap();
			// The response echoes the request map as sent.
			data.putDataMap("attribute", attributeMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
		
			logInfo(1534, userName, false);
		
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}
	}

	/**
	 * ドメインロールの取得
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/role/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getDomainRole() throws RestException {
		try {
			McUser currentUser = getCurrentUser();
			String domain = getParameter("domain", 
					currentUser.getGroup().getCanonicalName());
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			
			logInfo(1511, domain, false);
			
			AACClient aacClient = getAacClient();
			checkDomainExist(domain, aacClient, currentUser); // 4010：指定したドメインが存在しません
			
			// The group is fetched after the existence check, so a missing domain never reaches
			// getGroup.
			Group targetDomain = aacClient.getGroup(currentUser.getAacUser(), domain);
			DataArray<String> roleArray = new StringArray();
			roleArray.add(targetDomain.getRolesString());
			
			DataMap data = new DataMap();
			data.putDataArray("role",  roleArray);
			
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1512, domain, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * ドメインロールの設定
	 * @throws RestException 例外
	 */
	@Api(url = "/domain/role/set", httpMethod = HttpMethod.POST)
	public void setDomainRole() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			// For this POST as well, the caller's own domain is used when no domain parameter is
			// sent.
			String domain = getParameter("domain", 
					currentUser.getGroup().getCanonicalName());
			// ドメイン名の正規化
			domain = normalizeDomain(domain);
			DataArray<String> roleArray = requestData.getStringArray("role", true);
			
			logInfo(1513, domain, false);
			
			AACClient aacClient = getAacClient();
			checkDomainExist(domain, aacClient, currentUser); // 4010：指定したドメインが存在しません
			
			// This is a full replacement: every group role is removed, then the request list is
			// added. An empty array leaves the domain with no roles. If an add fails midway, only
			// the roles added so far remain.
			aacClient.removeGroupRoleAll(currentUser.getAacUser(), domain);
			for (String role : roleArray.getList()) {
				aacClient.addGroupRole(currentUser.getAacUser(), domain, role);
			}
			
			this.clearCacheAfterPost(aacClient);
			
			DataArray<String> resultArray = new StringArray();
			// The roles in the response are read back after the cache clear.
			resultArray.add(aacClient.getGroup(currentUser.getAacUser(), 
					domain).getRolesString());
			
			DataMap data = new DataMap();
			data.putDataArray("role", resultArray);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1514, domain, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}
	}

	/**
	 * FTPログインに関する権限の取得
	 * @throws RestException 例外
	 */
	@Api(url = "/user/ftp/permission/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getFtpPermission() throws RestException {

		McUser currentUser = getCurrentUser();
		String userName = getParameter("userName", currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		
		logInfo(1535, userName, false);
		
		AACClient aacClient = getAacClient();
		 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
		
		McUser targetUser = getUser(currentUser, aacClient, userName);
		
		DataMap ftpMap = getFtpMap(targetUser);
		
		DataMap data = new DataMap();
		data.putString("user", userName);
		data.putDataMap("ftp", ftpMap);
		getContext().setResponseContents(
				new SuccessResponse(data));

		logInfo(1536, userName, false);
	
	}

	/**
	 * FTPユーザ権限情報のマップを返す
	 * @param targetUser 対象ユーザ
	 * @return FTPユーザ権限情報のマップ
	 */
	private DataMap getFtpMap(McUser targetUser) {
		DataMap ftpMap = new DataMap();

		// The two flags are read independently; whether upload is allowed does not depend on
		// whether login is allowed.
		ftpMap.putBoolean("allowFtp", targetUser.hasRole(ROLE_FTP_ENABLE));
		ftpMap.putBoolean("allowUpload", targetUser.hasRole(ROLE_FTP_UPLOAD_ENABLE));
		return ftpMap;
	}

	/**
	 * FTPログインに関する権限の設定
	 * @throws RestException 例外
	 */
	@Api(url = "/user/ftp/permission/set", httpMethod = HttpMethod.POST)
	public void setFtpPermission() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", true);
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			DataMap ftpMap = requestData.getDataMap("ftp", true);
			
			logInfo(1537, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			McUser targetUser = getUser(currentUser, aacClient, userName);

			// Both flags are required. AAC is changed only when a flag differs from the role the
			// user currently holds, so unchanged flags cost no SOAP call.
			boolean allowFtp = ftpMap.getBoolean("allowFtp", true);
			if (allowFtp != targetUser.hasRole(ROLE_FTP_ENABLE)) {
				if (allowFtp) {
					aacClient.addRole(currentUser.getAacUser(), userName, 
							ROLE_FTP_ENABLE);
				} else {
					aacClient.removeRole(currentUser.getAacUser(), userName, 
							ROLE_FTP_ENABLE);
				}
			}

			boolean allowUpload = ftpMap.getBoolean("allowUpload", true);
			if (allowUpload != targetUser.hasRole(ROLE_FTP_UPLOAD_ENABLE)) {
				if (allowUpload) {
					aacClient.addRole(currentUser.getAacUser(), userName, 
							ROLE_FTP_UPLOAD_ENABLE);
				} else {
					aacClient.removeRole(currentUser.getAacUser(), userName, 
							ROLE_FTP_UPLOAD_ENABLE);
				}
			}
			
			this.clearCacheAfterPost(aacClient);
			
			// The user is fetched again after the cache clear, so the response reflects the stored
			// roles.
			targetUser = getUser(currentUser, aacClient, userName);
			
			ftpMap = getFtpMap(targetUser);
			
			DataMap data = new DataMap();
			data.putString("user", userName);
			data.putDataMap("ftp", ftpMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1538, userName, false);
			
		} catch (IllegalStateException e) {
			throw new RestException(2103, 
					e);
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}
	}
	
	/**
	 * 自動プロダクション機能関係情報の取得。 
	 * @throws RestException 例外
	 */
	@Api(url = "/user/other/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getUserOtherInfo() throws RestException {
		
		McUser currentUser = getCurrentUser();
		String userName = getParameter("userName", currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		
		logInfo(1547, userName, false);

		AACClient aacClient = getAacClient();
		 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
		
		McUser targetUser = getUser(currentUser, aacClient, userName);
		
		DataMap otherInfoMap = getOtherInfoMap(targetUser);
		
		DataMap data = new DataMap();
		data.putString("user", userName);
		data.putDataMap("other", otherInfoMap);
		getContext().setResponseContents(
				new SuccessResponse(data));

		logInfo(1548, userName, false);

	}

	/**
	 * ユーザ情報の情報マップを返す
	 * @param targetUser 対象ユーザ
	 * @return ユーザ情報のマップ
	 */
	private DataMap getOtherInfoMap(McUser targetUser) {
		DataMap otherInfoMap = new DataMap();
		// An absent or empty triggerExport attribute gives false with no exportFileName; otherwise
		// true plus the stored file name.
		String export = (String)targetUser.getAttribute("asteria.flowengine.triggerExport");
		if (StringUtil.isEmpty(export)) {
			otherInfoMap.putBoolean("makeExportFileWhenUpdate", false);
		} else {
			otherInfoMap.putBoolean("makeExportFileWhenUpdate", true);
			otherInfoMap.putString("exportFileName", export);			
		}
		// designerReadOnly is derived from the stored string through
		// CommonUtils.getBooleanByString.
		otherInfoMap.putBoolean("designerReadOnly", CommonUtils.getBooleanByString((String)targetUser.getAttribute("asteria.flowengine.designerReadOnly")));

		return otherInfoMap;
	}

	/**
	 * 自動プロダクション機能関係情報の設定。 
	 * @throws RestException 例外
	 */
	@Api(url = "/user/other/set", httpMethod = HttpMethod.POST)
	public void setUserOtherInfo() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", true);
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			DataMap otherInfoMap = requestData.getDataMap("other", true);
			
			logInfo(1549, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			McUser targetUser = getUser(currentUser, aacClient, userName);

			// Both flags are optional; null leaves the related attribute untouched.
			Boolean doExport = otherInfoMap.getBoolean("makeExportFileWhenUpdate");
			String exportFileName;
			if(doExport != null) { // otherとともに送信されたときのみ有効になる。
				String currentExport = (String)targetUser.getAttribute("asteria.flowengine.triggerExport");
				if (doExport) {
					// The file name defaults to "trigger.xml" when missing, and the attribute is
					// written only when it differs from the stored value.
					exportFileName = otherInfoMap.getString("exportFileName", DEFAULT_EXPORT_FILE);
					if(currentExport == null || !exportFileName.equals(currentExport)) { 
						aacClient.setAttribute(currentUser.getAacUser(), userName, "asteria.flowengine.triggerExport", exportFileName); 
					}
				} else if(currentExport != null) { 
					// Disabling export removes the attribute only if one is present.
					aacClient.removeAttribute(currentUser.getAacUser(), userName, "asteria.flowengine.triggerExport"); 
				}
			}
			
			Boolean isReadOnly = otherInfoMap.getBoolean("designerReadOnly");
			if(isReadOnly != null) { 
				boolean currentReadOnly = CommonUtils.getBooleanByString((String)targetUser.getAttribute("asteria.flowengine.designerReadOnly"));
				// Read-only is stored as the string "true" or removed altogether, never stored as
				// "false".
				if(isReadOnly != currentReadOnly) {
					if(isReadOnly) {
						aacClient.setAttribute(currentUser.getAacUser(), userName, "asteria.flowengine.designerReadOnly", Boolean.TRUE.toString()); 
					} else {
						aacClient.removeAttribute(currentUser.getAacUser(), userName, "asteria.flowengine.designerReadOnly"); 
					}
				}
			}

			this.clearCacheAfterPost(aacClient);
			
			// The user is fetched again so the response shows the stored result.
			targetUser = getUser(currentUser, aacClient, userName);
			
			otherInfoMap = getOtherInfoMap(targetUser);
			
			DataMap data = new DataMap();
			data.putString("user", userName);
			data.putDataMap("other", otherInfoMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1550, userName, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}

	}
	
	/**
	 * FLOW/JAVA/VMWS設定情報を取得する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/context/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getUserContext() throws RestException {
		try {
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", currentUser.getCanonicalName());
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			logInfo(1539, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			McUser targetUser = getUser(currentUser, aacClient, userName);

			ContextSettingClient contextClient = new ContextSettingClient(this.getClient(currentUser));
			// A null context means HTTP is not allowed for this user; getContextMap turns that
			// into allowHttp false.
			ContextSetting contextSetting = contextClient.getContext(targetUser.getAacUser());
			
			DataMap contextMap = getContextMap(contextSetting);
			
			DataMap data = new DataMap();
			data.putString("user", userName);
			data.putDataMap("context", contextMap);
			getContext().setResponseContents(
					new SuccessResponse(data));

			logInfo(1540, userName, false);
			
		} catch (AsteriaClientException e) {
			throw new RestException(5101, e);
		}
	}

	/**
	 * FLOW/JAVA/VMWS設定情報のマップを作成する。
	 * @param contextSetting コンテキスト設定
	 * @return マップ
	 */
	private DataMap getContextMap(ContextSetting contextSetting) {
		DataMap map = new DataMap();

		// Without a context, only allowHttp is reported; none of the other keys appear.
		if (contextSetting == null) {
			map.putBoolean("allowHttp", false);
		} else {
			map.putBoolean("allowHttp", true);
			map.putString("contextPath", contextSetting.getContextPath());
			map.putBoolean("basicAuthentication", contextSetting.isAuthorization());
			map.putString("documentRoot", contextSetting.getDocumentRoot());
			map.putString("welcomePage", contextSetting.getWelcomePage());
			map.putBoolean("listing", contextSetting.isListing());
			map.putString("includes", contextSetting.getIncludes());
			map.putString("excludes", contextSetting.getExcludes());
			// Bytes are converted to KB by integer division, e.g. 1048576 gives 1024 and 1500
			// gives 1.
			map.putNumber("maxBodySize", contextSetting.getMaxBodySize() / CONST_SIZE_KB);
			map.putBoolean("runFlowDirectly", contextSetting.allowDirectExecute());
			map.putBoolean("autoRegister", contextSetting.allowAutoRegister());
			map.putString("defaultFlow", contextSetting.getDirectExecuteDefaultFlowName());
		}
		return map;
	}

	/**
	 * FLOW/JAVA/VMWS設定情報を設定する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/context/set", httpMethod = HttpMethod.POST)
	public void setUserContext() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", true);
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			DataMap contextMap = requestData.getDataMap("context", true);
			
			logInfo(1541, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			McUser targetUser = getUser(currentUser, aacClient, userName);

			ContextSettingClient contextClient = new ContextSettingClient(this.getClient(currentUser));
			ContextSetting contextSetting = contextClient.getContext(targetUser.getAacUser());

			// HTTP不許可（コンテキストを削除）
			if (!contextMap.getBoolean("allowHttp", true)) { 
				if (contextSetting != null) {
					contextClient.removeContext(contextSetting.getContextPath());
				}
				
			// HTTP許可（コンテキストの設定を行う。存在しない時は、作る。）
			} else {
				// When HTTP is allowed, contextPath is required.
				String contextPath = contextMap.getString("contextPath", true);
				// contextSettingが無い時、または、contextPathが異なる時、他のコンテキストとの重複動作を禁止する。
				if (contextSetting == null || !contextSetting.getContextPath().equals(contextPath.trim())) {
					if (contextClient.getContext(contextPath) != null) {
						throw new RestException(2410);
					}
					// contextPathが異なる時、すべてのコンテキスト情報を現在の情報を生かして作成。
					if (contextSetting != null) {
						ContextSetting oldSetting = contextSetting;
						contextSetting = new ContextSetting(targetUser.getAacUser(), contextPath, oldSetting.getDocumentRoot());
						contextSetting.setAuthorization(oldSetting.isAuthorization());
						contextSetting.setWelcomePage(oldSetting.getWelcomePage());
						contextSetting.setListing(oldSetting.isListing());
						contextSetting.setIncludes(oldSetting.getIncludes());
						contextSetting.setExcludes(oldSetting.getExcludes());
						contextSetting.setMaxBodySize(oldSetting.getMaxBodySize());
						contextSetting.setAutoRegister(oldSetting.allowAutoRegister());
						contextSetting.setDirectExecuteDefaultFlowName(oldSetting.getDirectExecuteDefaultFlowName());
						contextSetting.setDirectExecute(oldSetting.allowDirectExecute());
						contextSetting.setUseFlow(oldSetting.isUseFlow());
						contextClient.removeContext(oldSetting.getContextPath());
					
					// 新規コンテキストを作る場合に、デフォルトフローを設定する。併せて、最大リクエストもデフォルトにする。
					} else { 
						// New contexts start with the document root "htdocs", 1 MB and the default
						// flow "Flow1". Unlike createUser, direct execution is set only when
						// runFlowDirectly is sent, and useFlow is not set here.
						contextSetting = new ContextSetting(targetUser.getAacUser(), contextPath, DEFAULT_DOCUMENT_ROOT);
						contextSetting.setMaxBodySize(DEFAULT_MAX_BODY_SIZE * CONST_SIZE_KB);
						contextSetting.setDirectExecuteDefaultFlowName(DEFAULT_EXECUTE_FLOW);
					}
				}	
				// Each field overrides only when present, so a partial request keeps the current
				// values for the rest.
				if (contextMap.getString("documentRoot") != null) {
					contextSetting.setDoccumentRoot(contextMap.getString("documentRoot"));
				}
				if (contextMap.getBoolean("basicAuthentication") != null) {
					contextSetting.setAuthorization(contextMap.getBoolean("basicAuthentication"));
				}
				if (contextMap.getString("welcomePage") != null) {
					contextSetting.setWelcomePage(contextMap.getString("welcomePage"));
				}
				if (contextMap.getBoolean("listing") != null) {
					contextSetting.setListing(contextMap.getBoolean("listing"));
				}
				if (contextMap.getString("includes") != null) {
					contextSetting.setIncludes(contextMap.getString("includes"));
				}
				if (contextMap.getString("excludes") != null) {
					contextSetting.setExcludes(contextMap.getString("excludes"));
				}
				if (contextMap.getNumber("maxBodySize") != null) {
					// The request gives the size in KB, e.g. 2048 becomes 2097152 bytes; intValue
					// truncates any fraction.
					contextSetting.setMaxBodySize(contextMap.getNumber("maxBodySize").intValue() * CONST_SIZE_KB);
				}
				if (contextMap.getBoolean("runFlowDirectly") != null) {
					contextSetting.setDirectExecute(contextMap.getBoolean("runFlowDirectly"));
				}
				if (contextMap.getBoolean("autoRegister") != null) {
					contextSetting.setAutoRegister(contextMap.getBoolean("autoRegister"));
				}
				if (contextMap.getString("defaultFlow") != null) {
					contextSetting.setDirectExecuteDefaultFlowName(contextMap.getString("defaultFlow"));
				}
				contextClient.setContext(contextSetting);
			}
			// Settings are reloaded in both branches, then read back, so the response shows the
			// active state.
			contextClient.reloadSetting();
			contextSetting = contextClient.getContext(targetUser.getAacUser());
			contextMap = getContextMap(contextSetting);
			DataMap data = new DataMap();
			data.putString("user", userName);
			data.putDataMap("context", contextMap);
			getContext().setResponseContents(
					new SuccessResponse(data));

			logInfo(1542, userName, false);

		} catch (AsteriaClientException e) {
			throw new RestException(5101, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}
	}

	/**
	 * バージョン管理の設定情報を取得する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/version/setting/get", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void getVersionSetting() throws RestException {

		McUser currentUser = getCurrentUser();
		String userName = getParameter("userName", currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		
		logInfo(1543, userName, false);
		
		AACClient aacClient = getAacClient();
		checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
		
		McUser targetUser = getUser(currentUser, aacClient, userName);

		DataMap versionSettingMap = getVersionSettingMap(targetUser);
		
		DataMap data = new DataMap();
		data.putString("user", userName);
		data.putDataMap("versionSetting", versionSettingMap);
		getContext().setResponseContents(
				new SuccessResponse(data));

		logInfo(1544, userName, false);
	
	}
	
	/**
	 * バージョン管理の設定情報を作成する。
	 * @param targetUser 対象ユーザ
	 * @return バージョン管理の設定情報のマップ
	 */
	private DataMap getVersionSettingMap(McUser targetUser) {
		DataMap map = new DataMap();
		
		// The flag is parsed from the useVersionControl attribute by
		// CommonUtils.getBooleanByObject; null or false gives only allowVersionControl false.
		Boolean allowVersionControll = CommonUtils.getBooleanByObject(
				targetUser.getAttribute("asteria.vc.useVersionControl"));
		if (allowVersionControll != null && allowVersionControll) {
			map.putBoolean("allowVersionControl", true);
			// Details appear only when version control is enabled. The stored password is never
			// returned.
			map.putString("svnUrl", (String)targetUser.getAttribute("asteria.vc.svn.url"));
			map.putString("userName", (String)targetUser.getAttribute("asteria.vc.username"));
			map.putString("ignoreFilePatterns", (String)targetUser.getAttribute("asteria.vc.ignoreFiles"));
			map.putString("lockFilePatterns", (String)targetUser.getAttribute("asteria.vc.needsLockFiles"));
		} else {
			map.putBoolean("allowVersionControl", false);
		}


		return map;
	}

	/**
	 * バージョン管理の設定情報を設定する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/version/setting/set", httpMethod = HttpMethod.POST)
	public void setVersionSetting() throws RestException {
		try {
			DataMap requestData = getRequestContentsAsDataMap();
			McUser currentUser = getCurrentUser();
			String userName = getParameter("userName", true);
			// ユーザ名の正規化
			userName = getCanonicalUserName(null, userName);
			
			DataMap versionSettingMap = requestData.getDataMap("versionSetting", true);
			
			logInfo(1545, userName, false);
			
			AACClient aacClient = getAacClient();
			checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			
			McUser targetUser = getUser(currentUser, aacClient, userName);

			// allowVersionControl is optional. true stores the string "true", false removes the
			// attribute, and null leaves it as it is.
			Boolean allowVersionControll = versionSettingMap.getBoolean("allowVersionControl");
			if (allowVersionControll != null) {
				if (allowVersionControll) {
					aacClient.setAttribute(currentUser.getAacUser(), userName,
							"asteria.vc.useVersionControl", VERSION_CONTROL_TRUE);
				} else {
					aacClient.removeAttribute(currentUser.getAacUser(), userName,
							"asteria.vc.useVersionControl");
				}
			}
			
			// formerUrl comes from the user fetched before any write, so the comparisons below see
			// the old URL.
			String formerUrl = (String)targetUser.getAttribute("asteria.vc.svn.url");
			String newUrl = versionSettingMap.getString("svnUrl");
			// The URL is written only when it is non-empty and changed; an empty newUrl keeps the
			// stored one.
			if (!StringUtil.isEmpty(newUrl) && !newUrl.equals(formerUrl)) {
				aacClient.setAttribute(currentUser.getAacUser(), userName, 
						"asteria.vc.svn.url", newUrl);
			}
			
			// Sending userName makes password required. It is stored encrypted by
			// SVNManager.encrypt, and the username is written first, so a missing password (2102)
			// comes after that write.
			if (versionSettingMap.getString("userName") != null) {
				aacClient.setAttribute(currentUser.getAacUser(), userName,
						"asteria.vc.username", versionSettingMap.getString("userName"));	
			
				aacClient.setAttribute(currentUser.getAacUser(), userName,
						"asteria.vc.password", 
						SVNManager.encrypt(versionSettingMap.getString("password", true)));
			}

			// Both pattern attributes are optional and are written only when sent.
			if(versionSettingMap.getString("ignoreFilePatterns") != null) {
				aacClient.setAttribute(currentUser.getAacUser(), userName,
						"asteria.vc.ignoreFiles", versionSettingMap.getString("ignoreFilePatterns"));
			}
			if(versionSettingMap.getString("lockFilePatterns") != null) {
				aacClient.setAttribute(currentUser.getAacUser(), userName,
						"asteria.vc.needsLockFiles", versionSettingMap.getString("lockFilePatterns"));
			}
			
			this.clearCacheAfterPost(aacClient);
			
			// The user is fetched again so the VersionControlManager is built from the new
			// attributes.
			targetUser = getUser(currentUser, aacClient, userName);

			// When the request left the flag out, the stored attribute decides;
			// Boolean.TRUE.equals turns a null into false.
			if (allowVersionControll == null) {
				allowVersionControll = Boolean.TRUE.equals(CommonUtils.getBooleanByObject(
						targetUser.getAttribute("asteria.vc.useVersionControl")));
			}
			// A manager is built only when version control is enabled, and it is released in the
			// finally block on every path.
			VersionControlManager vman =  (allowVersionControll.booleanValue()) 
						?  this.getVersionControlManager(targetUser) : null ;
			CommandResult result = null;
			try {
				// リポジトリ作成フラグが立っているときはリポジトリを作成する。
				Boolean makeRepository = versionSettingMap.getBoolean("makeRepository");
				// makeRepository acts only when version control is enabled. A failed MkDir is only
				// logged, so the checkout below is still tried.
				if (allowVersionControll && Boolean.TRUE.equals(makeRepository)) {
					MkDir command = new MkDir();
					command.setURL((String)targetUser.getAttribute("asteria.vc.svn.url"));
					command.setMessage("Made by API - " + targetUser.getName());
					try {
						command.issueCommand(vman);
					} catch (VersionControlException e) {
						// リポジトリを作成せずチェックアウトを試みる
						getLogger().error(e.getMessage());
					}
				}
				File homeDir = new File(targetUser.getCanonicalHomeDirectory());
				// URLを変更したとき、強制的にcheckoutするためにformerUrlのsvnディレクトリを削除する。
				if (!StringUtil.isEmpty(formerUrl) && !StringUtil.isEmpty(newUrl) && !formerUrl.equals(newUrl)) {
					// svnディレクトリを検索する。
					DirectoryScanner ds =  new DirectoryScanner();
					ds.setBasedir(homeDir);
					ds.setIncludes(new String[]{".svn"});
					ds.scan();
					String[] files = ds.getIncludedDirectories();
					// svnディレクトリを削除する。
					for(int i = 0; i < files.length; i++){
						FileUtil.deleteRecursive(new File(homeDir, files[i]));
					}
				}
				
				// バージョン管理が使える場合だけ複製や状態確認ができる
				if (allowVersionControll) {
					try {
						// デフォルトホームディレクトリでの .svnがない場合は、フレッシュコピーを行う
						if (!new File(homeDir, ".svn").exists()) {
							Checkout command = new Checkout();
							// 強制的にチェックアウト
							command.setForce(true);
							result = command.issueCommand(vman);
						} else {
							Status command = new Status();
							result = command.issueCommand(vman);
						}
					} catch (VersionControlException e) {
		                // An SVN authentication failure as the cause gives 2413; any other
		                // version-control failure gives 5107.
		                if (e.getCause() instanceof SVNAuthenticationException) {
		                	// 2413：svnの認証エラー
		                	throw new RestException(2413, e);
		                }
		                throw new RestException(5107, e);
					}
				} 
			} finally {
				if (vman != null) {
					vman.release();
				}
			}
			
			// The map comes from the user re-read after the writes, so it shows the stored
			// settings.
			versionSettingMap = this.getVersionSettingMap(targetUser);
			
			DataMap data = new DataMap();
			data.putString("user", userName);
			// revision appears only when a checkout or status was run.
			if (result != null) {
				data.putNumber("revision", result.getRevision());
			}
			data.putDataMap("versionSetting", versionSettingMap);
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1546, userName, false);
			
		} catch (ASOAPException e) {
			throw new RestException(5101, e);
		} catch (ASOAPFaultException e) {
			throw new RestException(5102, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		} catch (VersionControlException e) {
			throw new RestException(5107, e);
		} catch (IOException e) {
			throw new RestException(5102, e);
		}

	}
	
	/**
	 * VersionControlを行うためのVersionControlManagerのインスタンスを取得する。<br>
	 *
	 * @param targetUser 対象ユーザ
	 * @return VersionControlManagerのインスタンス
	 * @throws VersionControlException 内部例外
	 * @throws IOException I/O例外
	 * @throws RestException 例外
	 */
	private VersionControlManager getVersionControlManager(
			McUser targetUser)
			throws VersionControlException, IOException , RestException {
		// Reads URL, username and the encrypted password from the user's attributes, and decrypts
		// the password before building the SVNManager.
		String url = (String) targetUser.getAttribute(
				"asteria.vc.svn.url");
		String username = (String) targetUser.getAttribute(
				"asteria.vc.username");
		String password = (String) targetUser.getAttribute(
				"asteria.vc.password");
		password = SVNManager.decrypt(password);
		// The working copy is the user's canonical home directory.
		File homeDir = new File(targetUser.getCanonicalHomeDirectory());

		SVNManager man = new SVNManager(url, targetUser.getAacUser(),
				homeDir, username, password);
		man.setIgnorePatterns((String) targetUser.getAttribute(
				"asteria.vc.ignoreFiles"));
		man.setNeedsLockPatterns((String) targetUser.getAttribute(
				"asteria.vc.needsLockFiles"));
		// The event handler gets a flow admin client for the target user, not for the caller.
		// Callers must release the returned manager.
		man.setEventHandler(new SvnProjectHandler(
				this.getFlowAdminClient(targetUser), getLogger()));
		return man;
	}
	
	/**
	 * ユーザの証明書のリストを取得する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/alias/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void listCertificateForUser() throws RestException {
		
		logInfo(1551, false);
		UserCertificateManager manager = getUserCertificateManager();
		// Aliases are sorted before filtering, so the response is in alphabetical order.
		List<String> aliasList = manager.getAliasList();
		Collections.sort(aliasList);
		DataArray<String> aliasArray = new StringArray();
		for(String alias : aliasList) {
			// getKeyStore serves as an existence probe: a FileNotFoundException skips the alias,
			// and any other read failure aborts with 5102.
			try {
				// キーストアファイルが存在しないエイリアスは除外する
				manager.getKeyStore(alias);
			} catch(FileNotFoundException e) {
				continue;
			} catch (CertificateReadException e) {
				throw new RestException(5102, e);
			}
			aliasArray.add(alias);
		}
		DataMap data = new DataMap();
		data.putDataArray("alias", aliasArray);
		getContext().setResponseContents(new SuccessResponse(data));					

		logInfo(1552, false);
	}
	/**
	 * Re-stores plain key store and private key passwords in encrypted form, then clears caches.
	 */
	private void updateUnencryptedUserCertPasswords(UserCertificateManager manager) throws RestException {
		// 非暗号化の場合は、単純に暗号化パスワードで格納しなおす
		if(!manager.getPasswordManager().isPasswordEncrypted() && manager.getAliasList().size() > 0) {
			PasswordManager passwordManager = manager.getPasswordManager();
			Map<String,char[]> passwordMap = new HashMap<String,char[]>();
			Map<String,char[]> privateKeyPasswordMap = new HashMap<String,char[]>();
			// First pass: collect every plain password before anything is rewritten.
			for(String alias : manager.getAliasList()) {
				// 属性から取得するので非暗号化のまま
				passwordMap.put(alias, passwordManager.getKeyStorePassword(alias));
				privateKeyPasswordMap.put(alias, passwordManager.getPrivateKeyPassword(alias));
			}
			// 同じパスワードマネージャーが渡ってきて、属性を変更しているので、
			// 前述のループが終わってから暗号化パスワードで登録しなおすようにする。
			for(String alias : manager.getAliasList()) {
				// A CertificateException gives 5102; aliases already rewritten stay encrypted.
				try {
					passwordManager.setKeyStorePassword(alias, passwordMap.get(alias), true);
					passwordManager.setPrivateKeyPassword(alias, privateKeyPasswordMap.get(alias), true);
				} catch (CertificateException e) {
					throw new RestException(5102, e);
				}
			}
			// The cache is cleared only when passwords were actually rewritten.
			this.clearCacheAfterPost(getAacClient());
		}
	}
	/**
	 * ユーザの証明書・鍵情報を取得する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/show", httpMethod = HttpMethod.POST)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void showCertificateForUser() throws RestException {
		String alias = getParameter("alias", true);

		logInfo(1553, alias, false);
		// The manager belongs to the userName parameter, or to the caller when none is given.
		showCertificate(getUserCertificateManager(), alias);
		logInfo(1554, alias, false);
		
	}
	
	/**
	 * ユーザの証明書・鍵のペアを生成する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/create", httpMethod = HttpMethod.POST)
	public void createCertificateForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1555, alias, false);
		// The manager is resolved from the userName parameter, and caches are cleared afterwards
		// so later reads see the new key pair.
		createCertificate(getUserCertificateManager(), alias, null, false);
		this.clearCacheAfterPost(getAacClient());
		logInfo(1556, alias, false);
		
	}
	
	/**
	 * ユーザの証明書・鍵のペアを削除する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/delete", httpMethod = HttpMethod.POST)
	public void deleteCertificateForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1557, alias, false);
		// Same pattern as the create call: resolve the manager, delete, then clear caches.
		deleteCertificate(getUserCertificateManager(), alias, null, false);
		this.clearCacheAfterPost(getAacClient());
		logInfo(1558, alias, false);
		
	}
	
	/**
	 * ユーザの証明書要求（CSR）をダウンロードする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/csr/download", httpMethod = HttpMethod.POST)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void downloadCsrForUser() throws RestException {
		String alias = getParameter("alias", true);

		logInfo(1561, alias, false);
		// The CSR is produced by the inherited helper for the user resolved from the parameters.
		downloadCsr(getUserCertificateManager(), alias);
		logInfo(1562, alias, false);
		
		
	}
	
	/**
	 * ユーザの証明書・鍵情報をインポートする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/import", httpMethod = HttpMethod.POST)
	public void importCertificateForUser() throws RestException {
		// Every import endpoint reads multipart data: initialize must run before any getString or
		// getUploadFile, and terminate runs in the finally block on every path.
		UploadManager uploadManager = new UploadManager(getContext().getRequest(),
				getTempFolderForUpload(), true, true);
		try {

			uploadManager.initialize();
			// userName and alias are optional; the three passwords are required.
			String userName = uploadManager.getString("userName", false);
			String alias = uploadManager.getString("alias", false);
			String filePassword = uploadManager.getString("filePassword", true);
			String password = uploadManager.getString("password", true);
			String privateKeyPassword = uploadManager.getString("privateKeyPassword", true);
			// Both stored passwords need at least 6 characters (2107 with the field name and 6).
			// filePassword is not length-checked.
			if(password.length()<6) {
				throw new RestException(2107, "password", 6);
			}
			if(privateKeyPassword.length()<6) {
				throw new RestException(2107, "privateKeyPassword", 6);
			}
			logInfo(1563, alias, false);
			
			// An empty userName means the caller's own certificates.
			CertificateManager manager = getUserCertificateManager(userName);
			CertificateHandler handler = new MyCertificateHandler(manager);
			
			File uploadFile = uploadManager.getUploadFile("certFile", true);
			// This is a replacement: the certificate and CSR under the alias are deleted using the
			// new private key password before the import. If the import then fails, they stay
			// deleted.
			handler.deleteCertificate(alias, privateKeyPassword);
			handler.deleteCsr(alias);
			CertificateImportInformation info =
					new CertificateImportInformation(uploadFile, filePassword, alias, password,
							null, privateKeyPassword);
			handler.importCertificate(info);
			this.clearCacheAfterPost(getAacClient());
			
			DataMap data = new DataMap();
			// The response describes the imported certificate under its alias.
			data.putDataMap("certificate", this.getCertInfoMap(handler, alias));
			getContext().setResponseContents(
					new SuccessResponse(data));
			logInfo(1564, alias, false);
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		} finally {
			uploadManager.terminate();
		}
		
	}
	
	/**
	 * ユーザの証明書要求（CSR）への認証機関からの応答をインポートする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/csr/response/upload", httpMethod = HttpMethod.POST)
	public void uploadCsrResponseForUser() throws RestException {
		UploadManager uploadManager = new UploadManager(getContext().getRequest(),
				getTempFolderForUpload(), true, true);
		try {

			uploadManager.initialize();
			String userName = uploadManager.getString("userName", false);
			String alias = uploadManager.getString("alias", false);
			String password = uploadManager.getString("password", true);
			String privateKeyPassword = uploadManager.getString("privateKeyPassword", true);
			File certFile = uploadManager.getUploadFile("certFile", true);
			// certFile is required and chainFile is optional.
			File chainFile = uploadManager.getUploadFile("chainFile", false);
			
			logInfo(1559, alias, false);
			
			CertificateManager manager = getUserCertificateManager(userName);
			CertificateHandler handler = new MyCertificateHandler(manager);
			// The passwords are checked before the import, so wrong ones are rejected without
			// touching the store.
			this.checkPasswords(handler, alias, password, privateKeyPassword);
			
			CsrImportInformation info = 
					new CsrImportInformation(alias, certFile, chainFile, password, privateKeyPassword);
			handler.importCsrResponse(info);
			
			// Caches are cleared after the response has been imported.
			this.clearCacheAfterPost(getAacClient());
			
			DataMap data = new DataMap();
			getContext().setResponseContents(
					new SuccessResponse(data));
			
			logInfo(1560, alias, false);
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		} finally {
			uploadManager.terminate();
		}
	}
	
	/**
	 * ユーザの証明書・鍵情報をエクスポートする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/export", httpMethod = HttpMethod.POST)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void exportCertificateForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1565, alias, false);
		// The export is handled by the inherited helper for the resolved user.
		exportCertificate(getUserCertificateManager(), alias);
		logInfo(1566, alias, false);
		
	}
	/**
	 * ユーザのCA証明書一覧を表示する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/ca/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void listCaForUser() throws RestException {
		
		logInfo(1567, false);
		// The list is produced by the inherited helper for the resolved user.
		listCa(getUserCertificateManager());
		logInfo(1568, false);
		
	}
	
	/**
	 * ユーザのCA証明書を表示する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/ca/show", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void showCaForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1569, alias, false);
		// The CA is looked up by alias through the inherited helper.
		showCa(getUserCertificateManager(), alias);
		logInfo(1570, alias, false);
		
	}
	
	/**
	 * ユーザのCA証明書を削除する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/ca/delete", httpMethod = HttpMethod.POST)
	public void deleteCaForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1571, alias, false);
		// Deletion is delegated for the user resolved from the parameters.
		deleteCa(getUserCertificateManager(), alias);
		logInfo(1572, alias, false);
	}
	
	/**
	 * ユーザのCA証明書をアップロードする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/ca/import", httpMethod = HttpMethod.POST)
	public void importCaForUser() throws RestException {

		UploadManager uploadManager = new UploadManager(getContext().getRequest(),
				getTempFolderForUpload(), true, true);
		try {
			uploadManager.initialize();
			// The user comes from the multipart field, not the query parameter; an empty value
			// means the caller.
			String userName = uploadManager.getString("userName", false);
			CertificateManager manager = getUserCertificateManager(userName);
			CertificateHandler handler = new MyCertificateHandler(manager);
			logInfo(1573, false);
			File caFile = uploadManager.getUploadFile("caFile", true);
			// The alias is the one that importCa returns, so it is logged only after the import.
			String alias = handler.importCa(caFile, true);
			
			DataMap data = new DataMap();
			// The response lists all CA certificates of the user, not only the new one.
			data.putDataArray("certificate", getCaArray(handler.getCaMap()));
			getContext().setResponseContents(
					new SuccessResponse(data));							

			logInfo(1574, alias, false);
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		} finally {
			uploadManager.terminate();
		}
		
	}
	
	/**
	 * ユーザのPartner証明書一覧を表示する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/partner/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void listPartnerForUser() throws RestException {
		
		logInfo(1575, false);
		// Delegates to listPartner below with the resolved user's manager.
		listPartner(getUserCertificateManager());
		logInfo(1576, false);
		
	}
	
	/**
	 * ユーザのPartner証明書を表示する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/partner/show", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = McAccessRole.OPERATOR)
	public void showPartnerForUser() throws RestException {
		String alias = getParameter("alias", true);

		logInfo(1577, alias, false);
		// Delegates to showPartner below.
		showPartner(getUserCertificateManager(), alias);
		logInfo(1578, alias, false);
		
	}
	
	/**
	 * ユーザのPartner証明書を削除する。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/partner/delete", httpMethod = HttpMethod.POST)
	public void deletePartnerForUser() throws RestException {
		String alias = getParameter("alias", true);
		
		logInfo(1579, alias, false);
		// Delegates to deletePartner below.
		deletePartner(getUserCertificateManager(), alias);
		logInfo(1580, alias, false);
		
	}
	
	/**
	 * ユーザのPartner証明書をアップロードする。
	 * @throws RestException 例外
	 */
	@Api(url = "/user/certificate/partner/import", httpMethod = HttpMethod.POST)
	public void importPartnerForUser() throws RestException {
		// Unlike the other imports, the start is logged before the upload is parsed, without an
		// alias.
		logInfo(1581, false);

		UploadManager uploadManager = new UploadManager(getContext().getRequest(),
				getTempFolderForUpload(), true, true);
		try {
			uploadManager.initialize();
			String userName = uploadManager.getString("userName", false);
			String alias = uploadManager.getString("alias", false);
			CertificateManager manager = getUserCertificateManager(userName);
			CertificateHandler handler = new MyCertificateHandler(manager);
			File caFile = uploadManager.getUploadFile("caFile", true);
			// The alias may be null, because the field is optional.
			handler.importPartner(caFile, true, alias);
			
			DataMap data = new DataMap();
			// The response lists every partner certificate after the import.
			data.putDataArray("certificate", getCaArray(handler.getPartnerMap()));
			getContext().setResponseContents(
					new SuccessResponse(data));							

			logInfo(1582, alias, false);
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		} finally {
			uploadManager.terminate();
		}
		
	}
	
	/**
	 * Partner一覧を取得する。
	 * @param manager CertificateManager
	 * @throws RestException 例外
	 */
	protected void listPartner(CertificateManager manager) throws RestException {

		try {
			// Partner certificates are returned in the same array shape as CA certificates.
			CertificateHandler handler = new MyCertificateHandler(manager);
			DataMap data = new DataMap();
			data.putDataArray("certificate", getCaArray(handler.getPartnerMap()));
			getContext().setResponseContents(
					new SuccessResponse(data));		
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		}

	}
	
	/**
	 * 指定したPartner証明書の情報を取得する。
	 * @param manager CertificateManager
	 * @param alias エイリアス
	 * @throws RestException 例外
	 */
	protected void showPartner(CertificateManager manager, String alias)
			throws RestException {
		try {
			CertificateHandler handler = new MyCertificateHandler(manager);
			// An unknown alias gives 4013 before any details are read.
			if (!handler.hasPartner(alias)) {
				// 4013
				throw new RestException(4013);
			}
			
			DataMap data = new DataMap();
			DataMap partnerMap = this.getCertInfoMap(handler.getPartner(alias));

			data.putDataMap("certificate", partnerMap);

			
			getContext().setResponseContents(
					new SuccessResponse(data));
			
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		}
	}
	
	/**
	 * 指定したPartner証明書を削除する。
	 * @param manager CertificateManager
	 * @param alias エイリアス
	 * @throws RestException 例外
	 */
	protected void deletePartner(CertificateManager manager, String alias)
			throws RestException {
		try {
			CertificateHandler handler = new MyCertificateHandler(manager);
			// The alias must exist (4013). The response lists the partners that remain after
			// deletion.
			if (!handler.hasPartner(alias)) {
				// 4013
				throw new RestException(4013);
			}
			handler.deletePartner(alias);
			DataMap data = new DataMap();
			data.putDataArray("certificate", getCaArray(handler.getPartnerMap()));
			getContext().setResponseContents(
					new SuccessResponse(data));		
		} catch (CertificateException e) {
			throw new RestException(5102, e);
		} catch (CertException e1) {
			throw new RestException(e1);
		}
	}

	/**
	 * ユーザの証明書管理クラスをリクエストから取得する。
	 * @return ユーザの証明書管理クラス
	 * @throws RestException 例外
	 */
	private UserCertificateManager getUserCertificateManager() throws RestException {
		McUser currentUser = getCurrentUser();
		// Falls back to the caller, makes the name canonical under the root, checks existence, and
		// builds a manager for the target user that acts as the caller.
		String userName = getParameter("userName", currentUser.getCanonicalName());
		// ユーザ名の正規化
		userName = getCanonicalUserName(null, userName);
		AACClient aacClient = getAacClient();
		 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
		McUser targetUser = getUser(currentUser, aacClient, userName);
		return new UserCertificateManager(targetUser.getAacUser(), currentUser.getAacUser());
	}
	
	/**
	 * 指定されたユーザ名の証明書管理クラスを取得する。
	 *
	 * @param userName ユーザ名
	 * @return CertificateManagerインスタンス
	 * @throws RestException 例外
	 */
	private UserCertificateManager getUserCertificateManager(String userName) throws RestException {
		McUser currentUser = getCurrentUser();
		McUser targetUser = null;
		// An empty name means the caller is used directly, with no SOAP lookup.
		if(!StringUtil.isEmpty(userName)) {
			userName = getCanonicalUserName(null, userName);
			AACClient aacClient = getAacClient();
			 checkUserExist(userName, aacClient, currentUser); // 4002：ユーザが存在しません
			targetUser = getUser(currentUser, aacClient, userName);
		} else {
			targetUser = currentUser;
		}
		
		// The target user owns the certificates and the caller is passed as the acting user.
		return new UserCertificateManager(targetUser.getAacUser(), currentUser.getAacUser());
	}
	
	/**
	 * ファイルアップロード用の一時フォルダを取得する。存在しなければ作成する。
	 * 
	 * @return ファイルアップロード用の一時フォルダ
	 */
	private File getTempFolderForUpload() {
		// ファイルアップロード用のディレクトリ
		File tempDirectory = new File(HOME_DATA_PATH, "temp");
		// All uploads share the "temp" directory under HOME_DATA_PATH (the data dir plus "data"),
		// which is created on first use.
		if(!tempDirectory.exists()) {
			tempDirectory.mkdirs();
		}
		return tempDirectory;
	}

}
