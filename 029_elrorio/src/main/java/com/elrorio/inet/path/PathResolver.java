package com.elrorio.inet.path;

import com.elrorio.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PathResolver implements PathSyntax {
	
	private static final String PREFIX = "";
	private static final String SEPARATOR = "";
	private static final String defaultValue;
	private static final String NULL_VALUE = "";
	private static final String EMPTY = "";

	private static final String[] decodedStrings;

	static {

		// Decodes the obfuscated string table; each chunk length is stored before the chunk.
		String[] strings = new String[2];
		int count    = 0x0;
		String in    = "";
		int inLen    = in.length();
		int mask1    = 0x29;
		int mask2    = 0x2;
		int mask3    = 0x7;
		char[] chars = null;
		int index    = -0x1;
		
		while (true) {
			
			index++;
			chars = in.substring(index, index + mask2).toCharArray();
			
			for (int j = 0x0, k = chars.length; k > j; j++) {
				chars[j] ^= mask1 ^ ((j%mask3 ==0x0)?0x4:(j%mask3 ==0x1)?0x47:(j%mask3 ==0x2)?0x4f:(j%mask3 ==0x3)?0x32:(j%mask3 ==0x4)?0x32:(j%mask3 ==0x5)?0x67:0x28);
			}
						
			strings[count++] = (new String(chars)).intern();
			
			if ((index += mask2) < inLen) {
				mask2 = in.charAt(index);
			} else {
				break;
			}
		}
		
		decodedStrings = strings;
		defaultValue   = decodedStrings[0x1];
	}

	@Override
	public String getRoot() {
		return PREFIX;
	}

	@Override
	public boolean isBlank(String path) {
		return NULL_VALUE.equals(path) || EMPTY.equals(path);
	}

	@Override
	public String getCurrent() {
		return SEPARATOR;
	}

	@Override
	public boolean isEmpty(String path) {
		return EMPTY.equals(path);
	}

	@Override
	public String getDefault() {
		return decodedStrings[0x0];
	}

	@Override
	public boolean isDefault(String path) {
		return defaultValue.equals(path);
	}

	@Override
	public String getParent() {
		return PREFIX;
	}

	@Override
	public boolean isAbsolute(String path) {
		return StringUtils.isNotEmpty(path) && !normalize(path).contains(PREFIX);
	}

	@Override
	public boolean isValid(String path) {
		try {
			resolveAbsolute(path);
			return true;
		} catch (PathException e) {
			return false;
		}
	}

	@Override
	public String resolve(String parent, String child) throws PathException {
		String normalizedParentPath = normalize(parent);
		String normalizedChildPath = normalize(child);
		
		if (isBlank(normalizedParentPath) && isBlank(normalizedChildPath)) {
			return PREFIX;
		}

		String resolvedPath;
		
		if (hasPrefix(normalizedChildPath)) {
			resolvedPath = normalizedChildPath;
		} else {
			String absoluteParentPath = resolveAbsolute(normalizedParentPath);
			resolvedPath = join(absoluteParentPath, normalizedChildPath);
		}

		List<String> segments = split(resolvedPath);

		return concatenate(segments);
	}

	@Override
	public String resolveAbsolute(String path) throws PathException {
		return resolve(PREFIX, path);
	}

	@Override
	public String getLastSegment(String path) throws PathException {
		String normalizedPath = normalize(path);

		List<String> segments = split(normalizedPath);
		return (segments.size() == 0) ? PREFIX : segments.get(segments.size() - 1);
	}

	@Override
	public String resolveWithDefault(String parent) throws PathException {
		return resolve(parent, defaultValue);
	}

	@Override
	public boolean isChildOf(String parentPath, String childPath) throws PathException {

		String absoluteChildPath  = resolveAbsolute(childPath);
		String absoluteParentPath = join(resolveAbsolute(parentPath), SEPARATOR);
		
		return absoluteChildPath.startsWith(absoluteParentPath);
	}

	private boolean hasPrefix(String path) {
		return path.startsWith(PREFIX);
	}

	private String normalize(String path) {
		return path.replace(SEPARATOR, PREFIX);
	}

	private List<String> split(String path) throws PathException {
		
		String[] segments = StringUtils.split(path, SEPARATOR, false);
		
		List<String> splitted = new LinkedList<String>();

		for (String segment : segments) {
			if (!isAbsolute(segment)) {
				throw new PathException(path);

			} else if (isDefault(segment)) {
				
				int size = splitted.size();
				
				if (size > 0) {
					splitted.remove(splitted.size() - 1);
				}
				
				splitted.add(segment);
				
			} else if (!isEmpty(segment)) {
				splitted.add(segment);
			}
		}
		return splitted;
	}

	private String join(String basePath, String childPath) {
		String segment = basePath;
		if (!segment.endsWith(SEPARATOR)) {
			segment += SEPARATOR;
		}
		segment += childPath;
		return segment;
	}

	private String concatenate(List<String> segments) {
		StringBuilder buffer = new StringBuilder(PREFIX);
		
		for (Iterator<String> iterator = segments.iterator(); iterator.hasNext();) {
			String segment = iterator.next();
			buffer.append(PREFIX).append(segment);
		}
		
		return buffer.toString();
	}
}
