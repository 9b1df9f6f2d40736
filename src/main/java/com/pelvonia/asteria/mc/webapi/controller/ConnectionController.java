/*
 * Serves REST endpoints that list, show, create, copy, update and delete connection entries, and
 * that describe the supported connection types. Each handler reads request parameters and
 * validates the type and owner type. It then resolves a system or per-user ConnectionManager
 * through ConnectionUtil and reads or writes entries there. The result goes into the context as a
 * SuccessResponse wrapping a DataMap. Checked exceptions from the lower layers are rethrown as
 * RestException codes, and each handler logs a start code and, only when it finishes without
 * throwing, a matching end code.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.google.gson.Gson;
import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionException;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.Const;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.connection.ConnectionConverter;
import com.pelvonia.asteria.mc.webapi.connection.definition.model.ConnectionMetadata;
import com.pelvonia.asteria.mc.webapi.reader.JsonReader;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.mc.webapi.util.logic.ConnectionUtil;
import com.pelvonia.asteria.security.aac.AACClient;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;
import com.pelvonia.asteria.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class ConnectionController extends ControllerBase {
    /**
     * Passed as the last argument of getUserList when all users' connections are listed.
     */
    private static final int DEPTH_MAX = 100;

    @Api(url = "/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
    public void list() throws RestException {
        // Paired with 1602 at the end of the try block, so 1602 is logged only when the whole
        // listing succeeds.
        logInfo(1601, true);

        try {
            String type = getParameter("type");
            String userName = getParameter("userName");
            // The flag defaults to false when the parameter is absent.
            boolean showAllUsers = getParameterAsBoolean("showAllUsers", Boolean.FALSE, false);

            // Resolved even when userName is empty, because the show-all branch uses this user's
            // group to find the users to list.
            McUser targetUser = getValidUser(userName);

            DataMap data = new DataMap();

            ConnectionManager systemConnectionManager = ConnectionUtil.getSystemConnectionManager();
            // System connections are always collected first under the "system" key; that key is
            // added only if at least one entry exists.
            setConnectionListInfo(type, systemConnectionManager, data, "system");

            DataMap userMap = new DataMap();
            // The "user" map is put into the response before it is filled, so it is present even
            // when it stays empty.
            data.putDataMap("user", userMap);

            // Show-all applies only when no userName is given; with userName=bob and
            // showAllUsers=true the else branch runs and lists bob alone.
            if (StringUtil.isEmpty(userName) && showAllUsers) {
                if (!canViewAll()) {
                    // RestException is not caught by the catch clauses below, so code 3000 reaches
                    // the caller unchanged.
                    throw new RestException(3000);
                }

                AACClient aacClient = getAacClient();
                // Users of the target user's group are fetched, and each name becomes its own key
                // inside userMap.
                String[] userArray = aacClient.getUserList(getCurrentUser().getAacUser(), targetUser.getGroup()
                        .getCanonicalName(), DEPTH_MAX);
                for (String user : userArray) {
                    ConnectionManager userConnectionManager = ConnectionUtil.getUserConnectionManager(aacClient
                            .getUser(getCurrentUser().getAacUser(), user));
                    // A user with no entries of the requested types gets no key at all, because
                    // setConnectionListInfo creates the key only on the first entry.
                    setConnectionListInfo(type, userConnectionManager, userMap, user);
                }
            }
            else {
                ConnectionManager userConnectionManager = ConnectionUtil.getUserConnectionManager(targetUser);
                // The key is the canonical name, not the raw userName parameter.
                setConnectionListInfo(type, userConnectionManager, userMap, targetUser.getCanonicalName());
            }

            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(1602, true);
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (ASOAPException e) {
            throw new RestException(5101, e);
        } catch (ASOAPFaultException e) {
            throw new RestException(5102, e);
        }
    }

    @Api(url = "/show", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
    public void show() throws RestException {
        logInfo(1603, true);

        // The true flag makes type, name and ownerType required; userName stays optional.
        String type = getParameter("type", true);
        String connectionName = getParameter("name", true);
        String ownerType = getParameter("ownerType", true);
        String userName = getParameter("userName");

        checkTypeValid(type);

        // This inline check does not apply the canViewAll restriction from checkOwnerType, so a
        // caller who may not write system connections can still read one here.
        if (!ownerType.equals("system") && !ownerType.equals("user")) {
            throw new RestException(2001, "ownerType");
        }

        // Runs outside the try block, so its failures are not remapped by the catch below.
        McUser targetUser = getValidUser(userName);

        try {
            ConnectionManager connectionManager = ConnectionUtil.getConnectionManager(ownerType, targetUser);
            ConnectionEntry entry = ConnectionUtil.getConnectionEntry(type, connectionName, connectionManager);

            DataMap data = new DataMap();
            // The detail map is keyed by the connection type, e.g. data[type] = details of the
            // named entry.
            data.putDataMap(type, ConnectionUtil.getConnectionConverter(type).convertEntryToDetailMap(entry));
            getContext().setResponseContents(new SuccessResponse(data));

        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        }

        // Reached only when no exception was thrown above.
        logInfo(1604, true);
    }

    @Api(url = "/create", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.DEVELOPER)
    public void create() throws RestException {
        try {
            logInfo(1605, true);

            // The body's top-level keys are connection types, each mapping to one entry map or to
            // an array of them.
            DataMap requestData = this.getRequestContentsAsDataMap();

            String ownerType = getParameter("ownerType", true);
            String userName = getParameter("userName");

            checkOwnerType(ownerType);

            McUser targetUser = getValidUser(userName);

            // Keys are handled one at a time, so an unsupported key throws 2001 after the entries
            // of keys handled before it have already been stored.
            for (String type : requestData.keySet()) {
                checkTypeValid(type);

                ConnectionManager connectionManager = ConnectionUtil.getConnectionManager(ownerType, targetUser);
                ConnectionConverter converter = ConnectionUtil.getConnectionConverter(type);

                ArrayList<DataMap> dataMaplist = new ArrayList<DataMap>();
                // With { type: [m1, m2] } two entries are stored; with { type: m1 } one is stored.
                if (requestData.get(type) instanceof DataMapArray) {
                    DataMapArray dataMapArray = (DataMapArray) requestData.get(type);
                    dataMaplist.addAll(dataMapArray.getList());
                }
                else {
                    dataMaplist.add(requestData.getDataMap(type, true));
                }

                for (DataMap dataMap : dataMaplist) {
                    // Each map is converted and stored on its own, so a DataException on the
                    // second map leaves the first one stored.
                    connectionManager.setConnectionEntry(converter.convertDataMapToEntry(dataMap));
                }
            }

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(1606, true);
        } catch (ResourceNotFoundException e) {
            // Lookup, I/O, data conversion and connection failures map to 5000, 5002, 2102 and
            // 2901.
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (DataException e) {
            throw new RestException(2102, e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    @Api(url = "/copy", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.DEVELOPER)
    public void copy() throws RestException {
        try {
            logInfo(1613, true);

            String type = getParameter("type", true);
            String srcName = getParameter("srcName", true);
            String destName = getParameter("destName", true);
            String ownerType = getParameter("ownerType", true);
            String userName = getParameter("userName");

            checkTypeValid(type);
            checkOwnerType(ownerType);

            McUser targetUser = getValidUser(userName);

            // 기존 연결정보 얻음
            ConnectionManager connectionManager = ConnectionUtil.getConnectionManager(ownerType, targetUser);
            // The source must exist; the lookup throws RestException otherwise, and that is not
            // caught here.
            ConnectionEntry srcEntry = ConnectionUtil.getConnectionEntry(type, srcName, connectionManager);

            // 연결정보 복사
            ConnectionEntry destEntry = null;
            try {
                // Any RestException from this lookup is read as "destination absent".
                destEntry = ConnectionUtil.getConnectionEntry(type, destName, connectionManager);
            }
            // destName 이 존재하지 않는경우는 fall down 된다.
            catch (RestException e) {
                destEntry = null;
            }

            // destName 이 이미 존재하는 경우에는 중복 에러(2903)가 발생한다.
            if (destEntry != null) {
                throw new RestException(2903);
            }

            // A fresh entry of the same connection type is built under destName, then filled from
            // the source, so only the name differs.
            destEntry = (ConnectionEntry) ConnectionManager.getConnectionEntryFactory().newInstance(
                    ConnectionUtil.getConnectionType(type), destName);
            destEntry.assign(srcEntry);

            connectionManager.setConnectionEntry(destEntry);

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(1614, true);
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    @Api(url = "/update", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.DEVELOPER)
    public void update() throws RestException {
        try {
            logInfo(1607, true);

            // All body keys must equal the type parameter; because keySet holds each key once, the
            // loop runs at most once, and an empty body updates nothing but still returns success.
            DataMap requestData = this.getRequestContentsAsDataMap();

            String type = getParameter("type", true);
            String connectionName = getParameter("name", true);
            String ownerType = getParameter("ownerType", true);
            String userName = getParameter("userName");

            checkTypeValid(type);
            checkOwnerType(ownerType);

            McUser targetUser = getValidUser(userName);

            ConnectionManager connectionManager = ConnectionUtil.getConnectionManager(ownerType, targetUser);
            ConnectionEntry currentEntry = ConnectionUtil.getConnectionEntry(type, connectionName, connectionManager);

            for (String key : requestData.keySet()) {
                if (!key.equals(type)) {
                    throw new RestException(2108, key);
                }

                // onChanging is signalled before the converter touches the entry, and onChange
                // only after the result has been stored.
                currentEntry.onChanging();
                // The converter may return an entry carrying a different name, which is how a
                // rename is requested.
                ConnectionEntry newEntry = ConnectionUtil.getConnectionConverter(type).updateEntryByMap(
                        requestData.getDataMap(key, true), currentEntry);

                // A new name already used by another connection fails with the duplicate error (2903).
                if (!newEntry.getName().equals(currentEntry.getName())) {
                    ConnectionEntry existingEntry = null;
                    try {
                        existingEntry = ConnectionUtil.getConnectionEntry(type, newEntry.getName(), connectionManager);
                    }
                    catch (RestException e) {
                        existingEntry = null;
                    }
                    if (existingEntry != null) {
                        throw new RestException(2903);
                    }
                }

                // The new entry is stored before the old name is removed, so a failure in between
                // leaves both names present rather than neither.
                connectionManager.setConnectionEntry(newEntry);
                currentEntry.onChange();

                // On a rename the old entry is removed and told via onRemove; with the same name
                // the store above already replaced it.
                if (!newEntry.getName().equals(currentEntry.getName())) {
                    connectionManager.removeConnectionEntry(ConnectionUtil.getConnectionType(type),
                            currentEntry.getName());
                    currentEntry.onRemove();
                }
            }

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
            logInfo(1608, true);
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (DataException e) {
            throw new RestException(2102, e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    @Api(url = "/delete", httpMethod = HttpMethod.POST)
    @ApiRoleMethod(roles = McAccessRole.DEVELOPER)
    public void delete() throws RestException {
        try {
            logInfo(1609, true);

            String type = getParameter("type", true);
            String connectionName = getParameter("name", true);
            String ownerType = getParameter("ownerType", true);
            String userName = getParameter("userName");

            checkTypeValid(type);
            checkOwnerType(ownerType);

            McUser targetUser = getValidUser(userName);

            ConnectionManager connectionManager = ConnectionUtil.getConnectionManager(ownerType, targetUser);
            // Throws if the entry does not exist, and returns it so its onRemove hook can run
            // after removal.
            ConnectionEntry entry = ConnectionUtil.checkConnectionEntryExist(type, connectionName, connectionManager);
            connectionManager.removeConnectionEntry(ConnectionUtil.getConnectionType(type), connectionName);
            entry.onRemove();

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));

            logInfo(1610, true);
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        }
    }

    @Api(url = "/form", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = McAccessRole.DEVELOPER)
    public void form() throws RestException {
        logInfo(1615, true);

        String type = getParameter("type", true);

        checkTypeValid(type);

        // The language defaults to "en" when no lang parameter is given.
        String lang = getParameter("lang", Const.LANG.en.name());

        ConnectionMetadata metadata = ConnectionUtil.getConnectionMetadata(type, lang);

        if (metadata == null) {
            // Code 4017 is raised when the type is supported but has no metadata for the requested
            // language.
            throw new RestException(4017);
        }

        // The metadata object is serialised with Gson and parsed back by JsonReader, so it can be
        // nested as a DataMap in the response.
        Gson gson = new Gson();
        String json = gson.toJson(metadata);

        DataMap metadataDataMap = new JsonReader().read(json);

        DataMap data = new DataMap();
        data.putDataMap(type, metadataDataMap);

        getContext().setResponseContents(new SuccessResponse(data));

        logInfo(1616, true);
    }

    @Api(url = "/type/list", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
    public void listConnectinType() throws RestException {
        logInfo(1617, true);

        String lang = getParameter("lang", Const.LANG.en.name());
        // The response order follows the set's iteration order.
        Set<String> types = ConnectionUtil.getSupportedTypes();

        DataMapArray array = new DataMapArray();
        DataMap data = new DataMap();
        data.putDataArray("types", array);

        for (String type : types) {
            DataMap typeDataMap = new DataMap();
            typeDataMap.putString("name", type);

            ConnectionMetadata metadata = ConnectionUtil.getConnectionMetadata(type, lang);

            // Falls back to the raw type name when no metadata exists for it in the requested
            // language.
            typeDataMap.putString("displayName", metadata != null ? metadata.getDisplayName() : type);

            array.add(typeDataMap);
        }

        getContext().setResponseContents(new SuccessResponse(data));

        logInfo(1618, true);
    }

    /**
     * Rejects an unsupported type with code 2001, passing the offending value as the argument.
     */
    private void checkTypeValid(String type) throws RestException {
        if (!ConnectionUtil.isSupportedType(type)) {
            throw new RestException(2001, type);
        }
    }

    /**
     * Used by all write handlers, so writing system connections requires canViewAll and fails with
     * 3103 otherwise; a bad ownerType value fails with 2001.
     */
    private void checkOwnerType(String ownerType) throws RestException {
        if (!ownerType.equals("system") && !ownerType.equals("user")) {
            throw new RestException(2001, "ownerType");
        }

        if (ownerType.equals("system") && !canViewAll()) {
            throw new RestException(3103);
        }
    }

    /**
     * Fills data[mapKey][type] with an array of basic maps, one per entry and sorted; an empty
     * type parameter means all supported types.
     */
    private void setConnectionListInfo(String requestParamType, ConnectionManager connectionManager, DataMap data,
            String mapKey) throws RestException {

        ArrayList<String> typeList = new ArrayList<String>();
        if (StringUtil.isEmpty(requestParamType)) {
            typeList.addAll(ConnectionUtil.getSupportedTypes());
        }
        else {
            // A given type is validated on every call, so in list an invalid type already fails on
            // the system pass with 2001.
            checkTypeValid(requestParamType);
            typeList.add(requestParamType);
        }

        for (String type : typeList) {
            ConnectionEntry[] entries = connectionManager.getConnectionList(ConnectionUtil.getConnectionType(type));

            // Types with no entries add nothing, so mapKey is absent when the manager holds no
            // entries of any listed type.
            if (entries.length > 0) {
                ConnectionUtil.sortConnectionEntries(entries);

                // The per-owner map is created lazily and reused for every later type of the same
                // owner.
                if (data.getDataMap(mapKey) == null) {
                    data.putDataMap(mapKey, new DataMap());
                }
                DataMap map = data.getDataMap(mapKey);
                ConnectionConverter converter = ConnectionUtil.getConnectionConverter(type);

                for (ConnectionEntry entry : entries) {
                    // The array for a type is created on its first entry; later iterations find it
                    // and only append.
                    if (map.getDataMapArray(type) == null) {
                        map.putDataArray(type, new DataMapArray());
                    }
                    map.getDataMapArray(type).add(converter.convertEntryToBasicMap(entry));
                }
            }
        }
    }
}
