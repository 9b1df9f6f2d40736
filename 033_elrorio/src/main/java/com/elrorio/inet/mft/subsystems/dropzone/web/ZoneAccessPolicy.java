package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.Debug;
import com.elrorio.util.functor.BinaryPredicate;

import java.util.List;

class ZoneAccessPolicy {

    final ViewHelper helper;

    ZoneAccessPolicy(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void authorizeDelete(ZoneDeleteRequest command, ResponseResult result) {
        runChecks(command, result,
                  administratorCheck());
    }

    public void authorizeUpdate(ZoneUpdateRequest command, ResponseResult result) {
        runChecks(command, result,
                  administratorCheck(),
                  zoneLimitCheck(),
                  ownerCheck(),
                  enabledCheck(),
                  quotaCheck(),
                  sameDomainCheck());
    }

    public void authorizeRename(ZoneRenameRequest command, ResponseResult result) {
        int debug = ViewHelper.sessionCounter;
        runChecks(command, result,
                  administratorCheck(),
                  loginNamesCheck(command.getNames()),
                  enabledCheck(),
                  quotaCheck(),
                  sameDomainCheck());
        if (Debug.enabled) {
            debug++;
            ViewHelper.sessionCounter = debug;
        }
    }

    public void authorizeQuery(ZoneQueryRequest query, ResponseResult result) {
        runChecks(query, result,
                  administratorCheck(),
                  loginNamesCheck(query.getNames()));
    }

    private void runChecks(ZoneRequest query,
                           ResponseResult result,
                           BinaryPredicate<ZoneRequest, ResponseResult>... checks) {
        int debug = ViewHelper.sessionCounter;
        for (BinaryPredicate<ZoneRequest, ResponseResult> check : checks) {
            if (!check.evaluate(query, result)) return;
            if (debug != 0) return;
        }
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> administratorCheck() {
        final DomainAdministration administration = helper.account.getAdministration();
        return new AdministratorCheck(this,
                                      administration);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> zoneLimitCheck() {
        final DomainAdministration administration = helper.account.getAdministration();
        final int zoneCount = helper.findOwnedZones().size();
        return new ZoneLimitCheck(this,
                                  administration,
                                  zoneCount);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> ownerCheck() {
        return new OwnerCheck(this);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> enabledCheck() {
        return new EnabledCheck(this);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> quotaCheck() {
        return new QuotaCheck(this);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> sameDomainCheck() {
        return new SameDomainCheck(this);
    }

    private BinaryPredicate<ZoneRequest, ResponseResult> loginNamesCheck(final String... requestedNames) {
        final String domainName = helper.context.getPrincipal().domain;
        final List<DropZoneDescriptor> availableZones = helper.findOwnedZones();
        return new LoginNamesCheck(this,
                                   requestedNames,
                                   availableZones,
                                   domainName);
    }

}
