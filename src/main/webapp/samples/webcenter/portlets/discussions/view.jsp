<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<portlet:defineObjects/>
<portlet:renderURL var="editUrl" portletMode="edit"/>
<c:set var="error" value="${empty error_type ? param.error_type : error_type}"/>
<c:choose>
  <c:when test="${error == 'configure'}"><p>Set the portlet up in <a href="${editUrl}">Edit mode</a>.</p></c:when>
  <c:when test="${error == 'invalid_service'}"><p>Set the forum server's URL in <a href="${editUrl}">Edit mode</a>.</p></c:when>
  <c:when test="${error == 'invalid_category'}"><p>No such category.</p></c:when>
  <c:when test="${error == 'invalid_forum'}"><p>No such forum.</p></c:when>
  <c:when test="${error == 'invalid_thread'}"><p>No such thread.</p></c:when>
  <c:when test="${error == 'forum_create_failed'}"><p>The forum could not be created.</p></c:when>
  <c:when test="${error == 'thread_create_failed'}"><p>The thread could not be started.</p></c:when>
  <c:when test="${error == 'message_create_failed'}"><p>The message could not be posted.</p></c:when>
  <c:when test="${error == 'message_reply_failed'}"><p>The reply could not be posted.</p></c:when>
  <c:when test="${error == 'message_update_failed'}"><p>The message could not be changed.</p></c:when>
  <c:when test="${error == 'prefs_store_failed'}"><p>The settings could not be saved.</p></c:when>
</c:choose>

<c:if test="${empty discussions_view_mode || discussions_view_mode == 'forums'}">
  <h3><c:out value="${category.name}"/></h3>
  <ul>
    <c:forEach var="forum" items="${forums}">
      <portlet:actionURL var="url"><portlet:param name="discussions_view_mode" value="threads"/><portlet:param name="discussions_forum_id" value="${forum.ID}"/></portlet:actionURL>
      <li><a href="${url}"><c:out value="${forum.name}"/></a>: <c:out value="${forum.description}"/></li>
    </c:forEach>
  </ul>
  <c:if test="${forum_perms.isForumCategoryAdmin}">
    <form method="post" action="<portlet:actionURL/>">
      <input type="hidden" name="discussions_action" value="create_forum"/>
      <input type="hidden" name="category_id" value="${category.ID}"/>
      <p>New forum: <input name="forum_title"/> Description: <input name="forum_description"/> <input type="submit" value="Create forum"/></p>
    </form>
  </c:if>
</c:if>

<c:if test="${discussions_view_mode == 'threads'}">
  <portlet:actionURL var="url"><portlet:param name="discussions_view_mode" value="forums"/></portlet:actionURL>
  <p><a href="${url}">All forums</a></p>
  <h3><c:out value="${forum.name}"/></h3>
  <ul>
    <c:forEach var="thread" items="${threads}">
      <portlet:actionURL var="url"><portlet:param name="discussions_view_mode" value="messages"/><portlet:param name="discussions_thread_id" value="${thread.ID}"/></portlet:actionURL>
      <li><a href="${url}"><c:out value="${thread.name}"/></a></li>
    </c:forEach>
  </ul>
  <c:if test="${forum_perms.canCreateThread}">
    <form method="post" action="<portlet:actionURL/>">
      <input type="hidden" name="discussions_action" value="create_thread"/>
      <input type="hidden" name="forum_id" value="${forum.ID}"/>
      <p>New thread: <input name="message_title"/></p>
      <p><textarea name="message_content"></textarea></p>
      <p><input type="submit" value="Start thread"/></p>
    </form>
  </c:if>
</c:if>

<c:if test="${discussions_view_mode == 'messages'}">
  <portlet:actionURL var="url"><portlet:param name="discussions_view_mode" value="threads"/></portlet:actionURL>
  <p><a href="${url}">All threads of <c:out value="${forum.name}"/></a></p>
  <h3><c:out value="${thread.name}"/></h3>
  <c:forEach var="message" items="${messages}">
    <h4><c:out value="${message.subject}"/></h4>
    <div>${message.body}</div>
    <c:if test="${forum_perms.canCreateMessage}">
      <form method="post" action="<portlet:actionURL/>">
        <input type="hidden" name="discussions_action" value="reply_message"/>
        <input type="hidden" name="message_id" value="${message.ID}"/>
        <p>Reply: <input name="message_title" value="Re: <c:out value='${message.subject}'/>"/>
          <textarea name="message_content"></textarea> <input type="submit" value="Reply"/></p>
      </form>
    </c:if>
    <c:if test="${forum_perms.isModerator}">
      <form method="post" action="<portlet:actionURL/>">
        <input type="hidden" name="discussions_action" value="update_message"/>
        <input type="hidden" name="message_id" value="${message.ID}"/>
        <p>Edit: <textarea name="message_content"><c:out value="${message.body}"/></textarea> <input type="submit" value="Save"/></p>
      </form>
    </c:if>
  </c:forEach>
  <c:if test="${forum_perms.canCreateMessage}">
    <form method="post" action="<portlet:actionURL/>">
      <input type="hidden" name="discussions_action" value="create_message"/>
      <input type="hidden" name="thread_id" value="${thread.ID}"/>
      <p>New message: <input name="message_title"/></p>
      <p><textarea name="message_content"></textarea></p>
      <p><input type="submit" value="Post message"/></p>
    </form>
  </c:if>
</c:if>

<portlet:actionURL var="url"><portlet:param name="discussions_action" value="settings"/></portlet:actionURL>
<p><a href="${url}">Settings</a></p>
<c:if test="${discussions_settings == 'true'}">
  <jsp:include page="edit.jsp"/>
</c:if>
