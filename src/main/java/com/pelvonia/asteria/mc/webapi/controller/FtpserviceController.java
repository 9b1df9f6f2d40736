/*
 * Reads and updates FTP service settings held in two configuration sources: the FtpService index,
 * whose "FTPService-FTPD" process holds the control port, and the FTP service xconf, which holds
 * the other settings. getConfiguration gathers both into one "configuration" map. setConfiguration
 * applies only the fields present in the request and writes each source back only if something in
 * it changed. The passive port range and the anonymous home and limit are reported, and required
 * on update, only when the switch that enables them is set accordingly. The class lists the
 * administrator role, and getConfiguration also lists developer and operator.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.FtpServiceXconf;
import com.pelvonia.asteria.mc.webapi.util.configuration.Ifx;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.FtpServiceXconfContents;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;

/**
 * FTPServer用APIコントローラです。
 */
@ApiRoleClass(roles = { McAccessRole.ADMINISTRATOR })
public class FtpserviceController extends ControllerBase
implements ConfigurationConst {

	/**
	 * 構成情報を取得します。
	 */
	@Api(url = "/configuration/get",
			httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
	public void getConfiguration()
    throws RestException {
		// FTPService構成情報取得開始ログ出力
		logInfo(1901, false);

		// A ConfigurationException is rethrown as a RestException. A malformed structure
		// (DataParseException) becomes 5003. The 1902 end log is reached only on success.
		try {
			// 返却用構成情報ﾏｯﾌﾟ
			DataMap configuration = new DataMap();

			// FtpServiceＩＮＤＥＸ情報取得
			Ifx ftpServiceIfx = ConfigurationUtils.getIfx("FtpService");
			// FTPServer設定ｾｸｼｮﾝ取得
			IfxProcess ftpServiceIfxProcess = ftpServiceIfx.getIfxProcess("FTPService-FTPD");
			// 制御ﾎﾟｰﾄ
			configuration.putNumber("port", ftpServiceIfxProcess.getAccepterParamTextAsInt("port"));

			// FTPServer構成情報取得
			FtpServiceXconf ftpServiceXconf = ConfigurationUtils.getFtpServiceXconf();
			// FTPServer構成情報
			FtpServiceXconfContents ftpServiceXconfContents = ftpServiceXconf.getFtpServiceXconfContents();
			// ｱｸﾃｨﾌﾞﾓｰﾄﾞﾎﾟｰﾄ
			configuration.putNumber("activeModePort", ftpServiceXconfContents.getActiveModePort());
			// ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ自動指定
			configuration.putBoolean("passiveModePortAutomaticSpecification",
					ftpServiceXconfContents.isPassiveModePortAutomaticSpecification());

			//　自動指定OFFの場合、下限・上限も取得
			if (!ftpServiceXconfContents.isPassiveModePortAutomaticSpecification()) {
				// ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ下限	* 値は自動指定OFF時のみ有効
				configuration.putNumber("passiveModePortMin", ftpServiceXconfContents.getPassiveModePortMin());
				// ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ上限	* 値は自動指定OFF時のみ有効
				configuration.putNumber("passiveModePortMax", ftpServiceXconfContents.getPassiveModePortMax());
			}

			 // ｱｲﾄﾞﾙﾀｲﾑｱｳﾄ
			configuration.putNumber("idleTimeOut", ftpServiceXconfContents.getIdleTimeOut());
			 // 最大接続数
			configuration.putNumber("maxConnectionCount", ftpServiceXconfContents.getMaxConnectionCount());
			 // 既定のﾄﾞﾒｲﾝ名
			configuration.putString("defaultDomainName", ftpServiceXconfContents.getDefaultDomainName());
			 // 匿名ﾛｸﾞｲﾝの許可の有無
			configuration.putBoolean("anonymousLoginEnable", ftpServiceXconfContents.isAnonymousLoginEnable());
			//	匿名ﾛｸﾞｲﾝﾎｰﾑﾃﾞｨﾚｸﾄﾘ	匿名ﾛｸﾞｲﾝが許可されている場合のみ
			if (ftpServiceXconfContents.isAnonymousLoginEnable()) {
				// Keys are left out entirely when anonymous login is off, so a client sees no home
				// directory or anonymous limit in that case.
				configuration.putString("anonymousHomeDirectory", ftpServiceXconfContents.getAnonymousHomeDirectory());
				//	匿名接続用の最大ｾｯｼｮﾝ数	*匿名ﾛｸﾞｲﾝが許可されている場合のみ
				configuration.putNumber("maxAnonymousConnectionCount", ftpServiceXconfContents.getMaxAnonymousConnectionCount());
			}
			 // 仮想ﾙｰﾄﾃﾞｨﾚｸﾄﾘ
			configuration.putString("virtualRootDirectory", ftpServiceXconfContents.getVirtualRootDirectory());

			// 最終的なJSONﾃﾞｰﾀ作成
			DataMap data = new DataMap();
			// The response has the shape {"configuration": {...}}.
			data.putDataMap("configuration", configuration);
			// レスポンス情報設定
			getContext().setResponseContents(new SuccessResponse(data));
		} catch (ConfigurationException e) {
			throw new RestException(e);
		} catch (DataParseException e) {
			// 構成情報格納領域内の構造が不正です。
			throw new RestException(5003, e);
		}

		// FTPService構成情報取得終了ログ出力
		logInfo(1902, false);
	}

	/**
	 * 構成情報を設定します。
	 * @throws RestException
	 */
	@Api(url = "/configuration/set",
			httpMethod = HttpMethod.POST)
	public void setConfiguration()
    throws RestException {
		// FTPService構成情報設定開始ログ出力
		logInfo(1903, false);

		try {
			// ｺｰﾙAPI構成情報ﾘｸｴｽﾄ電文取得
			DataMap requestData = getRequestContentsAsDataMap();
			DataMap configuration = requestData.getDataMap("configuration", true);

			// FtpServiceＩＮＤＥＸ情報取得
			Ifx ftpServiceIfx = ConfigurationUtils.getIfx("FtpService");

			// Index and xconf changes are tracked separately so that each file is written only
			// when one of its own fields was set.
			boolean isIfxChanged = false;
			// FTPServer設定ｾｸｼｮﾝ取得
			IfxProcess ftpServiceIfxProcess = ftpServiceIfx.getIfxProcess("FTPService-FTPD");

			//ﾎﾟｰﾄ
			if (configuration.getNumber("port") != null) {
				ftpServiceIfxProcess.setAccepterParamText("port", configuration.getNumber("port"));
				isIfxChanged = true;
			}

			// FTPServer構成情報取得
			FtpServiceXconf ftpServiceXconf = ConfigurationUtils.getFtpServiceXconf();
			// FTPServer構成情報
			FtpServiceXconfContents ftpServiceXconfContents = ftpServiceXconf.getFtpServiceXconfContents();

			// Xconf更新ﾌﾗｸﾞ
			boolean isXconfChanged = false;

			//ｱｸﾃｨﾌﾞﾓｰﾄﾞﾎﾟｰﾄ
			if (configuration.getNumber("activeModePort") != null) {
				ftpServiceXconfContents.setActiveModePort(configuration.getNumber("activeModePort").intValue());
				isXconfChanged = true;
			}

			//ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ自動指定
			//ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ下限
			//ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ上限
			Boolean isAutoSpecification = configuration.getBoolean("passiveModePortAutomaticSpecification");
			Number minPort = configuration.getNumber("passiveModePortMin");
			Number maxPort = configuration.getNumber("passiveModePortMax");
			// If the switch is absent, min and max are ignored even when given. When the switch is
			// false, both must be present and above 0, e.g. passiveModePortMin 0 fails with 2001
			// naming that field. When it is true, setPassiveModeRandom is called and min and max
			// are ignored.
			if (isAutoSpecification != null) {
				if (!isAutoSpecification) {
					if (minPort == null || minPort.intValue() <= 0) {
						// ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ最小値が未設定または不正
						throw new RestException(2001, "passiveModePortMin");
					}
					if (maxPort == null || maxPort.intValue() <= 0) {
						// ﾊﾟｯｼﾌﾞﾓｰﾄﾞﾎﾟｰﾄ最大値が未設定または不正
						throw new RestException(2001, "passiveModePortMax");
					}
					ftpServiceXconfContents.setPassiveModePortMin(minPort.intValue());
					ftpServiceXconfContents.setPassiveModePortMax(maxPort.intValue());
				} else {
					ftpServiceXconfContents.setPassiveModeRandom();
				}
				isXconfChanged = true;
			}

			//アイドルタイムアウト
			if (configuration.getNumber("idleTimeOut") != null) {
				ftpServiceXconfContents.setIdleTimeOut(configuration.getNumber("idleTimeOut").intValue());
				isXconfChanged = true;
			}

			//最大接続数
			if (configuration.getNumber("maxConnectionCount") != null) {
				ftpServiceXconfContents.setMaxConnectionCount(configuration.getNumber("maxConnectionCount").intValue());
				isXconfChanged = true;
			}

			//既定のドメイン名
			if (configuration.getString("defaultDomainName") != null) {
				ftpServiceXconfContents.setDefaultDomainName(configuration.getString("defaultDomainName"));
				isXconfChanged = true;
			}

			//匿名ログインの許可の有無
			//匿名ログインホームディレクトリ
			//匿名接続用の最大セッション数
			Boolean isAllowAnonymous = configuration.getBoolean("anonymousLoginEnable");
			String anonymousHome = configuration.getString("anonymousHomeDirectory");
			Number anonymousCount = configuration.getNumber("maxAnonymousConnectionCount");
			// If the flag is absent, nothing anonymous-related changes. When it is true, the home
			// directory and connection count are both required (2102). When it is false, only the
			// flag is set and home and count are not touched here.
			if (isAllowAnonymous != null) {
				if (isAllowAnonymous) {
					if (anonymousHome == null) {
						// ｐａｒａｍが指定されていません。
						throw new RestException(2102, "anonymousHomeDirectory");
					}
					if (anonymousCount == null) {
						// ｐａｒａｍが指定されていません。
						throw new RestException(2102, "maxAnonymousConnectionCount");
					}
					ftpServiceXconfContents.setAnonymousHomeDirectory(anonymousHome);
					ftpServiceXconfContents.setMaxAnonymousConnectionCount(anonymousCount.intValue());
				}
				ftpServiceXconfContents.setAnonymousLoginEnable(isAllowAnonymous);
				isXconfChanged = true;
			}

			//仮想ルートディレクトリ
			if (configuration.getString("virtualRootDirectory") != null) {
				ftpServiceXconfContents.setVirtualRootDirectory(configuration.getString("virtualRootDirectory"));
				isXconfChanged = true;
			}

			// The writes come after every validation, so a validation exception thrown above means
			// neither write is reached.
			if (isIfxChanged) {
				ftpServiceIfx.write();
			}

			if (isXconfChanged) {
				ftpServiceXconf.write();
			}

			// レスポンス情報設定
			DataMap data = new DataMap();
			// A successful update returns an empty data map.
			getContext().setResponseContents(new SuccessResponse(data));
		} catch (ConfigurationException e) {
			throw new RestException(e);
		} catch (IllegalStateException e) {
			throw new RestException(2103, e);
		} catch (DataException e) {
			throw new RestException(2102, e);
		}

		// FTPService構成情報設定終了ログ出力
		logInfo(1904, false);
	}
}
