package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"domain", "compliance"}, description = "Domain compliance configuration")
public class ComplianceResource extends AbstractDomainResource {
	private static final String invalidUsernameMessage;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// Decodes the masked literal; the mask rotates over seven values
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < chars.length);
		invalidUsernameMessage = new String(chars).intern();
	}

	public ComplianceResource(ServletContext context,
	                          HttpServletRequest request,
	                          String domainName) {
		super(context, request, domainName);
	}

	@GET
	@Versioned
	@ApiOperation(
			value = "Get password compliance",
			notes = "Obtains password service descriptor.",
			response = PasswordServiceDescriptor.class
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public PasswordServiceDescriptor get() throws RestOperationException {
		assertAuthenticated();

		try {
			return session().getPasswordServiceDescriptor(domainName);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@PUT
	@Versioned
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(
			value = "Set password compliance",
			notes = "Sets password service descriptor.",
			response = PasswordServiceDescriptor.class
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public PasswordServiceDescriptor set(@ApiParam(value = "Descriptor", required = true) @Versioned PasswordServiceDescriptor descriptor) throws RestOperationException {
		assertAuthenticated();

		try {
			return session().updatePasswordServiceDescriptor(domainName, descriptor);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/fips")
	@ApiOperation(
			value = "FIPS compliance",
			notes = "Gets FIPS mode state."
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public boolean fipsModeStatus() {
		assertAuthenticated();

		try {
			return session().getFipsSettings(domainName).fipsModeEnabled;
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/fips")
	@ApiOperation(
			value = "Enable FIPS compliance",
			notes = "Sets FIPS mode requirement for domain."
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public void fipsModeStatus(@ApiParam(value = "FIPS required", required = true) @DefaultValue("true") boolean fipsRequired) {
		assertAuthenticated();

		try {
			session().setFipsModeRequired(domainName, fipsRequired);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/test-pattern")
	@Produces({
			MediaType.APPLICATION_JSON,
			MediaType.TEXT_PLAIN
	})
	@ApiOperation(
			value = "Test username pattern",
			notes = "Validates the account username compliance pattern."
	)
	public TestResult testPattern(@ApiParam(value = "Pattern", required = true) @DefaultValue("") String pattern) {
		assertAuthenticated();

		try {
			Pattern.compile(pattern);
			return TestResult.success();
		} catch (PatternSyntaxException e) {
			return TestResult.error(e.getMessage());
		}
	}

	@POST
	@Path("/test-username")
	@Produces({
			MediaType.APPLICATION_JSON,
			MediaType.TEXT_PLAIN
	})
	@ApiOperation(
			value = "Test username compliance",
			notes = "Validates the account username compliance."
	)
	public TestResult testUsername(@ApiParam(value = "Username", required = true) @DefaultValue("") String username) {
		assertAuthenticated();

		try {
			session().validateUsername(domainName, username);
			return TestResult.success();
		} catch (Throwable e) {
			return TestResult.error(invalidUsernameMessage);
		}
	}

	@POST
	@Path("/test-pwd")
	@Produces(MediaType.TEXT_PLAIN)
	@ApiOperation(
			value = "Test password compliance",
			notes = "Validates the account password compliance."
	)
	public boolean testPassword(@ApiParam(value = "Password", required = true) @FormParam("password") String password,
	                            @ApiParam(value = "Account name (login)") @FormParam("account") @DefaultValue("") String account) {
		assertAuthenticated();

		try {
			session().validatePassword(domainName, account, password);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

}
