/*
 * Picks a TransferFactory for each connection by reflection: the profile's remote-directory value
 * keys the class-name map, the named class is loaded and created through its no-argument
 * constructor, and connect is delegated to it.
 */
package com.elrorio.ftpapplet;

import java.util.Map;

public class MappedProtocolFactory implements TransferFactory {
    private final Map<String, String> classNames;

    public MappedProtocolFactory(Map<String, String> classNames) {
        com.elrorio.c.q.a(classNames);
        this.classNames = classNames;
    }

    @Override
    public com.elrorio.filetransfer.m connect(ConnectionProfile profile) throws ProtocolException {
        try {
            TransferFactory factory = resolveHandler(profile);
            return factory.connect(profile);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    private TransferFactory resolveHandler(ConnectionProfile profile) throws Exception {
        String protocol = profile.getRemoteDirectory();
        String className = classNames.get(protocol);
        Class factoryClass = Class.forName(className);
        return (TransferFactory) factoryClass.newInstance();
    }
}
