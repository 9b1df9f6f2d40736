package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class ApplyDlpRuleTask extends ManagementTask {

  final String domainName;
  final DlpRule rule;
  final ManagementPort owner;

  ApplyDlpRuleTask(ManagementPort owner, String domainName, DlpRule rule) {
    super(owner);
    this.owner = owner;
    this.domainName = domainName;
    this.rule = rule;
  }

  @Override
  protected void execute(ManagementClient client) throws Exception {
    owner.applyDlpRule(client, domainName, rule);
  }
}
