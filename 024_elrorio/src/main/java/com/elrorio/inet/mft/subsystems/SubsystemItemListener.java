package com.elrorio.inet.mft.subsystems;

public interface SubsystemItemListener {

    void onItemChanged(SubsystemItem item, String previousKey);

    void onItemRemoved(SubsystemItem item);

}
