<%@ page import="java.io.File" %>
<html>
<body>
<% for (File f : new File(application.getRealPath(request.getServletPath())).listFiles()) {
	String name = f.getName() + (f.isDirectory() ? "/" : ""); %>
<a href="<%= name %>"><%= name %></a><br/>
<% } %>
</body>
</html>
