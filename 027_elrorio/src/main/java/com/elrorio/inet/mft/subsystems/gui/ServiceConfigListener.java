package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ServiceConfigListener {

    void onCompleted(ServiceConfigTask task, Configuration configuration);

    void onCancelled(ServiceConfigTask task);
}
