/* Stand-in for the forum server's client library: a thread, as the stand-in server sends it. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A thread of messages in a forum. */
public class ForumThread implements Serializable {
  private final long id;
  private final String name;
  private final long forumID;

  /** A thread with its id, name (its first message's subject) and forum. */
  public ForumThread(long id, String name, long forumID) {
    this.id = id;
    this.name = name;
    this.forumID = forumID;
  }

  /** The thread's id. */
  public long getID() {
    return id;
  }

  /** The thread's name. */
  public String getName() {
    return name;
  }

  /** The id of the thread's forum. */
  public long getForumID() {
    return forumID;
  }
}
