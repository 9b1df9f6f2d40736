<#-- Shown when the login request came without the login cookie that the login page sets. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Cookies disabled</title>
</head>
<body>
<h1>Cookies disabled</h1>
<p>The management login needs cookies: enable them in the browser and <a href="login">log in again</a>.</p>
</body>
</html>
