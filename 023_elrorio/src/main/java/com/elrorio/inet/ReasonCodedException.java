package com.elrorio.inet;

public class ReasonCodedException extends FeatureFlags {

    private final long reasonCode;

    public ReasonCodedException(ChannelFailure failure) {
        super(failure.getAdditionalInfo());
        this.reasonCode = failure.getReasonCode();
    }

    public long getReasonCode() {
        return reasonCode;
    }
}
