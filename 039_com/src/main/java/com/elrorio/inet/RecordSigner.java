package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.inet.as2.protocol.mime.SigningException;

public interface RecordSigner {

    RecordSigner DEFAULT = new DefaultRecordSigner();

    CertifiableRecord sign(CertifiableRecord payload) throws SigningException;

    CertifiableRecord sign(CertifiableRecord payload, KeyPairRecord keyPair) throws SigningException;

    FileUploadEvent2 sign(FileUploadEvent2 payload) throws SigningException;

    FileUploadEvent2 sign(FileUploadEvent2 payload, KeyPairRecord keyPair) throws SigningException;
}
