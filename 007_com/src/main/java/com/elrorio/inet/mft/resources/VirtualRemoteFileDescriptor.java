package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.CodecException;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.ClassMarker;

@ClassMarker
public class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {
    private String name;
    private boolean createIfNotExists;
	
    public VirtualRemoteFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied, boolean indexable, String name, boolean createIfNotExists) {
        super(path, accessPermissions, secured, denied, indexable);
        setName(name);
        this.createIfNotExists = createIfNotExists;
    }

    public VirtualRemoteFileDescriptor() {
        this.name = "";
    }

    public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor other) {
        this(other.getPath(), other.getAccessPermissions(), other.isSecured(), other.isDenied(), other.isIndexable(), other.name, other.createIfNotExists);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }


    @Override
    public VirtualRemoteFileDescriptor copy() {
        return new VirtualRemoteFileDescriptor(this);
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }
    
    public boolean isCreateIfNotExists() {
        return createIfNotExists;
    }

    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }
    
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualRemoteFileDescriptor that = (VirtualRemoteFileDescriptor) o;
        
        if (!path.equals(that.path)) return false;
        if (!name.equals(that.name)) return false;

        return true;
	}
	
	@Override
	public int hashCode() {
		int hash = path.hashCode();
		 hash = 31 * hash + name.hashCode();
		return hash;
	}
    
    @Override
    public String toString() {
    	return name;
    }

    public static interface Handler extends CodecException {

        public abstract void handle(VirtualRemoteFileDescriptor descriptor) throws Exception;
    }

	public static void setInitFlags(int[] initFlags) {
		VirtualRemoteFileDescriptor.initFlags = initFlags;
	}

	public static int[] getInitFlags() {
		return initFlags;
	}
	
	private static int[] initFlags;
	
	static {
		if (getInitFlags() != null) setInitFlags(new int[2]);
	}
}
