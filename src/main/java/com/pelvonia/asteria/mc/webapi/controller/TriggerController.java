/*
 * Serves the REST endpoints that list, show, create, update, execute, delete and pause or resume
 * flow-engine triggers. Each endpoint logs a start code, reads its parameters and checks the type
 * with ConverterFactory. It then resolves the target user, confirms the needed services are
 * running and works through a FlowDeployClient bound to that user. TriggerConverter turns DataMaps
 * into Trigger objects and back, and results are wrapped in a SuccessResponse. Client, data and
 * parse failures become RestException codes, and the closing log code is written only when no
 * exception escapes.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.client.FlowDeployClient;
import com.pelvonia.asteria.flowengine2.client.FlowExecuteClient;
import com.pelvonia.asteria.flowengine2.soap.FlowRequest;
import com.pelvonia.asteria.flowengine2.trigger2.ScheduleTrigger;
import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.flowengine2.trigger2.polling.PollingTrigger;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.trigger.ConverterFactory;
import com.pelvonia.asteria.mc.webapi.trigger.TriggerConverter;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.mc.webapi.user.UserUtil;
import com.pelvonia.asteria.mc.webapi.util.logic.TriggerUtil;
import com.pelvonia.asteria.security.aac.AACClient;
import com.pelvonia.asteria.security.aac.InvalidPasswordException;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;
import com.pelvonia.asteria.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Administrator and developer roles are listed for the whole class, and methods carrying an extra
 * role annotation also list the operator role.
 */
@ApiRoleClass(roles = { McAccessRole.ADMINISTRATOR, McAccessRole.DEVELOPER })
public class TriggerController extends ControllerBase {
    @Api(url = "/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void list() throws RestException {
        // Codes 2601 and 2602 bracket this call, and the second is logged only after a successful
        // response has been set.
        logInfo(2601, true);

        try {
            String type = getParameter("type");
            String userName = getParameter("userName");

            // The flag is true so listing accepts the schedule type, and an empty type passes and
            // later means every trigger type.
            checkTypeValid(type, true);
            McUser targetUser = getValidUser(userName);
            checkServicesRunningByType(type);

            // All users' triggers are fetched only when no user is named and the caller may view
            // all of them; getTriggerInfoForList then keeps only owners inside the target user's
            // group domain.
            boolean getAllUsers = StringUtil.isEmpty(userName) && canViewAll();
            DataMap data = getTriggerInfoForList(type, targetUser, getAllUsers);

            getContext().setResponseContents(new SuccessResponse(data));
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }

        logInfo(2602, true);
    }

