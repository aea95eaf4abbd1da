/* Stand-in forum server: serves the ForumStore's calls over HTTP on loopback, as ServiceLocator sends them. */
package forumserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in forum server. */
public class ForumServer {

  /** Starts the server under /owc_discussions on a loopback port (0 for any free one) with a start file's data. */
  public static HttpServer start(int port, String startFile) throws IOException {
    ForumStore store = new ForumStore(Files.readAllLines(Paths.get(startFile)));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/owc_discussions", exchange -> {
      boolean failed = false;
      Object result;
      try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
        String user = (String) in.readObject();
        Method method = ForumStore.class.getMethod((String) in.readObject(), (Class<?>[]) in.readObject());
        result = store.call(user, method, (Object[]) in.readObject());
      }
      catch (InvocationTargetException e) {
        failed = true;
        result = e.getCause();
      }
      catch (Exception e) {
        failed = true;
        result = e;
      }
      exchange.sendResponseHeaders(200, 0);
      try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
        out.writeBoolean(failed);
        out.writeObject(result);
      }
    });
    server.start();
    return server;
  }

  /** Starts the server: java -cp target/classes forumserver.ForumServer PORT START_FILE. */
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), args[1]);
    System.out.println("Forum server at http://localhost:" + server.getAddress().getPort());
  }
}
