package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

/**
 * Message dispatched to {@link ManageUsersHandler} to render the user management page.
 */
public class ManageUsersMsg extends BaseUserMsg<Validator<ManageUsersMsg>> {

  //region ENCODED STRINGS

  private static final String messageName = decodeString(seedChars(""));

  //endregion

  //region METHODS

  public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return messageName;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  public void getSortOrder() {
  }

  @Override
  protected void validate(Validator<ManageUsersMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  //endregion

  //region STRING DECODING

  private static char[] seedChars(String str) {char[] targetChars = str.toCharArray();if (targetChars.length < 2) {targetChars[0] = (char) (targetChars[0] ^ 0x62);}return targetChars;}

	// XOR-decodes the characters in place with a repeating five-value key
	private static String decodeString(char[] targetChars) {
		for (char i = 0, maxi = (char) targetChars.length; i < maxi; i++) {
			switch (i % 5) {
				case 0: targetChars[i] = (char) (targetChars[i] ^ 0x58);
							break;
				case 1: targetChars[i] = (char) (targetChars[i] ^ 0x24);
							break;
				case 2: targetChars[i] = (char) (targetChars[i] ^ 0x22);
							break;
				case 3: targetChars[i] = (char) (targetChars[i] ^ 0x24);
							break;
				default: targetChars[i] = (char) (targetChars[i] ^ 0x62);
			}
		}
		return new String(targetChars).intern();
	}

	//endregion

  //region NESTED TYPES

  public interface Handler extends EventHandler {

    void handle(ManageUsersMsg msg);

  }

  //endregion

}
