package com.elrorio.pgp.impl;

import com.elrorio.pgp.Decrypter;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpDecrypter implements Decrypter {

	private final PGPSecretKeyRing secretKeyRing;
	private final char[] passphrase;
	private final PGPPublicKeyRing publicKeyRing;
	
	public PgpDecrypter(PGPSecretKeyRing secretKeyRing, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
		this.secretKeyRing = secretKeyRing;
		this.passphrase = passphrase;
		this.publicKeyRing = publicKeyRing;
	}

	public void decrypt(File fileIn, File fileOut) throws DecryptionException {
		try(InputStream fileInStream = new FileInputStream(fileIn);
			OutputStream fileOutStream = new FileOutputStream(fileOut)){
			decrypt(fileInStream, fileOutStream);
		}catch(Exception e){
			throw new DecryptionException(e);
		}
	}

	public byte[] decrypt(byte[] pgpData) throws DecryptionException {
        InputStream dataIn = new ByteArrayInputStream(pgpData);
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		decrypt(dataIn, result);
		return result.toByteArray();
    }

	public void decrypt(InputStream is, OutputStream os) throws DecryptionException {
		try(InputStream pdis = PgpInputStream.open(is, secretKeyRing, passphrase, publicKeyRing)) {
			StreamUtils.copy(pdis, os);
		} catch (Exception e) {
			throw new DecryptionException(e);
		}
	}
}
