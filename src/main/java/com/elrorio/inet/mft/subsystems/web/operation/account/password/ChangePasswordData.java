package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.MatrixParam;

public class ChangePasswordData {

    @Schema(name = "currentPassword", description = "Current user password")
    @FormParam("oldPassword")
    @JsonProperty("oldPassword")
    public String oldPassword;

    @Schema(name = "newPassword", description = "New user password", required = true)
    @FormParam("newPassword")
    @JsonProperty("newPassword")
    public String newPassword;

    @Schema(name = "resetRequired", description = "Require password reset on next login")
    @MatrixParam("resetRequired")
    @DefaultValue("false")
    public boolean passwordResetRequired;
}
