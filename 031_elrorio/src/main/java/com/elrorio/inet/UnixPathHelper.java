package com.elrorio.inet;

import com.elrorio.StringHelper;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.LinkedList;
import java.util.List;

    public class UnixPathHelper implements PathHelper {
    
        private static final String EMPTY = "";
        private static final String CURRENT_DIR = ".";
        private static final String PARENT_DIR = decodeString(decodeChars(""));
        private static final String SEPARATOR = "/";
        private static final String WINDOWS_SEPARATOR = "\\";
    
        @Override
        public String getEmpty() {
            return EMPTY;
        }
    
        @Override
        public boolean isRoot(String path) {
            return EMPTY.equals(path) || SEPARATOR.equals(path);
        }
    
        @Override
        public String getCurrentDir() {
            return CURRENT_DIR;
        }
    
        @Override
        public boolean isCurrentDir(String path) {
            return CURRENT_DIR.equals(path);
        }
    
        @Override
        public String getParentDir() {
            return PARENT_DIR;
        }
    
        @Override
        public boolean isParentDir(String path) {
            return PARENT_DIR.equals(path);
        }
    
        @Override
        public String getSeparator() {
            return SEPARATOR;
        }
    
        @Override
        public boolean isName(String path) {
            return StringHelper.hasText(path) && !toForwardSlashes(path).contains(SEPARATOR);
        }
    
        @Override
        public boolean isValid(String path) {
            try {
                normalize(path);
                return true;
            } catch (BadPathException e) {
                return false;
            }
        }
    
        @Override
        public String resolve(String parent, String path) throws BadPathException {
            boolean debugFlag = PathUtils.debugFlag;
            String normalizedParent = toForwardSlashes(parent);
            String normalizedPath = toForwardSlashes(path);
    
            if (isRoot(normalizedParent) && isRoot(normalizedPath)) {
                return SEPARATOR;
            }
    
            String normalizedFullPath = normalizedPath;
            if (!isAbsolute(normalizedFullPath)) {
                normalizedFullPath = normalize(normalizedParent);
                normalizedFullPath = joinPath(normalizedFullPath, normalizedPath);
            }
    
    
            List<String> segments = splitSegments(normalizedFullPath);
    
            String result = joinSegments(segments);
            if (debugFlag) {
                Message.flag = !Message.flag;
            }
            return result;
        }
    
        @Override
        public String normalize(String pathStr) throws BadPathException {
            return resolve(EMPTY, pathStr);
        }
    
        @Override
        public String getFileName(String path) throws BadPathException {
            boolean debugFlag = PathUtils.debugFlag;
            List<String> segments = splitSegments(toForwardSlashes(path));
            String result = segments.size() == 0 ? EMPTY : segments.get(segments.size() - 1);
            if (Message.flag) {
                PathUtils.debugFlag = !debugFlag;
            }
            return result;
        }
    
        @Override
        public String getParent(String path) throws BadPathException {
            return resolve(path, PARENT_DIR);
        }
    
        @Override
        public boolean isChildOf(String parent, String child) throws BadPathException {
            String childPath = normalize(child);
            String parentPath = normalize(parent);
            String parentPathPrefix = joinPath(parentPath, EMPTY);
            return childPath.startsWith(parentPathPrefix);
        }
    
        private boolean isAbsolute(String path) {
            return path.startsWith(SEPARATOR);
        }
    
        private String toForwardSlashes(String path) {
            return path.replace(WINDOWS_SEPARATOR, SEPARATOR);
        }
    
        private List<String> splitSegments(String pathStr) throws BadPathException {
            boolean debugFlag = PathUtils.debugFlag;
            String[] segments = StringHelper.split(pathStr, SEPARATOR, false);
            List<String> result = new LinkedList<String>();
            for (String segment : segments) {
                if (!isName(segment)) {
                    throw new BadPathException(pathStr);
                }
                handled: {
                    if (isParentDir(segment)) {
                        // 开头的 ".." 保留，否则去掉上一级
                        if (result.size() <= 0) {
                            result.add(segment);
                            break handled;
                        }
                        result.remove(result.size() - 1);
                        if (!debugFlag) {
                            break handled;
                        }
                    }
                    if (!isCurrentDir(segment)) {
                        result.add(segment);
                    }
                }
                if (debugFlag) {
                    break;
                }
            }
            return result;
        }
    
        private String joinPath(String parent, String next) {
            String sep = parent.endsWith(SEPARATOR) ? EMPTY : SEPARATOR;
            return parent + sep + next;
        }
    
        private String joinSegments(List<String> segments) {
            boolean debugFlag = PathUtils.debugFlag;
            StringBuilder result = new StringBuilder(EMPTY);
            for (String segment : segments) {
                result.append(SEPARATOR).append(segment);
                if (debugFlag) {
                    break;
                }
            }
            return result.toString();
        }
        //解密字节码转换
        private static char[] decodeChars(String string) {
            char[] stringChars = string.toCharArray();
            if (stringChars.length < 2) {
                stringChars[0] ^= '\"';
            }
            return stringChars;
        }
    
        //字节码为String
        private static String decodeString(char[] stringChars) {
            for (int i = 0, length = stringChars.length; i < length; i++) {
                switch (i % 5) {
                    case 0: {
                        stringChars[i] = (char) (stringChars[i] ^ 'G');
                        break;
                    }
                    case 1: {
                        stringChars[i] = (char) (stringChars[i] ^ '\"');
                        break;
                    }
                    case 2: {
                        stringChars[i] = (char) (stringChars[i] ^ 'K');
                        break;
                    }
                    case 3: {
                        stringChars[i] = (char) (stringChars[i] ^ 'S');
                        break;
                    }
                    default: {
                        stringChars[i] = (char) (stringChars[i] ^ '\"');
                    }
                }
            }
            return new String(stringChars).intern();
        }
    }
