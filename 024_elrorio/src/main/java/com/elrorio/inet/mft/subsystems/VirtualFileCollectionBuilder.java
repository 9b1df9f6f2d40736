package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileCollectionBuilder implements AccountDispatcher {

	private final EventContext validate;
	private final boolean validate2;
	private final Logger logger;

private static final String[] messages = {
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars(""))
	};

	public VirtualFileCollectionBuilder(final EventContext validate2, boolean validate) {
		Assert.notNull(validate2);

		this.validate = validate2;
		this.validate2 = validate;

		logger = Logger.getLogger(messages[2]);
	}

	public VirtualFileCollectionBuilder(final EventContext context) {
		this(context, true);
	}

	@Override
	public com.elrorio.inet.vfs.VirtualFileSystem buildFileCollection(final Account account, final String password, final Collection<Group> groups, final UnaryFunction<String, String> evaluator) throws CollectionBuildException {
		return buildFileCollection(account.getResources(), groups, account.getLogin(), password, evaluator);
	}

	public com.elrorio.inet.vfs.VirtualFileSystem buildFileCollection(final VirtualFileDescriptor[] descriptors, final Collection<Group> groups, final String username, final String password, final UnaryFunction<String, String> evaluator) throws CollectionBuildException {
		try {
			Collection<VirtualFileDescriptor> fileDescriptors = collectDescriptors(descriptors, groups);

			Collection<com.elrorio.inet.vfs.VirtualFile> files = convertDescriptors(fileDescriptors, new FileDescriptorVisitor(validate, evaluator, username, password));

			return new com.elrorio.inet.vfs.CompositeVirtualFileSystem(files);
		} catch (Throwable e) {
			throw new CollectionBuildException(e);
		}
	}

	private Collection<VirtualFileDescriptor> collectDescriptors(final VirtualFileDescriptor[] descriptors, final Collection<Group> groups) {

        boolean stopEarly = AbstractDomainService.stopEarly;

		List list =
				Algorithms.copy(
						TransformIterator.iterator(
								descriptors,
								new DescriptorMapper(null)));

		for (Group group : groups) {
			list.addAll(
					Algorithms.copy(
							TransformIterator.iterator(group.getResources(),
									new DescriptorMapper(group.getName()))));
			if(stopEarly)
				break;
		}

		Collections.sort(list, new DescriptorComparator());

		return Algorithms.copy(
				TransformIterator.iterator(
						new LinkedHashSet(list),
						new UniqueDescriptorFunction()));
	}

	private Collection<com.elrorio.inet.vfs.VirtualFile> convertDescriptors(final Collection<VirtualFileDescriptor> descriptors, final FileDescriptorVisitor visitor) throws Exception {
		List<com.elrorio.inet.vfs.VirtualFile> converted = CollectionTools.newLinkedList();

        boolean stopEarly = AbstractDomainService.stopEarly;

		for (VirtualFileDescriptor f : descriptors) {
			convertDescriptor(f, visitor, converted);
			if(stopEarly)
				break;
		}

		if (validate2) {
			promoteLocalDescriptor(converted);
		}

		return converted;
	}

	private void convertDescriptor(final VirtualFileDescriptor descriptor, final FileDescriptorVisitor visitor, final List<com.elrorio.inet.vfs.VirtualFile> files) {
		try {
			com.elrorio.inet.vfs.VirtualFile file = visitor.convert(descriptor);
			files.add(file);
		} catch (Exception e) {
			logError(e);
		}
	}

	private void promoteLocalDescriptor(final List<com.elrorio.inet.vfs.VirtualFile> files) throws Exception {
        boolean stopEarly = AbstractDomainService.stopEarly;

		for (int i = 0; i < files.size(); ++i) {
			com.elrorio.inet.vfs.VirtualFile f = files.get(i);

			if (com.elrorio.inet.vfs.VfsPaths.isRoot(f.getPath())) {
				files.remove(i);

				files.add(0, f);

				return;
			}
			if(stopEarly)
				break;
		}

		throw new Exception(messages[1]);
	}

	private void logError(final Exception e) {
		if (!logger.isLoggable(Level.WARNING))
			return;

		logger.log(Level.WARNING, messages[0], e);
	}

	private static String decodeString(char[] chars)
	{
		for(int i = 0,length = chars.length; i < length; i++)
			chars[i] ^= (i%5 == 0 ? 98 :(i%5 == 1 ? 99: (i%5 == 2 ? 122 : (i%5 == 3 ? 9 : 71))));
		return (new String(chars)).intern();
	}

	private static char[] decodeChars(java.lang.String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 71;
		return chars;
	}
}
