package com.elrorio.pgp.impl;

import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpEncrypter implements Encrypter {
	
	private final PGPPublicKey publicKey;
	private final int encryptionAlgorithm;
	private final PGPPrivateKey privateKey;
	private final int signingAlgorithm;
	private final int digestAlgorithm;
	private final String userId;
	private final boolean integrityPacket;
	private final boolean compressed;
	private final boolean armored;
	
	public PgpEncrypter(PGPPublicKey publicKey, int encryptionAlgorithm, PGPPrivateKey privateKey,
			int signingAlgorithm, int digestAlgorithm, String userId, boolean integrityPacket,
			boolean compressed, boolean armored) {
		this.publicKey = publicKey;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.privateKey = privateKey;
		this.signingAlgorithm = signingAlgorithm;
		this.digestAlgorithm = digestAlgorithm;
		Assert.notNull(userId);
		this.userId = userId;
		this.integrityPacket = integrityPacket;
		this.compressed = compressed;
		this.armored = armored;
	}

	@Override
	public void encrypt(File inFile, File outFile) throws EncryptionException {
		try(InputStream fis = new FileInputStream(inFile);
			OutputStream fos =  new FileOutputStream(outFile)){
			encrypt(fis, inFile.length(), fos, inFile.getName());
		}catch (Exception e){
			throw new EncryptionException(e);
		}
	}

	@Override
	public byte[] encrypt(byte[] data, String name) throws EncryptionException {
		 ByteArrayInputStream bis = new ByteArrayInputStream(data);
	     ByteArrayOutputStream result = new ByteArrayOutputStream();
	     encrypt(bis, data.length, result, name);
	     return result.toByteArray();
	}

	@Override
	public void encrypt(InputStream is, long dataLength, OutputStream os, String fileName) throws EncryptionException {
		try(OutputStream pos = PgpOutputStream.openWithPublicKey(os,
				publicKey, encryptionAlgorithm,
				privateKey, signingAlgorithm, digestAlgorithm, userId,
				fileName, dataLength, new Date(),
				integrityPacket, compressed, armored)){
			StreamUtils.copy(is, pos);
		}catch (Exception e){
			throw new EncryptionException(e);
		}
	}
}
