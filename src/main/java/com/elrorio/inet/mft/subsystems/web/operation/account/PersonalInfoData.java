package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;

public class PersonalInfoData {

    @DefaultValue("")
    public String name;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public String username;

    @DefaultValue("")
    public String email;
    public String company;

    @BeanParam
    public UserData.PhoneData phone;

    @VersionParam
    public int version;

}
