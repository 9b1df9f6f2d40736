package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class UploadRuleChecker {

    private final com.elrorio.codec.NameRules nameRules;
    private final FileRuleSet fileRules;
    private final Time offset;
    private final FilterRule[] exclusions;

    public UploadRuleChecker(com.elrorio.codec.NameRules nameRules,
                         FileRuleSet fileRules,
                         Time offset,
                         FilterRule... exclusions) {

        Parameters.assertNotNull(nameRules);
        this.nameRules = nameRules;
        Parameters.assertNotNull(fileRules);
        this.fileRules = fileRules;
        Parameters.assertNotNull(offset);
        this.offset = offset;
        Parameters.assertNotNull(exclusions);
        this.exclusions = exclusions;
    }

    public boolean isAllowedName(String name) {
        return nameRules.isAllowed(name);
    }

    public boolean isReservedName(String name) throws Exception {
        return com.elrorio.codec.NameChecks.isReserved(name);
    }

    public boolean isRestrictedName(String name) throws Exception {
        return com.elrorio.codec.NameChecks.isRestricted(name);
    }

    public boolean isForbiddenName(String name) throws Exception {
        return fileRules.isForbidden(name);
    }

    public boolean isNotExcluded(Date date, String name) {
        return date != null || Arrays.stream(exclusions).noneMatch(e -> e.name.equals(name) && e.blocking);
    }

    public boolean isWithinLocalRange(Date date) {
        if (date == null) { return true; }
        long millis = date.getTime() + offset.toMillis();
        return SystemClock.isWithinRange(millis - TimeZone.getDefault().getOffset(millis));
    }

    public boolean isNotBefore(Date date, Date other) {
        return date == null || other.getTime() <= date.getTime();
    }
}
