<html>
<body>
<p>${error}${exception.message}</p>
<a href="${backPage}${exception.backPage}">${backBtn}${exception.backBtn}</a>
</body>
</html>
