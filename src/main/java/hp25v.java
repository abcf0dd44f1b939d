/*
 * hp25v is a short example host. It stands in for a browser's applet plug-in, which no longer runs
 * on this JDK: it reads a page, creates the applet its applet tag names, and serves the applet's
 * parameters, document base, images and status line. It does the host's part and no more.
 *
 *   java -cp target/classes hp25v target/classes/hp25.html [name=value ...]
 *
 * Each name=value after the page adds or replaces a parameter, e.g. butn=butn.gif or diag=on.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class hp25v implements AppletStub, AppletContext
{
  URL page;
  Map<String, String> params = new HashMap<String, String>();
  Label status = new Label();

  public static void main(String[] args) throws Exception {
    hp25v host = new hp25v();
    File file = new File(args[0]);
    host.page = file.toURI().toURL();
    String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
    tag.find();
    Map<String, String> applettag = attributes(tag.group(1));
    Matcher param = Pattern.compile("(?i)<param\\b([^>]*)>").matcher(tag.group(2));
    while (param.find()) {
      Map<String, String> p = attributes(param.group(1));
      host.params.put(p.get("name").toLowerCase(), p.get("value"));
    }
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      host.params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
    }

    String code = applettag.get("code").replaceFirst("\\.class$", "");
    Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(host);
    Frame frame = new Frame(code);
    frame.add(applet, BorderLayout.CENTER);
    frame.add(host.status, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    // The frame is shown before init, since init creates images and needs a displayable applet.
    frame.addNotify();
    Insets in = frame.getInsets();
    frame.setSize(in.left + Integer.parseInt(applettag.get("width")) + in.right,
      in.top + Integer.parseInt(applettag.get("height")) + host.status.getPreferredSize().height + in.bottom);
    frame.setVisible(true);
    applet.init();
    applet.start();
  }

  static Map<String, String> attributes(String tag) {
    Map<String, String> map = new HashMap<String, String>();
    Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s\"]+))").matcher(tag);
    while (m.find())
      map.put(m.group(1).toLowerCase(), (m.group(2) != null) ? m.group(2) : m.group(3));
    return map;
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return page;
  }

  public URL getCodeBase() {
    return page;
  }

  public String getParameter(String name) {
    return params.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public void showStatus(String status) {
    this.status.setText(status);
  }

  public AudioClip getAudioClip(URL url) {
    return null;
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return null;
  }

  public void showDocument(URL url) {
  }

  public void showDocument(URL url, String target) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return null;
  }
}
