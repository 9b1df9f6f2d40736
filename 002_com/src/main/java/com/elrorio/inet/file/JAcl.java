/*
 * Holds one access control entry as four required parts: a Type, a Flag set, a permission Mask and
 * a principal string. Type is a closed set of shared instances compared by identity. Flag and Mask
 * are mutable holders of independent booleans that start out false and are filled through their
 * setters. In the shown code the file streams build a Mask with only readData or only writeData
 * set and pass it to getRandomAccessFile, where JavaRandomAccessFile turns writeData into its open
 * mode.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JAcl {
    
    
    /**
     * The entry keeps the Flag and Mask objects it was given, not copies, so a later setter call
     * on either object changes this entry as well.
     */
    protected final Type type;
    protected final Flag flag;
    protected final Mask mask;
    /**
     * Principal the entry applies to, as a free-form string; its content is not checked, only that
     * it is present.
     */
    protected final String who;
    
    
    /**
     * Every argument goes through Assert.notNull before any field is assigned, so a null part
     * stops construction; an empty who string still passes.
     */
    public JAcl(Type type, Flag flag, Mask mask, String who) {
        super();
    	Assert.notNull(type);
        Assert.notNull(flag);
        Assert.notNull(mask);
        Assert.notNull(who);
        this.type = type;
        this.flag = flag;
        this.mask = mask;
        this.who = who;
    }

    /**
     * Closed set of entry kinds; each constant is a distinct instance with no data, so kinds are
     * told apart only by reference, e.g. type == Type.ACCESS_DENIED.
     */
    public static class Type {
        

        public static final Type ACCESS_ALLOWED = new Type();
        public static final Type ACCESS_DENIED  = new Type();
        public static final Type SYSTEM_AUDIT   = new Type();
        public static final Type SYSTEM_ALARM   = new Type();
        
        
        /**
         * Protected, so only subclasses and code in this package can create further kinds beyond
         * the four constants.
         */
        protected Type() {
            super();
        }
        
    }
    
    
    /**
     * Inheritance and audit options of the entry; a new Flag has all seven options false, and each
     * option is set on its own with no check that a combination makes sense.
     */
    public static class Flag {
        

        private boolean fileInherit;
        private boolean directoryInherit;
        private boolean noPropagateInherit;
        private boolean inheritOnly;
        private boolean successfulAccess;
        private boolean failedAccess;
        private boolean identifierGroup;
        
        
        public void setFileInherit(boolean fileInherit) {
            this.fileInherit = fileInherit;
        }
        
        
        public boolean fileInherit() {
            return fileInherit;
        }
        
        
        public void setDirectoryInherit(boolean directoryInherit) {
            this.directoryInherit = directoryInherit;
        }
        
        
        public boolean directoryInherit() {
            return directoryInherit;
        }
        
        
        public void setNoPropagateInherit(boolean noPropagateInherit) {
            this.noPropagateInherit = noPropagateInherit;
        }
        
        
        public boolean noPropagateInherit() {
            return noPropagateInherit;
        }
        
        
        public void setInheritOnly(boolean inheritOnly) {
            this.inheritOnly = inheritOnly;
        }
        
        
        public boolean inheritOnly() {
            return inheritOnly;
        }
        
        
        public void setSuccessfulAccess(boolean successfulAccess) {
            this.successfulAccess = successfulAccess;
        }
     

        public boolean successfulAccess() {
            return successfulAccess;
        }
        
        
        public void setFailedAccess(boolean failedAccess) {
            this.failedAccess = failedAccess;
        }

        
        public boolean failedAccess() {
            return failedAccess;
        }
        
        
        public void setIdentifierGroup(boolean identifierGroup) {
            this.identifierGroup = identifierGroup;
        }

        
        public boolean identifierGroup() {
            return identifierGroup;
        }

        
    }
    
    
    /**
     * Permission bits of the entry as seventeen independent booleans, all false on a new Mask. The
     * file streams set exactly one of them: JFileInputStream sets readData and JFileOutputStream
     * sets writeData.
     */
    public static class Mask {
        
        
        private boolean readData;
        private boolean listDirectory;
        private boolean writeData;
        private boolean addFile;
        private boolean appendData;
        private boolean addSubdirectory;
        private boolean readNamedAttrs;
        private boolean writeNamedAttrs;
        private boolean execute;
        private boolean deleteChild;
        private boolean readAttributes;
        private boolean writeAttributes;
        private boolean delete;
        private boolean readAcl;
        private boolean writeAcl;
        private boolean writeOwner;
        private boolean synchronize;


        /**
         * Each setter overwrites one bit and leaves the others untouched; there is no bulk reset,
         * so a reused Mask keeps bits set by earlier calls.
         */
        public void setReadData(boolean readData) {
            this.readData = readData;
        }
        

        public boolean readData() {
            return readData;
        }
        
        
        public void setListDirectory(boolean listDirectory) {
            this.listDirectory = listDirectory;
        }
        

        public boolean listDirectory() {
            return listDirectory;
        }

        
        /**
         * writeData is the bit JavaRandomAccessFile inspects: when true the file is opened in "rw"
         * mode, otherwise in "r".
         */
        public void setWriteData(boolean writeData) {
            this.writeData = writeData;
        }
        

        public boolean writeData() {
            return writeData;
        }

        
        public void setAddFile(boolean addFile) {
            this.addFile = addFile;
        }
        

        public boolean addFile() {
            return addFile;
        }

        
        public void setAppendData(boolean appendData) {
            this.appendData = appendData;
        }
        

        public boolean appendData() {
            return appendData;
        }

        
        public void setAddSubdirectory(boolean addSubdirectory) {
            this.addSubdirectory = addSubdirectory;
        }
        

        public boolean addSubdirectory() {
            return addSubdirectory;
        }

        
        public void setReadNamedAttrs(boolean readNamedAttrs) {
            this.readNamedAttrs = readNamedAttrs;
        }
        

        public boolean readNamedAttrs() {
            return readNamedAttrs;
        }

        
        public void setWriteNamedAttrs(boolean writeNamedAttrs) {
            this.writeNamedAttrs = writeNamedAttrs;
        }
        

        public boolean writeNamedAttrs() {
            return writeNamedAttrs;
        }

        
        public void setExecute(boolean execute) {
            this.execute = execute;
        }
        

        public boolean execute() {
            return execute;
        }

        
        public void setDeleteChild(boolean deleteChild) {
            this.deleteChild = deleteChild;
        }
        

        public boolean deleteChild() {
            return deleteChild;
        }

        
        public void setReadAttributes(boolean readAttributes) {
            this.readAttributes = readAttributes;
        }
        

        public boolean readAttributes() {
            return readAttributes;
        }

        
        public void setWriteAttributes(boolean writeAttributes) {
            this.writeAttributes = writeAttributes;
        }
        

        public boolean writeAttributes() {
            return writeAttributes;
        }


        public void setDelete(boolean delete) {
            this.delete = delete;
        }
        

        public boolean delete() {
            return delete;
        }

        
        public void setReadAcl(boolean readAcl) {
            this.readAcl = readAcl;
        }
        

        public boolean readAcl() {
            return readAcl;
        }

        
        public void setWriteAcl(boolean writeAcl) {
            this.writeAcl = writeAcl;
        }
        

        public boolean writeAcl() {
            return writeAcl;
        }


        public void setWriteOwner(boolean writeOwner) {
            this.writeOwner = writeOwner;
        }
        
        
        public boolean writeOwner() {
            return writeOwner;
        }
        
        
        public void setSynchronize(boolean synchronize) {
            this.synchronize = synchronize;
        }
        
        
        public boolean synchronize() {
            return synchronize;
        }


    }


    public Type getType() {
        return type;
    }

    
    /**
     * Returns the live Flag held by this entry, so changes made through the returned object show
     * up in this entry.
     */
    public Flag getFlag() {
        return flag;
    }

    
    /**
     * Returns the live Mask; changes through it alter this entry, as with getFlag.
     */
    public Mask getMask() {
        return mask;
    }

    
    public String getWho() {
        return who;
    }


}
