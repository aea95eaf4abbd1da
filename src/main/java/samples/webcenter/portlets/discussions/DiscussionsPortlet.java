/*
 * Portlet that lets a user browse forum categories, forums, threads and messages fetched from a
 * remote forum web service, and create or edit that content from form actions. A render runs
 * doView, then setupPrefs, then one of setupForums, setupThreads or setupMessages, chosen by the
 * session's view mode. Each setup method puts model objects or an "error_type" code on the request
 * before the JSP is included. An action runs processAction, which first calls parsePrefs to copy
 * "discussions_"-prefixed parameters into preferences and session, then dispatches on
 * "discussions_action". The portlet session is the shared state: getLocator and every setup method
 * read the service URL and the current category, forum, thread and view mode from it, never from
 * preferences directly.
 */
package samples.webcenter.portlets.discussions;

import com.jivesoftware.forum.webservices.Forum;
import com.jivesoftware.forum.webservices.ForumCategory;
import com.jivesoftware.forum.webservices.ForumMessage;
import com.jivesoftware.forum.webservices.ForumThread;
import com.jivesoftware.forum.webservices.ResultFilter;
import com.jivesoftware.webservices.ContentServicePortType;
import com.jivesoftware.webservices.ForumCategoryServicePortType;
import com.jivesoftware.webservices.ForumMessageServicePortType;
import com.jivesoftware.webservices.ForumServicePortType;
import com.jivesoftware.webservices.ForumThreadServicePortType;
import com.jivesoftware.webservices.PermissionServicePortType;
import com.jivesoftware.webservices.ProfileServicePortType;
import com.jivesoftware.ws.client.ServiceConfig;
import com.jivesoftware.ws.client.ServiceLocator;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Simple Discussions portlet which lists the Jive forums for a category and supports creation of forums, threads, and messages.
 *
 */
public class DiscussionsPortlet extends GenericPortlet {

  /* Names of the prefernces for this portlet*/
  public static String URL = "url";
  public static String CATEGORY_ID = "category_id";
  public static String FORUM_ID = "forum_id";
  public static String THREAD_ID = "thread_id";
  public static String MESSAGE_ID = "message_id";
  public static String VIEW_MODE = "view_mode";
  public static String PAGE_SIZE = "page_size";
  public static String TEMPLATE = "template";
  
  /**
   * Caps only the forum list built in setupForums; threads and messages are fetched with no result
   * limit.
   */
  public static int MAX_RESULTS = 30; 

  /**
   * Each name serves as a preference key and a session attribute key. With the "discussions_"
   * prefix it is also the request attribute set by setupPrefs and the request parameter read by
   * parsePrefs, so a new setting only needs adding here to flow through both.
   */
  public static String[] prefNames = { URL, CATEGORY_ID, FORUM_ID, THREAD_ID, MESSAGE_ID, VIEW_MODE, PAGE_SIZE, TEMPLATE };

  /**
   * Setup the current preferences for use in JSPs.
   *
   * @param request The portlet request.
   * @param response The portlet response.
   * @throws PortletException On error.
   * @throws IOException On error.
   */
  public void setupPrefs(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    PortletPreferences prefs = request.getPreferences();
    PortletSession session = request.getPortletSession();

    String name = null;
    String value = null;

    for (int i = 0; i < prefNames.length; i++) {
      name = prefNames[i];
      value = prefs.getValue(name, null);
      if (value == null) {
        value = (String) session.getAttribute(name);
      }
      else {
        session.setAttribute(name, value);
      }
      request.setAttribute("discussions_" + name, value);
    }
    
    // The settings flag is one-shot: processAction sets it on the "settings" action, and removing
    // it here means only the next render sees it.
    request.setAttribute("discussions_settings", request.getPortletSession().getAttribute("discussions_settings" ));
    request.getPortletSession().removeAttribute("discussions_settings");
  }

