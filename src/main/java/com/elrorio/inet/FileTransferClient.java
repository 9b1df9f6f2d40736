package com.elrorio.inet;

import com.elrorio.ItemSink;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface FileTransferClient extends ItemSink<Void>
{
    boolean                      isConnected();                                                                                                                                                                                                                                 // Returns the current connection status.
    void                         disconnect()
            throws
            ProtocolException4;
    void                         connect()
            throws
            ProtocolException4;
    void                         login()
            throws
            ProtocolException4;
    void                         setAttribute(
            String          attrName,
            String          attrValue
    )
            throws
            ProtocolException4;
    void                         logout()
            throws
            ProtocolException4;
    ResourceInfo            getFile(
            String          resource
    )
            throws
            ProtocolException4;
    byte[]                       readFile(
            String          filePath
    )
            throws
            ProtocolException4;
    void                         setModifiedTime(
            String          filePath,
            long            modifiedTime
    )
            throws
            ProtocolException4;
    void                         deleteFile(
            String          filePath
    )
            throws
            ProtocolException4;
    void                         setExecutable(
            String          filePath,
            boolean         executable
    )
            throws
            ProtocolException4;
    void                         renameFile(
            String          src,
            String          dest
    )
            throws
            ProtocolException4;
    List<ResourceInfo>      listFiles(
            String          path
    )
            throws
            ProtocolException4;
    String                       getChecksum(
            String          name,
            String          value
    )
            throws
            ProtocolException4;
    void                         downloadFile(
            String          filePath,
            long            fileSize,
            OutputStream    output,
            boolean         append,
            Seekable        primary)
            throws
            ProtocolException4;
    void                         uploadFile(
            InputStream     data,
            String          filePath,
            long            fileSize,
            boolean         append,
            Seekable        primary)
            throws
            ProtocolException4;
    void                         close2();
}
