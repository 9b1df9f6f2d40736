package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Date;

public class FileInfo
{

    private String name;
    private String parent;
    private long size;
    private Date modifiedDate;
    private String fingerprint;
    private boolean encrypted;
    private static final String[] labels = {
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars(""))
    };

    public FileInfo(String name, String parent, long size, Date modified, String fingerprint, boolean encrypted)
    {
        this.name = null;
        this.parent = null;
        this.size = -1L;
        this.modifiedDate = null;
        this.fingerprint = null;
        this.encrypted = false;
        this.encrypted = encrypted;
        if(encrypted){
            this.parent = FileListUtils.normalizeSlashes(
                    new StringBuilder().
                            append(parent).
                            append("").
                            append(name).
                            toString());
            if(FileListUtils.breakFlag != 0){
                this.name = FileListUtils.normalizeSlashes(name);
                this.parent = FileListUtils.normalizeSlashes(parent);
            }
        }
        else{
            this.name = FileListUtils.normalizeSlashes(name);
            this.parent = FileListUtils.normalizeSlashes(parent);
        }
        this.size = size;
        modifiedDate = modified;
        this.fingerprint = fingerprint;
    }

    public String getFullPath()
    {
        if(encrypted){return FileListUtils.normalizeSlashes(
                new StringBuilder().append(parent).append("").toString());}
        return FileListUtils.normalizeSlashes(
                new StringBuilder().append(parent).append("").append(name).toString());
    }

    public boolean endsWithAny(String patterns)
    {
        int local_br = FileListUtils.breakFlag;
        String[] local_pat = FileListUtils.splitTrimmed(patterns);
        int local_i = 0;
        do
        {
            if(local_pat.length > local_i){
                if(name.toLowerCase().endsWith(local_pat[local_i].toLowerCase())){return true;}
            }
            else{break;}
            local_i++;
        }
        while(local_br == 0);
        return false;
    }

    public String getName(){return name;}

    public String getParent(){
        return parent;
    }

    public long getSize(){return size;}

    public Date getModifiedDate(){
        return modifiedDate;
    }

    public boolean isEncrypted(){return encrypted;}

    @Override
    public boolean equals(Object o){
        if(this == o){return true;}
        if(!(o instanceof FileInfo)){return false;}
        FileInfo local_fileInfo = (FileInfo)o;
        if(size != local_fileInfo.size){return false;}
        if(encrypted != local_fileInfo.encrypted){return false;}
        if(name != null ? !name.equals(local_fileInfo.name) : local_fileInfo.name != null){return false;}
        if(parent != null ? !parent.equals(local_fileInfo.parent) : local_fileInfo.parent != null){return false;}
        if(modifiedDate != null ? !modifiedDate.equals(local_fileInfo.modifiedDate) : local_fileInfo.modifiedDate != null){return false;}
        if(fingerprint != null ? !fingerprint.equalsIgnoreCase(local_fileInfo.fingerprint) : local_fileInfo.fingerprint != null){
            if(fingerprint != null && local_fileInfo.fingerprint != null && Long.parseLong(fingerprint, 16) == Long.parseLong(local_fileInfo.fingerprint, 16))
            {return true;}
            return false;
        }
        return true;
    }

    public boolean equalsByFields(Object o, int algoId){
        if(this == o){return true;}
        if(!(o instanceof FileInfo)){return false;}
        FileInfo local_fileInfo = (FileInfo)o;
        if(encrypted != local_fileInfo.encrypted){return false;}
        if(name != null ? !name.equals(local_fileInfo.name) : local_fileInfo.name != null){return false;}
        if(parent != null ? !parent.equals(local_fileInfo.parent) : local_fileInfo.parent != null){return false;}
        if(algoId == 1)
            if(size != local_fileInfo.size){return false;}
        if(algoId == 0 && (modifiedDate != null ? !modifiedDate.equals(local_fileInfo.modifiedDate) : local_fileInfo.modifiedDate != null)){return false;}
        if(algoId == 2 && (fingerprint != null ? !fingerprint.equalsIgnoreCase(local_fileInfo.fingerprint) : local_fileInfo.fingerprint != null)){
            if(fingerprint != null && local_fileInfo.fingerprint != null && Long.parseLong(fingerprint, 16) == Long.parseLong(local_fileInfo.fingerprint, 16))
            {return true;}
            return false;
        }
        return true;
    }

    @Override
    public int hashCode(){
        int local_br = FileListUtils.breakFlag;
        int local_result = name != null ? name.hashCode() : 0;
        local_result = 29 * local_result + (parent != null ? parent.hashCode() : 0);
        local_result = 29 * local_result + (int)(size ^ size >>> 32);
        local_result = 29 * local_result + (modifiedDate != null ? modifiedDate.hashCode() : 0);
        local_result = 29 * local_result + (encrypted ? 1 : 0);
        if(Message.flag){local_br++;FileListUtils.breakFlag = local_br;}
        return local_result;
    }

    @Override
    public String toString(){return new StringBuilder().append(labels[0]).append(encrypted ? labels[6] : labels[3]).append(labels[5]).append(parent).append(labels[4]).append(name).append(labels[2]).append(size).append(labels[1]).append(modifiedDate).toString();}

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 3));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 9;break;
                case 1:local_x = 10;break;
                case 2:local_x = 2;break;
                case 3:local_x = 6;break;
                default:local_x = 3;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
