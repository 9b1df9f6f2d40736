package com.elrorio.inet.mft.resources;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.ApplicationConfiguration;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class VirtualRemoteFileDescriptor extends VirtualFileDescriptor<VirtualRemoteFileDescriptor.Handler> {

	private String name;
	private boolean createIfNotExists;

	public VirtualRemoteFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied, boolean indexable, String name, boolean createIfNotExists) {
		super(path, permissions, secured, denied, indexable);
		this.setName(name);
		this.createIfNotExists = createIfNotExists;
	}

	public VirtualRemoteFileDescriptor() {
		name = "";
	}

	public VirtualRemoteFileDescriptor(VirtualRemoteFileDescriptor descriptor) {
		this(descriptor.getPath(), descriptor.getAccessPermissions(), descriptor.isSecured(), descriptor.isDenied(), descriptor.isIndexable(), descriptor.name, descriptor.createIfNotExists);
	}


	public void accept(Handler handler) throws Exception {
		handler.handle(this);
	}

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

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VirtualRemoteFileDescriptor that = (VirtualRemoteFileDescriptor) o;

		if (!path.equals(that.path)) return false;
		if (!name.equals(that.name)) return false;

		return true;
	}

	@Override public int hashCode() {
		int result = path.hashCode();
		result = 31 * result + name.hashCode();
		return result;
	}

	public String toString() {
		return name;
	}

	public interface Handler extends ApplicationConfiguration {
		public void handle(VirtualRemoteFileDescriptor item) throws Exception;
	}

	private static int[] inst;

	static{
		if( VirtualRemoteFileDescriptor.getInst() !=null){
			VirtualRemoteFileDescriptor.setInst(new int[5]);
		}
	}

	public static void setInst(int[] inst) {
		VirtualRemoteFileDescriptor.inst = inst;
	}

	public static int[] getInst() {
		return inst;
	}
}
