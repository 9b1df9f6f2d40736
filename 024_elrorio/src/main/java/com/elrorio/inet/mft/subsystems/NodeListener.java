package com.elrorio.inet.mft.subsystems;

public interface NodeListener {

    void onAdded(SubstitutionRuleListener nodeName);

    void onRemoved(SubstitutionRuleListener nodeName);

    void onUpdated(SubstitutionRuleListener nodeName);

    void onSelected(SubstitutionRuleListener nodeName);

}