    @Api(url = "/show", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void show() throws RestException {
        logInfo(2603, true);

        String type = getParameter("type", true);
        String name = getParameter("name", true);
        String userName = getParameter("userName");

        // Passing false rejects the schedule type here, so a single trigger must be addressed by a
        // concrete type.
        checkTypeValid(type, false);
        McUser targetUser = getValidUser(userName);
        checkServicesRunningByType(type);

        DataMap data = getTriggerInfoForShow(type, name, targetUser);

        getContext().setResponseContents(new SuccessResponse(data));

        logInfo(2604, true);
    }

    @Api(url = "/create", httpMethod = HttpMethod.POST)
    public void create() throws RestException {
        logInfo(2605, true);

        try {
            DataMap requestData = getRequestContentsAsDataMap();
            String userName = getParameter("userName");
            McUser targetUser = getValidUser(userName);
            // Acting on another user's triggers needs the administrator role, and the error
            // carries that role's name.
            if (!targetUser.equals(getCurrentUser()) && !UserUtil.isAdministrator(getCurrentUser())) {
                throw new RestException(3101, McAccessRole.ADMINISTRATOR.getRoleName());
            }

            FlowDeployClient client = getFlowDeployClient(targetUser);
            // Each key of the request body is a trigger type whose value is one object or an array
            // of objects, so {"pop": {...}, "queue": [{...}, {...}]} registers three triggers, one
            // call at a time in this order.
            for (String type : requestData.keySet()) {
                // Unsupported types are reported with code 2108 and the type itself rather than
                // the generic 2001 used by checkTypeValid.
                if (!StringUtil.isEmpty(type) && !ConverterFactory.isSupportedType(type, false)) {
                    throw new RestException(2108, type);
                }
                checkServicesRunningByType(type);

                TriggerConverter converter = ConverterFactory.getConverterByType(type);
                List<DataMap> dataMapList = new ArrayList<DataMap>();
                // An array value contributes all of its maps, and any other value is read as a
                // single map.
                if (requestData.get(type) instanceof DataMapArray) {
                    DataArray<DataMap> mapArray = requestData.getDataMapArray(type);
                    dataMapList.addAll(mapArray.getList());
                } else {
                    dataMapList.add(requestData.getDataMap(type));
                }

                for (DataMap dataMap : dataMapList) {
                    String name = dataMap.getString("name");

                    // A missing name is generated from the type and the user's existing triggers,
                    // while a given name is rejected with 2501 if a trigger of this type already
                    // has it.
                    if (StringUtil.isEmpty(name)) {
                        dataMap.putString("name", TriggerUtil.generateTriggerName(type, client));
                    } else if (TriggerUtil.getTriggerList(type, name, client, false).size() > 0) {
                        throw new RestException(2501);
                    }

                    Trigger newTrigger = converter.converDataMapToTrigger(dataMap, targetUser);
                    // The old execute user is passed as empty, so any non-empty executeUser
                    // differs from it and its password is required on create.
                    setExecuteUser(dataMap, newTrigger, "");

                    try {
                        client.registerTrigger(newTrigger);
                    } catch (AsteriaClientException e) {
                        // A failure whose message contains this trigger's detail string is
                        // reported as 2502, and every other client failure becomes 5101.
                        if (e.getMessage().contains(newTrigger.getDetailString())) {
                            throw new RestException(2502, e);
                        }
                        throw new RestException(5101, e);
                    }
                }
            }
            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (DataException e) {
            throw new RestException(2102, e);
        } catch (DataParseException e) {
            throw new RestException(2305, e);
        }

        logInfo(2606, true);
    }

    @Api(url = "/update", httpMethod = HttpMethod.POST)
    public void update() throws RestException {
        logInfo(2607, true);

        try {
            DataMap requestData = getRequestContentsAsDataMap();
            String type = getParameter("type", true);
            String name = getParameter("name", true);
            String userName = getParameter("userName");

            checkTypeValid(type, false);
            checkServicesRunningByType(type);
            McUser targetUser = getValidUser(userName);
            if (!targetUser.equals(getCurrentUser()) && !UserUtil.isAdministrator(getCurrentUser())) {
                throw new RestException(3101, McAccessRole.ADMINISTRATOR.getRoleName());
            }
            FlowDeployClient client = getFlowDeployClient(targetUser);

            // Exactly one match is required, so zero or several triggers with this type and name
            // give 5401.
            List<Trigger> triggerList = TriggerUtil.getTriggerList(type, name, client);
            if (triggerList.size() != 1) {
                throw new RestException(5401);
            }
            Trigger trigger = triggerList.get(0);
            TriggerConverter converter = ConverterFactory.getConverterByType(type);
            // The second argument marks the body entry under this type as required.
            DataMap dataMap = requestData.getDataMap(type, true);

            // An empty new name keeps the current one, and the clash check runs only for a real
            // rename so a trigger never collides with itself.
            String newName = dataMap.getString("name");
            if (StringUtil.isEmpty(newName)) {
                dataMap.putString("name", name);
            } else if (!newName.equals(name) && TriggerUtil.getTriggerList(type, newName, client, false).size() > 0) {
                throw new RestException(2501);
            }

            // The converter receives the existing trigger as its base, and the old execute user is
            // passed on so the password is required only on a change.
            Trigger newTrigger = converter.converDataMapToTrigger(dataMap, targetUser, trigger);
            setExecuteUser(dataMap, newTrigger, trigger.getExecuteUserName());

            try {
                // Both the old and the new trigger are sent so the engine can replace the first
                // with the second.
                client.updateTrigger(trigger, newTrigger);
            } catch (AsteriaClientException e) {
                if (e.getMessage().contains(newTrigger.getDetailString())) {
                    throw new RestException(2502, e);
                }
                throw new RestException(5101, e);
            }

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (DataException e) {
            throw new RestException(2102, e);
        } catch (DataParseException e) {
            throw new RestException(2305, e);
        }

        logInfo(2608, true);
    }

    @Api(url = "/execute", httpMethod = HttpMethod.POST)
    public void execute() throws RestException {
        logInfo(2609, true);

        try {
            String type = getParameter("type", true);
            String name = getParameter("name", true);
            String userName = getParameter("userName");

            checkTypeValid(type, false);
            McUser targetUser = getValidUser(userName);
            // This runs before the service check, so soap and ftp triggers are refused even when
            // the services are stopped.
            checkForExecute(type);
            checkServicesRunningByType(type);

            DataMap data = new DataMap();
            FlowDeployClient client = getFlowDeployClient(targetUser);
            List<Trigger> triggerList = TriggerUtil.getTriggerList(type, name, client);
            if (triggerList.size() != 1) {
                throw new RestException(5401);
            }

            // executeTrigger picks how to fire the trigger from its engine type.
            executeTrigger(client, targetUser, triggerList.get(0));

            getContext().setResponseContents(new SuccessResponse(data));
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }

        logInfo(2610, true);
    }

    @Api(url = "/delete", httpMethod = HttpMethod.POST)
    public void delete() throws RestException {
        logInfo(2611, true);

        try {
            String type = getParameter("type", true);
            String name = getParameter("name", true);
            String userName = getParameter("userName");

            checkTypeValid(type, false);
            McUser targetUser = getValidUser(userName);
            if (!targetUser.equals(getCurrentUser()) && !UserUtil.isAdministrator(getCurrentUser())) {
                throw new RestException(3101, McAccessRole.ADMINISTRATOR.getRoleName());
            }

            checkServicesRunningByType(type);

            FlowDeployClient client = getFlowDeployClient(targetUser);

            List<Trigger> triggerList = TriggerUtil.getTriggerList(type, name, client);
            if (triggerList.size() != 1) {
                throw new RestException(5401);
            }
            client.unregisterTrigger(triggerList.get(0));

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }

        logInfo(2612, true);
    }

    @Api(url = "/status/set", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = { McAccessRole.OPERATOR })
    public void setStatus() throws RestException {
        logInfo(2613, true);

        try {
            String type = getParameter("type", true);
            String name = getParameter("name", true);
            String userName = getParameter("userName");
            // The status parameter is required; true resumes the trigger and false pauses it.
            boolean enabled = getParameterAsBoolean("status", true);

            checkTypeValid(type, false);
            McUser targetUser = getValidUser(userName);
            checkServicesRunningByType(type);

            FlowDeployClient client = getFlowDeployClient(targetUser);

            List<Trigger> triggerList = TriggerUtil.getTriggerList(type, name, client);
            if (triggerList.size() != 1) {
                throw new RestException(5401);
            }

            if (enabled) {
                client.resumeTrigger(triggerList.get(0));
            } else {
                client.pauseTrigger(triggerList.get(0));
            }
            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }

        logInfo(2614, true);
    }

    // A new FlowDeployClient is built on each call over the connection for the target user, and
    // connection failures become 5101.
    private FlowDeployClient getFlowDeployClient(McUser targetUser) throws RestException {
        try {
            AsteriaClient asteriaClient = getClient(targetUser);
            return new FlowDeployClient(asteriaClient);
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }
    }

    // Used only for schedule triggers, which start a flow run rather than kick a poller.
    private FlowExecuteClient getFlowExecuteClient(McUser targetUser) throws RestException {
        try {
            AsteriaClient asteriaClient = getClient(targetUser);
            return new FlowExecuteClient(asteriaClient);
        } catch (AsteriaClientException e) {
            throw new RestException(5101, e);
        }
    }

    // Only administrators may set an execute user (3104). The user must exist in AAC as seen by
    // the current user (4002), and a bad password gives 2401. When executeUser is empty, nothing
    // here changes the trigger.
    private void setExecuteUser(DataMap dataMap, Trigger newTrigger, String oldUserName) throws RestException, DataException {
        String executeUserName = dataMap.getString("executeUser");
        if (!StringUtil.isEmpty(executeUserName)) {
            if (!UserUtil.isAdministrator(getCurrentUser())) {
                throw new RestException(3104);
            }

            // The password is required only when the execute user changes
            String password = dataMap.getString("executePassword", !executeUserName.equals(oldUserName));
            AACClient aacClient = getAacClient();
            try {
                if (!aacClient.existUser(getCurrentUser().getAacUser(), executeUserName)) {
                    throw new RestException(4002, "executeUser");
                }
                // A null password, possible only when the execute user is unchanged, skips the
                // credential check.
                if (password != null) {
                    // The returned user is discarded, because the call serves only to check the
                    // password.
                    aacClient.getUser(executeUserName, new Password(password.toCharArray()));
                }
            } catch (InvalidPasswordException e) {
                throw new RestException(2401);
            } catch (ASOAPException | ASOAPFaultException e) {
                throwCommonException(e);
            }
            newTrigger.setExecuteUserName(executeUserName);
        }
    }

    // One match is returned as a single detail object under the type key; otherwise an array of
    // detail maps, possibly empty, is returned under the same key.
    private DataMap getTriggerInfoForShow(String requestParamType, String triggerName, McUser targetUser)
            throws RestException {
        DataMap data = new DataMap();
        List<Trigger> triggerList = TriggerUtil.getTriggerList(requestParamType, triggerName,
                getFlowDeployClient(targetUser));

        if (triggerList.size() == 1) {
            TriggerConverter converter = ConverterFactory.getConverterByType(requestParamType);
            data.putDataMap(requestParamType, converter.convertTriggerToDetailMap(triggerList.get(0)));
        } else {
            DataArray<DataMap> array = new DataMapArray();
            data.putDataArray(requestParamType, array);
            TriggerConverter converter = ConverterFactory.getConverterByType(requestParamType);
            for (Trigger trigger : triggerList) {
                array.add(converter.convertTriggerToDetailMap(trigger));
            }
        }

        return data;
    }

    // An empty requested type walks every trigger type, and otherwise only the engine type it maps
    // to is walked. Results are grouped under the type ConverterFactory derives from each trigger,
    // not under the requested one.
    private DataMap getTriggerInfoForList(String requestParamType, McUser targetUser, boolean getAllUsers)
            throws AsteriaClientException, RestException {
        List<String> triggerTypes = null;
        if (StringUtil.isEmpty(requestParamType)) {
            triggerTypes = ConverterFactory.getAllTriggerTypes();
        } else {
            triggerTypes = new ArrayList<String>();
            triggerTypes.add(ConverterFactory.getTriggerType(requestParamType));
        }

        DataMap data = new DataMap();
        FlowDeployClient client = getFlowDeployClient(targetUser);
        for (String triggerType : triggerTypes) {
            Trigger[] triggerList = client.getTriggerList(triggerType, getAllUsers);
            // Sorting by owner, then by name, gives the listing a stable order within each engine
            // type.
            Arrays.sort(triggerList, new TriggerComparator());
            for (Trigger trigger : triggerList) {
                String type = ConverterFactory.getTypeByTrigger(trigger);
                // A trigger is kept when no type was requested, when it is not a schedule trigger,
                // when its derived type equals the request, or when "schedule" itself was
                // requested. So a request for a schedule-derived type X keeps only schedule
                // triggers that derive to X.
                if ((StringUtil.isEmpty(requestParamType) || !trigger.getType().equals("schedule")
                        || type.equals(requestParamType) || requestParamType.equals("schedule"))
                        && (!getAllUsers || isBelongsToDomain(targetUser.getGroup().getCanonicalName(), trigger.getOwnerName()))) {

                    // Arrays are created on first use, so types with no kept triggers are absent
                    // from the result.
                    DataArray<DataMap> array = data.getDataMapArray(type);
                    if (array == null) {
                        array = new DataMapArray();
                        data.putDataArray(type, array);
                    }
                    TriggerConverter converter = ConverterFactory.getConverterByType(type);
                    array.add(converter.convertTriggerToBasicMap(trigger));
                }
            }
        }

        return data;
    }

    // This is a prefix match on the owner's domain at a path boundary, so owners in subdomains of
    // the group are included and the root "/" matches every owner.
    private boolean isBelongsToDomain(String domain, String triggerOwner) {
        String ownerDomain = getDomainName(triggerOwner);
        // For example, domain "/sales" and owner "/sales/east/u1" give owner domain "/sales/east",
        // which starts with "/sales/" and matches, while "/salesx/u1" gives "/salesx" and does
        // not.
        return ownerDomain.equals(domain) || ownerDomain.startsWith(domain.endsWith("/") ? domain : domain + "/");

    }

    // Everything before the last slash is returned, so "/a/b/u1" gives "/a/b" and "/u1" gives the
    // empty string, which becomes "/".
    private String getDomainName(String userName) {
        int index = userName.lastIndexOf("/");
        String domain = userName.substring(0, index);
        if (StringUtil.isEmpty(domain)) {
            domain = "/";
        }
        return domain;
    }

    // FlowService is always required, and Scheduler also when ConverterFactory reports that the
    // type involves a schedule.
    private void checkServicesRunningByType(String type) throws RestException {
        checkServiceRunning("FlowService");
        if (ConverterFactory.hasSchedule(type)) {
            checkServiceRunning("Scheduler");
        }
    }

    // An empty type passes, so callers that need a type must make the parameter required.
    private void checkTypeValid(String type, boolean allowSchedule) throws RestException {
        if (!StringUtil.isEmpty(type) && !ConverterFactory.isSupportedType(type, allowSchedule)) {
            throw new RestException(2001, "type");
        }
    }

    private void checkForExecute(String type) throws RestException {
        // The request type is mapped to its engine trigger type first, so subtypes are judged by
        // the type they map to.
        String triggerType = ConverterFactory.getTriggerType(type);
        if (triggerType.equals("soap") || triggerType.equals("ftp")) {
            throw new RestException(2001, "type");
        }
    }

    private void executeTrigger(FlowDeployClient client, McUser targetUser, Trigger trigger)
            throws AsteriaClientException, RestException {
        // A schedule trigger is fired by posting a FlowRequest built from its project, flow, mode,
        // parameters and execute user, with the schedule id as session id. Pop and queue triggers
        // are kicked as pollers, and any other type gives 2101.
        if (trigger.getType().equals("schedule")) {
            ScheduleTrigger scheduleTrigger = (ScheduleTrigger) trigger;
            FlowRequest request = new FlowRequest();
            request.setUserName(targetUser.getCanonicalName());
            request.setProjectName(scheduleTrigger.getTriggerObject().getProjectId().getName());
            request.setFlowName(scheduleTrigger.getTriggerObject().getFlowName());
            request.setExecuteMode(scheduleTrigger.getMode());
            request.setSessionId(scheduleTrigger.getScheduleId());
            request.setExecuteUserName(scheduleTrigger.getExecuteUserName());
            request.setParams(scheduleTrigger.getParams());
            getFlowExecuteClient(targetUser).post(request);
        } else if (trigger.getType().equals("pop")) {
            client.kickPolling((PollingTrigger) trigger);
        } else if (trigger.getType().equals("queue")) {
            client.kickPolling((PollingTrigger) trigger);
        } else {
            throw new RestException(2101, "type");
        }
    }

    // Orders triggers by owner name and then by trigger name, both compared lexicographically with
    // String.compareTo.
    class TriggerComparator implements Comparator<Trigger> {
        public int compare(Trigger trigger1, Trigger trigger2) {
            if (trigger1.getOwnerName().equals(trigger2.getOwnerName())) {
                return trigger1.getName().compareTo(trigger2.getName());
            } else {
                return trigger1.getOwnerName().compareTo(trigger2.getOwnerName());
            }
        }
    }
}
