package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class UserTemplateData extends UserData {

    @JsonIgnore
    public String getUsername() {
        return username;
    }
}
