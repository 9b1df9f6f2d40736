package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JavaFile implements JFile {

	private final File file;

	private boolean syncFlag;

	private static final String[] errorMessages = {
			//	[0]
			decode(toKeyChars(
			"")),
			//	[1]
			decode(toKeyChars(
			"")),
			//	[2]
			decode(toKeyChars(
			"")),
			//	[3]
			decode(toKeyChars(
			""))
		};

	public JavaFile(String path) {

		Assert.notNull(path);

		file = new File(path);
	}

	public JavaFile(JFile parent, String path) {

		Assert.notNull(parent);
		Assert.notNull(path);
		Assert.isTrue(parent instanceof JavaFile, errorMessages[0]);

		file = new File(parent.getPath(), path);
	}


	public String getFilename() {
		return file.getName();
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public JFile getParentFile() {
		return (file.getParent() == null) ? null : new JavaFile(file.getParent());
	}

	public JFileType getType() {

		if (file.isDirectory()) {
			return JFileType.DIRECTORY;
		} else if (file.isFile()) {
			return JFileType.REGULAR;
		}

		return JFileType.UNKNOWN;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public long getFilesize() {
		return file.length();
	}

	public String getOwner() {
		return null;
	}

	public void setOwner(String owner) {
		return;
	}

	public String getGroup() {
		return null;
	}

	public void setGroup(String group) {
		return;
	}

	public JFilePermissions getPermissions() {
		return null;
	}

	public void setPermissions(JFilePermissions permissions) {
		return;
	}

	public long getAccessTime() {
		return 0;
	}

	public long getAccessTimeNsec() {
		return 0;
	}

	public long getCreationTime() {
		return 0;
	}

	public long getCreationTimeNsec() {
		return 0;
	}

	public long getModificationTime() {
		return (file.lastModified() / 1000);
	}

	public long getModificationTimeNsec() {
		return 0;
	}

	public JAcl[] getAcl() {
		return null;
	}

	public void setAcl(JAcl[] acl) {
		return;
	}

	public boolean isReadOnly() {
		return !file.canWrite();
	}

	public boolean isSystem() {
		return false;
	}

	public boolean isHidden() {
		return file.isHidden();
	}

	public boolean isCaseInsensitive() {
		return false;
	}

	public boolean isArchive() {
		return false;
	}

	public void setArchive(boolean archive) {
		return;
	}

	public boolean isEncrypted() {
		return false;
	}

	public boolean isCompressed() {
		return false;
	}

	public boolean isSparse() {
		return false;
	}

	public boolean isSparce() {
		return false;
	}

	public boolean isAppendOnly() {
		return false;
	}

	public boolean isImmutable() {
		return false;
	}

	public void setImmutable(boolean isImmutable) {
		return;
	}

	public boolean isSync() {
		return syncFlag;
	}

	public void setSync(boolean sync) {
		syncFlag = sync;
	}

	public boolean exists() {
		return file.exists();
	}

	public void createNewFile() throws IOException {
		file.createNewFile();
	}

	public void createNewDirectory() throws IOException {
		if (!file.mkdir()) {
			throw new IOException("cannot create the directory");
		}
	}

	public void createNewLink(JFile link) throws IOException {
		throw new IOException(errorMessages[2]);
	}

	public void renameTo(JFile target) throws IOException {

		Assert.isTrue(target instanceof JavaFile, errorMessages[1]);

		if (!file.renameTo(((JavaFile) target).file)) {
			throw new IOException("cannot rename the file");
		}
	}

	public void delete() throws IOException {
		if (!file.delete()) {
			throw new IOException("cannot delete the file");
		}
	}

	public void deleteRecursive() throws IOException {

		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {

			JFile[] list = listFiles();

			for (int i=0;i<list.length;i++) {

				if (list[i].isDirectory()) {
					list[i].deleteRecursive();
				} else {
					list[i].delete();
				}
			}
		}

		delete();
	}

	public JFile[] listFiles() throws IOException {
		return listFiles(new WildcardFileFilter(""));
	}

	public JFile[] listFiles(JFileFilter filter) throws IOException  {

		Assert.notNull(filter);

		File files[] = file.listFiles();
		if (files == null) {
			throw new IOException(errorMessages[3]);
		}

		List<JFile> v = new ArrayList<JFile>();
		for (int i=0;i<files.length;i++) {
			if (filter.accepts(files[i].getName())) {
				v.add(new JavaFile(files[i].getPath()));
			}
		}

		return (JFile[]) v.toArray( new JFile[v.size()]);
	}

	public JFile getLinkTarget() throws IOException {
		throw new IOException(errorMessages[2]);
	}

	public JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags,
																	 JAcl.Mask permissions)
		throws IOException {
		return new JavaRandomAccessFile(this, flags, permissions);
	}

	public JFileSystem getFileSystem() {
		return JavaFileSystem.getInstance();
	}



	private static char[] toKeyChars(String s) {

		char[] cs = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x3b);
		}

		return cs;
	}

	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ 's');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ 'R');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ 'L');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 0x07);
					break;
				default:
					cs[i] = (char) (cs[i] ^ ';');
					break;
			}
		}

		return new String(cs).intern();
	}


}
