/*
 * Writes and reads one line of an EPLF directory listing for a FileInfo: a plus sign, a run of
 * facts each ended by a comma, a tab, the name and CRLF. format appends EplfFact objects, whose
 * toString gives type letters, value and comma; parse cuts the line at the last tab and walks the
 * fact run with EplfFact.getFact, mapping each fact onto a new FileInfo. Fact types are compared
 * by reference, so every type held by an EplfFact must be one of this class's constants, which
 * getFact and format both ensure.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class EplfFormat implements FileInfoFormat {
    public static final String START_FORMAT = "+";
    public static final String FILE_NAME_SEPARATOR = "\t";
    public static final String END_FORMAT = "\r\n";
    public static final String RETR = "r";
    public static final String CWD = "/";
    public static final String SIZE = "s";
    public static final String LAST_MODIFIED = "m";
    public static final String DEV_INODE = "i";
    public static final String PERMISSIONS = "up";
    public static final String SEPARATOR = ",";
    public static final String READ_PATTERN = "444";
    public static final String WRITE_PATTERN = "222";
    public static final String READ_WRITE_PATTERN = "666";
    public static final String DENIED_PATTERN = "000";
    /**
     * Permission values are cut to this many characters when a fact is built.
     */
    public static final int MAX_PERMISSIONS_LENGTH = 3;

    public String format(FileInfo f) {
        Assert.notNull(f);

        StringBuffer sbuff = new StringBuffer();
        sbuff.append(START_FORMAT);
        // A file with inode 8, length 12 and modification time 5, readable, writable and with
        // updatable permissions, gives +i8,r,s12,m5,up666, then a tab, the name and CRLF.
        sbuff.append(new EplfFact(DEV_INODE, f.getInode()));

        // Only type '-' gets the retrievable and size facts and only 'd' gets the directory fact;
        // any other type carries neither.
        if (f.getType() == '-') {
            sbuff.append(new EplfFact(RETR));
            sbuff.append(new EplfFact(SIZE, f.getLength()));
        } else {
            if (f.getType() == 'd') {
                sbuff.append(new EplfFact(CWD));
            }
        }

        sbuff.append(new EplfFact(LAST_MODIFIED, f.getModificationTime()));

        // The permission fact is written only when canUpdatePermissions is true; the two flags
        // then pick one of the four patterns.
        if (f.canUpdatePermissions()) {
            if ((f.isReadable()) && (f.isWritable())) {
                sbuff.append(new EplfFact(PERMISSIONS, READ_WRITE_PATTERN));
            } else {
                if (f.isReadable()) {
                    sbuff.append(new EplfFact(PERMISSIONS, READ_PATTERN));
                } else {
                    if (f.isWritable()) {
                        sbuff.append(new EplfFact(PERMISSIONS, WRITE_PATTERN));
                    } else {
                        sbuff.append(new EplfFact(PERMISSIONS, DENIED_PATTERN));
                    }
                }
            }
        }

        sbuff.append(FILE_NAME_SEPARATOR);
        sbuff.append(f.getName());
        sbuff.append(END_FORMAT);

        return sbuff.toString();
    }

    public FileInfo parse(String data) {
        Assert.notNull(data);
        Assert.isTrue(data.startsWith(START_FORMAT), "bad EPLF data format");
        Assert.isTrue(data.endsWith(END_FORMAT), "bad EPLF data format");
        // The tab must lie past index 0, and the length must exceed 4, leaving room for the tab
        // and at least one more character between the plus sign and CRLF.
        Assert.greater(data.indexOf(FILE_NAME_SEPARATOR), 0L, "bad EPLF data format");
        Assert.greater(data.length(), START_FORMAT.length() + END_FORMAT.length() + 1, "bad EPLF data format");

        int nameBegin = data.lastIndexOf(FILE_NAME_SEPARATOR);
        // For +r,s5, then a tab, f.txt and CRLF, the name is f.txt and the fact run is r,s5,
        // without the plus sign.
        String fileName = data.substring(nameBegin + 1, data.length() - END_FORMAT.length());
        String dataFacts = data.substring(START_FORMAT.length(), nameBegin);

        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(fileName);

        // With fact run r,s5, facts are read at 0 and 2, the commas found are at 1 and 4, and the
        // loop increment steps past each comma, reaching 5 and ending the loop.
        for (int index = 0; index < dataFacts.length(); index++) {
            EplfFact fact = EplfFact.getFact(dataFacts, index);

            if (fact.getType() == RETR) {
                fileInfo.setType('-');
            } else if (fact.getType() == CWD) {
                fileInfo.setType('d');
            } else if (fact.getType() == SIZE) {
                fileInfo.setLength(Long.parseLong(fact.getValue()));
            } else if (fact.getType() == DEV_INODE) {
                // The identifier is opaque; one that is not an int is not kept.
                try {
                    fileInfo.setInode(Integer.parseInt(fact.getValue()));
                } catch (NumberFormatException e) {
                }
            } else if (fact.getType() == LAST_MODIFIED) {
                fileInfo.setModificationTime(Long.parseLong(fact.getValue()));
            } else if (fact.getType() == PERMISSIONS) {
                if (fact.getValue().equals(READ_WRITE_PATTERN)) {
                    fileInfo.setReadable(true);
                    fileInfo.setWritable(true);
                } else {
                    if (fact.getValue().equals(READ_PATTERN)) {
                        fileInfo.setReadable(true);
                        fileInfo.setWritable(false);
                    } else {
                        if (fact.getValue().equals(WRITE_PATTERN)) {
                            fileInfo.setReadable(false);
                            fileInfo.setWritable(true);
                        } else {
                            // A value matching none of the four patterns leaves both flags unset.
                            if (fact.getValue().equals(DENIED_PATTERN)) {
                                fileInfo.setReadable(false);
                                fileInfo.setWritable(false);
                            }
                        }
                    }
                }
            }

            // No further comma means no further complete fact, since getFact needs a comma to end
            // its value.
            if ((index = dataFacts.indexOf(SEPARATOR, index)) == -1) {
                break;
            }
        }

        return fileInfo;
    }

    private static class EplfFact {
        private String type;
        private String value;

        /**
         * Reads the fact starting at beginIndex, which must have a comma somewhere after it; types
         * are matched in a fixed order, and an unmatched prefix leaves the type empty so the whole
         * text up to the comma becomes the value.
         */
        public static EplfFact getFact(String data, int beginIndex) {
            Assert.notNull(data);
            Assert.inRangeInclusive(beginIndex, 0, data.length(), "bad beginIndex parameter");
            Assert
                    .less(beginIndex, data.indexOf(EplfFormat.SEPARATOR, beginIndex),
                            "bad EPLF fact data format"
                    );

            String factType = "";
            String factValue = "";

            if (data.startsWith(EplfFormat.RETR, beginIndex)) {
                factType = EplfFormat.RETR;
            } else {
                if (data.startsWith(EplfFormat.CWD, beginIndex)) {
                    factType = EplfFormat.CWD;
                } else {
                    if (data.startsWith(EplfFormat.SIZE, beginIndex)) {
                        factType = EplfFormat.SIZE;
                    } else {
                        if (data.startsWith(EplfFormat.LAST_MODIFIED, beginIndex)) {
                            factType = EplfFormat.LAST_MODIFIED;
                        } else {
                            if (data.startsWith(EplfFormat.DEV_INODE, beginIndex)) {
                                factType = EplfFormat.DEV_INODE;
                            } else {
                                if (data.startsWith(EplfFormat.PERMISSIONS, beginIndex)) {
                                    factType = EplfFormat.PERMISSIONS;
                                }
                            }
                        }
                    }
                }
            }

            // For data s12, at index 0 the type is s, beginIndex moves to 1 and the value is 12,
            // ending at the comma.
            beginIndex += factType.length();
            factValue = data.substring(beginIndex, data.indexOf(EplfFormat.SEPARATOR, beginIndex));

            return new EplfFact(factType, factValue);
        }

        public EplfFact(String type, String value) {
            Assert.notNull(type);
            Assert.notNull(value);

            this.type = type;
            // type is set first because setValue's normalisation branches on it.
            setValue(value);
        }

        public EplfFact(String type, long value) {
            this(type, Long.toString(value));
        }

        public EplfFact(String type) {
            this(type, "");
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            // Retrievable and directory facts carry no value; permissions keep their first three
            // characters and need at least that many; inode values are kept as given; every other
            // type, an empty one included, is reparsed as a long, so 0012 becomes 12 and
            // non-numeric text throws NumberFormatException.
            Assert.isTrue(value.indexOf(FILE_NAME_SEPARATOR) == -1, "bad EPLF fact parameter");

            if ((type == EplfFormat.RETR) || (type == EplfFormat.CWD)) {
                this.value = "";
            } else {
                if (type == EplfFormat.PERMISSIONS) {
                    this.value = value.substring(0, MAX_PERMISSIONS_LENGTH);
                } else {
                    if (type == EplfFormat.DEV_INODE) {
                        this.value = value;
                    } else {
                        this.value = Long.valueOf(value).toString();
                    }
                }
            }
        }

        public String toString() {
            // Each fact renders as type, value and a trailing comma, e.g. s12, or r,.
            return new StringBuffer().append(type).append(value).append(EplfFormat.SEPARATOR).toString();
        }
    }
}
