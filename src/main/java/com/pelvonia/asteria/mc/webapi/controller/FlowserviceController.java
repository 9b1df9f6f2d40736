/*
 * Exposes REST endpoints that read and change FlowService settings and that drive the running
 * FlowService through a FlowAdminClient. Checkpoint settings are read from and saved to a
 * FlowServiceXconf. Per-process settings for the engine, the HTTP and HTTPS listeners and the
 * designer listener come from the FlowServiceIfx supplied by ConfigurationUtils, and each one is
 * mapped between a request or response DataMap key and a configuration parameter name. Write
 * endpoints apply only the fields present in the request and note whether anything was applied.
 * They save or write the configuration only in that case. Other endpoints rename the server, clear
 * caches, and suspend or resume the service by sending the service command with enable or disable.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.flowengine2.client.FlowAdminClient;
import com.pelvonia.asteria.flowengine2.client.FlowClientException;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.flowengine2.server.ServerInformation;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.StringArray;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.ServerXconf;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;
import com.pelvonia.asteria.mc.webapi.util.configuration.flowService.FlowServiceIfx;
import com.pelvonia.asteria.mc.webapi.util.configuration.flowService.ListenerIfxProcess;
import com.pelvonia.asteria.util.StringUtil;

import java.io.IOException;

/**
 * サービスを司るクラス。<br>
 * FlowService制御用コネクタを使用して、各種FlowService向けAPIを提供。<br>
 *
 */
@ApiRoleClass(roles = { McAccessRole.ADMINISTRATOR })
public class FlowserviceController extends ControllerBase implements ConfigurationConst {

    // Values accepted by the process parameter of getConfiguration and the type parameter of
    // clear. TARGET_ALL selects every process there and every cache here, while the other three
    // are used only by clear.
    private static final String TARGET_ALL = "all";
    private static final String TARGET_PROJECT = "project";
    private static final String TARGET_CONNECTION = "connection";
    private static final String TARGET_AAC = "aac";

    // Command name sent by suspend and resume through excuteAdminClientMethod, with ARG_DISABLE or
    // ARG_ENABLE as its single argument.
    private static final String COMMAND_SERVICE = "service";
    // Appended after a colon to the HTTPS listener port when writing and stripped again when
    // reading. For example, port 8443 is stored as 8443:SSLv3 and read back as 8443.
    private static final String SUFFIX_HTTPS_PORT = "SSLv3";
    private static final String[] ARG_ENABLE = new String[] {
            "enable"
    };
    private static final String[] ARG_DISABLE = new String[] {
            "disable"
    };

    // Fallbacks used by getCheckPointMap when the matching FlowServiceXconf key is missing, or,
    // for the four numeric values, also when it is empty, so the response carries a value for
    // every checkpoint field.
    private static final String DEFAULT_CHECKPOINT_STORE_PATH = "checkpoint";

    private static final int DEFAULT_CHECKPOINT_DEFAULT_MAX_RETRY_COUNT = 3;

    private static final int DEFAULT_CHECKPOINT_DEFAULT_RETRY_INTERVAL = 3600;

    private static final int DEFAULT_SERVICE_RETRY_INTERVAL = 30;

    private static final int DEFAULT_SERVICE_HEARTBEAT_MONITOR_TIMEOUT = 60;

    /**
    * チェックポイントの設定情報を取得する。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/configuration/checkpoint/get", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void getCheckPointSetting() throws RestException {
        // Start and end log entries bracket the work; the end entry is not written when an
        // exception leaves the method.
        logInfo(1811, false);

        try {
            // The configuration is opened anew for each request rather than held by the
            // controller.
            FlowServiceXconf fsxconf = new FlowServiceXconf();
            DataMap data = new DataMap();
            // The response nests the map under a checkpoint key, the same shape
            // setCheckPointSetting reads from its request and returns.
            data.putDataMap("checkpoint", getCheckPointMap(fsxconf));
            super.getContext().setResponseContents(new SuccessResponse(data));
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        } catch (IOException e) {
            throw new RestException(5001, e);
        }

        logInfo(1812, false);
    }

    /**
     * パラメータマップを取得する。<br>
     * <br>
     **/
    private DataMap getCheckPointMap(FlowServiceXconf fsxconf) throws DataParseException, ResourceNotFoundException {
        // Builds the checkpoint response map. The connection falls back to an empty string and the
        // store path to DEFAULT_CHECKPOINT_STORE_PATH only when the key is absent (null), whereas
        // the four numeric fields fall back to their defaults also when the stored text is empty.
        DataMap checkpointMap = new DataMap();

        // A missing CheckPointConnection becomes an empty string, so the client sees no connection
        // selected rather than a null.
        checkpointMap.putString("checkpointConnection", fsxconf.get("CheckPointConnection") == null ? "" : fsxconf.get("CheckPointConnection"));
        checkpointMap.putString("checkpointStorePath", fsxconf.get("CheckPointStorePath") == null ? DEFAULT_CHECKPOINT_STORE_PATH : fsxconf.get("CheckPointStorePath"));

        putFlowServiceXconfNumberToMap(checkpointMap, fsxconf, "checkpointDefaultMaxRetryCount", "CheckPointDefaultMaxRetryCount", DEFAULT_CHECKPOINT_DEFAULT_MAX_RETRY_COUNT);
        putFlowServiceXconfNumberToMap(checkpointMap, fsxconf, "checkpointDefaultRetryInterval", "CheckPointDefaultRetryInterval", DEFAULT_CHECKPOINT_DEFAULT_RETRY_INTERVAL);
        // These two keys use dotted names, unlike the CheckPoint keys, and must stay identical to
        // the names setCheckPointSetting writes, or saved values would never be read back.
        putFlowServiceXconfNumberToMap(checkpointMap, fsxconf, "serviceRetryInterval", "service.retry.interval", DEFAULT_SERVICE_RETRY_INTERVAL);
        putFlowServiceXconfNumberToMap(checkpointMap, fsxconf, "serviceHeartbeatMonitortimeout", "service.heartbeat.monitor.timeout", DEFAULT_SERVICE_HEARTBEAT_MONITOR_TIMEOUT);
        // The selectable connections are attached so a client can offer choices for
        // checkpointConnection; setCheckPointSetting validates against this same list.
        DataArray<String> optionList = getConnectionList();
        checkpointMap.putDataArray("checkpointConnectionList", optionList);

        return checkpointMap;

    }

