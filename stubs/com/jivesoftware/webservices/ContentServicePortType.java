/* Stand-in for the forum server's client library: the content service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.ForumMessage;
import com.jivesoftware.forum.webservices.ForumThread;

/** The content service, which posts as a user. */
public interface ContentServicePortType {
  /** Starts a thread in a forum with its first message. */
  ForumThread createThread(String subject, String body, long forumID, long userID);

  /** Adds a message to a thread. */
  ForumMessage createMessage(String subject, String body, long threadID, long userID);

  /** Adds a reply to a message, in the message's thread. */
  ForumMessage createReplyMessage(String subject, String body, long parentMessageID, long userID);
}
