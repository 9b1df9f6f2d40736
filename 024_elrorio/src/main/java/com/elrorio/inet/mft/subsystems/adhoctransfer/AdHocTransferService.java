package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Date;

public interface AdHocTransferService {

    void sendAdvice(Connection connection, Account account, FileSystem fileSystem, AdHocTransferDetails details) throws AdHocTransferException, PermissionException;

    VirtualFile getObject(String path, char[] token, Connection connection) throws AdHocTransferException, PermissionException;

    Collection<VirtualFile> listObjects(Connection connection, Account account, FileSystem fileSystem, AdHocTransferDetails details) throws AdHocTransferException, PermissionException;

    void updateAdvice(AdHocTransferAdvice advice,
                      UnaryPredicate<AdHocTransferObject> predicate,
                      Date expiryDate,
                      AdHocTransferDetails details) throws AdHocTransferException, PermissionException;

    void removeObjects(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate) throws AdHocTransferException;
}