  /**
   * A service proxy directed at the APIs.
   *
   * @param request The portlet request.
   * @param response the portlet response.
   * @return Service locator.
   * @throws PortletException On error.
   * @throws IOException On error.
   */
  public ServiceLocator getLocator(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    // A request without a principal is sent to the service as "anonymous".
    String username = "anonymous";
    if (request.getUserPrincipal() != null) {
      username = request.getUserPrincipal().getName();
    }
    String url = (String) request.getPortletSession().getAttribute(URL);
    String discussionsProxyUrl = url != null ? url + "/owc_discussions" : null;

    ServiceLocator locator = null;
    try {
      ServiceConfig serviceConfig = new ServiceConfig(discussionsProxyUrl, username);
      locator = new ServiceLocator(serviceConfig);
    }
    catch (Exception e) {
      // If construction fails the locator stays null, and every caller in this class tests for
      // null before using it.
      request.setAttribute("error_type", "invalid_service");
    }

    try {
      // The permission mask is fetched on every locator request and wrapped for the JSPs. A
      // failure is only printed, so "forum_perms" is simply absent from the request while the
      // locator is still returned.
      PermissionServicePortType permissionService = locator.getPermissionService();
      long perms = permissionService.getPermissions();
      ForumPerms forumPerms = new ForumPerms(perms);
      request.setAttribute("forum_perms", forumPerms);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return locator;
  }

  /**
   * Setup the forums page model.
   *
   * @param request The portlet request.
   * @param response The portlet response.
   * @throws PortletException On error.
   * @throws IOException On error.
   */
  public void setupForums(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ForumServicePortType forumService = null;

      // Defaults to category 1 when the session holds no id or an empty string. A non-numeric
      // value fails Long.parseLong and is reported as invalid_category.
      long categoryId = 1;

      try {
        forumService = locator.getForumService();
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_service");
        return;
      }

      try {
        String c = (String) request.getPortletSession().getAttribute(CATEGORY_ID);
        categoryId = c != null && !"".equals(c) ? Long.parseLong(c) : categoryId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }

      try {
        // Get forums
        ResultFilter filter = new ResultFilter();
        // Asks for the first MAX_RESULTS forums starting at index 0.
        filter.setStartIndex(0);
        filter.setNumResults(MAX_RESULTS);
        filter.setSortOrder(1);

        // The category and forum lookups share one error code, so either failing reports
        // invalid_category. The category may already be on the request when the forum lookup
        // fails.
        ForumCategoryServicePortType categoryService = locator.getForumCategoryService();
        ForumCategory category = categoryService.getForumCategory(categoryId);
        request.setAttribute("category", category);

        Forum[] forums = forumService.getForumsByCategoryIDWithFilter(categoryId, filter);
        request.setAttribute("forums", forums);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }
    }
    else {
      request.setAttribute("error_type", "invalid_service");
    }
  }

