/* Stand-in forum server: its categories, forums, threads, messages and users, kept in memory. */
package forumserver;

import com.jivesoftware.forum.webservices.Forum;
import com.jivesoftware.forum.webservices.ForumCategory;
import com.jivesoftware.forum.webservices.ForumMessage;
import com.jivesoftware.forum.webservices.ForumThread;
import com.jivesoftware.forum.webservices.ResultFilter;
import com.jivesoftware.forum.webservices.User;
import com.jivesoftware.webservices.ContentServicePortType;
import com.jivesoftware.webservices.ForumCategoryServicePortType;
import com.jivesoftware.webservices.ForumMessageServicePortType;
import com.jivesoftware.webservices.ForumServicePortType;
import com.jivesoftware.webservices.ForumThreadServicePortType;
import com.jivesoftware.webservices.PermissionServicePortType;
import com.jivesoftware.webservices.ProfileServicePortType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The forum server's data behind its seven services (their javadoc says what each call does); an unknown id or name is an error. */
public class ForumStore implements PermissionServicePortType, ForumServicePortType, ForumCategoryServicePortType,
    ForumThreadServicePortType, ForumMessageServicePortType, ProfileServicePortType, ContentServicePortType {
  private final Map<Long, ForumCategory> categories = new TreeMap<>();
  private final Map<Long, Forum> forums = new TreeMap<>();
  private final Map<Long, ForumThread> threads = new TreeMap<>();
  private final Map<Long, ForumMessage> messages = new TreeMap<>();
  private final Map<String, User> users = new HashMap<>();
  private final Map<String, Long> permissions = new HashMap<>();
  private long nextId = 1;
  private String caller;

  /** A store with the start file's lines "category ID NAME" and "user NAME BITS" (hex); others are comments. */
  public ForumStore(List<String> lines) {
    for (String line : lines) {
      String[] words = line.trim().split("\\s+", 3);
      if ("category".equals(words[0])) {
        long id = Long.parseLong(words[1]);
        categories.put(id, new ForumCategory(id, words[2]));
      }
      else if ("user".equals(words[0])) {
        users.put(words[1], new User(users.size() + 1));
        permissions.put(words[1], Long.decode(words[2]));
      }
    }
  }

  /* Runs one call for a user. */
  synchronized Object call(String user, Method method, Object[] args) throws ReflectiveOperationException {
    caller = user;
    return method.invoke(this, args);
  }

  private static <T> T find(Map<Long, T> map, long id, String kind) {
    T value = map.get(id);
    if (value == null) {
      throw new IllegalArgumentException("No " + kind + " " + id);
    }
    return value;
  }

  private void checkUser(long userID) {
    for (User user : users.values()) {
      if (user.getID() == userID) {
        return;
      }
    }
    throw new IllegalArgumentException("No user " + userID);
  }

  private ForumMessage addMessage(String subject, String body, long threadID, long userID) {
    checkUser(userID);
    ForumMessage message = new ForumMessage(nextId++, subject, body, threadID);
    messages.put(message.getID(), message);
    return message;
  }

  /** The calling user's bits; a user the start file does not list has none. */
  public long getPermissions() {
    Long bits = permissions.get(caller);
    return bits == null ? 0 : bits;
  }

  public Forum[] getForumsByCategoryIDWithFilter(long categoryID, ResultFilter filter) {
    find(categories, categoryID, "category");
    List<Forum> list = new ArrayList<>();
    for (Forum forum : forums.values()) {
      if (forum.getCategoryID() == categoryID) {
        list.add(forum);
      }
    }
    if (filter.getSortOrder() == 0) {
      Collections.reverse(list);
    }
    int from = Math.min(filter.getStartIndex(), list.size());
    int to = Math.min(from + filter.getNumResults(), list.size());
    return list.subList(from, to).toArray(new Forum[0]);
  }

  public Forum getForum(long forumID) {
    return find(forums, forumID, "forum");
  }

  public Forum createForumUnderCategory(String name, String description, long categoryID) {
    find(categories, categoryID, "category");
    Forum forum = new Forum(nextId++, name, description, categoryID);
    forums.put(forum.getID(), forum);
    return forum;
  }

  public ForumCategory getForumCategory(long categoryID) {
    return find(categories, categoryID, "category");
  }

  public ForumThread[] getThreadsByForumID(long forumID) {
    find(forums, forumID, "forum");
    List<ForumThread> list = new ArrayList<>();
    for (ForumThread thread : threads.values()) {
      if (thread.getForumID() == forumID) {
        list.add(thread);
      }
    }
    return list.toArray(new ForumThread[0]);
  }

  public ForumThread getForumThread(long threadID) {
    return find(threads, threadID, "thread");
  }

  public ForumMessage[] getMessagesByThreadID(long threadID) {
    find(threads, threadID, "thread");
    List<ForumMessage> list = new ArrayList<>();
    for (ForumMessage message : messages.values()) {
      if (message.getThreadID() == threadID) {
        list.add(message);
      }
    }
    return list.toArray(new ForumMessage[0]);
  }

  public ForumMessage getForumMessage(long messageID) {
    return find(messages, messageID, "message");
  }

  public void updateForumMessage(ForumMessage message) {
    find(messages, message.getID(), "message").setBody(message.getBody());
  }

  public User getUserByUsername(String username) {
    User user = users.get(username);
    if (user == null) {
      throw new IllegalArgumentException("No user " + username);
    }
    return user;
  }

  public ForumThread createThread(String subject, String body, long forumID, long userID) {
    find(forums, forumID, "forum");
    checkUser(userID);
    ForumThread thread = new ForumThread(nextId++, subject, forumID);
    threads.put(thread.getID(), thread);
    addMessage(subject, body, thread.getID(), userID);
    return thread;
  }

  public ForumMessage createMessage(String subject, String body, long threadID, long userID) {
    return addMessage(subject, body, find(threads, threadID, "thread").getID(), userID);
  }

  public ForumMessage createReplyMessage(String subject, String body, long parentMessageID, long userID) {
    return addMessage(subject, body, find(messages, parentMessageID, "message").getThreadID(), userID);
  }
}
