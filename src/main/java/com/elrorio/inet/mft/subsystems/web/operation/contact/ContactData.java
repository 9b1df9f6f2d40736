package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import javax.ws.rs.FormParam;

public class ContactData {
    @VersionParam public int version;
    @FormParam("name") public String name;
    @FormParam("email") public String email;
    @FormParam("company") public String company;
    @FormParam("owner") public String owner;
    @FormParam("public") @JsonProperty("public") public boolean isPublic;

    protected String id;

    public String getId() {
        return id;
    }

    @JsonIgnore
    public void setId(String id) {
        this.id = id;
    }

    public static void setCachedStrings(String[] cachedStrings) {
        ContactData.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    private static String[] cachedStrings;

    static {
        if ( ContactData.getCachedStrings() == null ) {
            ContactData.setCachedStrings(new String[2]);
        }
    }
}
