package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.util.TimeUtil;

import java.util.Date;

public class UserTemplateData extends UserData {

    @JsonIgnore
    public Date expirationDate;

    @JsonIgnore
    public Long expirationPeriodMillis;

    @JsonProperty("expirationTime")
    public Long getExpirationTime() {
        if (expirationDate != null) {
            return expirationDate.getTime();
        } else if (expirationPeriodMillis != null) {
            return new Date(TimeUtil.fromNow(expirationPeriodMillis)).getTime();
        }
        return null;
    }

    @JsonIgnore
    public String getUsername() {
        return username;
    }

}