    /**
    *コネクションリストを取得する。<br>
    *<br>
    **/
    private DataArray<String> getConnectionList() throws ResourceNotFoundException {
        // Collects the names of the connections that the cached ConnectionManager returns for
        // RDBConnection, in the order returned. No entries give an empty list, and only names from
        // this list pass checkConnectionExist.
        DataArray<String> options = new StringArray();
        ConnectionManager connectionManager = ConnectionManager.getCachedInstance();
        ConnectionEntry[] entrys = connectionManager.getConnectionList("RDBConnection");
        for (ConnectionEntry entry : entrys) {
            options.add(entry.getName());
        }

        return options;
    }

    /**
    *コネクションが存在するか確認する。<br>
    *<br>
    **/
    private void checkConnectionExist(String connectionName) throws RestException, ResourceNotFoundException {
        // A null or empty name skips the check. An empty string is also the value that
        // setFlowServiceXconfParam turns into removing CheckPointConnection, so clearing the
        // connection is always allowed.
        if (!StringUtil.isEmpty(connectionName)) {
            DataArray<String> connectionList = getConnectionList();
            // A name that is not in the list is rejected with code 4005 before any xconf key is
            // touched.
            if (!connectionList.contains(connectionName)) {
                throw new RestException(4005);
            }
        }
    }

    /**
    *設定値を数値としてマップに格納する。未設定の場合はデフォルト値を格納する。<br>
    *<br>
    **/
    private void putFlowServiceXconfNumberToMap(DataMap checkpointMap, FlowServiceXconf fsxconf, String mapKey, String xconfKey, int defaultValue) throws DataParseException {

        // Missing or empty text gives the default, and any other text is converted with
        // CommonUtils.getIntegerByString. For example, with CheckPointDefaultRetryInterval unset
        // the map gets 3600, and with it stored as 120 the map gets 120.
        int value = StringUtil.isEmpty(fsxconf.get(xconfKey)) ? defaultValue : CommonUtils.getIntegerByString(fsxconf.get(xconfKey), xconfKey);
        checkpointMap.putNumber(mapKey, value);
    }

