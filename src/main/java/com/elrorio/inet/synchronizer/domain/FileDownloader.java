package com.elrorio.inet.synchronizer.domain;

import com.elrorio.inet.ProxyConfiguration;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.nio.file.Path;

public interface FileDownloader {

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, BitRate bitRate, boolean setTimeCheck, String filePath, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, BitRate bitRate, boolean setTimeCheck, String filePath, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, BitRate bitRate, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, BitRate bitRate, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File download(String user, String pass, Path targetDirectory) throws Exception;

    File fetch(String user, String pass, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, Time timeout, String user, String pass, String host, String store, boolean useSSL, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, Time timeout, String user, String pass, String host, String store, boolean useSSL, Path targetDirectory) throws Exception;

    File download(String bucketName, String key, String secretKey, String region, String mailboxName, Path targetDirectory) throws Exception;

    File fetch(String bucketName, String key, String secretKey, String region, String mailboxName, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File downloadChecked(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File fetchChecked(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, Time timeout, String bucket, String key, String secret, String region, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, Time timeout, String bucket, String key, String secret, String region, Path targetDirectory) throws Exception;

    File download(String plainUrl, Path targetDirectory) throws Exception;

    File fetch(String plainUrl, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, boolean setTimeCheck, String filePath, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, boolean setTimeCheck, String filePath, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File downloadChecked(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File fetchChecked(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, boolean keepSubdirectories, String filePath, Path targetDirectory) throws Exception;

    File downloadChecked(String url, String resource, Path targetDirectory) throws Exception;

    File fetchChecked(String url, String resource, Path targetDirectory) throws Exception;

    File downloadSecure(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File fetchSecure(ProxyConfiguration proxyConfiguration, String url, String resource, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, String passphrase, String key, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, String password, String passphrase, String key, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, String file, String scheme, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, String username, boolean setTimeCheck, String password, String passphrase, String file, String scheme, Path targetDirectory) throws Exception;

    File download(String serverURL, String username, String password, boolean useTLS, String emailAddress, Path targetDirectory) throws Exception;

    File fetch(String serverURL, String username, String password, boolean useTLS, String emailAddress, Path targetDirectory) throws Exception;

    File downloadChecked(String url, String httpMethod, String httpContentPostFileName, String cookies, String username, Path targetDirectory) throws Exception;

    File download(String resource, String contentType, String httpMethod, String data, Path targetDirectory) throws Exception;

    File fetchChecked(String url, String httpMethod, String httpContentPostFileName, String cookies, String username, Path targetDirectory) throws Exception;

    File fetch(String serverURL, String username, String password, String serverSourcePath, Path targetDirectory) throws Exception;

    File downloadChecked(String url, String httpMethod, String httpContentPostFileName, boolean useSsl, String cookies, Path targetDirectory) throws Exception;

    File fetchChecked(String url, String httpMethod, String httpContentPostFileName, boolean useSsl, String cookies, Path targetDirectory) throws Exception;

    File download(Time timeout, String fileName, String filePattern, String user, String pass, boolean addToLocalFileName, String applicationName, Path targetDirectory) throws Exception;

    File fetch(Time timeout, String fileName, String filePattern, String user, String pass, boolean addToLocalFileName, String applicationName, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, boolean setTimeCheck, String finalURL, String user, String pass, String postContent, String localtargetDirectory, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time timeout, boolean setTimeCheck, String finalURL, String user, String pass, String postContent, String localtargetDirectory, Path targetDirectory) throws Exception;

    File download(TransportAddress transportAddress, Time timeout, String url, String user, String pass, String postContent, Path filePath) throws Exception;

    File fetch(TransportAddress transportAddress, Time timeout, String url, String user, String pass, String postContent, Path filePath) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String filePattern, String user, String pass, String connectorName, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String filePattern, String user, String pass, String connectorName, Path targetDirectory) throws Exception;

    File download(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String user, boolean setTimeCheck, String password, String passphrase, String file, String scheme, Path targetDirectory) throws Exception;

    File fetch(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String user, boolean setTimeCheck, String password, String passphrase, String file, String scheme, Path targetDirectory) throws Exception;
}
