package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.CredentialEvent;
import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.LockedAccountException;
import com.elrorio.inet.UnknownUserException;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.validator.PasswordValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

public class ChangePasswordHandler extends AccountMessageHandler
    implements ChangePasswordMsg$Handler
{

    private static final String PARAM_CANCEL;
    private static final String PARAM_CHANGE;

    private static final String handlerStrings[] = {
        decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), 
    };

    static 
    {
        PARAM_CANCEL = decodeString(toCharArrayXor(""));
        PARAM_CHANGE = decodeString(toCharArrayXor(""));
    }

    public void handle(ItemEvent2 itemevent2)
    {
        Session connection = itemevent2.getItem();
        connection.setAttribute(handlerStrings[5], ChangePasswordMsg.class);
        connection.bind(ChangePasswordMsg.class, this);
    }

    public void handle(ChangePasswordMsg changepasswordmsg)
    {
        boolean flag = ResetPasswordRequest.enabled;
        ResponseResult responseresult = changepasswordmsg.getResult();
        if(isChange(changepasswordmsg))
        {
            validate(changepasswordmsg, responseresult);
            if(responseresult.isSuccess())
                changePassword(getAccount(changepasswordmsg), changepasswordmsg, responseresult);
        }
        View view;
label0:
        {
            if(isCancel(changepasswordmsg))
            {
                view = new RedirectView(handlerStrings[6]);
                if(!flag)
                    break label0;
            }
            if(isChange(changepasswordmsg) && responseresult.isSuccess())
            {
                Account account = getAccount(changepasswordmsg.getConnection());
                Account account1 = getAccount(changepasswordmsg);
                view = new InternalResourceView(account.equals(account1) ? handlerStrings[6] : handlerStrings[7]);
                view.addObject(changepasswordmsg.getResult());
                if(flag)
                    view = createChangePasswordView(changepasswordmsg);
            } else
            {
                view = createChangePasswordView(changepasswordmsg);
            }
        }
        view.render(changepasswordmsg.getRequest(), changepasswordmsg.getResponse());
        changepasswordmsg.setHandled();
        if(AbstractEvent.counter != 0)
            ResetPasswordRequest.enabled = !flag;
    }

    private View createChangePasswordView(ChangePasswordMsg changepasswordmsg)
    {
        JstlView jstlview = new JstlView(handlerStrings[1]);
        jstlview.addModel(createLoginInfoModel(changepasswordmsg));
        jstlview.addObject(changepasswordmsg.getResult());
        return jstlview;
    }

    private void changePassword(Account account, ChangePasswordMsg changepasswordmsg, ResponseResult responseresult)
    {
        Session connection2 = changepasswordmsg.getConnection();
        RequestContext requestcontext = changepasswordmsg.getRequestContext();
        String s = changepasswordmsg.getPassword();
        boolean flag;
        try
        {
            flag = account.equals(getAccount(connection2));
            // Own account: the current password is checked and the session credentials are updated
            if(flag)
            {
                AuthToken authtoken = requestcontext.getAuthentication();
                (new CredentialEvent(connection2, authtoken.getUsername(), authtoken.getPassword(), s)).throwIfFailed();
                requestcontext.setAuthentication(new AuthToken(authtoken.getDomain(), authtoken.getUsername(), s));
            }
            if(!flag || ResetPasswordRequest.enabled)
                (new CredentialEvent(connection2, account.getLogin(), s)).throwIfFailed();
            responseresult.setSuccessKey(handlerStrings[3]);
        }
        catch(InvalidLoginException _ex)
        {
            responseresult.setErrorKey(handlerStrings[2]);
        }
        catch(UnknownUserException _ex)
        {
            responseresult.setErrorKey(handlerStrings[4]);
        }
        catch(LockedAccountException _ex)
        {
            responseresult.setErrorKey(handlerStrings[0]);
        }
    }

    private void validate(ChangePasswordMsg changepasswordmsg, ResponseResult responseresult)
    {
        if(getAccount(changepasswordmsg) == null)
        {
            responseresult.setErrorKey(handlerStrings[0]);
            return;
        } else
        {
            (new PasswordValidator()).validate(changepasswordmsg, responseresult);
            return;
        }
    }

    protected Account getAccount(ChangePasswordMsg changepasswordmsg)
    {
        String s = changepasswordmsg.getLogin();
        Account account = getAccount(changepasswordmsg.getConnection());
        if(StringTools.isValidString(s) && !account.getLogin().equals(s))
        {
            DomainAdministration domainadministration = account.getAdministration();
            if(domainadministration != null)
            {
                Account account1 = findNamedAccount(changepasswordmsg.getDomain(), s);
                if(account1 != null && (domainadministration.isManageNonOwned() || account.isOwnerOf(account1)))
                    return account1;
            }
            return null;
        }
        return account;
    }

    private Account findNamedAccount(Domain domain, String s)
    {
        AccountLoader accountloader = new AccountLoader(domain, s);
        return accountloader.execute().getAccount();
    }

    private boolean isChange(AccountMsg accountmsg)
    {
        RequestContext requestcontext = accountmsg.getRequestContext();
        return requestcontext.isPostMethod() && requestcontext.getParameter(PARAM_CHANGE) != null;
    }

    private boolean isCancel(AccountMsg accountmsg)
    {
        RequestContext requestcontext = accountmsg.getRequestContext();
        return requestcontext.isPostMethod() && requestcontext.getParameter(PARAM_CANCEL) != null;
    }

    private static char[] toCharArrayXor(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char) ((int) ac[0] ^ 0x19);
        return ac;
    }

    // XOR-decodes the characters with a five-key cycle
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char) (ac[j] ^ (char) (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 25 : 120 : 72 : 105 : 6));

        return (new String(ac)).intern();
    }

}
