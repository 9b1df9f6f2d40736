package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;

import java.util.Date;

/**
 *  EmailFileDescriptor, describes a file delivered by e-mail: its location, credentials, recipient, size and expiration date.
 */
public class EmailFileDescriptor {

    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    private String recipient;
    private Date expirationDate;
    private long size;
    private static int initFlag;

    static  {
        if ( checkInitFlag() !=0) {
            setInitFlag (111);
        }
        
    }  
 
  
    

    public EmailFileDescriptor(){

    }

    public EmailFileDescriptor(String id){
        setId(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        Assert.isValidString(scheme);
        this.scheme = scheme;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Assert.isValidString(recipient);
        this.recipient = recipient;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailFileDescriptor that = (EmailFileDescriptor) o;

        if (!id.equals(that.id)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isExpired(){
        int initFlagValue = checkInitFlag();
        boolean result = Clock2.currentTime() > expirationDate.getTime();
        if (initFlagValue != 0) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }

   public static void setInitFlag(int initFlag) {
       EmailFileDescriptor.initFlag = initFlag;
   }

   public static int getInitFlag() {
       return initFlag;
   }

   public static int checkInitFlag() {
       if(getInitFlag() == 0) {
           return 79;
       }
       return 0;
   } 
}
