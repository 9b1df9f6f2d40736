package com.elrorio.util.certificate;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;

public class CertificateFile implements CertificateReader2, CertificateReader, CertificateWriter, CertificateChainHandler {
    
    //~ Static fields ----------------------------------------------------------------------------------------------------------------------
    
    private static final String defaultType = "".intern();
    
    //~ Instance variables -----------------------------------------------------------------------------------------------------------------
    
    private String certificateType;
    private String provider;
    private File   certificateFile;
    
    //~ Constructors -----------------------------------------------------------------------------------------------------------------------
    
    public CertificateFile(String certificateType, String provider, File certificateFile){
        setCertificateType(certificateType);
        setProvider(provider);
        setCertificateFile(certificateFile);
    }
    
    public CertificateFile(String certificateType, File certificateFile){
        this(certificateType, null, certificateFile);
    }
    
    public CertificateFile(File certificateFile){
        this(defaultType, certificateFile);
    }
    
    //~ Methods ----------------------------------------------------------------------------------------------------------------------------
    
    public synchronized String getCertificateType(){
        return certificateType;
    }
    
    public synchronized void setCertificateType(String certificateType){
        Assert.isValidString(certificateType);
        this.certificateType = certificateType;
    }
    
    public synchronized String getProvider(){
        return provider;
    }
    
    public synchronized void setProvider(String provider){
        this.provider = provider;
    }
    
    public synchronized File getCertificateFile(){
        return certificateFile;
    }
    
    public synchronized void setCertificateFile(File certificateFile){
        Assert.notNull(certificateFile);
        this.certificateFile = certificateFile;
    }
    
    public synchronized CertificateHolder readCertificate() throws IOException {
        FileInputStream is = new FileInputStream(certificateFile);
        try {
            CertificateFactory factory = StringTools.isNotEmpty(provider)
                                                ? CertificateFactory.getInstance(certificateType, provider)
                                                : CertificateFactory.getInstance(certificateType);
            Certificate c = factory.generateCertificate(is);
            return new CertificateHolder(c);
        } catch(Exception e){
            throw IOTools.toIOException(e);
        } finally {
            IOTools.closeQuietly(is);
        }
    }
    
    public synchronized void writeCertificate(CertificateHolder certHolder) throws IOException {
        FileOutputStream os = new FileOutputStream(certificateFile);
        try {
            os.write(certHolder.getCertificate().getEncoded());
        } catch(CertificateEncodingException e){
            throw IOTools.toIOException(e);
        } finally {
            IOTools.closeQuietly(os);
        }
    }

	public Certificate[] getCertificates() throws IOException {
		return new Certificate[] { readCertificate().getCertificate() };
	}

	public void handleCertificates(Certificate[] certs) throws IOException {
		writeCertificate(new CertificateHolder(certs[0]));
	}

}
