package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetUserTemplateInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListUserTemplatesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserTemplateData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Produces("application/json")
@Api(
		tags = { "domain", "administration" },        
		description = "Domain account templates operations"
)
public class UserTemplateResource extends AbstractResource {

	public UserTemplateResource(@Context OperationContext context, @Context HttpServletRequest req) {
		super(context, req);
	}

    @GET 
    @ApiOperation(notes = "Obtains domain account templates.", 
    	value = "Get account template names",
    	nickname = "list-account-templates")
    @ApiResponses({
    		@ApiResponse(code = 200, response = String.class, message = "Domain account templates infos"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
	public Set<String> names() throws Exception {
    	assertAuthenticated();
    	return execute(null, new ListUserTemplatesInteractor());
    }
    
    @GET
    @Path("/{template-name}") 
    @ApiOperation(notes = "Obtains the account template information.", 
    	value = "Get account template",
    		nickname = "get-account-template")
    @ApiResponses({
    		@ApiResponse(code = 200, response = UserTemplateData.class, message = "Domain account"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
	public UserTemplateData get(@PathParam("template-name") @ApiParam(value = "Account template name", required = true) String templName) throws Exception { 
    	assertAuthenticated();
    	return execute(templName, new GetUserTemplateInteractor());
	}

}
