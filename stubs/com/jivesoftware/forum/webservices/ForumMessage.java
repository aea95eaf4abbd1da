/* Stand-in for the forum server's client library: a message, as the stand-in server sends it. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A message in a thread; its body is HTML. */
public class ForumMessage implements Serializable {
  private final long id;
  private final String subject;
  private String body;
  private final long threadID;

  /** A message with its id, subject, body and thread. */
  public ForumMessage(long id, String subject, String body, long threadID) {
    this.id = id;
    this.subject = subject;
    this.body = body;
    this.threadID = threadID;
  }

  /** The message's id. */
  public long getID() {
    return id;
  }

  /** The message's subject. */
  public String getSubject() {
    return subject;
  }

  /** The message's body. */
  public String getBody() {
    return body;
  }

  /** Sets the message's body. */
  public void setBody(String body) {
    this.body = body;
  }

  /** The id of the message's thread. */
  public long getThreadID() {
    return threadID;
  }
}
