package com.elrorio.ftpapplet;

import com.elrorio.Preconditions;
import com.elrorio.filetransfer.FileTransfer;

import java.util.Map;

public class MapBasedFactory implements TransferFactory {

    private final Map<String, String> classNames;

    public MapBasedFactory(Map<String, String> classNames) {
        Preconditions.requireNonNull(classNames);
        this.classNames = classNames;
    }

    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        try {
            TransferFactory handler = lookupHandler(settings);
            return handler.createTransfer(settings);
        } catch (Exception e) {
            throw new FtpAppException(e);
        }
    }

    private TransferFactory lookupHandler(ConnectionSettings settings) throws Exception {
        String className = classNames.get(settings.getProtocol());
        Class handlerClass = Class.forName(className);

        return (TransferFactory) handlerClass.newInstance();
    }
}
