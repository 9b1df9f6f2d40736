package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

public interface ActionContextMixIn {

    @ApiModelProperty(dataType = "java.lang.String")
    Class getActionClass();

    @JsonIgnore
    String[] getParameters();
}
