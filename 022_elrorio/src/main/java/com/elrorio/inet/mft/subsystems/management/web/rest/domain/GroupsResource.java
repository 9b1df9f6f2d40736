package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mftserver.adapter.GroupField;
import com.elrorio.inet.mftserver.operation.ObjectNotFoundException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.InUseException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static javax.servlet.http.HttpServletResponse.SC_BAD_REQUEST;
import static javax.servlet.http.HttpServletResponse.SC_CREATED;
import static javax.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
import static javax.servlet.http.HttpServletResponse.SC_NOT_FOUND;
import static javax.servlet.http.HttpServletResponse.SC_NO_CONTENT;
import static javax.servlet.http.HttpServletResponse.SC_OK;
import static javax.servlet.http.HttpServletResponse.SC_PRECONDITION_FAILED;

@Api(tags = {"domain", "groups"}, description = "Domain groups operations")
@Produces(value = MediaType.APPLICATION_JSON)
public class GroupsResource extends AbstractDomainResource {

    private static final String locationMethodName;

    static {
        // Decodes the method name passed to UriBuilder.path for created locations
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 76;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ key));
            index++;
        } while (index < chars.length);
        locationMethodName = new String(chars).intern();
    }

    public GroupsResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @ApiOperation(value = "Get groups", notes = "Obtains domain groups.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = Page.class, message = "Domain groups"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error"),
    })
    public Page<Group> list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
        assertAuthenticated();
        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return currentAdministrator().getGroupPage(
                    pageRequest,
                    domainName,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{group-name}")
    @ApiOperation(value = "Get group", notes = "Obtains the domain group.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = Group.class, message = "Domain group"),
            @ApiResponse(code = SC_NOT_FOUND, message = "Group not exists"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    @Versioned
    public Group get(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName) {
        assertAuthenticated();
        try {
            return groupFor(groupName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create group", notes = "Creates the domain group.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_CREATED, response = Group.class, message = "Created group"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Group", required = true) Group group, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(group);
        try {
            Group createdGroup = currentAdministrator().addGroup(
                    group,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
            return Response.created(locationOf(createdGroup, uriInfo)).entity(createdGroup).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{group-name}")
    @Versioned
    @ApiOperation(value = "Update/Copy group", notes = "Updates/Copies the group.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_OK, response = Group.class, message = "Updates/Copied group"),
            @ApiResponse(code = SC_NOT_FOUND, message = "Group not exists"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public Group update(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName,
                        @HeaderDataParam("x-js-copy-source") @ApiParam(value = "Source group name") String copyFromGroupName,
                        @Versioned @ApiParam(value = "Group", required = true) Group groupToUpdate,
                        @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            if (groupToUpdate == null)
                return administrator.addGroup(copyGroup(copyFromGroupName, groupName), domainName, localAddress, remoteAddress, operationConfiguration);
            else
                return administrator.updateGroup(groupToUpdate, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{group-name}")
    @ApiOperation(value = "Delete group", notes = "Deletes the group.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_NO_CONTENT, message = "Deleted successfully"),
            @ApiResponse(code = SC_BAD_REQUEST, message = "Bad parameters"),
            @ApiResponse(code = SC_PRECONDITION_FAILED, message = "Group in use"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public void delete(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName) {
        assertAuthenticated();
        assertRequestValid(groupName);
        try {
            currentAdministrator().deleteGroup(
                    groupName,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (InUseException e) {
            throw new RestOperationException(ErrorCode.IN_USE, groupName, "");
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{group-name}/accounts")
    @ApiOperation(value = "Get group accounts", notes = "Obtains the group accounts.", response = String.class)
    @ApiResponses(value = {
            @ApiResponse(code = SC_BAD_REQUEST, message = "Bad parameters"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public String[] groupAccounts(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(groupName);
        try {
            return currentAdministrator().getGroupMembers(
                    groupName,
                    domainName,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{group-name}/accounts")
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set group accounts", notes = "Sets the group accounts.")
    @ApiResponses(value = {
            @ApiResponse(code = SC_BAD_REQUEST, message = "Bad parameters"),
            @ApiResponse(code = SC_INTERNAL_SERVER_ERROR, message = "Internal server error")
    })
    public void setGroupAccounts(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName,
                                 @ApiParam(value = "Accounts", required = true) String[] accounts) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(groupName);
        try {
            currentAdministrator().setGroupMembers(
                    groupName,
                    accounts,
                    domainName,
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private Group copyGroup(String sourceGroupName, String newGroupName) throws Exception {
        Group sourceGroup = groupFor(sourceGroupName);
        Group group = new Group(sourceGroup);
        group.setName(newGroupName);
        return group;
    }

    private Group groupFor(String groupName) throws Exception {
        try {
            return currentAdministrator().getGroup(
                    groupName,
                    domainName,
                    operationConfiguration);
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(Group group, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), locationMethodName).build(group.getName());
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return GroupField.valueOf(field).databaseField;
            } catch (IllegalArgumentException ignore) {
                return null;
            }
        }
    }

}
