package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringMatcher;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class TradingPartnerDirectoryListingAction extends AbstractTradingPartnerAction {

	private static final String[] strings;

	static {
		String[] decoded = new String[31];
		int count = decodeStrings("", 18, 123, decoded, 0);
		decodeStrings("", 9, 49, decoded, count);
		strings = decoded;
	}

	// Unpacks length-prefixed chunks from the packed text and XOR-decodes each chunk.
	private static int decodeStrings(String packed, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int offset = 0;
		while (true) {
			char[] chars = packed.substring(offset, offset + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 96;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			offset += length;
			if (offset >= packed.length()) {
				return index;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	protected static final String DESCRIPTION = strings[28];

	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(
					strings[9],
					new PartnerField(
							strings[27], strings[18], strings[21], strings[20],
							strings[10], strings[7], strings[24], strings[16],
							strings[19], strings[11], strings[12], strings[29],
							strings[26], strings[30], strings[6], strings[14],
							strings[23], strings[13], strings[1], strings[25]
					),
					true,
					false,
					strings[15]
			),
			new PropertyDescriptor(
					strings[2],
					new StringField(),
					true,
					false
			),
			new PropertyDescriptor(
					strings[22],
					new StringField(),
					true,
					false
			),
			new PropertyDescriptor(
					strings[17],
					new ChoiceField(
							false,
							new String[]{
									ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
									ExpressionType.WILDCARD.getName()
							}
					),
					false,
					false
			),
			new PropertyDescriptor(
					strings[0],
					new BooleanField(true),
					false,
					false
			),
			new PropertyDescriptor(
					strings[8],
					new BooleanField(false),
					false,
					false
			),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR,
	};

	protected String remoteDirectory;
	protected String regularExpression;
	protected String expressionType;
	protected boolean excludeDirectories;
	protected boolean recursive;

	public TradingPartnerDirectoryListingAction() {
		super(strings[3]);
	}

	@Override
	public String getDescription() {
		return strings[5];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		Parameters.assertNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	public void setRegularExpression(String regularExpression) {
		Parameters.assertNotNull(regularExpression);
		this.regularExpression = regularExpression;
	}

	public void setExpressionType(String expressionType) {
		Parameters.assertNotNull(expressionType);
		this.expressionType = expressionType;
	}

	public void setExcludeDirectories(boolean excludeDirectories) {
		this.excludeDirectories = excludeDirectories;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	protected void execute() throws Exception {
		TradingPartner partner = domain.getTradingPartner(this.partner);
		DomainContext controlContext = new DomainContext(domain);
		String path = PartnerField.marker();
		Account account = AccountsFactory.accountFor(partner.getName(), domain);

		final List entries = new ArrayList();
		final StringMatcher matcher = StringUtils.isNotEmpty(regularExpression)
			? ExpressionType.forName(expressionType).createMatcher(regularExpression)
			: StringMatcher.ANY;
		Path debugFile = StringUtils.isNotEmpty(this.debugFile) ? Paths.get(this.debugFile) : null;
		try (File directory = account.directoryFor(controlContext, remoteDirectory, debugFile)) {
			directory.visitBy(
				new SimpleFileVisitor<File>() {
					@Override
					public FileVisitResult preVisitDirectory(File file, BasicFileAttributes attributes) {
						if (file.equals(directory)) return FileVisitResult.CONTINUE;
						if (!excludeDirectories && matcher.matches(file.name()))
							entries.add(file.path());
						return recursive ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
					}

					@Override
					public FileVisitResult visitFile(File file, BasicFileAttributes attributes) {
						if (matcher.matches(file.name()))
							entries.add(file.path());
						return FileVisitResult.CONTINUE;
					}
				}
			);
		}

		result = StringUtil.join("", entries);
		resultMessage = String.format(strings[4], entries.size(), remoteDirectory);
	}
}
