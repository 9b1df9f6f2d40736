package com.elrorio.inet.mft.subsystems;

public interface PartnerEventListener {

    void onPartnerCreated(ItemEditDialog dialog1);

    void onPartnerUpdated(ItemEditDialog dialog1);

    void onPartnerDeleted(ItemEditDialog dialog1);
}