    /**
    * チェックポイントの設定情報を変更する。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/configuration/checkpoint/set", httpMethod = HttpMethod.POST)
    public void setCheckPointSetting() throws RestException {
        logInfo(1813, false);

        try {
            DataMap requestData = getRequestContentsAsDataMap();
            // Every field is read from the nested checkpoint object rather than from the top level
            // of the request body.
            DataMap checkpointMap = requestData.getDataMap("checkpoint", true);

            // The connection is validated first, so an unknown name aborts the request before
            // anything changes.
            String connectionName = checkpointMap.getString("checkpointConnection");
            checkConnectionExist(connectionName);

            FlowServiceXconf fsxconf = new FlowServiceXconf();
            // Each setter is called before the previous result is ORed in, so every field is
            // applied even after isChanged is already true. Writing isChanged ||
            // setFlowServiceXconfParam(...) would short-circuit and silently skip the later
            // fields.
            boolean isChanged = setFlowServiceXconfParam(fsxconf, connectionName, "CheckPointConnection");
            isChanged = setFlowServiceXconfParam(fsxconf, checkpointMap.getString("checkpointStorePath"), "CheckPointStorePath") || isChanged;
            // Numeric fields arrive as Number and are compared and stored as text through
            // String.valueOf. A field absent from the request is null and leaves the stored value
            // unchanged.
            isChanged = setFlowServiceXconfParam(fsxconf, checkpointMap.getNumber("checkpointDefaultMaxRetryCount"), "CheckPointDefaultMaxRetryCount") || isChanged;
            isChanged = setFlowServiceXconfParam(fsxconf, checkpointMap.getNumber("checkpointDefaultRetryInterval"), "CheckPointDefaultRetryInterval") || isChanged;
            isChanged = setFlowServiceXconfParam(fsxconf, checkpointMap.getNumber("serviceRetryInterval"), "service.retry.interval") || isChanged;
            isChanged = setFlowServiceXconfParam(fsxconf, checkpointMap.getNumber("serviceHeartbeatMonitortimeout"), "service.heartbeat.monitor.timeout") || isChanged;

            // The file is saved only when at least one key's text differed from what was stored,
            // so a request that repeats the current values saves nothing.
            if (isChanged) {
                try {
                    fsxconf.save();
                } catch (IOException e) {
                    throw new RestException(5002, e);
                }
            }

            DataMap data = new DataMap();
            // The map is rebuilt from the same fsxconf instance after saving, so the response
            // shows the values just applied plus the defaults for keys still unset.
            data.putDataMap("checkpoint", getCheckPointMap(fsxconf));
            super.getContext().setResponseContents(new SuccessResponse(data));
        } catch (DataException e) {

            // Exceptions are mapped to codes: DataException to 2102, DataParseException to 5003
            // and IOException to 5001. A failed save has already been turned into 5002 by the
            // inner try.
            throw new RestException(2102, e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        } catch (IOException e) {
            throw new RestException(5001, e);
        }

        logInfo(1814, false);

    }

    /**
    * サーバー情報を取得する。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/server/get", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void getServer() throws RestException {
        logInfo(1815, false);

        try {
            // Server id and name are read from ServerXconf here, whereas setServerName reports the
            // values returned by the running service through FlowAdminClient.
            ServerXconf serverXconf = ConfigurationUtils.getServerXconf();
            DataMap data = new DataMap();
            data.putDataMap("server", getServerInfoMap(serverXconf));
            super.getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            // ConfigurationException is wrapped as it is, without a code chosen here.
            throw new RestException(e);
        } catch (IOException e) {
            throw new RestException(5001, e);
        }

        logInfo(1816, false);
    }

    /**
    * サーバー情報のmapを取得する。<br>
    *<br>
    **/
    private DataMap getServerInfoMap(FlowAdminClient client) throws FlowClientException {
        // Queries the running service for its id and name; setServerName uses this after a rename
        // so the response shows what the service now reports.
        ServerInformation info = client.getServerInfo();

        DataMap serverMap = new DataMap();
        serverMap.putString("id", info.getId());
        serverMap.putString("name", info.getName());

        return serverMap;
    }

    /**
    * サーバー情報のmapを取得する。<br>
    *<br>
    **/
    private DataMap getServerInfoMap(ServerXconf serverXconf) throws FlowClientException {

        // Builds the same id and name shape as the client overload, so /server/get and
        // /server/name/set return matching server objects.
        DataMap serverMap = new DataMap();
        serverMap.putString("id", serverXconf.getServerId());
        serverMap.putString("name", serverXconf.getServerName());

        return serverMap;
    }

