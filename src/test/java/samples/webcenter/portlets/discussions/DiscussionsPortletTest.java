/*
 * Drives DiscussionsPortlet the way a portal would: processAction for each submitted action, then
 * doView, doEdit or doHelp to render. The tests check what a render leaves as request attributes,
 * or what an action leaves as render parameters. setUp gives each test a fresh ForumServer, so
 * every test starts from an empty store whose ids count from 1. The helpers build on each other:
 * createForums feeds startThread, which feeds openNewThread. Each step is an action followed by a
 * view, because renders carry no parameters and see only what earlier actions left in the shared
 * state.
 */
package samples.webcenter.portlets.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jivesoftware.forum.webservices.Forum;
import com.jivesoftware.forum.webservices.ForumCategory;
import com.jivesoftware.forum.webservices.ForumMessage;
import com.jivesoftware.forum.webservices.ForumThread;
import com.sun.net.httpserver.HttpServer;

import forumserver.ForumServer;

import javax.portlet.PortletMode;
import javax.portlet.ValidatorException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletRequest;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/**
 * The portlet's jobs as a portal runs them: one session and one preferences object across the requests,
 * against the stand-in forum server on a free loopback port.
 */
public class DiscussionsPortletTest {
  private HttpServer server;
  /**
   * JUnit 4 makes a new instance for each test method, so these start fresh in every test.
   */
  private DiscussionsPortlet portlet = new DiscussionsPortlet();
  private MockPortletSession session = new MockPortletSession();
  private MockPortletPreferences prefs = new MockPortletPreferences();
  /**
   * Read each time a request's principal is asked for its name, so reassigning it between requests
   * changes the caller the portlet reports to the server.
   */
  private String user = "admin";

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port. The start file is resolved against the working
    // directory and supplies the categories and users.
    server = ForumServer.start(0, "stubs/forum-start.txt");
    portlet.init(new MockPortletConfig());
    // Sets the server URL through an EDIT action, as a user would. Later requests reach this
    // server only because they share these prefs; viewReportsWhatIsWrong shows that fresh prefs
    // give invalid_service.
    action(PortletMode.EDIT, "discussions_url", "http://localhost:" + server.getAddress().getPort());
  }

  @After
  public void tearDown() {
    // A zero delay closes the port at once instead of waiting for open exchanges.
    server.stop(0);
  }

  /**
   * params are name/value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException at
   * params[i + 1].
   */
  private MockActionResponse action(PortletMode mode, String... params) throws Exception {
    MockActionRequest request = new MockActionRequest(mode);
    prepare(request);
    for (int i = 0; i < params.length; i += 2) {
      request.setParameter(params[i], params[i + 1]);
    }
    MockActionResponse response = new MockActionResponse();
    portlet.processAction(request, response);
    return response;
  }

  /**
   * Returns the request, not the response, because the portlet leaves its model as request
   * attributes.
   */
  private MockRenderRequest view() throws Exception {
    MockRenderRequest request = new MockRenderRequest(PortletMode.VIEW);
    prepare(request);
    // The emoticon test expects this context path at the front of rewritten image paths.
    request.setContextPath("/discussions");
    portlet.doView(request, new MockRenderResponse());
    return request;
  }

  private void prepare(MockPortletRequest request) {
    // The fields are read at call time, so reassigning session or prefs gives later requests fresh
    // state.
    request.setSession(session);
    request.setPreferences(prefs);
    request.setUserPrincipal(() -> user);
  }

  /**
   * Every forum goes into category 1. The returned array is whatever the view lists, which
   * forumsOfTheCategoryAreListedUpToMaxResults shows is capped at MAX_RESULTS.
   */
  private Forum[] createForums(int count) throws Exception {
    for (int i = 0; i < count; i++) {
      action(PortletMode.VIEW, "discussions_action", "create_forum", "category_id", "1", "forum_title", "Forum " + i,
          "forum_description", "About " + i);
    }
    return (Forum[]) view().getAttribute("forums");
  }

  private MockRenderRequest startThread(String body) throws Exception {
    long forumId = createForums(1)[0].getID();
    action(PortletMode.VIEW, "discussions_action", "create_thread", "forum_id", "" + forumId, "message_title", "Hello",
        "message_content", body);
    // view() sends no parameters, so the mode and forum chosen here reach the render only through
    // the shared session or preferences.
    action(PortletMode.VIEW, "discussions_view_mode", "threads", "discussions_forum_id", "" + forumId);
    return view();
  }

  private ForumMessage[] openNewThread(String body) throws Exception {
    // Index 0 is the new thread, since the forum was created just before and holds no other.
    ForumThread thread = ((ForumThread[]) startThread(body).getAttribute("threads"))[0];
    action(PortletMode.VIEW, "discussions_view_mode", "messages", "discussions_thread_id", "" + thread.getID());
    return (ForumMessage[]) view().getAttribute("messages");
  }

  @Test
  public void forumsOfTheCategoryAreListedUpToMaxResults() throws Exception {
    // One forum more than the listing window. Exactly MAX_RESULTS come back and the first is
    // "About 0", so the window starts at the first forum created.
    Forum[] forums = createForums(DiscussionsPortlet.MAX_RESULTS + 1);
    assertEquals(DiscussionsPortlet.MAX_RESULTS, forums.length);
    assertEquals("About 0", forums[0].getDescription());
  }

  @Test
  public void threadStartedInAForumIsListedThere() throws Exception {
    MockRenderRequest request = startThread("First");
    assertEquals("Forum 0", ((Forum) request.getAttribute("forum")).getName());
    assertEquals("Hello", ((ForumThread[]) request.getAttribute("threads"))[0].getName());
  }

  @Test
  public void messagesOfAThreadHaveTheEmoticonPathRewritten() throws Exception {
    ForumMessage[] messages = openNewThread("Hi <img src=\"images/emoticons/happy.gif\"/>");
    action(PortletMode.VIEW, "discussions_action", "create_message", "thread_id", "" + messages[0].getThreadID(),
        "message_title", "Second", "message_content", "Two");
    messages = (ForumMessage[]) view().getAttribute("messages");
    assertEquals("Hi <img src=\"/discussions/samples/webcenter/portlets/discussions/images/emoticons/happy.gif\"/>",
        messages[0].getBody());
    // The message added by create_message comes second, after the thread's first message.
    assertEquals("Second", messages[1].getSubject());
  }

  @Test
  public void replyIsAddedToTheParentsThread() throws Exception {
    ForumMessage[] messages = openNewThread("First");
    // Only the parent message's id is sent; the reply must land in that message's thread to appear
    // as the second message here.
    action(PortletMode.VIEW, "discussions_action", "reply_message", "message_id", "" + messages[0].getID(),
        "message_title", "Re: Hello", "message_content", "Reply");
    messages = (ForumMessage[]) view().getAttribute("messages");
    assertEquals("Re: Hello", messages[1].getSubject());
  }

  @Test
  public void updateMessageStoresTheNewBody() throws Exception {
    ForumMessage[] messages = openNewThread("First");
    // No title is sent, so only the body is replaced.
    action(PortletMode.VIEW, "discussions_action", "update_message", "message_id", "" + messages[0].getID(),
        "message_content", "Changed");
    assertEquals("Changed", ((ForumMessage[]) view().getAttribute("messages"))[0].getBody());
  }

  @Test
  public void settingsPanelIsShownOnce() throws Exception {
    action(PortletMode.VIEW, "discussions_action", "settings");
    // The first render after the settings action gets the flag, and the next render gets none, so
    // one render uses it up.
    assertEquals("true", view().getAttribute("discussions_settings"));
    assertNull(view().getAttribute("discussions_settings"));
  }

  @Test
  public void editStoresThePreferencesAndReturnsToView() throws Exception {
    // The parameter discussions_category_id is stored under the preference key category_id, and
    // the action switches the portlet back to VIEW.
    MockActionResponse response = action(PortletMode.EDIT, "discussions_category_id", "2");
    assertEquals(PortletMode.VIEW, response.getPortletMode());
    assertEquals("2", prefs.getValue("category_id", null));
    MockRenderRequest request = new MockRenderRequest(PortletMode.EDIT);
    prepare(request);
    portlet.doEdit(request, new MockRenderResponse());
    assertEquals("2", request.getAttribute("discussions_category_id"));
    // The name of category 2 comes from the start file.
    assertEquals("Support", ((ForumCategory) view().getAttribute("category")).getName());
    // A validator that always throws makes storing fail. The action then reports
    // prefs_store_failed as a render parameter instead of throwing.
    prefs.setPreferencesValidator(p -> { throw new ValidatorException("Not stored", null); });
    assertEquals("prefs_store_failed", action(PortletMode.EDIT, "discussions_category_id", "1").getRenderParameter("error_type"));
  }

  @Test
  public void helpShowsTheHelpView() throws Exception {
    MockRenderResponse response = new MockRenderResponse();
    // Help needs no session, preferences or server.
    portlet.doHelp(new MockRenderRequest(PortletMode.HELP), response);
    assertEquals("/samples/webcenter/portlets/discussions/help.jsp", response.getIncludedUrl());
  }

  @Test
  public void permissionsFollowTheUser() throws Exception {
    // Each render asks the server for the current caller's bits, so switching user between renders
    // changes the permissions shown.
    assertTrue(((ForumPerms) view().getAttribute("forum_perms")).getIsForumCategoryAdmin());
    user = "reader";
    ForumPerms perms = (ForumPerms) view().getAttribute("forum_perms");
    assertFalse(perms.getIsForumCategoryAdmin());
    assertFalse(perms.getIsModerator());
    assertTrue(perms.getCanCreateThread() && perms.getCanCreateMessage());
    user = "nobody";
    assertFalse(((ForumPerms) view().getAttribute("forum_perms")).getCanReadForum());
  }

  @Test
  public void forumPermsReadsEachBit() {
    // Four bits are set. The three getters asserted false show that each flag tests its own bit
    // and is not set by the others.
    ForumPerms perms = new ForumPerms(0x200L | 0x80L | 0x4L | 0x800000000000000L);
    assertTrue(perms.getIsForumCategoryAdmin() && perms.getIsModerator() && perms.getCanCreateThread());
    assertTrue(perms.getIsSystemAdmin());
    assertFalse(perms.getIsForumAdmin() || perms.getCanCreateMessage() || perms.getIsGroupAdmin());
  }

  @Test
  public void viewReportsWhatIsWrong() throws Exception {
    // Category 99 is not among the start file's categories.
    action(PortletMode.EDIT, "discussions_category_id", "99");
    assertEquals("invalid_category", view().getAttribute("error_type"));
    // Sets a valid category again so that the only fault left is the forum id "x", which is not a
    // number.
    action(PortletMode.EDIT, "discussions_category_id", "1", "discussions_view_mode", "threads", "discussions_forum_id", "x");
    assertEquals("invalid_forum", view().getAttribute("error_type"));
    // In a fresh store the first id goes to this forum, so forum 1 exists, while thread 9 does
    // not.
    createForums(1);
    action(PortletMode.VIEW, "discussions_view_mode", "messages", "discussions_forum_id", "1", "discussions_thread_id", "9");
    assertEquals("invalid_thread", view().getAttribute("error_type"));
    // Fresh session and preferences drop the server URL set in setUp.
    session = new MockPortletSession();
    prefs = new MockPortletPreferences();
    assertEquals("invalid_service", view().getAttribute("error_type"));
  }

  @Test
  public void failedActionIsHandedOnToTheView() throws Exception {
    // The store is empty, so message 9 does not exist. The failure comes back as a render
    // parameter rather than an exception.
    MockActionResponse response = action(PortletMode.VIEW, "discussions_action", "reply_message", "message_id", "9",
        "message_title", "Re", "message_content", "Reply");
    assertEquals("message_reply_failed", response.getRenderParameter("error_type"));
    response = action(PortletMode.VIEW, "discussions_action", "create_forum", "category_id", "1", "forum_title", "F",
        "forum_description", "D");
    // A successful action sets no error_type.
    assertNull(response.getRenderParameter("error_type"));
  }
}
