<jsp:useBean id="user" class="uk.org.bridanex.doc4u.model.User" scope="session"/>
<html>
<body>
<form method="post" action="extract"><input type="submit" value="Analyse new documents"/></form>
<form method="post" action="dbanalyse"><input name="file2db"/><input type="submit" value="Analyse PDF URL"/></form>
<a href="mycorpus.html">My corpus</a>
</body>
</html>
