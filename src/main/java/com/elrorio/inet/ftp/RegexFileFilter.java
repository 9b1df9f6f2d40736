/*
 * Filter stage that keeps only the entries whose whole name matches a regular expression; the
 * optional next filter is handed to the superclass for chaining.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexFileFilter extends FileInfoFilter {

	private final Pattern pattern;

	public RegexFileFilter(String regex, FileInfoFilter next) {
		super(next);
		pattern = Pattern.compile(regex);
	}

	public RegexFileFilter(String regex) {
		this(regex, null);
	}

	@Override
	protected FileInfo[] filterEntries(FileInfo[] files) {
		List filteredFiles = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			FileInfo fileInfo = files[i];
			Matcher matcher = pattern.matcher(fileInfo.getName());
			// matches() requires the entire name to fit the pattern, not just a part of it;
			// surviving entries keep their original order.
			if (matcher.matches())
				filteredFiles.add(fileInfo);
		}
		return (FileInfo[]) filteredFiles.toArray(new FileInfo[filteredFiles.size()]);
	}
}
