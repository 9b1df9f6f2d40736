package com.elrorio.inet;

import com.elrorio.util.service.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ResourceStore extends Service<Void> {

    PathInfo getPathInfo(String path) throws ParametersException;

    void createDirectory(String path) throws ParametersException;

    List<PathInfo> list(String path) throws ParametersException;

    void move(String source, String destination) throws ParametersException;

    void delete(String path) throws ParametersException;

    void download(String path, long offset, OutputStream out, TransferListener listener) throws ParametersException;

    void upload(InputStream in, String path, long offset, TransferListener listener) throws ParametersException;

    void disconnect();
}
