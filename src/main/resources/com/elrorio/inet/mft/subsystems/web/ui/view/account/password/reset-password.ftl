<#ftl output_format="HTML">
<#-- The page that resets a lost password (ResetLostPasswordResource, /rp?c=...): posts the e-mailed challenge and the
     new password back to /rp. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Reset password</title>
</head>
<body>
<h1>Reset password</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<#if model.showForm>
<form method="post" action="/rp">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<input type="hidden" name="c" value="${model.challenge!''}">
<input type="hidden" name="continue" value="${model.continueUri!''}">
<p><label>New password <input type="password" name="password"></label></p>
<p><label>Confirm the new password <input type="password" name="confirmpwd"></label></p>
<p><button type="submit">Reset the password</button></p>
</form>
</#if>
<p><a href="/login">Sign in</a></p>
</body>
</html>
