/* Stand-in for the forum server's client library: each service's calls go to the stand-in server over HTTP. */
package com.jivesoftware.ws.client;

import com.jivesoftware.webservices.ContentServicePortType;
import com.jivesoftware.webservices.ForumCategoryServicePortType;
import com.jivesoftware.webservices.ForumMessageServicePortType;
import com.jivesoftware.webservices.ForumServicePortType;
import com.jivesoftware.webservices.ForumThreadServicePortType;
import com.jivesoftware.webservices.PermissionServicePortType;
import com.jivesoftware.webservices.ProfileServicePortType;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;

/** Hands out the server's services for one configuration. */
public class ServiceLocator {
  private final ServiceConfig config;

  /** A locator for the server and user of a configuration. */
  public ServiceLocator(ServiceConfig config) {
    this.config = config;
  }

  /** The permission service. */
  public PermissionServicePortType getPermissionService() {
    return service(PermissionServicePortType.class);
  }

  /** The forum service. */
  public ForumServicePortType getForumService() {
    return service(ForumServicePortType.class);
  }

  /** The category service. */
  public ForumCategoryServicePortType getForumCategoryService() {
    return service(ForumCategoryServicePortType.class);
  }

  /** The thread service. */
  public ForumThreadServicePortType getForumThreadService() {
    return service(ForumThreadServicePortType.class);
  }

  /** The message service. */
  public ForumMessageServicePortType getForumMessageService() {
    return service(ForumMessageServicePortType.class);
  }

  /** The profile service. */
  public ProfileServicePortType getProfileService() {
    return service(ProfileServicePortType.class);
  }

  /** The content service. */
  public ContentServicePortType getContentService() {
    return service(ContentServicePortType.class);
  }

  private <T> T service(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
        (proxy, method, args) -> call(method, args)));
  }

  /* Sends the user, the call and its arguments; the server answers a flag for failure and the result or error. */
  private Object call(Method method, Object[] args) throws Throwable {
    HttpURLConnection connection = (HttpURLConnection) config.url.openConnection();
    connection.setDoOutput(true);
    try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
      out.writeObject(config.username);
      out.writeObject(method.getName());
      out.writeObject(method.getParameterTypes());
      out.writeObject(args);
    }
    try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
      boolean failed = in.readBoolean();
      Object result = in.readObject();
      if (failed) {
        throw (Throwable) result;
      }
      return result;
    }
  }
}
