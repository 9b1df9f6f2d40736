package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

public interface ServicePanelController {
    void saveSettings(FtpServicePanelView view) throws Exception;

    void applySecure(FtpServicePanelView view, boolean secure);

    boolean isValid(FtpServicePanelView view, ProxyServiceDescriptor descriptor);

    void applyDescriptor(FtpServicePanelView view, ProxyServiceDescriptor descriptor, boolean load);

    ProxyServiceDescriptor buildDescriptor(FtpServicePanelView view) throws Exception;
}
