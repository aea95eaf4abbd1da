/* Stand-in for the forum server's client library: the thread service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.ForumThread;

/** The thread service. */
public interface ForumThreadServicePortType {
  /** The threads of a forum. */
  ForumThread[] getThreadsByForumID(long forumID);

  /** A thread by its id. */
  ForumThread getForumThread(long threadID);
}