    /**
    * サーバー名を変更する<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/server/name/set", httpMethod = HttpMethod.POST)
    public void setServerName() throws RestException {
        logInfo(1817, false);

        try {
            // checkServiceRunning is called after the name is read and before a client is
            // obtained, so the rename is attempted only once both steps succeed.
            String name = getParameter("name", true);
            checkServiceRunning("FlowService");

            FlowAdminClient client = getFlowAdminClient();
            // A false result from updateMyServerName is reported as code 2601, while
            // FlowClientException from the client becomes code 5102 in the catch below.
            if (!client.updateMyServerName(name)) {
                throw new RestException(2601);
            }

            DataMap data = new DataMap();
            data.putDataMap("server", getServerInfoMap(client));
            super.getContext().setResponseContents(new SuccessResponse(data));
        } catch (FlowClientException e) {
            throw new RestException(5102, e);
        }

        logInfo(1818, false);
    }

    /**
    * 設定情報を取得する。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/configuration/get", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void getConfiguration() throws RestException {
        try {
            String process = getParameter("process", true);
            logInfo(1801, process, false);
            // flowEngine、httpListener、httpsListener、flowDesignerListener、all のいずれかのみとする

            DataMap configuration = new DataMap();

            FlowServiceIfx flowServiceIfx = ConfigurationUtils.getFlowServiceIfx();

            // Each block reads one Ifx process by its fixed name. It fills a map with the common
            // worker and queue settings first and then the process-specific ones. With all, every
            // block runs and the response holds four entries.
            if (hasProcess(process, "flowEngine")) {
                IfxProcess engineProcess = flowServiceIfx.getIfxProcess("FlowService-Engine");
                DataMap engine = new DataMap();
                readCommonProcessInfo(engineProcess, engine);
                readEngineInfo(flowServiceIfx, engineProcess, engine);
                configuration.putDataMap("flowEngine", engine);
            }

            if (hasProcess(process, "httpListener")) {
                // The HTTP and HTTPS processes are cast to ListenerIfxProcess to reach the enable
                // flag and the IP control settings, which plain IfxProcess does not expose here.
                ListenerIfxProcess httpProcess = (ListenerIfxProcess) flowServiceIfx.getIfxProcess("FlowService-HTTPD");
                DataMap http = new DataMap();
                readCommonProcessInfo(httpProcess, http);
                readListenerInfo(httpProcess, http, "httpListener");
                configuration.putDataMap("httpListener", http);
            }

            if (hasProcess(process, "httpsListener")) {
                ListenerIfxProcess httpsProcess = (ListenerIfxProcess) flowServiceIfx.getIfxProcess("FlowService-SSL");
                DataMap https = new DataMap();
                readCommonProcessInfo(httpsProcess, https);
                readListenerInfo(httpsProcess, https, "httpsListener");
                configuration.putDataMap("httpsListener", https);
            }

            if (hasProcess(process, "flowDesignerListener")) {
                IfxProcess designerProcess = flowServiceIfx.getIfxProcess("Admin-HTTPD");
                DataMap designer = new DataMap();
                readCommonProcessInfo(designerProcess, designer);
                readDesignerInfo(designerProcess, designer);
                configuration.putDataMap("flowDesignerListener", designer);
            }

            // If no block matched, the process value was not one of the accepted names, and this
            // is reported as code 2001 for the process parameter.
            if (configuration.size() == 0) {
                throw new RestException(2001, "process");
            }

            DataMap data = new DataMap();
            DataMap response = new DataMap();
            response.putDataMap("data", data);
            data.putDataMap("configuration", configuration);

            // The body is data, whose configuration key holds one entry for each selected process.
            super.getContext().setResponseContents(new SuccessResponse(data));

            logInfo(1802, process, false);

        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        }

    }

    // True when param equals this process name or all, compared exactly and case-sensitively.
    // equals is called on param, so param must not be null.
    private boolean hasProcess(String param, String processKey) {
        return (param.equals(processKey) || param.equals(TARGET_ALL));
    }

    // The stored flag disables socket options, so it is inverted for socketOptionEnable;
    // writeDesignerInfo inverts it back through getReverseBoolean.
    private void readDesignerInfo(IfxProcess designerProcess, DataMap designer) {
        designer.putBoolean("socketOptionEnable", !designerProcess.getWorkerParamTextAsBoolean("processor.socket.option.disabled"));
        designer.putBoolean("dumpEnable", designerProcess.getWorkerParamTextAsBoolean("dump"));
        designer.putString("dumpDirectory", designerProcess.getWorkerParamText("dump.directory"));
    }

    // Reads the five worker and queue settings shared by every process; writeCommonProcessInfo
    // writes the same five response keys back.
    private void readCommonProcessInfo(IfxProcess process, DataMap map) throws DataParseException {
        map.putNumber("threadPoolSize", process.getWorkerPool());
        map.putNumber("threadMaxSize", process.getWorkerMax());
        map.putNumber("requestQueueSize", process.getQueueSize());
        map.putNumber("requestQueueWarningSize", process.getWarnQueueSize());
        map.putNumber("observationTimeOut", process.getTimeout());
    }

    private void readEngineInfo(FlowServiceIfx flowServiceIfx, IfxProcess engineProcess, DataMap engine) throws DataParseException, ConfigurationException {
        // Engine tuning values are accepter parameters. Only the three recovery values below pass
        // explicit fallbacks, of 300, 3 and true.
        engine.putNumber("projectCacheSize", engineProcess.getAccepterParamTextAsInt("PROJECT_CACHE_SIZE"));
        engine.putNumber("sessionTimeOut", engineProcess.getAccepterParamTextAsInt("SESSION_TIMEOUT"));
        engine.putNumber("connectionPoolSize", engineProcess.getAccepterParamTextAsInt("CONNECTION_POOL_SIZE"));
        engine.putNumber("connectionPoolTimeOut", engineProcess.getAccepterParamTextAsInt("CONNECTION_POOL_TIME"));
        engine.putNumber("connectionReuseCount", engineProcess.getAccepterParamTextAsInt("CONNECTION_REUSE_COUNT"));
        engine.putNumber("aacCacheTime", engineProcess.getAccepterParamTextAsInt("AAC_CACHE_TIME"));
        engine.putString("dtdXmlSchemaFilePath", engineProcess.getAccepterParamText("DTD_FILE_PATH"));
        // JDBC_FORWARD_ONLY is one semicolon-separated string, split into an array here and joined
        // back with the same separator in writeEngineInfo.
        engine.putDataArray("jdbcForwardOnlyDrivers",
                CommonUtils.getArrayFromString(engineProcess.getAccepterParamText("JDBC_FORWARD_ONLY"),
                        ";"));
        // The response key recoveryInteval is spelled exactly as writeEngineInfo reads it, so both
        // places must change together.
        engine.putNumber("recoveryInteval", engineProcess.getAccepterParamTextAsInt("RECOVERY_INTERVAL", 300));
        engine.putNumber("recoveryRetryCount", engineProcess.getAccepterParamTextAsInt("RECOVERY_RETRY_COUNT", 3));
        engine.putBoolean("recoveryMailNotify", engineProcess.getAccepterParamTextAsBoolean("RECOVERY_MAIL_NOTIFY", true));

        // The parallel and high-priority thread limits live in separate Ifx processes. Only their
        // worker maximum is reported, and setProcessThreadMaxSize writes the pool and the maximum
        // to the same value.
        IfxProcess parallelProcess = flowServiceIfx.getIfxProcess("FlowService-Engine-Parallel");
        engine.putNumber("parallelThreadMaxSize", parallelProcess.getWorkerMax());
        IfxProcess highPriorityProcess = flowServiceIfx.getIfxProcess("FlowService-Engine-HighPriority");
        engine.putNumber("highPriorityThreadMaxSize", highPriorityProcess.getWorkerMax());
    }

    private void readListenerInfo(ListenerIfxProcess process, DataMap map, String processType) throws DataParseException {
        map.putBoolean("enable", process.getEnable());
        // The port text may carry a suffix after a colon, as the HTTPS listener stores it, and
        // only the part before the first colon is parsed. For example, 8443:SSLv3 gives 8443 and
        // 8080 stays 8080.
        String port = process.getAccepterParamText("port");
        int index = port.indexOf(':');
        port = index == -1 ? port : port.substring(0, port.indexOf(':'));
        map.putNumber("port", CommonUtils.getIntegerByString(port, "port"));
        map.putBoolean("socketOptionEnable", !process.getWorkerParamTextAsBoolean("processor.socket.option.disabled"));
        // The IP control flag is converted from text, while the allow and deny lists are
        // comma-separated strings split into arrays, matching the join in writeListenerInfo.
        map.putBoolean("ipControlEnable", CommonUtils.getBooleanByString(process.getConfigEnable()));

        map.putDataArray("ipAllowList", CommonUtils.getArrayFromString(process.getConfigAllow(), ","));
        map.putDataArray("ipDenyList", CommonUtils.getArrayFromString(process.getConfigDeny(), ","));
        map.putNumber("receiveTimeOut", process.getWorkerParamTextAsInt("processor.socket.timeout"));
        map.putNumber("receiveBufferSize", process.getWorkerParamTextAsInt("processor.socket.receivebuffersize"));
        map.putNumber("requestLineMaxSize", process.getWorkerParamTextAsInt("requestline.maxsize"));
        map.putNumber("headerMaxSize", process.getWorkerParamTextAsInt("headers.maxsize"));
        map.putNumber("backlogSize", process.getWorkerParamTextAsInt("backlog"));

        // The SSL debug and client-certificate flags are read only for httpsListener, mirroring
        // the same condition in writeListenerInfo.
        if (processType.equals("httpsListener")) {

            map.putBoolean("sslDebugLogEnable", process.getAccepterParamTextAsBoolean("ssl.debuglog"));
            map.putBoolean("clientAuthentication", process.getAccepterParamTextAsBoolean("clientauth"));
            map.putBoolean("acceptNotValidYetClientCertification", process.getAccepterParamTextAsBoolean("acceptnotvalidyetclient"));
            map.putBoolean("acceptExpiredClientCertification", process.getAccepterParamTextAsBoolean("acceptexpiredclient"));
        }

        map.putBoolean("dumpEnable", process.getWorkerParamTextAsBoolean("dump"));
        map.putString("dumpDirectory", process.getWorkerParamText("dump.directory"));

    }

    /**
    * 設定情報を変更する。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/configuration/set", httpMethod = HttpMethod.POST)
    public synchronized void setConfiguration() throws RestException {
        // synchronized makes concurrent calls on this controller instance run one at a time, so
        // the edits and writes of one request do not interleave with another's.
        try {
            DataMap requestData = getRequestContentsAsDataMap();
            DataMap configuration = requestData.getDataMap("configuration", true);
            logInfo(1803, false);

            FlowServiceIfx flowServiceIfx = ConfigurationUtils.getFlowServiceIfx();

            // Each section is optional: a missing key gives null and that process is left
            // untouched. Sections are written one after another, so one that has already been
            // written stays written if a later section throws.
            DataMap engineData = configuration.getDataMap("flowEngine");
            if (engineData != null) {
                IfxProcess engineProcess = flowServiceIfx.getIfxProcess("FlowService-Engine");
                writeEngineInfo(engineData, flowServiceIfx, engineProcess);
            }

            DataMap httpData = configuration.getDataMap("httpListener");
            if (httpData != null) {
                ListenerIfxProcess httpProcess = (ListenerIfxProcess) flowServiceIfx.getIfxProcess("FlowService-HTTPD");
                writeListenerInfo(httpData, flowServiceIfx, httpProcess, "httpListener");
            }

            DataMap httpsData = configuration.getDataMap("httpsListener");

            if (httpsData != null) {
                ListenerIfxProcess httpsProcess = (ListenerIfxProcess) flowServiceIfx.getIfxProcess("FlowService-SSL");
                writeListenerInfo(httpsData, flowServiceIfx, httpsProcess, "httpsListener");
            }

            DataMap designerData = configuration.getDataMap("flowDesignerListener");
            if (designerData != null) {
                IfxProcess designerProcess = flowServiceIfx.getIfxProcess("Admin-HTTPD");
                writeDesignerInfo(designerData, flowServiceIfx, designerProcess);
            }

            DataMap response = new DataMap();
            super.getContext().setResponseContents(new SuccessResponse(response));
            logInfo(1804, false);

        } catch (ConfigurationException e) {
            throw new RestException(e);

        } catch (IllegalStateException e) {
            throw new RestException(2103, e);
        } catch (DataException e) {
            throw new RestException(2102, e);
        }

    }

    private void writeDesignerInfo(DataMap requestData, FlowServiceIfx flowServiceIfx, IfxProcess designerProcess) throws ConfigurationException {
        // Here a change means only that a field was present in the request, not that it differs
        // from the stored value, unlike the comparison in setFlowServiceXconfParam.
        boolean isChanged = writeCommonProcessInfo(requestData, designerProcess);

        // |= is used instead of || so that every setter runs whatever the earlier results were.
        isChanged |= setWorkerParamTextAsBoolean(designerProcess, getReverseBoolean(requestData.getBoolean("socketOptionEnable")), "processor.socket.option.disabled");

        isChanged |= setWorkerParamTextAsBoolean(designerProcess, requestData.getBoolean("dumpEnable"), "dump");
        isChanged |= setWorkerParamTextAsString(requestData, designerProcess, "dumpDirectory", "dump.directory");

        if (isChanged) {
            flowServiceIfx.write();
        }
    }

    // Inverts a request flag but keeps null as null, so an absent socketOptionEnable is not
    // written as either true or false.
    private Boolean getReverseBoolean(Boolean value) {
        if (value != null) {
            return !value;
        }
        return null;
    }

    private void writeListenerInfo(DataMap requestData, FlowServiceIfx flowServiceIfx, ListenerIfxProcess listenerProcess, String processType) throws ConfigurationException {
        boolean isChanged = writeCommonProcessInfo(requestData, listenerProcess);

        if (requestData.getBoolean("enable") != null) {
            listenerProcess.setEnable(requestData.getBoolean("enable"));
            isChanged = true;
        }

        // The port number is turned back into text. For the HTTPS listener the SSLv3 suffix is
        // appended so that readListenerInfo can strip it again; for example, 8443 becomes
        // 8443:SSLv3.
        if (requestData.getNumber("port") != null) {
            String port = String.valueOf(requestData.getNumber("port"));

            if (processType.equals("httpsListener")) {
                port = port + ':' + SUFFIX_HTTPS_PORT;
            }
            listenerProcess.setAccepterParamText("port", port);
            isChanged = true;
        }

        isChanged |= setWorkerParamTextAsBoolean(listenerProcess, getReverseBoolean(requestData.getBoolean("socketOptionEnable")), "processor.socket.option.disabled");

        if (requestData.getBoolean("ipControlEnable") != null) {
            listenerProcess.setConfigEnable(requestData.getBoolean("ipControlEnable"));
            isChanged = true;
        }

        // The lists are joined with commas to match the split in readListenerInfo. Any list
        // present in the request, even an empty one, replaces the stored value and counts as a
        // change.
        if (requestData.getStringArray("ipAllowList") != null) {
            listenerProcess.setConfigAllow(CommonUtils.getStringFromArray(requestData.getStringArray("ipAllowList"), ","));
            isChanged = true;
        }
        if (requestData.getStringArray("ipDenyList") != null) {
            listenerProcess.setConfigDeny(CommonUtils.getStringFromArray(requestData.getStringArray("ipDenyList"), ","));
            isChanged = true;
        }

        isChanged |= setWorkerParamTextAsNumber(requestData, listenerProcess, "receiveTimeOut", "processor.socket.timeout");
        isChanged |= setWorkerParamTextAsNumber(requestData, listenerProcess, "receiveBufferSize", "processor.socket.receivebuffersize");
        isChanged |= setWorkerParamTextAsNumber(requestData, listenerProcess, "requestLineMaxSize", "requestline.maxsize");
        isChanged |= setWorkerParamTextAsNumber(requestData, listenerProcess, "headerMaxSize", "headers.maxsize");
        isChanged |= setWorkerParamTextAsNumber(requestData, listenerProcess, "backlogSize", "backlog");

        // The SSL-specific accepter flags are written only for the HTTPS listener, mirroring
        // readListenerInfo.
        if (processType.equals("httpsListener")) {

            isChanged |= setAccepterParamTextAsBoolean(requestData, listenerProcess, "sslDebugLogEnable", "ssl.debuglog");

            isChanged |= setAccepterParamTextAsBoolean(requestData, listenerProcess, "clientAuthentication", "clientauth");
            isChanged |= setAccepterParamTextAsBoolean(requestData, listenerProcess, "acceptNotValidYetClientCertification", "acceptnotvalidyetclient");
            isChanged |= setAccepterParamTextAsBoolean(requestData, listenerProcess, "acceptExpiredClientCertification", "acceptexpiredclient");

        }

        isChanged |= setWorkerParamTextAsBoolean(listenerProcess, requestData.getBoolean("dumpEnable"), "dump");
        isChanged |= setWorkerParamTextAsString(requestData, listenerProcess, "dumpDirectory", "dump.directory");

        if (isChanged) {
            flowServiceIfx.write();
        }
    }

    // Engine settings go to the FlowService-Engine process, while the two thread limits go to
    // their own processes. A change in any of the three leads to a single write of the
    // FlowServiceIfx that holds them all.
    private void writeEngineInfo(DataMap requestData, FlowServiceIfx flowServiceIfx, IfxProcess engineProcess) throws ConfigurationException, RestException {
        boolean isEngineProcessChanged = writeCommonProcessInfo(requestData, engineProcess);

        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "projectCacheSize", "PROJECT_CACHE_SIZE");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "sessionTimeOut", "SESSION_TIMEOUT");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "connectionPoolSize", "CONNECTION_POOL_SIZE");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "connectionPoolTimeOut", "CONNECTION_POOL_TIME");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "connectionReuseCount", "CONNECTION_REUSE_COUNT");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "aacCacheTime", "AAC_CACHE_TIME");
        isEngineProcessChanged |= setAccepterParamTextAsString(requestData, engineProcess, "dtdXmlSchemaFilePath", "DTD_FILE_PATH");

        // The driver list is joined with semicolons to match the split in readEngineInfo.
        if (requestData.getStringArray("jdbcForwardOnlyDrivers")!=null) {
            engineProcess.setAccepterParamText("JDBC_FORWARD_ONLY", CommonUtils.getStringFromArray(requestData.getStringArray("jdbcForwardOnlyDrivers"),";"));
            isEngineProcessChanged=true;
        }
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "recoveryInteval", "RECOVERY_INTERVAL");
        isEngineProcessChanged |= setAccepterParamTextAsNumber(requestData, engineProcess, "recoveryRetryCount", "RECOVERY_RETRY_COUNT");
        isEngineProcessChanged |= setAccepterParamTextAsBoolean(requestData, engineProcess, "recoveryMailNotify", "RECOVERY_MAIL_NOTIFY");

        boolean isParallerProcessChanged = false;
        IfxProcess parallelProcess = flowServiceIfx.getIfxProcess("FlowService-Engine-Parallel");
        // The parallel and high-priority processes are looked up even when the request carries
        // neither limit, and in that case they stay untouched.
        isParallerProcessChanged |= setProcessThreadMaxSize(requestData, parallelProcess, "parallelThreadMaxSize");

        boolean isHighPriorityProcessChanged = false;
        IfxProcess highPriorityProcess = flowServiceIfx.getIfxProcess("FlowService-Engine-HighPriority");
        isHighPriorityProcessChanged |= setProcessThreadMaxSize(requestData, highPriorityProcess, "highPriorityThreadMaxSize");

        if (isEngineProcessChanged || isParallerProcessChanged || isHighPriorityProcessChanged) {
            flowServiceIfx.write();
        }
    }

    // Writes only when the value's text differs from the stored text, and returns whether it
    // wrote. Null means the field was not supplied. An empty string removes the key, so the reader
    // falls back to its default. For example, a stored store path of checkpoint with a request of
    // checkpoint returns false, and a request of an empty string removes the key and returns true.
    private boolean setFlowServiceXconfParam(FlowServiceXconf fsxconf, Object paramValue, String xconfKey) {
        if (paramValue != null && !String.valueOf(paramValue).equals(fsxconf.get(xconfKey))) {
            if (paramValue.equals("")) {
                fsxconf.remove(xconfKey);
            } else {
                fsxconf.add(xconfKey, String.valueOf(paramValue));
            }
            return true;
        }
        return false;
    }

    // Sets both the pool size and the maximum to the requested value, giving these processes a
    // fixed thread count. Returns true only when the value is present.
    private boolean setProcessThreadMaxSize(DataMap requestData, IfxProcess process, String requestParam) {
        Number threadMaxSize = requestData.getNumber(requestParam);
        if (threadMaxSize != null) {
            process.setWorkerPool(threadMaxSize);
            process.setWorkerMax(threadMaxSize);
            return true;
        }
        return false;
    }

    // The accepter and worker helpers below share one rule. A value missing from the request
    // (null) leaves the parameter alone and returns false. A present value is written and returns
    // true without being compared to the current one.
    private boolean setAccepterParamTextAsNumber(DataMap requestData, IfxProcess process, String requestParam, String ifxParam) {
        Number value = requestData.getNumber(requestParam);
        if (value != null) {
            process.setAccepterParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    private boolean setAccepterParamTextAsString(DataMap requestData, IfxProcess process, String requestParam, String ifxParam) {
        String value = requestData.getString(requestParam);
        if (value != null) {
            process.setAccepterParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    private boolean setAccepterParamTextAsBoolean(DataMap requestData, IfxProcess process, String requestParam, String ifxParam) {
        Boolean value = requestData.getBoolean(requestParam);
        if (value != null) {
            process.setAccepterParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    private boolean setWorkerParamTextAsNumber(DataMap requestData, IfxProcess process, String requestParam, String ifxParam) {
        Number value = requestData.getNumber(requestParam);
        if (value != null) {
            process.setWorkerParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    // Takes the value directly instead of a request key, so callers can pass a flag inverted by
    // getReverseBoolean.
    private boolean setWorkerParamTextAsBoolean(IfxProcess process, Boolean value, String ifxParam) {
        if (value != null) {
            process.setWorkerParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    private boolean setWorkerParamTextAsString(DataMap requestData, IfxProcess process, String requestParam, String ifxParam) {
        String value = requestData.getString(requestParam);
        if (value != null) {
            process.setWorkerParamText(ifxParam, value);
            return true;
        }
        return false;
    }

    // Writes each of the five shared worker and queue settings that is present, using the same
    // request keys that readCommonProcessInfo emits. Returns whether any of them was present.
    private boolean writeCommonProcessInfo(DataMap requestData, IfxProcess process) {
        boolean isChanged = false;
        if (requestData.getNumber("threadPoolSize") != null) {
            process.setWorkerPool(requestData.getNumber("threadPoolSize"));
            isChanged = true;
        }
        if (requestData.getNumber("threadMaxSize") != null) {
            process.setWorkerMax(requestData.getNumber("threadMaxSize"));
            isChanged = true;
        }
        if (requestData.getNumber("requestQueueSize") != null) {
            process.setQueueSize(requestData.getNumber("requestQueueSize"));
            isChanged = true;
        }
        if (requestData.getNumber("requestQueueWarningSize") != null) {
            process.setWarnQueueSize(requestData.getNumber("requestQueueWarningSize"));
            isChanged = true;
        }
        if (requestData.getNumber("observationTimeOut") != null) {
            process.setTimeout(requestData.getNumber("observationTimeOut"));
            isChanged = true;
        }
        return isChanged;
    }

    /**
    * キャッシュのクリアを行う。clear<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/
    @Api(url = "/clear", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.OPERATOR)
    public void clear() throws RestException {
        try {
            String type = getParameter("type", true);
            logInfo(1805, type, false);

            // The client is obtained before the type is checked, so the check for an unknown type
            // comes after getFlowAdminClient.
            FlowAdminClient client = getFlowAdminClient();

            // aac also clears projects, and all clears aac, projects and connections, in that
            // order. Any other value gives code 2001 before a response is set.
            switch (type) {
                case TARGET_PROJECT:
                    client.clearProject();
                    break;
                case TARGET_CONNECTION:
                    client.clearConnection();
                    break;
                case TARGET_AAC:
                    client.clearAAC();
                    client.clearProject();
                    break;
                case TARGET_ALL:
                    client.clearAAC();
                    client.clearProject();
                    client.clearConnection();
                    break;
                default:
                    throw new RestException(2001, "type");
            }
            DataMap data = new DataMap();
            super.getContext().setResponseContents(new SuccessResponse(data));
            logInfo(1806, type, false);
        } catch (AsteriaClientException e) {
            throw new RestException(5102, e);
        }
    }

    /**
    * FlowServiceを停止させる。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/

    @Api(url = "/suspend", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.OPERATOR)
    public void suspend() throws RestException {
        logInfo(1807, false);
        FlowAdminClient client = getFlowAdminClient();
        // Suspend and resume differ only in the argument they send: service disable here, service
        // enable in resume.
        excuteAdminClientMethod(client, COMMAND_SERVICE, ARG_DISABLE);
        DataMap data = new DataMap();
        super.getContext().setResponseContents(new SuccessResponse(data));

        logInfo(1808, false);
    }

    /**
    * FlowServiceを再開させる。<br>
    *<br>
    * @throws RestException 本処理は RestException をスローする。<br>
    * <br>
    **/

    @Api(url = "/resume", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.OPERATOR)
    public void resume() throws RestException {
        logInfo(1809, false);
        FlowAdminClient client = getFlowAdminClient();
        excuteAdminClientMethod(client, COMMAND_SERVICE, ARG_ENABLE);
        DataMap data = new DataMap();
        super.getContext().setResponseContents(new SuccessResponse(data));
        logInfo(1810, false);
    }

    /**
    * アドミンクライアントでコマンドを実行する。<br>
    *<br>
    **/
    private void excuteAdminClientMethod(FlowAdminClient client, String command, String[] parameters) throws RestException {

        // Wraps the client's AsteriaClientException as code 5102, the code that clear and
        // setServerName also use for client failures. When it throws, the end log entry of suspend
        // or resume is not written.
        try {
            client.executeCommand(command, parameters);
        } catch (AsteriaClientException e) {
            throw new RestException(5102, e);
        }
    }

}
