package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.vfs.Group;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Groups resource.
 *
 */
@Api(value = "/groups", description = "Domain groups operations", position = 2)
@Path("/groups")
public class GroupsResource extends AbstractResource {

	private static final String resourceMethodName = decode("", new int[] { 30, 122, 113, 6, 124 });

	public GroupsResource(String domainName, ManagementService managementService) {
		super(domainName, managementService);
	}

	// The string is stored XOR-encoded with a repeating key.
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@ApiOperation(value = "Get groups", notes = "Obtains domain groups.", response = Group.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public Group[] list() throws RestOperationException {
		assertAuthenticated();
		try {
			return managementService.getGroups(domainName);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@Path("/{group-name}")
	@ApiOperation(value = "Get group", notes = "Obtains the domain group.", response = Group.class)
	@ApiResponses(value = { @ApiResponse(code = 400, message = "Bad request"), @ApiResponse(code = 500, message = "Server error") })
	public Group get(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String accountGroup) {
		assertAuthenticated();
		assertRequestValid(accountGroup);
		try {
			return groupFor(domainName, accountGroup);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@PUT
	@ApiOperation(value = "Store group", notes = "Stores the group.", response = Group.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public Response add(@ApiParam(value = "Group", required = true) Group group, @Context UriInfo uriInfo) throws RestOperationException {
		assertAuthenticated();
		try {
			managementService.storeGroup(domainName, group);
			URI location = uriInfo.getRequestUriBuilder().path(getClass(), resourceMethodName).build(group.getName());
			return Response.created(location).entity(group).build();
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@PUT
	@Path("/{group-name}")
	@ApiOperation(value = "Copy group", notes = "Copies the group.", response = Group.class)
	@ApiResponses(value = { @ApiResponse(code = 400, message = "Bad request"), @ApiResponse(code = 500, message = "Server error") })
	public Response copy(
			@HeaderParam("x-js-copy-source") @ApiParam(value = "Source group name", required = true) String sourceGroup,
			@PathParam("group-name") @ApiParam(value = "Group name", required = true) String targetGroup, @Context UriInfo uriInfo) {
		assertAuthenticated();
		assertRequestValid(sourceGroup, targetGroup);
		try {
			Group group = groupFor(domainName, sourceGroup);
			if (group == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			group = new Group(group);
			group.setName(targetGroup);
			managementService.storeGroup(domainName, group);
			return Response.created(uriInfo.getRequestUri()).entity(group).build();
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@DELETE
	@Path("/{group-name}")
	@ApiOperation(value = "Delete group", notes = "Deletes the group.")
	@ApiResponses(value = { @ApiResponse(code = 400, message = "Bad request"), @ApiResponse(code = 500, message = "Server error") })
	public void delete(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName) {
		assertAuthenticated();
		assertRequestValid(groupName);
		try {
			managementService.deleteGroup(domainName, groupName);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@Path("/{group-name}/accounts")
	@ApiOperation(value = "Get group accounts", notes = "Obtains the group accounts.", response = String[].class)
	@ApiResponses(value = { @ApiResponse(code = 400, message = "Bad request"), @ApiResponse(code = 500, message = "Server error") })
	public String[] groupAccounts(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName)
			throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(groupName);
		try {
			return managementService.getGroupAccounts(domainName, groupName);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@Path("/{group-name}/accounts")
	@ApiOperation(value = "Set group accounts", notes = "Sets the group accounts.")
	@ApiResponses(value = { @ApiResponse(code = 400, message = "Bad request"), @ApiResponse(code = 500, message = "Server error") })
	public void setGroupAccounts(@PathParam("group-name") @ApiParam(value = "Group name", required = true) String groupName,
			@ApiParam(value = "Accounts", required = true) String[] accounts) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(groupName);
		try {
			managementService.setGroupAccounts(domainName, groupName, accounts);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	private Group groupFor(String domain, String accountGroup) throws ManagementService.ManagerException {
		for (Group group : managementService.getGroups(domain)) {
			if (group.getName().equals(accountGroup)) {
				return group;
			}
		}
		return null;
	}
}
