/*
 * Reads and replaces the HTTP and HTTPS proxy settings held in ProxyXconf. get builds one map per
 * proxy with serverName, port, realm and userName, and never includes a password. set applies the
 * "http" and "https" maps from the request to the two proxies in that order, then writes the file
 * once. Unlike the mail settings, set always writes, even when nothing changed.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.ProxyXconf;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.ProxyXconfContents;

/**
 * プロキシ設定を行うコントローラークラス
 *
 */
@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class ProxyController extends ControllerBase {
    /**
     * プロキシ設定の内容を返します。
     *
     * @throws RestException
     */
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    @Api(url = "/get", httpMethod = HttpMethod.GET)
    public void get() throws RestException {
        logInfo(2301, false);
        try {
            ProxyXconf proxyXconf = ConfigurationUtils.getProxyXconf();

            DataMap data = new DataMap();
            // The "http" and "https" keys match the ones set() reads, so a get result can be sent
            // back as a set request.
            data.putDataMap("http", getProxyConfigurationMap(proxyXconf.getHttpProxy()));
            data.putDataMap("https", getProxyConfigurationMap(proxyXconf.getHttpsProxy()));
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        }
        logInfo(2302, false);
    }

    /**
     * プロキシ設定を変更します。
     *
     * @throws RestException
     */
    @Api(url = "/set", httpMethod = HttpMethod.POST)
    public void set() throws RestException {
        logInfo(2303, false);
        try {
            DataMap requestData = getRequestContentsAsDataMap();

            ProxyXconf proxyXconf = ConfigurationUtils.getProxyXconf();

            // An error in either block throws before write(), so the file is not rewritten by a
            // failed request.
            setProxyConfiguration(requestData, "http", proxyXconf.getHttpProxy());
            setProxyConfiguration(requestData, "https", proxyXconf.getHttpsProxy());

            proxyXconf.write();

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (IllegalStateException e) {
            // IllegalStateException from the setters or write is reported with its own code, 2103.
            throw new RestException(2103, e);
        }
        logInfo(2304, false);
    }

    /**
     * The password is left out on purpose; get never exposes it.
     */
    private DataMap getProxyConfigurationMap(ProxyXconfContents proxy) throws ConfigurationException, DataParseException {
        DataMap map = new DataMap();
        map.putString("serverName", proxy.getServerName());
        map.putNumber("port", proxy.getPort());
        map.putString("realm", proxy.getRealm());
        map.putString("userName", proxy.getUserName());

        return map;
    }

    private void setProxyConfiguration(DataMap requestData, String key, ProxyXconfContents proxy) throws RestException {
        try {
            DataMap map = requestData.getDataMap(key, true);
            // These four fields are read with the strict getter form (second argument true);
            // password below uses the plain form.
            proxy.setServerName(map.getString("serverName", true));
            proxy.setPort(map.getNumber("port", true));
            proxy.setRealm(map.getString("realm", true));
            proxy.setUserName(map.getString("userName", true));
            // The password is optional: when the key is absent the stored password is kept, so
            // clients need not send it again.
            String password = map.getString("password");
            if (password != null) {
                proxy.setPassword(password);
            }
        } catch (DataException e) {
            // A problem reading the request map for either proxy maps to 2102.
            throw new RestException(2102, e);
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
    }
}
