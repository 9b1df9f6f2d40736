package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public interface ServiceDescriptorMixIn {

    interface MaxConcurrentConnections {
        @JsonProperty("maxConcurrentConnections")
        int getValue();
    }

    interface MaxIPConnections {
        @JsonProperty("maxIPConnections")
        int getValue();
    }

    interface MaxUserConnections {
        @JsonProperty("maxUserConnections")
        Integer getMaxConnections();
    }

    interface MaxSessionDownloads {
        @JsonProperty("maxSessionDownloads")
        int getValue();
    }

    interface MaxSessionUploads {
        @JsonProperty("maxSessionUploads")
        int getValue();
    }

    interface MaxFileDownloadSize {
        @JsonProperty("maxFileDownloadSize")
        int getValue();
    }

    interface MaxFileUploadSize {
        @JsonProperty("maxFileUploadSize")
        int getValue();
    }

    @JsonPropertyOrder({"maxDownloads"})
    interface MaxDownloadsService {
        @JsonProperty("maxDownloads")
        long getValue();

        @JsonIgnore
        long getTransferredBytes();

        @JsonIgnore
        long getNextResetTime();
    }

    @JsonPropertyOrder({"maxUploads"})
    interface MaxUploadsService {
        @JsonProperty("maxUploads")
        long getValue();

        @JsonIgnore
        long getTransferredBytes();

        @JsonIgnore
        long getNextResetTime();
    }

    @JsonPropertyOrder({"maxTransfers"})
    interface MaxTransfersService {
        @JsonProperty("maxTransfers")
        long getValue();

        @JsonIgnore
        long getTransferredBytes();

        @JsonIgnore
        long getNextResetTime();
    }

    @JsonPropertyOrder({"maxIPAuthorizationAttempts"})
    interface IPAuthorization {
        @JsonProperty("maxIPAuthorizationAttempts")
        int getMaxAttempts();
    }

    @JsonPropertyOrder({"maxAccountAuthorizationAttempts"})
    interface AccountAuthorization {
        @JsonProperty("maxAccountAuthorizationAttempts")
        int getMaxAttempts();
    }
}
