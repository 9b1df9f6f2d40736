package com.elrorio.inet;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class PathUtils
{

    public static String emptyPath()
    {
        return "";
    }

    public static boolean isEmptyPath(String path)
    {
        return "".equals(path) || "".equals(path);
    }

    public static String dotName()
    {
        return "";
    }

    public static String dotDotName()
    {
        return strings[0];
    }

    public static String separatorString()
    {
        return "";
    }

    public static char separatorChar()
    {
        return '/';
    }

    public static String parentPath(String path)
    {
        String result;
        label0:
        {
            if(!path.equals(emptyPath()))
                break label0;
            result = emptyPath();
            return result;
        }
        List list = new ArrayList(Arrays.asList(split(resolve(emptyPath(), path))));
        if(list.size() > 0)
            list.remove(list.size() - 1);
        result = joinSegments(list);
        return result;
    }

    public static String fileName(String path)
    {
        String result;
        label0:
        {
            if(path.equals(emptyPath()) || path.equals(separatorString()))
            {
                result = emptyPath();
                break label0;
            }
            String normalized = resolve(emptyPath(), path);
            String dir[] = split(normalized);
            result = dir[dir.length - 1];
        }
        return result;
    }

    public static boolean isValidSegment(String path)
    {
        return StringUtils.isNotBlank(path) && !path.contains(separatorString()) && !path.contains("");
    }

    public static String join(String path, String segment)
    {
        getHooks();
        String s = path.endsWith(separatorString()) ? (new StringBuilder()).append(path).append(segment).toString() : (new StringBuilder()).append(path).append(separatorString()).append(segment).toString();
        if(Preconditions.getDecoded() != null)
            setHooks(new Preconditions[1]);
        return s;
    }

    public static String resolve(String parent, String subpath)
    {
        if(parent.equals(emptyPath()) && subpath.equals(emptyPath()))
            return emptyPath();
        String prefixedParent = resolve(emptyPath(), parent);
        if(subpath.length() == 0)
            return emptyPath();
        String normalized = subpath.replace('\\', separatorChar());
        List segments = isAbsolute(normalized) ? new LinkedList() : CollectionUtils.toList(split(prefixedParent));
        segments = applySegments(segments, normalized);
        return segments != null ? joinSegments(segments) : null;
    }

    private static boolean isAbsolute(String path)
    {
        return path.startsWith(separatorString());
    }

    public static String[] split(String path)
    {
        return StringUtils.splitOnAny(path, separatorString(), false);
    }

    // returns null as soon as a segment is not valid
    private static List<String> applySegments(List<String> segments, String suffix)
    {
        String parts[] = split(suffix);
        Preconditions currentHooks[] = getHooks();
        int i = 0;
        while(i < parts.length)
        {
            String part = parts[i];
            if(!isValidSegment(part))
                return null;
            apply:
            {
                if(dotDotName().equals(part))
                {
                    if(segments.size() <= 0)
                        break apply;
                    segments.remove(segments.size() - 1);
                    if(currentHooks != null)
                        break apply;
                }
                if(!dotName().equals(part))
                    segments.add(part);
            }
            i++;
            if(currentHooks == null)
                break;
        }

        return segments;
    }

    private static String joinSegments(List<String> segments)
    {
        StringBuilder subpath = new StringBuilder(emptyPath());
        Preconditions currentHooks[] = getHooks();
        int i = 0;
        int size = segments.size();
        while(i < size)
        {
            subpath.append(separatorString());
            subpath.append(segments.get(i));
            if(currentHooks == null)
                break;
            i++;
        }

        return subpath.toString();
    }

    private PathUtils()
    {
    }

    public static void setHooks(Preconditions hooks[])
    {
        PathUtils.hooks = hooks;
    }

    public static Preconditions[] getHooks()
    {
        return hooks;
    }

    // decode the stored names
    static 
    {
        String[] decoded = new String[2];
        Preconditions[] initialHooks = new Preconditions[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setHooks(initialHooks);
        char chunkLength = '\u0002';
        int position = -1;
        while(true)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (112 ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
        DOT = PathUtils.strings[1];
    }

    private static final String EMPTY_PATH = "";
    private static final String DOT;
    private static final String DOT_DOT = "";
    private static final char SEPARATOR = '/';
    private static final char ALT_SEPARATOR = '\\';
    private static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_PREFIX = "";
    private static Preconditions hooks[];
    private static final String strings[];

}
