package com.elrorio.util;

import java.nio.file.Path;

    /**
     * Implementation of update catalog using local directory as a remote catalog.
     */
    public class LocalUpdateSource implements UpdateCatalog {

        /**
         * Directory which catalogs files.
         */
        private final Path directory;


        /**
         * {@inheritDoc}
         */
        @Override
        public ApplicationVersion getVersion() throws UtilityException {
            try {
                UpdateIndex index = loadIndex();
                return ApplicationVersion.forData(index.getVersionData());
            } catch(Exception ex) {
                throw UtilityException.wrap(ex);
            }
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public UpdateFileSummary getFileSummary(String filename) throws UtilityException {
            try {
                UpdateIndex index = loadIndex();
                UpdateIndexEntry summary = index.getEntry(filename);
                return new UpdateFileSummary(summary.name, summary.fileName, summary.version,
                        directory.resolve(summary.fileName).toUri().toURL().toString(), summary.size, summary.checksum);
            } catch(Exception ex) {
                throw UtilityException.wrap(ex);
            }
        }


        /**
         * Load index from directory.
         *
         * @return index of files.
         * @throws Exception
         *          If index cannot be loaded.
         */
        private UpdateIndex loadIndex() throws Exception {
            return UpdateIndex.load(directory.resolve(indexFileName));
        }


        /**
         * Constructor.
         *
         * @param directory
         *          Directory which catalogs files.
         */
        public LocalUpdateSource(Path directory) {
            Parameters.assertNotNull(directory);
            this.directory = directory;
        }


        /**
         * Filename of index.
         */
        private static final String indexFileName = decode("");

        /**
         * Decodes an encoded string.
         */
        private static String decode(String data) {
            char[] chars = data.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[i] ^= (char) (50 ^ mask);
                i++;
            } while (i < chars.length);
            return new String(chars).intern();
        }
    }
