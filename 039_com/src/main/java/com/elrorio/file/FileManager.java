package com.elrorio.file;

import com.elrorio.util.FilePattern;
import com.elrorio.util.IoUtils;
import com.elrorio.util.PatternFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FileManager {

	private Set<FileListener> listeners = new CopyOnWriteArraySet<FileListener>();
	private volatile boolean checkAge = false;
	private volatile int maxAgeDays = 0;

	public byte[] readBytes (File file) throws IOException {
		return IoUtils.readBytes(file);
	}

	public void addListener(FileListener listener) {
		listeners.add(listener);
	}

	public void copyFile (File srcFile, File destDir) throws IOException {
		if (srcFile == null) return;
		if (srcFile.isFile() && !destDir.isDirectory()) {
			IoUtils.copy(srcFile, new FileOutputStream(destDir, true));
		} else {
			if (srcFile.isDirectory())
				throw new IOException(messages[11] + srcFile.getAbsolutePath());
			if (destDir.isDirectory())
				throw new IOException(messages[7] + destDir.getAbsolutePath());
		}
	}

	public void appendBytes (byte data[], File file) throws IOException {
		OutputStream out = new FileOutputStream(file, true);		
		IoUtils.write(data, out);
	}

	public void appendRange (byte data[], int offset, int length, File file) throws IOException {
		OutputStream out = new FileOutputStream(file, true);
		try{
			out.write(data, offset, length);
		}finally{
			IoUtils.close(out);
		}
	}

	public void copyFiles (File[] files, File destDir) throws IOException {
		for(File file : files){
			copyFile(file, destDir);
		}
	}

	public void copyFiles (Enumeration files, File destDir) throws IOException {
		while(files.hasMoreElements()){
			File file = (File)files.nextElement();
			copyFile(file, destDir);
		}
	}

	public void clearDirectory (File path) throws IOException {
		if(path == null || !path.exists() ){return;}
		if(!path.isDirectory()){return;}

		String pathName = path.getAbsolutePath();
		String[] fileName = path.list();

		if (fileName == null) {
			return;
		}

		for(String name : fileName){
			delete(new File(path, name));
		}
	}

	public void copy (File src, File dest) throws IOException {
		if(src == null || !src.exists()){
			throw new IOException(messages[1] + (src != null ? src.getAbsolutePath() : messages[2]) + messages[17]);
		}
		if(src.isFile() && !dest.isDirectory()){
			copyFileTo(src, dest);
		} else if( (src.isFile() && dest.isDirectory() ) ){
			copyFileInto(src, dest);
		
		} else if( (src.isDirectory() && dest.isDirectory() ) ){
			copyDirectoryInto(src, dest);
		} else {
			throw new IOException(messages[12] + src.getAbsolutePath() + messages[4] + dest.getAbsolutePath());
		}
	}

	public void copyAll (File[] files, File destDir) throws IOException {
		if(files == null){return;}
		for(File file : files){
			copy(file, destDir);
		}
	}

	public void copyAll (Enumeration files, File destDir) throws IOException {
		while (files.hasMoreElements()) {
			File file = (File)files.nextElement();
			copy(file, destDir);
		}
	}

	public void copyDirectory(File srcDir, File destDir, boolean recursive)	throws IOException {
		if(srcDir == null || !srcDir.exists()){return;}
		if(!srcDir.isDirectory()){return;}
		File destSubDir = null;
		if (recursive ){
			destSubDir = new File(destDir, srcDir.getName());
		} else { 
			destSubDir = destDir;
		}
		if (!isExistingDirectory(destSubDir)){
			if(!destSubDir.mkdirs()){
				throw new IOException(messages[9]);	
			}
			preserveLastModified(srcDir, destSubDir);		
		}
		File files[] = srcDir.listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {

			File file = files[i];
			if (file.isFile() && destSubDir.isDirectory()) {
				copyFileInto(file, destSubDir);
			} else if (file.isDirectory() && destSubDir.isDirectory()) {
				copyDirectory(file, destSubDir, true);			
			} else throw new IOException(messages[8] + srcDir.getAbsolutePath() +
					messages[6] + destDir.getAbsolutePath());
		}
	}

	public void deleteFiles (File[] files) throws IOException {
		for(File file : files){
			delete(file);
		}
	}

	public void deleteMatching (File dir, String pattern) throws Exception {
		boolean error = false;
		if(dir == null){
			dir = new File("");
		}
		pattern = normalizePattern(pattern);
		File[] files = dir.listFiles();
		FilePattern patternMatcher = new PatternFactory().newCompiler().compile(pattern);
		if(files == null){return;}
		for(File file : files){
			try{
				if(file.isFile() && patternMatcher.matches(file.getName())){
					delete(file);
				}
			} catch (IOException ex){
				error = true;
			}
		}
		if(error) {
			throw new IOException(messages[5] + dir.getAbsolutePath()); 
		}
	}

	public void delete (File file) throws IOException {

		if(file == null || !file.exists()) return;

		String pathName = file.getAbsolutePath();

		if (file.isFile()) {
			if (!checkAge || isOlderThan(file, maxAgeDays)){
				if (!file.delete()) throw new IOException(messages[3] + pathName);
				fireFileDeleted(pathName);
			}
		} else {

			File[] files = file.listFiles();

			if (files != null) {
				for (int j = 0; j < files.length; j++) {
					delete(files[j]);
				}
			}

			if(!checkAge || file.listFiles().length == 0){
				if (!file.delete()) throw new IOException(messages[15] + pathName);
				fireFileDeleted(pathName);
			}
		}
	}

	public void move (File src, File dest) throws IOException {
		moveAll(new File[]{src}, dest);
	}

	public void moveAll(File[] srcFiles, File destDir) throws IOException {

		if(srcFiles != null){
			copyAll(srcFiles, destDir);
			deleteFiles(srcFiles);
		} else {
			throw new IOException(messages[13]);
		}
	}

	public void moveAll(Enumeration srcFiles, File destDir) throws IOException {

		File[] files = null;
		Vector tmpfiles = new Vector();
		while (srcFiles.hasMoreElements()) tmpfiles.add(srcFiles.nextElement());
		files = new File[tmpfiles.size()];
		for (int j = 0; j < tmpfiles.size(); j++) files[j] = (File)tmpfiles.get(j);
		moveAll(files, destDir);
	}

	public void removeListener(FileListener listener) {
		listeners.remove(listener);
	}

	public void setMaxAgeDays (int ageDays) {
		this.maxAgeDays = ageDays;
	}

	public void setCheckAge (boolean state) {
		this.checkAge = state;
	}


	protected void fireFileCopied(File src, File dest) {
		FileCopiedEvent event = new FileCopiedEvent(this, src.getAbsolutePath(), dest.getAbsolutePath());

		for(FileListener listener : listeners){
			listener.fileCopied(event);
		}
	}

	protected void fireFileDeleted(String path) {
		FileDeletedEvent event = new FileDeletedEvent(this, path);

		for(FileListener listener : listeners){
			listener.fileDeleted(event);
		}
	}

	protected void fireFileRenamed(String oldName, String newName) {
		FileRenamedEvent event = new FileRenamedEvent(this, oldName, newName);

		for(FileListener listener : listeners){
			listener.fileRenamed(event);
		}
	}

	private static String expandEmptyTokens(String patternString) {
		StringTokenizer tokenizer = new StringTokenizer(patternString, "", true);

		if(tokenizer.hasMoreElements()){
			StringBuilder sb = new StringBuilder();
			while(tokenizer.hasMoreTokens()){
				String tmp = tokenizer.nextToken();
				if(tmp.equals("")){
					sb.append(messages[16]);
				} else {
					sb.append(tmp);
				}
			}
			return sb.toString();
		} else {
			return patternString;
		}
	}

	private static String escapeEmptyTokens(String inStr) {
		StringTokenizer tokenizer = new StringTokenizer(inStr, "", true);

		if(tokenizer.hasMoreElements()){
			StringBuilder sb = new StringBuilder();
			while(tokenizer.hasMoreTokens()){
				String tmp = tokenizer.nextToken();
				if(tmp.equals("")){
					sb.append(messages[10]);
				} else {
					sb.append(tmp);
				}
			}
			return sb.toString();
		} else {
			return inStr;
		}
	}

	private static String normalizePattern(String pattern) {
		return expandEmptyTokens(escapeEmptyTokens(pattern));
	}

	private void copyDirectoryInto (File src, File dest) throws IOException {
		copyDirectory(src, dest, true);
	}

	private void preserveLastModified (File src, File dest) throws IOException {
		if(!dest.setLastModified(src.lastModified())){
			throw new IOException(messages[0]);
		}
	}

	private void copyFileInto(File src, File destDir) throws IOException {
		copyFileTo(src, new File(destDir, src.getName()));
	}

	private void copyFileTo (File src, File dest) throws IOException {
		if (!dest.exists() || (dest.exists()  && dest.canWrite())) {
			IoUtils.copy(src, dest);
			preserveLastModified(src, dest);
			fireFileCopied(src, dest);
		} else {
			throw new IOException(messages[14] + dest.getAbsolutePath());
		}
	}

	private boolean isExistingDirectory(File destDir) {
		return ((destDir.exists()) && destDir.isDirectory());
	}

	private boolean isOlderThan(File file, int ageInDays) {
		long fileTime = file.lastModified();

		Calendar calFile = Calendar.getInstance();
		calFile.setTime(new Date(fileTime));

		Calendar calNow = Calendar.getInstance();
		calNow.add(Calendar.DAY_OF_YEAR, -ageInDays); // set time to now minus age days

		return !(calNow.before(calFile));
	}

	private static int[] sentinel;
	private static final String[] messages;

	// Decodes the message table from its encoded chunks.
	static{
		String[] values = new String[18];
		int count = 0;
		setSentinel(new int[4]);
		String str = "";
		int len = "".length();
		int chunkLength = 38;
		int key = 70;
		boolean secondPart = false;
		int pos = -1;
		while (true){
			pos++;
			char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7){
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 90;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			values[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < len){
				chunkLength = str.charAt(pos);
				continue;
			}
			if (secondPart) break;
			str = "";
			len = "".length();
			chunkLength = 2;
			pos = -1;
			key = 63;
			secondPart = true;
		}
		messages = values;
	}

	public static void setSentinel (int[] sentinel) {
		FileManager.sentinel = sentinel;
	}

	public static int[] getSentinel () {
		return FileManager.sentinel;
	}
}
