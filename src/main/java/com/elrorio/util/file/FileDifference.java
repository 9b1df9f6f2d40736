package com.elrorio.util.file;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.collections.BinaryCriterion;
import com.elrorio.util.collections.Difference;
import com.elrorio.util.collections.Intersection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculates difference between two given directories.<br>
 * Returns paths of files from the source directory which have no match
 * in the target directory according to the criterion.
 */
public class FileDifference {

    private final BinaryCriterion criterion;

    /**
     * Constructor.
     *
     * @param criterion criterion to recognize differences in files
     */
    public FileDifference(BinaryCriterion criterion) {
        Assert.notNull(criterion);
        this.criterion = criterion;
    }

    /**
     * Runs difference strategy for the given directories.
     *
     * @param source source directory
     * @param target target directory
     */
    public List run(File source, File target) {
        // Both arguments must be existing directories; listFiles below returns null for anything
        // else.
        Assert.isTrue(target.isDirectory(), "bad directory");
        Assert.isTrue(source.isDirectory(), "bad directory");

        List differences = new ArrayList();

        List sourceList = Arrays.asList(source.listFiles());
        List targetList = Arrays.asList(target.listFiles());

        // Source entries with no match in target: a directory contributes every file
        // FileTools.listFiles returns for it, a file its absolute path.
        List difference = new Difference(criterion).find(sourceList, targetList);
        int diffSize = difference.size();
        for (int i = 0; i < diffSize; i++) {
            File diffFile = (File) difference.get(i);
            if (diffFile.isDirectory()) {
                differences.addAll(FileTools.listFiles(diffFile));
            } else {
                differences.add(diffFile.getAbsolutePath());
            }
        }

        // Matched entries are examined again so that differences deeper in the tree are found.
        List intersection = new Intersection(criterion).find(sourceList, targetList);
        int intersSize = intersection.size();
        for (int i = 0; i < intersSize; i++) {
            File intersectionFile = (File) intersection.get(i);
            File targetFile = findTarget(intersectionFile, target, targetList);

            if (intersectionFile.isDirectory() && targetFile.isDirectory()) {
                // Recurses once per directory level matched on both sides.
                differences.addAll(run(intersectionFile, targetFile));
            } else {
                // A matched plain file adds nothing. A matched directory whose same-named target
                // entry is not a directory is listed in full.
                if (intersectionFile.isDirectory()) {
                    differences.addAll(FileTools.listFiles(intersectionFile));
                }
            }
        }
        return differences;
    }

    /**
     * Returns the target entry matched by the criterion, preferring the one with the exact name.
     */
    private File findTarget(File sourceFile, File target, List targetList) {
        File exact = new File(target, sourceFile.getName());
        if (exact.exists() && criterion.accepts(sourceFile, exact)) {
            return exact;
        }
        for (int j = 0; j < targetList.size(); j++) {
            File candidate = (File) targetList.get(j);
            if (criterion.accepts(sourceFile, candidate)) {
                return candidate;
            }
        }
        return exact;
    }

    /**
     * Accepts if filenames are the same and both are directories,
     * or both are files with equal content.
     */
    public final static class FileContentCriterion implements BinaryCriterion {

        public boolean accepts(Object o1, Object o2) {
            File f1 = (File) o1;
            File f2 = (File) o2;
            // Names compare ignoring case, so README and readme match.
            if (!f1.getName().equalsIgnoreCase(f2.getName())) {
                return false;
            }

            // Two directories match on name alone; their contents are compared when run recurses
            // into them.
            if (f1.isDirectory() && f2.isDirectory()) {
                return true;
            }
            if (f1.isDirectory() && !f2.isDirectory()) {
                return false;
            }
            if (!f1.isDirectory() && f2.isDirectory()) {
                return false;
            }

            try {
                // A result of -1 is taken as equal content; any error while comparing counts as a
                // mismatch, so the file is reported.
                return FileTools.compareFiles(f1, f2) == -1L;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Accepts if filenames are the same and both are either files or directories.
     */
    public final static class FilenameCriterion implements BinaryCriterion {
        public boolean accepts(Object object1, Object object2) {
            File file1 = (File) object1;
            File file2 = (File) object2;

            // A file and a directory never match even with the same name; file contents are not
            // compared, so matched files are never reported.
            if (file1.isDirectory() && !file2.isDirectory()) {
                return false;
            }
            if (!file1.isDirectory() && file2.isDirectory()) {
                return false;
            }
            return file1.getName().equalsIgnoreCase(file2.getName());
        }
    }
}
