package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.inet.RemoteResource;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.Time;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;

public interface ServerKeyService {

    ServerKey generateKey(ServerKeyGenerationData data, ServerKey signingKey) throws ServerKeyException;

    ServerKey importKey(ServerKeyImportData data, InputStream keystore) throws ServerKeyException;

    X509Certificate generateCertificate(KeyPair keyPair, CertificateGenerationData generationData, ServerKey signingKey) throws ServerKeyException;

    X509Certificate[] importCertificates(CertificateImportData importData, InputStream certificateStream) throws ServerKeyException;

    HostCertificate importHostCertificate(CertificateImportData importData, InputStream certificateStream) throws ServerKeyException;

    HostPublicKey importHostPublicKey(String alias, InputStream publicKeyStream) throws ServerKeyException;

    PgpPublicKey importPgpPublicKey(InputStream publicKeyStream) throws ServerKeyException;

    PgpSecretKey generatePgpSecretKey(String username, String email, int keySize) throws ServerKeyException;

    PgpSecretKey importPgpSecretKey(InputStream secretKeyStream, String password) throws ServerKeyException;

    byte[] exportServerKey(ServerKey key, String password) throws ServerKeyException;

    byte[] exportServerPublicKey(ServerKey key, String format) throws ServerKeyException;

    byte[] exportServerKeyPkcs12(ServerKey key, String password, String alias, String format) throws ServerKeyException;

    byte[] encodeServerKey(ServerKey key) throws ServerKeyException;

    byte[] exportHostCertificate(HostCertificate certificate, String format) throws ServerKeyException;

    byte[] exportHostCertificateFile(HostCertificate certificate, String format) throws ServerKeyException;

    byte[] exportHostPublicKey(HostPublicKey publicKey, String format) throws ServerKeyException;

    byte[] exportPgpSecretKey(PgpSecretKey secretKey, String password) throws ServerKeyException;

    byte[] encodePgpSecretKey(PgpSecretKey secretKey) throws ServerKeyException;

    byte[] encodePgpPublicKey(PgpPublicKey publicKey) throws ServerKeyException;

    X509CRL importRevocationList(InputStream input) throws ServerKeyException;

    X509CRL generateRevocationList(List<ServerKey> revokedKeys, Time validityPeriod, ServerKey signingKey) throws ServerKeyException;

    List<X509CRL> findRevocationLists(X509Certificate certificate) throws ServerKeyException;

    RemoteResource[] fetchRevocationLists(URL url) throws ServerKeyException;

    PgpSignatureSummary[] verifyPgpSignatures(PgpPublicKey publicKey, List<PgpSecretKey> signingKeys) throws ServerKeyException;

    PgpSignatureSummary[] listPgpSignatures(PgpSecretKey secretKey, List<PgpSecretKey> signingKeys) throws ServerKeyException;

    PgpPublicKey signPgpPublicKey(PgpPublicKey publicKey, PgpSecretKey signingKey) throws ServerKeyException;
}
