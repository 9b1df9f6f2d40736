package com.elrorio.inet.gateway.operation;

import com.elrorio.HostChecker;
import com.elrorio.NameValidator;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class RestrictionChecker {

    private final NameValidator validator;
    private final Time timeOffset;
    private final ExemptionRule[] exemptions;

    public RestrictionChecker(NameValidator validator, Time timeOffset, ExemptionRule... exemptions) {
        Preconditions.checkNotNull(validator);
        this.validator = validator;
        Preconditions.checkNotNull(timeOffset);
        this.timeOffset = timeOffset;
        Preconditions.checkNotNull(exemptions);
        this.exemptions = exemptions;
    }

    public boolean isAllowed(String name) {
        return validator.isValid(name);
    }

    public boolean isKnownHost(String name) throws Exception {
        return HostChecker.isKnownHost(name);
    }

    public boolean isBlockedHost(String name) throws Exception {
        return HostChecker.isBlockedHost(name);
    }

    public boolean isExempt(Date certificateExpiryDate, String user) {
        return certificateExpiryDate != null ||
                Arrays.stream(exemptions).noneMatch(exemptionRule -> exemptionRule.name.equals(user) && exemptionRule.enabled);
    }

    public boolean isInLocalTime(Date expiryDate) {
        if (expiryDate == null) {
            return true;
        } else {
            long currentTime = expiryDate.getTime() + timeOffset.toMillis();
            return TimeUtils.isValidTime(currentTime - TimeZone.getDefault().getOffset(currentTime));
        }
    }

    public boolean isNotBefore(Date validFrom, Date expiredAfter) {
        return validFrom == null || expiredAfter.getTime() <= validFrom.getTime();
    }
}
