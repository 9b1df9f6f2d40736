<#ftl output_format="HTML">
<#-- The self-registration page (SelfRegistrationResource, /SignUp): posts the new account's fields back to /SignUp;
     the server e-mails a link that confirms the registration (/ve?c=...). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Sign up</title>
</head>
<body>
<h1>Sign up</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<#if model.showForm>
<form method="post" action="/SignUp">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<#if model.domainVisible>
<p><label>Domain
<#if model.domainDropdown>
<select name="domain">
<#list model.domainNames as name><option value="${name}"<#if name == model.defaultDomain!''> selected</#if>>${name}</option></#list>
</select>
<#else>
<input type="text" name="domain" value="${(model.parameters.domain)!model.defaultDomain!''}">
</#if>
</label></p>
<#else>
<input type="hidden" name="domain" value="${model.defaultDomain!''}">
</#if>
<p><label>Name <input type="text" name="username" value="${(model.parameters.username)!''}"></label></p>
<p><label>E-mail <input type="email" name="email" value="${(model.parameters.emailAddress)!''}"></label></p>
<#if model.loginRequired><p><label>Login <input type="text" name="login" value="${(model.parameters.login)!''}"></label></p></#if>
<p><label>Company <input type="text" name="companyName" value="${(model.parameters.companyName)!''}"></label></p>
<p><label>Password <input type="password" name="password"></label></p>
<p><label>Confirm the password <input type="password" name="confirmpwd"></label></p>
<#if model.captchaRequired>
<p><label>Code from the picture <input type="text" name="signupcaptcha"></label>
<input type="hidden" name="signuptoken" value="${(model.parameters.captchaChallenge)!''}"></p>
</#if>
<p><label><input type="checkbox" name="agreement" value="true"> I agree to the <a href="/SignUp/tac">terms and conditions</a></label></p>
<p><button type="submit">Sign up</button></p>
</form>
</#if>
<p><a href="/login">Sign in</a></p>
</body>
</html>
