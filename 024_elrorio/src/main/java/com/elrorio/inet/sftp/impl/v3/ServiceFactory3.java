package com.elrorio.inet.sftp.impl.v3;

import com.elrorio.inet.BindingContext;
import com.elrorio.inet.sftp.impl.common.ProtocolVersionService;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpAttrsMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpCloseMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpDataMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFsetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpHandleMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpLstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpMkdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpNameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpenMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpendirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReaddirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRealpathMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRemoveMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRenameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRmdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatusMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSymlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpUnknownMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpWriteMessageHandler;

public class ServiceFactory3 {

    public static synchronized ProtocolVersionService getServiceInstance() {
        ProtocolVersionService service = new ProtocolVersionService(3);
        service.bind(BindingContext.class, new SshFxpAttrsMessageHandler());
        service.bind(BindingContext.class, new SshFxpCloseMessageHandler());
        service.bind(BindingContext.class, new SshFxpDataMessageHandler());
        service.bind(BindingContext.class, new SshFxpFsetstatMessageHandler());
        service.bind(BindingContext.class, new SshFxpFstatMessageHandler());
        service.bind(BindingContext.class, new SshFxpHandleMessageHandler());
        service.bind(BindingContext.class, new SshFxpLstatMessageHandler());
        service.bind(BindingContext.class, new SshFxpMkdirMessageHandler());
        service.bind(BindingContext.class, new SshFxpNameMessageHandler());
        service.bind(BindingContext.class, new SshFxpOpenMessageHandler());
        service.bind(BindingContext.class, new SshFxpOpendirMessageHandler());
        service.bind(BindingContext.class, new SshFxpReadMessageHandler());
        service.bind(BindingContext.class, new SshFxpReaddirMessageHandler());
        service.bind(BindingContext.class, new SshFxpReadlinkMessageHandler());
        service.bind(BindingContext.class, new SshFxpRealpathMessageHandler());
        service.bind(BindingContext.class, new SshFxpRemoveMessageHandler());
        service.bind(BindingContext.class, new SshFxpRenameMessageHandler());
        service.bind(BindingContext.class, new SshFxpRmdirMessageHandler());
        service.bind(BindingContext.class, new SshFxpSetstatMessageHandler());
        service.bind(BindingContext.class, new SshFxpStatMessageHandler());
        service.bind(BindingContext.class, new SshFxpStatusMessageHandler());
        service.bind(BindingContext.class, new SshFxpSymlinkMessageHandler());
        service.bind(BindingContext.class, new SshFxpWriteMessageHandler());
        service.bind(BindingContext.class, new SshFxpUnknownMessageHandler());
        return service;
    }
}
