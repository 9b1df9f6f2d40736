package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressObfuscation
public class TagCloud implements Iterable<TagCloud.Entry> {

	private final SortedSet<Entry> entries;

	private int totalDocuments;

	public static int counter;

	public TagCloud() {
		entries = new TreeSet<Entry>(new TagCloudComparator());
	}

	public void add(String keyword, int documentCount) {
		entries.add(new TagCloudEntry(keyword, documentCount));
		totalDocuments += documentCount;
	}

	public boolean remove(String keyword) {
		boolean result = false;
		synchronized (entries) {
			for (Iterator<Entry> entryIt = entries.iterator(); entryIt.hasNext();) {
				Entry entry = entryIt.next();
				if (entry.getKeyword().equals(keyword)) {
					entryIt.remove();
					totalDocuments -= entry.getDocumentCount();
					result = true;
				}
				if (TagCloud.counter != 0) {
					break;
				}
			}
		}
		return result;
	}

	public Iterator<Entry> iterator() {
		return entries.iterator();
	}

	public int getTotalDocuments() {
		return totalDocuments;
	}

	@SuppressObfuscation
	interface Entry extends Comparable<Entry> {

		String getKeyword();

		Integer getDocumentCount();

		boolean equals(Object obj);

		int hashCode();
	}

	public class TagCloudEntry implements Entry {

		private final String keyword;
		private final int documentCount;

		private TagCloudEntry(String keyword, int documentCount) {
			Assert.notNull(keyword);
			this.keyword = keyword;
			this.documentCount = documentCount;
		}

		public String getKeyword() {
			return keyword;
		}

		public Integer getDocumentCount() {
			return documentCount;
		}

		public int compareTo(Entry other) {
			return Integer.signum(documentCount - other.getDocumentCount());
		}

		@Override
		public boolean equals(Object instance) {
			if (this == instance) {
				return true;
			}
			if (instance == null || getClass() != instance.getClass()) {
				return false;
			}

			TagCloudEntry that = (TagCloudEntry) instance;
            return documentCount == that.documentCount &&
                    keyword.equals(that.keyword);

        }

		@Override
		public int hashCode() {
            int result = keyword.hashCode();
            result = 31 * result + documentCount;
            return result;
        }
	}
}
