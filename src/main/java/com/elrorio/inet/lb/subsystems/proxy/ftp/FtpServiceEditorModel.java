package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

public interface FtpServiceEditorModel
{

    void validate( FtpServiceView view )
            throws Exception;

    void setClusterMode( FtpServiceView view, boolean selected );

    boolean supports( FtpServiceView view, ProxyServiceDescriptor descriptor );

    void load( FtpServiceView view, ProxyServiceDescriptor descriptor, boolean value );

    ProxyServiceDescriptor build( FtpServiceView view )
            throws Exception;
}
