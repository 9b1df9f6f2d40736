<#ftl output_format="HTML">
<#-- The second sign-in step (UserChallengeResource): posts the one-time code of the OtpFormTemplateModel to /challenge/totp. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Verification code</title>
</head>
<body>
<h1>Verification code</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<#if model.showSharedSecret>
<p>Add this key to your authenticator application: <code>${model.sharedSecret!''}</code></p>
<#if model.qrCodeDataUrl??><p><img src="${model.qrCodeDataUrl}" width="${model.qrCodeWidth}" height="${model.qrCodeHeight}" alt="${model.sharedSecret!''}"></p></#if>
</#if>
<form method="post" action="/challenge/totp">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<input type="hidden" name="t" value="${model.otpToken!''}">
<input type="hidden" name="continue" value="${(model.parameters.continuePath)!''}">
<p><label>Code <input type="text" name="code" autocomplete="one-time-code"></label></p>
<p><button type="submit">Verify</button></p>
</form>
</body>
</html>