  /**
   * Setup the threads page model.
   *
   * @param request The portlet request.
   * @param response The portlet response.
   * @throws PortletException On error.
   * @throws IOException On error.
   */
  public void setupThreads(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ForumServicePortType forumService = null;
      ForumThreadServicePortType forumThreadService = null;
      ForumCategoryServicePortType categoryService = null;

      long categoryId = 1;

      try {
        forumService = locator.getForumService();
        forumThreadService = locator.getForumThreadService();
        categoryService = locator.getForumCategoryService();
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_service");
        return;
      }

      try {
        String c = (String) request.getPortletSession().getAttribute(CATEGORY_ID);
        // Same rule as setupForums: a missing or empty id means category 1, and a non-numeric one
        // means invalid_category.
        categoryId = c != null && !"".equals(c) ? Long.parseLong(c) : categoryId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }

      // Forum id follows the same default rule: no value or "" gives forum 1.
      long forumId = 1;

      try {
        // The category is looked up before the forum id is parsed, so a bad category stops the
        // method before any forum call is made.
        ForumCategory category = categoryService.getForumCategory(categoryId);
        request.setAttribute("category", category);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }

      try {
        String f = (String) request.getPortletSession().getAttribute(FORUM_ID);
        forumId = f != null && !"".equals(f) ? Long.parseLong(f) : forumId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_forum");
        return;
      }

      try {
        // Get threads
        Forum forum = forumService.getForum(forumId);
        request.setAttribute("forum", forum);

        // All threads of the forum are returned, with no filter or limit.
        ForumThread[] threads = forumThreadService.getThreadsByForumID(forumId);
        request.setAttribute("threads", threads);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_forum");
        return;
      }
    }
    else {
      request.setAttribute("error_type", "invalid_service");
    }
  }

  /**
   * Setup the messages page model.
   *
   * @param request The portlet request.
   * @param response The portlet response.
   * @throws PortletException On error.
   * @throws IOException On error.
   */
  public void setupMessages(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ForumServicePortType forumService = null;
      ForumThreadServicePortType forumThreadService = null;
      ForumCategoryServicePortType categoryService = null;
      // This call sits outside the try below, so a failure here propagates to doView, which
      // reports it as "configure"; inside the try the same service is fetched again.
      ForumMessageServicePortType forumMessageService = locator.getForumMessageService();

      long categoryId = 1;

      try {
        forumService = locator.getForumService();
        forumThreadService = locator.getForumThreadService();
        categoryService = locator.getForumCategoryService();
        forumMessageService = locator.getForumMessageService();
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_service");
        return;
      }

      try {
        String c = (String) request.getPortletSession().getAttribute(CATEGORY_ID);
        categoryId = c != null && !"".equals(c) ? Long.parseLong(c) : categoryId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }

      long forumId = 1;

      try {
        ForumCategory category = categoryService.getForumCategory(categoryId);
        request.setAttribute("category", category);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_category");
        return;
      }

      try {
        String f = (String) request.getPortletSession().getAttribute(FORUM_ID);
        forumId = f != null && !"".equals(f) ? Long.parseLong(f) : forumId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_forum");
        return;
      }

      try {
        // Get threads
        Forum forum = forumService.getForum(forumId);
        request.setAttribute("forum", forum);

        ForumThread[] threads = forumThreadService.getThreadsByForumID(forumId);
        request.setAttribute("threads", threads);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_forum");
        return;
      }

      // Reached only after category, forum and thread list have all loaded; thread id then
      // defaults to 1 like the others.
      long threadId = 1;

      try {
        String t = (String) request.getPortletSession().getAttribute(THREAD_ID);
        threadId = t != null && !"".equals(t) ? Long.parseLong(t) : threadId;
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_thread");
        return;
      }

      try {
        ForumThread thread = forumThreadService.getForumThread(threadId);
        request.setAttribute("thread", thread);

        ForumMessage[] messages = forumMessageService.getMessagesByThreadID(threadId);
        // Relative emoticon image paths in each body are rewritten to live under this web app. For
        // example, with context path "/pc", "images/emoticons/a.gif" becomes
        // "/pc/samples/webcenter/portlets/discussions/images/emoticons/a.gif". The bodies are
        // changed on the fetched objects before they are placed on the request.
        String path = request.getContextPath() + "/samples/webcenter/portlets/discussions/";
        for (int i = 0; i < messages.length; i++) {
          String body = messages[i].getBody();
          body = body.replaceAll("images/emoticons", path + "images/emoticons");
          messages[i].setBody(body);
        }
        request.setAttribute("messages", messages);
      }
      catch (Exception e) {
        request.setAttribute("error_type", "invalid_thread");
        return;
      }
    }
    else {
      request.setAttribute("error_type", "invalid_service");
    }
  }

  /* Flow Handling */
  public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html");

    // Preferences are loaded first because they also refresh the session values that the setup
    // methods read.
    setupPrefs(request, response);

    try {
      // Setup the page
      String viewMode = (String) request.getPortletSession().getAttribute(VIEW_MODE);
      // Without a view mode the forum list is shown. An unrecognized mode runs no setup, and the
      // JSP is still included without model attributes.
      viewMode = viewMode == null ? "forums" : viewMode;
      if ("forums".equals(viewMode)) {
        setupForums(request, response);
      }
      else if ("threads".equals(viewMode)) {
        setupThreads(request, response);
      }
      else if ("messages".equals(viewMode)) {
        setupMessages(request, response);
      }
    }
    catch (Exception e) {
      // Any exception escaping a setup method is reported as "configure", overwriting whatever
      // error code that method had set.
      request.setAttribute("error_type", "configure");
    }

    // forward to the view jsp
    PortletContext context = getPortletConfig().getPortletContext();
    String path = "/samples/webcenter/portlets/discussions/view.jsp";
    // The view JSP is included whether or not setup succeeded, so it must cope with "error_type"
    // and with missing model attributes.
    context.getRequestDispatcher(path).include(request, response);
  }

  public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html");

    // Loads current values so the edit form can show them.
    setupPrefs(request, response);

    // forward to the edit jsp
    PortletContext context = getPortletConfig().getPortletContext();
    String path = "/samples/webcenter/portlets/discussions/edit.jsp";
    context.getRequestDispatcher(path).include(request, response);
  }

  public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html");

    // forward to the help jsp
    PortletContext context = getPortletConfig().getPortletContext();
    String path = "/samples/webcenter/portlets/discussions/help.jsp";
    context.getRequestDispatcher(path).include(request, response);
  }

  public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
    if (request.getPortletMode().equals(PortletMode.VIEW)) {
      // Preferences are saved before the action runs, so a URL or id submitted with the same form
      // already applies to the locator used by the action.
      parsePrefs(request, response);

      // A missing or unrecognized action does nothing beyond the preference update.
      String action = request.getParameter("discussions_action");
      if(action != null){
        if("settings".equals(action)){
          request.getPortletSession().setAttribute("discussions_settings", "true");
        }
        else if("update_message".equals(action)){
          updateMessage(request, response);
        }
        else if("reply_message".equals(action)){
          replyMessage(request, response);
        }
        else if("create_message".equals(action)){
          createMessage(request, response);
        }
        else if("create_thread".equals(action)){
          createThread(request, response);
        }
        else if("create_forum".equals(action)){
          createForum(request, response);
        }
      }
    }
    else if (request.getPortletMode().equals(PortletMode.EDIT)) {
      parsePrefs(request, response);
      // Saving from edit mode returns the user to the view.
      response.setPortletMode(PortletMode.VIEW);
    }
    if (request.getAttribute("error_type") != null) {
      // Request attributes set during the action do not reach the render request, so the error
      // code is carried over as a render parameter. No other attribute, such as new or updated
      // ids, is copied.
      response.setRenderParameter("error_type", (String) request.getAttribute("error_type"));
    }
  }

  public void updateMessage(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    String id = request.getParameter("message_id");
    String content = request.getParameter("message_content");

    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ForumMessageServicePortType forumMessageService = locator.getForumMessageService();

      // A missing or non-numeric id fails parsing inside the try and is reported as
      // message_update_failed, like a failed fetch or update.
      long messageId = 0;
      ForumMessage message = null;
      try {
        messageId = Long.parseLong(id);
        message = forumMessageService.getForumMessage(messageId);
        message.setBody(content);
        forumMessageService.updateForumMessage(message);
        request.setAttribute("updated_message_id", message.getID());
      }
      catch (Exception e) {
        request.setAttribute("error_type", "message_update_failed");
        return;
      }
    }
  }

  public void replyMessage(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    String id = request.getParameter("message_id");
    String content = request.getParameter("message_content");
    String title = request.getParameter("message_title");

    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ProfileServicePortType profileService = locator.getProfileService();
      ContentServicePortType contentService = locator.getContentService();

      try {
        // The author id comes from looking up the principal's name in the profile service. A
        // request with no principal throws inside the try and ends as message_reply_failed.
        String username = request.getUserPrincipal().getName();
        long userId = profileService.getUserByUsername(username).getID();

        // The "message_id" parameter is the message being replied to.
        long parentId = Long.parseLong(id);
        ForumMessage message = contentService.createReplyMessage(title, content, parentId, userId);
        request.setAttribute("new_message_id", message.getID());
      }
      catch (Exception e) {
        request.setAttribute("error_type", "message_reply_failed");
        return;
      }
    }
  }

  public void createMessage(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    // Here the id parameter names the thread that receives the new message.
    String id = request.getParameter("thread_id");
    String content = request.getParameter("message_content");
    String title = request.getParameter("message_title");

    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ProfileServicePortType profileService = locator.getProfileService();
      ContentServicePortType contentService = locator.getContentService();

      try {
        String username = request.getUserPrincipal().getName();
        // Same author lookup as replyMessage; any failure, including a bad thread id, reports
        // message_create_failed.
        long userId = profileService.getUserByUsername(username).getID();

        long threadId = Long.parseLong(id);
        ForumMessage message = contentService.createMessage(title, content, threadId, userId);
        request.setAttribute("new_message_id", message.getID());
      }
      catch (Exception e) {
        request.setAttribute("error_type", "message_create_failed");
        return;
      }
    }
  }

  public void createThread(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    // Creating a thread takes the forum id plus the title and body of its first post.
    String id = request.getParameter("forum_id");
    String content = request.getParameter("message_content");
    String title = request.getParameter("message_title");

    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ProfileServicePortType profileService = locator.getProfileService();
      ContentServicePortType contentService = locator.getContentService();

      try {
        String username = request.getUserPrincipal().getName();
        // Author lookup as in replyMessage; failures report thread_create_failed.
        long userId = profileService.getUserByUsername(username).getID();

        long forumId = Long.parseLong(id);
        ForumThread thread = contentService.createThread(title, content, forumId, userId);
        request.setAttribute("new_thread_id", thread.getID());
      }
      catch (Exception e) {
        request.setAttribute("error_type", "thread_create_failed");
        return;
      }
    }
  }

  public void createForum(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    // Unlike the other create actions, forum creation needs no author id, only the category, title
    // and description.
    String id = request.getParameter("category_id");
    String title = request.getParameter("forum_title");
    String description = request.getParameter("forum_description");

    ServiceLocator locator = getLocator(request, response);
    if (locator != null) {
      ForumServicePortType forumService = locator.getForumService();

      try {
        long categoryId = Long.parseLong(id);
        Forum forum = forumService.createForumUnderCategory(title, description, categoryId);
        request.setAttribute("new_forum_id", forum.getID());
      }
      catch (Exception e) {
        request.setAttribute("error_type", "forum_create_failed");
        return;
      }
    }
  }

  public void parsePrefs(PortletRequest request, PortletResponse response) throws PortletException, IOException {
    PortletPreferences prefs = request.getPreferences();

    String name = null;
    String value = null;

    PortletSession session = request.getPortletSession();

    for (int i = 0; i < prefNames.length; i++) {
      name = prefNames[i];
      value = request.getParameter("discussions_" + name);
      // Only parameters present in the request overwrite values, so a partial form leaves other
      // settings untouched. An empty string is stored as-is, and the setup methods then treat it
      // as the default id 1.
      if (value != null) {
        prefs.setValue(name, value);
        session.setAttribute(name, value);
      }
    }

    // A failed store is recorded, but the session already holds the new values, so they still
    // apply for the rest of this session.
    try {
      prefs.store();
    }
    catch (Exception e) {
      request.setAttribute("error_type", "prefs_store_failed");
    }
  }
}
