<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="<portlet:actionURL/>">
  <p>Forum server URL: <input name="discussions_url" size="40" value="<c:out value='${discussions_url}'/>"/></p>
  <p>Category id: <input name="discussions_category_id" size="5" value="<c:out value='${discussions_category_id}'/>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
