package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import javax.ws.rs.FormParam;

public class ContactData {

    protected String id;

    @FormParam("name")
    public String name;

    @FormParam("email")
    public String email;

    @FormParam("company")
    public String company;

    @FormParam("owner")
    public String owner;

    @FormParam("public")
    @JsonProperty("public")
    public boolean isPublic;

    @VersionParam
    public int version;

    public String getId() {
        return id;
    }

    @JsonIgnore
    public void setId(String id) {
        this.id = id;
    }
}
