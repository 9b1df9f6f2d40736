/*
 * Exposes REST endpoints to list, inspect, reconfigure and control the services defined in the
 * configuration. Read and write endpoints look up an Amx entry through ConfigurationUtils and work
 * on its AmxProcess. The write endpoints change the process and then call write() to persist it.
 * Start, stop, kill, gc and runtime-info endpoints pass only the service name to Control.
 * createServiceInfoMap joins configured fields with a live status, which for flow services is
 * refined by a command sent through a FlowAdminClient. ConfigurationException is rethrown as
 * RestException, and numbered log entries mark the start and end of each endpoint.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.command.CommandResponse;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.client.FlowAdminClient;
import com.pelvonia.asteria.framework.MonitorItem;
import com.pelvonia.asteria.framework.MonitorProcessInfo;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.Amx;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.OptionsInfo;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.AmxProcess;
import com.pelvonia.asteria.monitor.Control;

import java.util.Arrays;

@ApiRoleClass(roles = { McAccessRole.ADMINISTRATOR })
public class ServiceController extends ControllerBase implements ConfigurationConst {
    
    @Api(url = "/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void list() throws RestException {
        logInfo(2501, false);
        
        try {
            DataArray<DataMap> serviceArray = new DataMapArray();
            // Each configured entry adds one element, in the order getAmxList returns. The list
            // view passes false, so it omits serviceId.
            for (Amx amx : ConfigurationUtils.getAmxList()) {
                serviceArray.add(createServiceInfoMap(amx.getAmxProcess(), false));
            }
            
            DataMap data = new DataMap();
            data.putDataArray("service", serviceArray);
            
            getContext().setResponseContents(new SuccessResponse(data));
            
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
        // This sits after the try block, so the closing log entry is written only when no
        // ConfigurationException occurred.
        logInfo(2502, false);
    }
    
    @Api(url = "/show", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void show() throws RestException {
        try {
            
            String serviceName = getParameter("service", true);
            logInfo(2503, serviceName, false);
            
            // An entry that has no process is reported as error 2001 carrying the requested name.
            AmxProcess amxProcess = ConfigurationUtils.getAmx(serviceName).getAmxProcess();
            if (amxProcess == null) {
                throw new RestException(2001, serviceName);
            }
            
            DataMap data = new DataMap();
            // Passing true adds serviceId, which the list endpoint leaves out.
            data.putDataMap("service", createServiceInfoMap(amxProcess, true));
            
            getContext().setResponseContents(new SuccessResponse(data));
            
            logInfo(2504, serviceName, false);
            
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
    }
    
    @Api(url = "/configuration/get", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void getConfiguration() throws RestException {
        try {
            
            String serviceName = getParameter("service", true);
            logInfo(2505, serviceName, false);
            
            AmxProcess amxProcess = ConfigurationUtils.getAmx(serviceName).getAmxProcess();
            if (amxProcess == null) {
                throw new RestException(2001, serviceName);
            }
            
            // The options are parsed from the process's stored option string. The default maximum
            // added next comes from Runtime of the JVM running this code, not of the named
            // service.
            OptionsInfo optionsInfo = new OptionsInfo(amxProcess.getOptions());
            DataMap data = optionsInfo.getDataMap();
            data.putNumber("defaultMaxMemory", Runtime.getRuntime().maxMemory());
            
            getContext().setResponseContents(new SuccessResponse(data));
            
            logInfo(2506, serviceName, false);
            
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
    }
    
    @Api(url = "/configuration/set", httpMethod = HttpMethod.POST)
    public void setConfiguration() throws RestException {
        try {
            
            // The request body is read before the service parameter. Any DataException raised in
            // this try becomes RestException 2102, while configuration errors are wrapped
            // directly.
            DataMap requestData = getRequestContentsAsDataMap();
            
            String serviceName = getParameter("service", true);
            logInfo(2507, serviceName, false);
            
            // Building the options before the lookup means any failure it raises comes before the
            // configuration is read or written.
            OptionsInfo optionsInfo = new OptionsInfo(requestData);
            
            Amx amx = ConfigurationUtils.getAmx(serviceName);
            AmxProcess amxProcess = amx.getAmxProcess();
            if (amxProcess == null) {
                throw new RestException(2001, serviceName);
            }
            // The stored option string is replaced as a whole with the one regenerated from the
            // request. write() then persists the entry; without it the change would stay only in
            // this in-memory object.
            amxProcess.setOptions(optionsInfo.generateOptionString());
            amx.write();
            
            DataMap data = new DataMap();
            
            getContext().setResponseContents(new SuccessResponse(data));
            
            logInfo(2508, serviceName, false);
            
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataException e) {
            throw new RestException(2102, e);
        }
    }
    
    @Api(url = "/autostart/set", httpMethod = HttpMethod.POST)
    public void setAutoStart() throws RestException {
        try {
            
            String serviceName = getParameter("service", true);
            String autoStart = getParameter("autoStart", true);
            logInfo(2509, serviceName, false);
            
            Amx amx = ConfigurationUtils.getAmx(serviceName);
            AmxProcess amxProcess = amx.getAmxProcess();
            if (amxProcess == null) {
                throw new RestException(2001, serviceName);
            }
            // The parameter text is turned into a boolean by the same helper that
            // createServiceInfoMap uses to read the value back as "autoStart".
            amxProcess.setServiceMode(CommonUtils.getBooleanByString(autoStart));
            amx.write();
            
            DataMap data = new DataMap();
            
            getContext().setResponseContents(new SuccessResponse(data));
            
            logInfo(2510, serviceName, false);
            
        } catch (ConfigurationException e) {
            throw new RestException(e);
        }
    }

    @Api(url = "/start", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void start() throws RestException {
        String service = getParameter("service", true);
        logInfo(2511, service, false);

        // The outcome of Control.start is not inspected here. The reply is an empty data map, and
        // the same pattern holds for stop, kill and gc.
        Control.start(service);

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2512, service, false);
    }

    @Api(url = "/stop", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void stop() throws RestException {
        String service = getParameter("service", true);
        logInfo(2513, service, false);

        // Only the service name is passed; any failure depends on how Control.stop reports it.
        Control.stop(service);

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2514, service, false);
    }

    @Api(url = "/kill", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void kill() throws RestException {
        String service = getParameter("service", true);
        logInfo(2515, service, false);

        // Follows the same sequence as start and stop, but issues Control.kill.
        Control.kill(service);

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2516, service, false);
    }

    @Api(url = "/gc", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void gc() throws RestException {
        String service = getParameter("service", true);
        logInfo(2517, service, false);

        // The gc request goes to the named service through Control; the response carries no memory
        // figures.
        Control.gc(service);

        DataMap data = new DataMap();
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2518, service, false);
    }

    @Api(url = "/info/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void runningInfo() throws RestException {
        String service = getParameter("service", true);
        logInfo(2519, service, false);

        // The monitor state is cast to MonitorItem, and a null result is reported as error 2001.
        MonitorItem item = (MonitorItem) Control.monitorState(service);
        if (item == null) {
            throw new RestException(2001, "service");
        }
        
        String[] processNames = item.getProcessList();
        // Sorting orders the process entries by natural String order, which is case-sensitive. For
        // example, "Zeta" sorts before "alpha".
        Arrays.sort(processNames);
        DataArray<DataMap> processList = new DataMapArray();
        for (String processName : processNames) {
            DataMap process = new DataMap();
            process.putString("processName", processName);
            // Each metric is copied one-to-one from the process info into a key of the same
            // meaning.
            MonitorProcessInfo processInfo = item.getProcessInfo(processName);
            process.putNumber("processingTimeMax", processInfo.getProcessingTimeMax());
            process.putNumber("processingTimeMin", processInfo.getProcessingTimeMin());
            process.putNumber("queueMax", processInfo.getQueueMeterMax());
            process.putNumber("queueValue", processInfo.getQueueValue());
            process.putNumber("runCountAccepter", processInfo.getRuncountAccepter());
            process.putNumber("runCountWorkerIn", processInfo.getRuncountWorkerIn());
            process.putNumber("runCountWorkerOut", processInfo.getRuncountWorkerOut());
            process.putNumber("workerThreadDead", processInfo.getWorkerThreadDead());
            process.putNumber("workerThreadMax", processInfo.getWorkerThreadMeterMax());
            process.putNumber("workerThreadPool", processInfo.getWorkerThreadPool());
            process.putNumber("workerThreadRun", processInfo.getWorkerThreadRun());
            
            processList.add(process);
        }

        DataMap data = new DataMap();
        // These memory figures come from the monitored item, unlike defaultMaxMemory in
        // getConfiguration.
        data.putNumber("freeMemory", item.getFreeMemory());
        data.putNumber("totalMemory", item.getTotalMemory());
        data.putDataArray("process", processList);
        
        getContext().setResponseContents(new SuccessResponse(data));
        logInfo(2520, service, false);
    }
    
    // Asks the flow service whether it is enabled; returns 11 when not, otherwise 2
    private int getFlowStatus(String serviceId) throws RestException {
        // The flow service is sent the command "service" with the single argument "status".
        String commandService = "service";
        String[] argStatus = new String[] { "status" };
        
        try {
            FlowAdminClient client = getFlowAdminClient(serviceId);
            CommandResponse response = client.executeCommand(commandService, argStatus);
            // The comparison is exact and case-sensitive: any reply other than "Enabled", such as
            // "enabled", yields 11.
            if (!response.getMessage().equals("Enabled")) {
                return 11;
            }
            
        } catch (AsteriaClientException e) {
            // This failure propagates through createServiceInfoMap, so one unreachable flow
            // service makes a whole list or show request fail with 5101.
            throw new RestException(5101, e);
        }
        return 2;
    }
    
    // Builds the map shared by the list and show endpoints; includeServiceId controls whether
    // serviceId is added.
    private DataMap createServiceInfoMap(AmxProcess amxProcess, boolean includeServiceId) throws RestException {
        DataMap map = new DataMap();
        if (includeServiceId) {
            map.putString("serviceId", amxProcess.getServiceId());
        }
        map.putString("name", amxProcess.getServiceName());
        map.putBoolean("autoStart", CommonUtils.getBooleanByString(amxProcess.getServiceMode()));
        map.putBoolean("external", CommonUtils.getBooleanByString(amxProcess.getExternal()));
        // Control is queried by service name, but the flow check uses the service id. Only a flow
        // service whose status is 2 is re-queried. For example, status 2 with a "Disabled" reply
        // becomes 11, and that code is what getServiceStatusString turns into text.
        int status = Control.status(amxProcess.getServiceName());
        if (amxProcess.isFlowService() && status == 2) {
            status = getFlowStatus(amxProcess.getServiceId());
        }
        map.putString("status", CommonUtils.getServiceStatusString(status));
        // putString receives the result, so at least one operand is a String and + concatenates.
        // Module "3" with instance "1" gives "31", not 4.
        map.putString("moduleNo", amxProcess.getModuleNo() + amxProcess.getInstanceNo());
        return map;
    }
    
}
