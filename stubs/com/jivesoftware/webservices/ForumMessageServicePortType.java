/* Stand-in for the forum server's client library: the message service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.ForumMessage;

/** The message service. */
public interface ForumMessageServicePortType {
  /** The messages of a thread. */
  ForumMessage[] getMessagesByThreadID(long threadID);

  /** A message by its id. */
  ForumMessage getForumMessage(long messageID);

  /** Stores a message's new body. */
  void updateForumMessage(ForumMessage message);
}
