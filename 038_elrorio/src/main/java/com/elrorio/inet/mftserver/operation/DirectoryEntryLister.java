/*
 * Lists the files under a fixed root directory, one level deep or recursively, as
 * DirectoryState.Entry values, and builds a single entry for a named file. listEntries gets paths
 * from FileUtil.listFiles and wraps each one with Entry.entryFor. resolveEntry first checks that
 * the name lies inside the root and throws IllegalArgumentException if it does not. Both methods
 * read only the two final fields set in the constructor.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryEntryLister implements DirectoryScanner {

    private final Path  rootDirectory;
    private final boolean recursive;



    public DirectoryEntryLister(String rootPath, boolean recursive) {
        Parameters.assertNotNull(rootPath);
        // The root is stored as given; it is made absolute and normalized only when it is compared
        // in resolveEntry.
        this.rootDirectory = Paths.get(rootPath,new String[0]);
        this.recursive = recursive;
    }



    @Override
    public DirectoryState.Entry[] listEntries() throws Exception {
        List<Path> results = FileUtil.listFiles(this.rootDirectory, this.recursive);
        Parameters[] temp = DirectoryState.getGuards();
        // The list is sized to the path count. The returned array keeps the order that
        // FileUtil.listFiles gave, and no paths yields an empty array.
        List<DirectoryState.Entry> entries = new ArrayList<DirectoryState.Entry>(results.size());
        for (Iterator<Path> it = results.iterator(); it.hasNext(); ) {
            DirectoryState.Entry entry = DirectoryState.Entry.entryFor((Path)it.next());
            if (temp == null) {break;}
            entries.add(entry);
        }
        return (DirectoryState.Entry[])entries.toArray(new DirectoryState.Entry[0]);
    }

    @Override
    public DirectoryState.Entry resolveEntry(String fileName) throws Exception {
        Path relativePath = Paths.get(fileName,new String[0]);
        // Both paths are made absolute, relative names against the working directory, and then
        // normalized. With root /srv/in, the name /srv/in/a/../x.txt becomes /srv/in/x.txt and
        // passes, while /srv/out.txt throws.
        if (!relativePath.toAbsolutePath().normalize().startsWith(this.rootDirectory.toAbsolutePath().normalize())) {
            throw new IllegalArgumentException(errorMessage);
        }
        return DirectoryState.Entry.entryFor(relativePath);
    }

    private static final String errorMessage;

    static {
        // the message is stored encoded and decoded once when the class loads
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0: key = 46; break;
                case 1: key = 116; break;
                case 2: key = 41; break;
                case 3: key = 2; break;
                case 4: key = 53; break;
                case 5: key = 84; break;
                default: key = 53; break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ key));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }


}
