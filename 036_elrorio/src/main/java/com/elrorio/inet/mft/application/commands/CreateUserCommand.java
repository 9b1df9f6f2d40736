package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CreateUserCommand {

	private static final SingleOption helpOption;
	private static final PairOption<String> userOption;
	private static final PairOption<String> fromOption;
	private static final PairOption<String> toOption;
	private static final PairOption<String> descriptionOption;
	private static final PairOption<String> passwordOption;
	private static final PairOption<String> rootOption;
	private static final PairOption<String> permissionsOption;
	private static final PairOption<String> emailOption;
	private static final PairOption<String> phoneOption;
	private static final PairOption<String> commentOption;
	private static final SingleOption readOnlyOption;
	public static final String commandName;
	public final String username;
	public final String password;
	public final String displayName;
	public final String rootPath;
	public final String homeDirectory;
	public final String path;
	public final AccessPermissions permissions;
	public final String description;
	public final String email;
	public final String comment;
	public final boolean readOnly;
	private static final String[] strings;

	// Strings are stored encoded and decoded when the class is loaded.
	static {
		commandName = decrypt(toChars(""));
		strings = new String[20];
		strings[0] = decrypt(toChars(""));
		strings[1] = decrypt(toChars(""));
		strings[2] = decrypt(toChars(""));
		strings[3] = decrypt(toChars(""));
		strings[4] = decrypt(toChars(""));
		strings[5] = decrypt(toChars(""));
		strings[6] = decrypt(toChars(""));
		strings[7] = decrypt(toChars(""));
		strings[8] = decrypt(toChars(""));
		strings[9] = decrypt(toChars(""));
		strings[10] = decrypt(toChars(""));
		strings[11] = decrypt(toChars(""));
		strings[12] = decrypt(toChars(""));
		strings[13] = decrypt(toChars(""));
		strings[14] = decrypt(toChars(""));
		strings[15] = decrypt(toChars(""));
		strings[16] = decrypt(toChars(""));
		strings[17] = decrypt(toChars(""));
		strings[18] = decrypt(toChars(""));
		strings[19] = decrypt(toChars(""));
		helpOption = new SingleOption(strings[18], false);
		userOption = PairOption.stringOption(decrypt(toChars("")), false);
		fromOption = PairOption.stringOption(decrypt(toChars("")), false);
		toOption = PairOption.stringOption(decrypt(toChars("")), false);
		descriptionOption = PairOption.stringOption(decrypt(toChars("")), false);
		passwordOption = PairOption.stringOption(decrypt(toChars("")), false);
		rootOption = PairOption.stringOption(decrypt(toChars("")), false);
		permissionsOption = PairOption.stringOption(decrypt(toChars("")), false);
		emailOption = PairOption.stringOption(decrypt(toChars("")), false);
		phoneOption = PairOption.stringOption(decrypt(toChars("")), false);
		commentOption = PairOption.stringOption(decrypt(toChars("")), false);
		readOnlyOption = new SingleOption(strings[19], false);
	}

	public static boolean isFlagPresent(final String[] args) throws InvalidArgumentsException {
		CommandLineService.defaultService().parse(args, helpOption);
		return helpOption.present();
	}

	public static CreateUserCommand parse(final String[] args, final Console console)
			throws InvalidArgumentsException, IOException {
		final boolean flag = AbstractCommand.controlFlag;
		CommandLineService.defaultService().parse(args, userOption, fromOption, toOption, descriptionOption,
				passwordOption, rootOption, permissionsOption, emailOption, phoneOption, commentOption,
				readOnlyOption);
		final String username = userOption.present() ? userOption.value()
				: console.prompt(strings[15]);
		final String from = fromOption.value();
		final String to = toOption.value();
		final String description = descriptionOption.present() ? descriptionOption.value()
				: console.prompt(strings[16]);
		final String password = passwordOption.present() ? passwordOption.value()
				: promptPassword(console);
		final String rootPath = rootOption.present() ? rootOption.value()
				: fromOption.present() ? null : console.prompt(strings[14]);
		final AccessPermissions permissions = permissionsOption.present()
				? parsePermissions(permissionsOption.value())
				: fromOption.present() ? null : new AccessPermissions();
		final String email = emailOption.value();
		final String phone = phoneOption.value();
		final String comment = commentOption.value();
		final boolean readOnly = readOnlyOption.present();
		CreateUserCommand commandName = new CreateUserCommand(username, from, to, description, password,
				rootPath, permissions, email, phone, comment, readOnly);
		if (Preconditions.controlState != 0) {
			AbstractCommand.controlFlag = !flag;
		}
		return commandName;
	}

	private static String promptPassword(final Console console) throws IOException {
		final boolean flag = AbstractCommand.controlFlag;
		while (true) {
			final String password = console.promptMasked(strings[13]);
			final String confirm = console.promptMasked(strings[12]);
			while (!passwordsDiffer(password, confirm, console)) {
				if (!flag) {
					return password;
				}
			}
		}
	}

	private static boolean passwordsDiffer(final String password, final String confirm, final Console console) {
		final boolean retVal = !password.equals(confirm);
		if (retVal) {
			console.println(strings[11]);
		}
		return retVal;
	}

	private static AccessPermissions parsePermissions(final String value) throws InvalidArgumentsException {
		try {
			return new AccessPermissionsParser().parse(value);
		} catch (final Exception e) {
			throw new InvalidArgumentsException(e);
		}
	}

	public CreateUserCommand(final String username, final String password, final String displayName,
			final String rootPath, final String homeDirectory, final String path, final AccessPermissions permissions,
			final String description, final String email, final String comment, final boolean readOnly) {
		Preconditions.checkNotNull((Object) username);
		this.username = username;
		Preconditions.checkArgument(password != null || (path != null && permissions != null), strings[17]);
		this.password = password;
		this.displayName = (displayName != null) ? displayName : rootPath;
		Preconditions.checkNotNull((Object) rootPath);
		this.rootPath = rootPath;
		Preconditions.checkNotNull((Object) homeDirectory);
		this.homeDirectory = homeDirectory;
		this.path = path;
		this.permissions = permissions;
		this.description = description;
		this.email = email;
		this.comment = comment;
		this.readOnly = readOnly;
	}

	@Override
	public String toString() {
		return strings[7] + username + '\'' + strings[2] + password + '\'' + strings[5] + displayName + '\''
				+ strings[3] + rootPath + '\'' + strings[4] + strings[6] + path + '\'' + strings[9] + permissions
				+ strings[10] + description + '\'' + strings[1] + email + '\'' + strings[8] + comment + '\''
				+ strings[0] + readOnly + '}';
	}

	private static char[] toChars(final String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xb;
		}
		return chars;
	}

	private static String decrypt(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 11;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
