<#ftl output_format="HTML">
<#-- The sign-in page (UserLoginResource): posts the LoginFormTemplateModel's fields back to /login. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Sign in</title>
</head>
<body>
<h1>Sign in</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<form method="post" action="/login">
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
<p><label>User name <input type="text" name="user" value="${(model.parameters.username)!''}"></label></p>
<p><label>Password <input type="password" name="pwd"></label></p>
<#if model.captchaRequired>
<p><label>Code from the picture <input type="text" name="logincaptcha"></label>
<input type="hidden" name="logintoken" value="${(model.parameters.captchaChallenge)!''}"></p>
</#if>
<input type="hidden" name="continue" value="${(model.parameters.continuePath)!''}">
<p><button type="submit">Sign in</button></p>
</form>
<#if model.showLostPasswordLink><p><a href="/LostPassword">Lost password</a></p></#if>
<#if model.showSelfRegistrationLink><p><a href="/SignUp">Sign up</a></p></#if>
</body>
</html>
