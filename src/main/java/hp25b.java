/*
 * Emulates a four-level-stack programmable scientific calculator as an applet. It draws the
 * calculator's face, its keys, two slide switches and a 12-place LED display from image strips
 * whose geometry is read from a data file. Mouse handlers on the event thread hit-test the face
 * through per-column and per-row key bitmasks, draw pressed keys and switch knobs, and hand each
 * key to a worker thread through keystate and keycode, spinning until the worker has taken it. The
 * worker runs the key state machine (dokey, runkey, programkey), steps through stored programs,
 * formats x into display glyphs and marks changed places for paint. With a "butn" parameter the
 * applet shows only a button image and drives a second instance placed in a separate window. init
 * and init2 must run before start, and no key is handled until initimage has finished and keystate
 * has become nonzero.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;

public class hp25b extends Applet
  implements Runnable
{
  /**
   * Worker thread; event handlers also use it as the lock and notify target when they hand over
   * keys and wake the hint loop.
   */
  private Thread thread;
  Frame diagframe;
  TextArea diagtext;
  /**
   * Handshake with the worker: 0 until images are ready, 1 idle, 2 a press waiting in keycode, 3 a
   * release waiting; the worker sets it back to 1 once the event is handled.
   */
  public int keystate;
  /**
   * over is the index of the key under the pointer, used for hints: 0-29 for keys, 30 and 31 for
   * the switches, -1 for none.
   */
  int keycode, over;
  /**
   * newface is an off-screen copy of face that keys, knobs and digits are painted onto before it
   * is copied to the screen. The tab arrays hold frames cropped from the leds, slid and keys
   * strips: keytab0 up and keytab1 pressed, slitab0 the first switch and slitab1 the second.
   */
  Image face, butn, leds, slid, keys, newface, ledtab[],
    slitab0[], slitab1[], keytab0[], keytab1[];
  MediaTracker tracker;
  /**
   * pbuf and ppnt record what each LED place last painted, to be compared with dbuf and dpnt.
   * pled, pkey and dkey are bitmasks with bit i for place or key i, and bits 30 and 31 for the
   * switches: places to repaint, keys to repaint, keys held down. mapx and mapy give the key bits
   * covering each face column and row. dslid is each knob's offset, and mslid the point on the
   * knob where it was grabbed.
   */
  int mtcnt0, mtcnt1, pbuf[], ppnt, pled, pkey, dkey, facew, faceh, ledx[],
    ledy, ledw, ledh, slidw, slidh, slidew, sliden,
    dslid[], mslid[], keyx[], keyy[], keyw[], keyh, keyc[], mapx[], mapy[];
  /**
   * Lock for start and stop; init2 creates it, or init does for the button instance, so it exists
   * before start is called.
   */
  Object mutex;
  /**
   * Instance that does the emulating: this one, or in button mode a second instance shown in the
   * window; it stays null inside that second instance.
   */
  hp25b calculator;
  hp25bw window;
  /**
   * Last status text, kept so that mouse enter can show it again and the window title is not set
   * twice to the same text.
   */
  String statstr;
  /**
   * Vertical offset subtracted when drawing the face and added to mouse y before hit tests.
   */
  public int scroll;

  private void makediag() {
    // A diagnostics window opens only when the page gives a "diag" parameter; without it diag and
    // dumpled do nothing.
    if (getParameter("diag") == null)
      return;
    diagframe = new Frame("Diagnostic");
    diagframe.show();
    diagframe.resize(250, 400);
    diagframe.move(310, 25);
    diagtext = new TextArea();
    diagtext.setFont(new Font("Courier", 0, 14));
    diagframe.add(diagtext);
    diag("diagnostics...");
  }

  private void diag(String diagstr) {
    if (diagframe == null)
      return;
    diagtext.appendText(diagstr + "\r\n");
    diagframe.show();
  }

  protected void finalize() {
    // Only the window instance, which has no calculator of its own, holds a window; it calls bye
    // on that window when collected.
    if (calculator == null && window != null)
      window.bye();
  }

  /**
   * The applet sends text to the browser status line. The window instance puts it in the window
   * title instead, showing just the plain name when the text is empty and skipping a text that has
   * not changed.
   */
  private void stat(String str) {
    if (calculator != null) {
      statstr = str;
      showStatus(str);
      return;
    }

    if (statstr != null && statstr.compareTo(str) == 0)
      return;
    statstr = str;
    window.setTitle((str.compareTo("") == 0) ? "HP-25" : ("HP-25 [" + str + "]"));
  }

  public boolean handleEvent(Event evt) {
    // Entering shows the last status again. Leaving clears the hover key and the hint, but only
    // after startup and not in button mode.
    if (evt.id == Event.MOUSE_ENTER)
      {
      stat(statstr);
      return true;
      }
    if (evt.id == Event.MOUSE_EXIT && keystate != 0 && butn == null)
      {
      over = -1;
      stat("");
      return true;
      }
    return super.handleEvent(evt);
  }

  /**
   * Starts the worker at minimum priority if there is none; every mouse handler calls this, so a
   * stopped worker restarts on the next mouse event.
   */
  public void start() {
    synchronized (mutex) {
      if (thread == null) {
        (thread = new Thread(this)).setPriority(Thread.MIN_PRIORITY);
        thread.start();
      }
    }
  }

  /**
   * After a stop and restart, run skips initimage because keystate is already nonzero.
   */
  public void stop() {
    synchronized (mutex) {
      if ((thread != null) && (thread.isAlive()))
        thread.stop();
      thread = null;
    }
  }

  /**
   * Reads the next token and returns its numeric value truncated to int, ignoring read errors;
   * values are consumed strictly in the order that init and init2 call this.
   */
  private int getint(StreamTokenizer result) {
    try {
      result.nextToken();
    } catch (IOException e) {
    }

    return (int) result.nval;
  }

  public Dimension preferredSize() {
    return getPreferredSize();
  }

  public Dimension minimumSize() {
    return getPreferredSize();
  }

  /**
   * The size is that of the face, as given by the data file.
   */
  public Dimension getPreferredSize() {
    Dimension retval = new Dimension();
    retval.width = facew;
    retval.height = faceh;
    return retval;
  }

  public void init() {
    super.init();

    makediag();
    StreamTokenizer data = null;
    URL dataurl = null;
    InputStream datain = null;
    try {
      // The "data" parameter names a file relative to the page; it is read as numbers, with '#'
      // starting a comment.
      dataurl = new URL(getDocumentBase(), getParameter("data"));
    } catch (MalformedURLException e) {
    }
    try {
      datain = dataurl.openStream();
    } catch (IOException e) {
    }
    data = new StreamTokenizer(datain);
    data.commentChar(35);
    data.parseNumbers();
    // Three values are read left to right and packed as red, green and blue bytes, e.g. 64 128 255
    // gives 0x4080FF.
    int bgcolor = (getint(data) << 8 | getint(data)) << 8 | getint(data);
    facew = getint(data);
    faceh = getint(data);
    tracker = new MediaTracker(this);
    // Whole images to fetch: slots 0-3 hold the LED, switch, key and face strips, and slot 4 holds
    // the button picture when there is one.
    gw_u = new URL[5];
    gw_s = new String[gw_u.length];
    gw_i = new Image[gw_u.length];
    gw_m = new int[gw_u.length];
    gw_u[0] = getDocumentBase(); gw_s[0] = getParameter("leds");
    gw_u[1] = getDocumentBase(); gw_s[1] = getParameter("slid");
    gw_u[2] = getDocumentBase(); gw_s[2] = getParameter("keys");
    gw_u[3] = getDocumentBase(); gw_s[3] = getParameter("face");
    int nimages = 4;
    // In button mode the applet is a dark grey button, but the face and strips are still loaded
    // here and handed on to the second instance.
    if (getParameter("butn") != null) {
    	setBackground(Color.darkGray);
        gw_u[4] = getDocumentBase(); gw_s[4] = getParameter("butn");
        nimages++;
        getwhole(nimages);
        butn = gw_i[4];
      } else {
        getwhole(nimages);
      }
    leds = gw_i[0];
    slid = gw_i[1];
    keys = gw_i[2];
    face = gw_i[3];
    newface = createImage(facew, faceh);

    // Without a button, this instance emulates. With one, a fresh instance, never initialised by
    // the browser, gets its data through init2 and init3 and runs its own worker.
    calculator = (butn == null) ? this : new hp25b();
    // init2 keeps reading from the same tokenizer, so it must run before the stream is closed
    // below.
    calculator.init2(data, bgcolor, facew, faceh, tracker, leds, slid, keys, newface);
    try {
      datain.close();
    } catch (IOException e3) {
    }
    // Replaces this instance's tracker with an empty one before initimage crops, using ids counted
    // from zero.
    tracker = new MediaTracker(this);
    if (butn != null) {
      // The window hosts the second instance, which gets the face through init3 and is started at
      // once.
      window = new hp25bw(butn, calculator);
      calculator.init3(face, window);
      calculator.start();
      // init2 gave its mutex to the other instance, so this one needs its own before start.
      mutex = new Object();
    }
    stat("hp25 applet initializing graphics, please wait...");
  }

  /**
   * Reads the layout in this order: LED width, height, row y and 12 LED x values; the two switch x
   * values and their shared y; switch width, height and knob width; key height; then x, y, width
   * and key code for each key. It then builds the hit-test maps and crop rectangles, and every
   * position must lie inside the face.
   */
  public void init2(StreamTokenizer data, int bgcolor, int facew, int faceh, MediaTracker tracker, Image leds, Image slid, Image keys, Image newface) {
    this.facew = facew;
    this.faceh = faceh;
    this.tracker = tracker;
    this.leds = leds;
    this.slid = slid;
    this.keys = keys;
    this.newface = newface;
    setBackground(new Color(bgcolor));
    ledw = getint(data);
    ledh = getint(data);
    ledx = new int[12];
    ledy = getint(data);
    for (int i = 0; i < 12; i++)
      ledx[i] = getint(data);
    // 30 keys followed by the two slide switches
    keyx = new int[32];
    keyy = new int[keyx.length];
    keyw = new int[(keyx.length - 2)];
    keyc = new int[keyw.length];
    keyx[(keyx.length - 2)] = getint(data);
    keyx[(keyx.length - 1)] = getint(data);
    // The switches take indices 30 and 31 of keyx and keyy but have no width or code entries; each
    // is slidw by slidh.
    keyy[(keyx.length - 2)] = keyy[(keyx.length - 1)] = getint(data);
    slidw = getint(data);
    slidh = getint(data);
    slidew = getint(data);
    // The number of offsets a knob of width slidew can take inside slidw, e.g. 20 and 8 give 13
    // offsets, 0 to 12.
    sliden = slidw - slidew + 1;
    keyh = getint(data);
    // A point hits key i only if bit i is set in both its column and its row entry, e.g. key 5
    // spanning columns 40-59 sets 0x20 in mapx[40..59].
    mapx = new int[facew];
    mapy = new int[faceh];
    int xx = 0;
    int i = 1;
    int j;
    // i is the key's bit, doubled for each key, so the 30 keys use bits 0-29.
    for (j = 0; j < keyw.length; ) {
      xx = keyx[j] = getint(data);
      int yy = keyy[j] = getint(data);
      int ww = keyw[j] = getint(data);
      int hh = keyh;
      keyc[(j++)] = getint(data);
      while ((ww--) != 0)
        mapx[(xx++)] |= i;
      while ((hh--) != 0)
        mapy[(yy++)] |= i;
      i <<= 1;
    }
    // The last two entries are the switches, with bits 30 and 31.
    while (j < keyx.length) {
      xx = keyx[j];
      int yy = keyy[j];
      int ww = slidw;
      int hh = slidh;
      while ((ww--) != 0)
        mapx[(xx++)] |= i;
      while ((hh--) != 0)
        mapy[(yy++)] |= i;
      i <<= 1;
      j++;
    }
    pbuf = new int[12];
    dslid = new int[2];
    mslid = new int[2];
    ledtab = new Image[32];
    slitab0 = new Image[sliden];
    slitab1 = new Image[sliden];
    keytab0 = new Image[keyw.length];
    keytab1 = new Image[keyw.length];
    // Crop list order: 32 LED frames, then one frame per switch for each knob offset, then an up
    // and a down frame per key; initimage reads them back in this order.
    gc_f = new FilteredImageSource[32 + sliden * 2 + 60];
    gc_s = new ImageProducer[gc_f.length];
    gc_c = new CropImageFilter[gc_f.length];
    gc_x = new int[gc_f.length];
    gc_y = new int[gc_f.length];
    gc_w = new int[gc_f.length];
    gc_h = new int[gc_f.length];
    gc_i = new Image[gc_f.length];
    gc_m = new int[gc_f.length];
    int inx = 0;
    // LED frames are stacked ledh apart: 0-15 are the plain glyphs and 16-31 the same glyphs with
    // the point lit, since paint adds 16 at the point place.
    for (int iii = 0; iii < 32; iii++)
      {
      gc_s[inx] = this.leds.getSource();
      gc_x[inx] = 0;
      gc_y[inx] = (iii * ledh);
      gc_w[inx] = ledw;
      gc_h[inx] = ledh;
      inx++;
      }
    // Row iii shows a knob at offset iii, the left column for the first switch and the column at x
    // = slidw for the second.
    for (int iii = 0; iii < sliden; iii++)
      {
      gc_s[inx] = this.slid.getSource();
      gc_x[inx] = 0;
      gc_y[inx] = (iii * slidh);
      gc_w[inx] = slidw;
      gc_h[inx] = slidh;
      inx++;
      gc_s[inx] = this.slid.getSource();
      gc_x[inx] = slidw;
      gc_y[inx] = (iii * slidh);
      gc_w[inx] = slidw;
      gc_h[inx] = slidh;
      inx++;
      }
    int xxx = 0;
    // Keys lie side by side in key order, with the up image in the top row and the pressed image
    // keyh below it.
    for (int iii = 0; iii < keyw.length; )
      {
      gc_s[inx] = this.keys.getSource();
      gc_x[inx] = xxx;
      gc_y[inx] = 0;
      gc_w[inx] = keyw[iii];
      gc_h[inx] = keyh;
      inx++;
      gc_s[inx] = this.keys.getSource();
      gc_x[inx] = xxx;
      gc_y[inx] = keyh;
      gc_w[inx] = keyw[iii];
      gc_h[inx] = keyh;
      inx++;
      xxx += keyw[(iii++)];
      }
    mutex = new Object();
    // No key is under the pointer yet.
    over = -1;
  }

  public void init3(Image face, hp25bw window) {
    this.face = face;
    this.window = window;
  }

  private void initimage() {
    stat("hp25 applet initializing graphics, please wait...");
    // The button instance only waits until the window instance's worker has finished its own
    // setup.
    if (butn != null) {
      while (calculator.keystate == 0)
        Thread.yield();
      stat("Click to run/stop HP-25 Calculator window");
      return;
    }
    // Must match the crop array size set in init2.
    int nimages = 32 + 2 * sliden + 60;
    getcrop(nimages);
    int inx = 0;
    for (int i = 0; i < 32; i++)
      {
      ledtab[i] = gc_i[(inx++)];
      }
    for (int i = 0; i < sliden; i++)
      {
      slitab0[i] = gc_i[(inx++)];
      slitab1[i] = gc_i[(inx++)];
      }
    for (int i = 0; i < keyw.length; i++) {
      keytab0[i] = gc_i[(inx++)];
      keytab1[i] = gc_i[(inx++)];
    }
    // The source strips are not drawn again once cropped.
    leds.flush();
    slid.flush();
    keys.flush();
    newface.getGraphics().drawImage(face, 0, 0, this);
    // -1 matches no glyph, so the first paintled marks all 12 places dirty.
    for (int i = 0; i < 12; i++)
      pbuf[i] = -1;
    ppnt = -1;
    // Both knobs start at the right end, meaning power on and run mode, which agrees with
    // powerswitch(true) and prgm false.
    dslid[1] = dslid[0] = (sliden - 1);
    // Bits 30 and 31 are the two switches, so the first paint draws both.
    pkey = 0xC0000000;
    powerswitch(true);
    stat("HP-25 Calculator");
  }

  private URL[] gw_u; private String[] gw_s; private Image[] gw_i; private int[] gw_m;
  /**
   * Loads gw_s[i] relative to gw_u[i] for the first nimages slots, retrying while any image is
   * missing or failed. Each attempt gets a new tracker id, so isErrorID checks only the latest
   * attempt.
   */
  private void getwhole(int nimages) {
    int gw_n = 0;
    int reload = 1;
    while (reload != 0) {
      reload = 0;
      for (int i = 0; i < nimages; ) {
        if ((gw_i[i] == null) || (tracker.isErrorID(gw_m[i])))
          {
          reload = 1;
          gw_i[i] = getImage(gw_u[i], gw_s[i]);
          tracker.addImage(gw_i[i], gw_m[i] = gw_n++);
          }
        i++;
      }

      if (reload != 0)
        waittracker();
    }
  }

  private FilteredImageSource[] gc_f; private ImageProducer[] gc_s; private CropImageFilter[] gc_c;
  private int[] gc_x; private int[] gc_y; private int[] gc_w; private int[] gc_h; private Image[] gc_i; private int[] gc_m;
  /**
   * Same retry loop for the crops, each image built from a crop filter over its source strip.
   */
  private void getcrop(int nimages) {
    int gc_n = 0;
    int reload = 1;
    while (reload != 0) {
      reload = 0;
      for (int i = 0; i < nimages; ) {
        if ((gc_i[i] == null) || (tracker.isErrorID(gc_m[i])))
          {
          reload = 1;
          gc_i[i] = createImage(gc_f[i] = new FilteredImageSource(gc_s[i], gc_c[i] = new CropImageFilter(gc_x[i], gc_y[i], gc_w[i], gc_h[i])));
          tracker.addImage(gc_i[i], gc_m[i] = gc_n++);
          }
        i++;
      }

      if (reload != 0)
        waittracker();
    }
  }

  /**
   * Waits until every tracked image has loaded or failed; checkAll(true) also starts the loading.
   * Interruptions and null pointer exceptions restart the wait.
   */
  private void waittracker() {
    while (true)
      try {
        while (!tracker.checkAll(true))
          tracker.waitForAll();
        break;
      } catch (NullPointerException e) {
      } catch (InterruptedException e) {
      }
  }

  /**
   * Runs on the worker whenever drawled is set. It formats the state into dbuf, then ORs into pled
   * each place whose glyph or point differs from what was painted; e.g. a point moving from place
   * 1 to place 2 marks both places.
   */
  private void paintled() {
    if (!drawled)
      return;
    cvtput();
    if (diagframe != null)
      dumpled();
    int bmask = 1;
    for (int i = 0; i < 12; i++) {
      if ((pbuf[i] != dbuf[i]) || ((ppnt == i) != (dpnt == i)))
        pled |= bmask;
      bmask <<= 1;
    }

    if (pled != 0)
      repaint();

    drawled = false;
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics f) {
    // Button mode draws only the button picture, once setup is done.
    if (butn != null) {
      if (keystate != 0)
        f.drawImage(butn, 0, 0, this);
      return;
    }
    // Until setup finishes, only the raw face is shown.
    if (keystate == 0) {
      f.drawImage(face, 0, -scroll, this);
      return;
    }
    int bmask;
    // Dirty keys are redrawn with their pressed or up frame, clipped to the key rectangle, and
    // their bits are cleared.
    if (pkey != 0) {
      Graphics g = newface.getGraphics();
      bmask = 1;
      int i = 0;
      for (i = 0; i < keyw.length; ) {
        if ((pkey & bmask) != 0) {
          g.setClip(keyx[i], keyy[i], keyw[i], keyh);
          g.drawImage((dkey & bmask) != 0 ? keytab1[i] : keytab0[i], keyx[i], keyy[i], this);
          pkey &= ~bmask;
        }
        bmask <<= 1;
        i++;
      }

      // After the loop i is 30 and bmask is bit 30: the first switch is drawn, then the second at
      // 31, each with the frame for its knob offset.
      if ((pkey & bmask) != 0) {
        g.setClip(keyx[i], keyy[i], slidw, slidh);
        g.drawImage(slitab0[dslid[0]], keyx[i], keyy[i], this);
        pkey &= ~bmask;
      }
      i++;
      bmask <<= 1;
      if ((pkey & bmask) != 0) {
        g.setClip(keyx[i], keyy[i], slidw, slidh);
        g.drawImage(slitab1[dslid[1]], keyx[i], keyy[i], this);
        pkey &= ~bmask;
      }
      g.dispose();
    }
    if (pled != 0) {
      Graphics g = newface.getGraphics();
      // The clip spans from the left edge of the first LED to the right edge of the last.
      g.clipRect(ledx[0], ledy, ledx[(ledx.length - 1)] - ledx[0] + ledw, ledh);
      bmask = 1;
      for (int i = 0; i < 12; i++) {
        if ((pled & bmask) != 0) {
          int ii = dbuf[i];
          // Frames 16-31 carry the lit point.
          if (dpnt == i)
            ii += 16;
          g.drawImage(ledtab[ii], ledx[i], ledy, this);
          pbuf[i] = dbuf[i];
          pled &= ~bmask;
        }
        bmask <<= 1;
      }

      ppnt = dpnt;
      g.dispose();
    }
    // Dirty bits are cleared as they are drawn, so a call with nothing dirty just copies the face.
    f.drawImage(newface, 0, -scroll, this);
  }

  public boolean mouseMove(Event evt, int x, int y) {
    start();
    if (butn != null)
      showStatus(statstr);
    if ((keystate == 0) || (butn != null))
      return true;
    int bits;
    // Adding scroll turns window y into face y.
    y += scroll;
    if ((x < 0) || (y < 0) || (x >= facew) || (y >= faceh) || 
      ((bits = mapx[x] & mapy[y]) == 0))
    {
      over = -1;
    } else {
      // turn the hit bit into its key index
      int k = 0;
      // Each mask tests one bit of the index, assuming exactly one key bit is set; e.g. for 0x20
      // only 0xF0F0F0F0 and 0xAAAAAAAA match, giving 4 + 1 = 5.
      k |= ((bits & 0xFFFF0000) != 0) ? 16 : 0;
      k |= ((bits & 0xFF00FF00) != 0) ? 8 : 0;
      k |= ((bits & 0xF0F0F0F0) != 0) ? 4 : 0;
      k |= ((bits & 0xCCCCCCCC) != 0) ? 2 : 0;
      k |= ((bits & 0xAAAAAAAA) != 0) ? 1 : 0;
      over = k;
    }
    // Wakes the worker so the hint for the new key appears.
    synchronized (thread) {
      thread.notify();
    }
    return true;
  }

  public boolean mouseDown(Event evt, int x, int y) {
    start();
    if (butn != null)
      showStatus(statstr);
    if (keystate == 0)
      return true;
    if (butn != null) {
      // In button mode a click toggles the calculator window and gives the emulating instance
      // focus when the window is shown.
      window.show(!window.isVisible());
      window.repaint();
      if (window.isVisible())
        calculator.requestFocus();
      return true;
    }
    y += scroll;
    over = -1;
    int bits;
    synchronized (thread) {
      thread.notify();
    }
    if ((x < 0) || (y < 0) || (x >= facew) || (y >= faceh) ||
      ((bits = mapx[x] & mapy[y]) == 0))
    {
      return true;
    }
    int k = 0;
    k |= ((bits & 0xFFFF0000) != 0) ? 16 : 0;
    k |= ((bits & 0xFF00FF00) != 0) ? 8 : 0;
    k |= ((bits & 0xF0F0F0F0) != 0) ? 4 : 0;
    k |= ((bits & 0xCCCCCCCC) != 0) ? 2 : 0;
    k |= ((bits & 0xAAAAAAAA) != 0) ? 1 : 0;
    // Indices 30 and 31 are switches and go to the drag logic; scroll is removed from y because
    // mouseDrag adds it back.
    if (k >= keyx.length - 2)
      return mouseDrag(evt, x, y - scroll);
    // The pressed frame goes straight to the screen without waiting for the worker.
    Graphics g = newface.getGraphics();
    g.clipRect(keyx[k], keyy[k], keyw[k], keyh);
    g.drawImage(keytab1[k], keyx[k], keyy[k], this);
    g.dispose();
    g = getGraphics();
    g.drawImage(newface, 0, -scroll, this);
    g.dispose();
    // Only the new key stays held, and the XOR marks both the previous and the new key dirty.
    bits = dkey;
    dkey = (1 << k);
    pkey |= dkey ^ bits;
    repaint();
    // Both fields are set while holding the lock that the worker also holds when reading them.
    synchronized (thread) {
      keystate = 2;
      keycode = keyc[k];
    }
    // Keeps waking the worker until it has run the key and reset keystate to 1, so a quick release
    // cannot overwrite a press not yet taken.
    while (keystate > 1)
      synchronized (thread) {
        thread.notify();
      }

    return true;
  }

  public boolean mouseUp(Event evt, int x, int y) {
    start();
    if (butn != null)
      showStatus(statstr);
    if ((keystate == 0) || (butn != null))
      return true;
    int bits;
    over = -1;
    synchronized (thread) {
      thread.notify();
    }
    if ((bits = dkey) != 0) {
      // A released knob snaps to its nearer end, e.g. with 13 offsets, 0-6 go to 0 and 7-12 go to
      // 12.
      dslid[0] = ((dslid[0] <= sliden >> 1) ? 0 : sliden - 1);
      dslid[1] = ((dslid[1] <= sliden >> 1) ? 0 : sliden - 1);
      // dkey becomes 0, and the released bits are marked for repaint.
      pkey = (dkey = 0) | bits;
      repaint();
    }
    // The release is handed over like a press; keyup finishes the single-step and run/stop
    // actions.
    keystate = 3;
    while (keystate > 1) {
      synchronized (thread) {
        thread.notify();
      }
    }
    return true;
  }

  public boolean mouseDrag(Event evt, int x, int y) {
    start();
    if (butn != null)
      showStatus(statstr);
    if ((keystate == 0) || (butn != null))
      return true;
    int bits;
    y += scroll; over = -1;
    synchronized (thread) {
      thread.notify();
    }
    // Leaving the face counts as a release.
    if ((x < 0) || (y < 0) || (x >= facew) || (y >= faceh))
    {
      return mouseUp(evt, x, y - scroll);
    }
    // still over the same key: nothing to do
    if ((((bits = mapx[x] & mapy[y]) & dkey) == (bits | dkey)) &&
      (((bits | dkey) & 0xC0000000) == 0))
    {
      return true;
    }
    // Only a switch can be dragged; any key bit, or both switches at once, ends as a release.
    if (((bits | dkey) & 0x3FFFFFFF) == 0)
    {
      if ((bits | dkey) != 0xC0000000)
      {
        // ss is 0 for the first switch (bit 30) and 1 for the second (bit 31).
        int ss = ((bits | dkey) & 0x80000000) != 0 ? 1 : 0;
        // On first contact, records how far from the knob's left edge the pointer grabbed it.
        if (dkey == 0) {
          mslid[ss] = (x - (keyx[(ss + 30)] + dslid[ss]));
        }
        else {
          // The knob offset is the pointer minus the grab offset. Past either end the knob stops
          // and the grab offset shifts instead; e.g. with 13 offsets, xx 15 adds 3 to mslid and
          // sets xx to 12.
          int xx = x - (keyx[(ss + 30)] + mslid[ss]);
          if (xx < 0) {
            mslid[ss] += xx;
            xx = 0;
          }
          if (xx >= sliden) {
            mslid[ss] -= sliden - 1 - xx;
            xx = sliden - 1;
          }
          dslid[ss] = xx;
          // The left half means off for the power switch and program mode for the other switch;
          // crossing the midpoint flips that state under the worker's lock and wakes the worker.
          if ((dslid[ss] <= sliden >> 1) != ((ss == 0) ? 
            (running == 0) : 
            prgm))
          {
            synchronized (thread) {
              if (ss == 0)
                powerswitch(running == 0);
              if (ss == 1)
                prgmswitch(!prgm);
              thread.notify();
            }
          }
        }
        // Slipping off the switch, or holding it at a point outside the knob's width, counts as a
        // release.
        if ((bits == 0) || (mslid[ss] < 0) || (mslid[ss] >= slidew)) {
          return mouseUp(evt, x, y - scroll);
        }
        // Old and new bits are both marked so the knob is redrawn at its new offset.
        int olddkey = dkey;
        dkey = bits;
        pkey |= dkey | olddkey;
        repaint();
        return true;
      }
    }
    return mouseUp(evt, x, y - scroll);
  }

  public void run() {
    // initimage runs once; after a stop and restart keystate is already 1.
    if (keystate == 0) {
      initimage();
    }
    keystate = 1;
    // The button instance's worker only repaints and ends.
    if (butn != null) {
      repaint();
      return;
    }
    String tstr = "";
    stat("");
    int delay = 0;
    for (;;) {
      paintled();
      // Loops while a program runs or a key event waits.
      while ((running > 1) || (keystate > 1)) {
        tstr = "";
        stat("");
        int pause = 0;
        synchronized (thread) {
          // Key events run under the lock shared with the mouse handlers.
          if (keystate == 2) {
            keydown(keycode);
          }
          if (keystate == 3)
            keyup();
          keystate = 1;
          // Runs one program step per pass by sending its three stored codes through dokey. step
          // is advanced before the last code, so a jump or skip there takes effect. Running state
          // 3 (pause) waits 1000 ms, otherwise 100 ms.
          if (running > 1) {
            dokey(prog[step][0]);
            dokey(prog[step][1]);
            dokey(prog[(step++)][2]);
            pause = (running == 3) ? 1000 : 100;
            paintled();
          }
        }
        if (pause != 0) {
          try {
            Thread.sleep(pause);
          } catch (InterruptedException e) {
          }
        }
        synchronized (thread) {
          // After a pause step the program resumes; the display is redrawn only if no key event
          // came in meanwhile.
          if (running == 3) {
            running = 2;
            if (keystate == 1) {
              drawled = true;
              paintled();
            }
          }
        }
      }
      // Idle: decides the hint for the key under the pointer.
      paintled();
      synchronized (thread) {
        // Switch hints always show; key hints show only while the power is on.
        String str = (over == 30) ? "OFF--ON" : 
          (over == 31) ? "PRGM--RUN" : 
          (running == 0) ? "" : 
          (over == -1) ? "" : 
          (hint(lastOp, pendingOp, keyc[over]));
        // With no hint, or the same hint already shown, the worker sleeps until a mouse event
        // notifies it.
        if ((str.compareTo("") == 0) || (
          (delay == 0) && (tstr.compareTo(str) == 0))) {
          tstr = str;
          delay = 0;
          stat(str);
          try {
            thread.wait();
          } catch (InterruptedException e) {
          }
        }
        else {
          // show a new hint only after the pointer rests for a while
          if (tstr.compareTo(str) != 0) {
            // A changed hint clears the status and appears only after 10 passes of 100 ms over the
            // same key.
            delay = 10;
            tstr = str;
            stat("");
          }

          if (delay != 0) {
            try {
              Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
            if (--delay == 0)
              stat(tstr);
          }
        }
      }
    }
  }

  /**
   * Writes the display to the diagnostics window between angle brackets, each glyph followed by
   * '.' where the point is lit and a space elsewhere.
   */
  private void dumpled() {
    String tstr = "<";
    for (int i = 0; i < 12; i++) {
      int d = dbuf[i];
      tstr = (d == 0) ? (tstr + "0") : 
        (d == 1) ? (tstr + "1") : 
        (d == 2) ? (tstr + "2") : 
        (d == 3) ? (tstr + "3") : 
        (d == 4) ? (tstr + "4") : 
        (d == 5) ? (tstr + "5") : 
        (d == 6) ? (tstr + "6") : 
        (d == 7) ? (tstr + "7") : 
        (d == 8) ? (tstr + "8") : 
        (d == 9) ? (tstr + "9") : 
        (d == 10) ? (tstr + " ") : 
        (d == 11) ? (tstr + "-") : 
        (d == 12) ? (tstr + "o") : 
        (d == 13) ? (tstr + "r") : 
        (d == 14) ? (tstr + "E") : 
        (tstr + "F");
      tstr = tstr + ((i == dpnt) ? "." : " ");
    }
    tstr = tstr + ">";
    diag(tstr);
  }

  /**
   * Storage registers 0-7; the sum keys also keep n in 3 and the sums of y in 4, x·y in 5, x² in 6
   * and x in 7.
   */
  double[] reg = new double[8];
  /**
   * Program steps 1-49, each holding three codes: first prefix or -1, second prefix or -1, final
   * key. A jump is stored as [13, tens, units], and a reset fills every step with 13 0 0.
   */
  int[][] prog = new int[50][3];

  /**
   * dpnt and epnt are the places of the lit point in dbuf and ebuf, -1 for none. ebuf holds the
   * number being typed: sign in 0, mantissa in 1-10, exponent sign and digits in 9-11.
   */
  int step, format, dpnt, epnt, dbuf[] = new int[12], ebuf[] = new int[12];
  /**
   * Display glyph codes are 0-9 for digits, 10 blank, 11 minus, 12 'o', 13 'r', 14 'E' and 15 'F'.
   * Key codes are plain numbers of their own: the digits 0-9 and two-digit codes such as 11 SST, 12
   * BST, 13 GTO, 14 f and 15 g, all listed by remap and func.
   */
  static final int BLANK = 10; static final int MINUS = 11; static final int LOWRO = 12; static final int LOWRR = 13; static final int UPPRE = 14; static final int UPPRF = 15;

  /**
   * Set whenever the display must be recomputed; paintled clears it.
   */
  boolean drawled;
  private void parserr() {
    diag("parse error");
  }

  /**
   * Turning on clears the stack, LAST x, registers and program, sets a half-turn of 180 and format
   * 2 (fixed, two places); turning off only blanks the display.
   */
  private void powerswitch(boolean state) {
    if ((running != 0) == state)
      return;
    running = state ? 1 : 0;
    drawled = true;
    if (running == 0)
      return;
    int i = 0;
    minus = false; entry = 0; regover = error = false; circle2 = 180.0D;
    umode = 0; l = x = y = z = t = 0.0D;
    for (i = 0; i < reg.length; i++)
      reg[i] = 0.0D;
    for (i = 0; i < 50; i++) {
      prog[i][0] = 13;
      prog[i][2] = (prog[i][1] = 0);
    }
    step = 0; lastOp = pendingOp = -1;
    format = 2;
  }

  /**
   * Flipping the mode switch while no program runs drops any half-typed number and pending prefix.
   */
  private void prgmswitch(boolean state) {
    if (prgm == state)
      return;
    prgm = state;
    if (running == 0)
      return;
    drawled = true;
    if (running < 2) {
      entry = 0;
      minus = regover = error = false;
      lastOp = pendingOp = -1;
    }
  }

  /**
   * With the power off keys do nothing. While a program runs, a key only stops it and clears entry
   * and prefixes; the key itself is not run.
   */
  private void keydown(int code) {
    if (running == 0)
      return;
    drawled = true;
    if (running < 2) {
      dokey(code);
      return;
    }

    running = 1;
    minus = false;
    entry = 0;
    regover = error = false;
    lastOp = pendingOp = -1;
  }

  /**
   * umode records what the held key was. 1 is single step, which runs the shown step on release
   * and advances; 3 is run/stop, which starts the program on release. cvtput shows the step while
   * umode is nonzero.
   */
  private void keyup() {
    if (umode == 1)
     {
      dokey(prog[step][0]);
      dokey(prog[step][1]);
      dokey(prog[(step++)][2]);
     }
    if (umode == 3)
      running = 2;
    if (umode != 0) {
      umode = 0;
      drawled = true;
    }
  }

  /**
   * Key state machine shared by typed keys and program playback; code -1, an empty program slot,
   * is ignored.
   */
  private void dokey(int code)
  {
    boolean done;
    if (code == -1)
      return;

    // prefix keys wait for the rest of the sequence
    if (code == 14 || code == 15 || code == 23 || code == 24 ||
      (code == 13 && (lastOp != 14 || pendingOp != -1)))
    {
      // A new prefix replaces any earlier one; 13 directly after a lone 14 is instead taken below
      // as that prefix's pending key, e.g. 14 13 3 sets format 23.
      lastOp = code;
      pendingOp = -1;
      return;
    }
    // Second keys that still wait for a digit: 14 then 11-13, 23 then 41-71, and 13 then a tens
    // digit 0-4.
    if (pendingOp == -1 &&
      ((lastOp == 14 && code >= 11 && code <= 13) ||
       (lastOp == 23 && code >= 41 && code <= 71) ||
       (lastOp == 13 && code <= 4)))
    {
      pendingOp = code;
      return;
    }
    // Combinations that do not fit drop the prefixes so the key acts alone; e.g. 13 then 5 cancels
    // the jump and 5 is typed as a digit.
    if ((lastOp == 15 && code >= 10 && code <= 15) ||
      (lastOp >= 23 && code > 7) ||
      (pendingOp != -1 && code >= 10) ||
      (lastOp == 13 && (pendingOp == -1 || code >= 10)))
    {
      pendingOp = -1;
      lastOp = -1;
      entry = 0;
    }
    // In program mode, with no program running, keys are stored rather than run.
    if (prgm && running == 1)
    {
      programkey(code);
    }
    else
    {
      // Without a prefix, keys 11, 12, 74 and 32 leave the entry state alone, so they do not end a
      // number being typed; any other key that is not a digit, 33 or 73 ends it.
      if (lastOp != -1 || (code != 11 && code != 12 && code != 74 && code != 32))
      {
        // The first digit, point or exponent key starts a new number, replacing x when the stack
        // lift is off (entry 1) and lifting the stack otherwise.
        if (lastOp == -1 && (code < 10 || code == 33 || code == 73))
        {
          // 73 during exponent entry (entry 4) also starts a fresh number.
          if (entry < 2 || (code == 73 && entry == 4))
          {
            op(0.0D, entry == 1 ? 0 : 1, 0);
            for (int i = 0; i < 12; i++)
              ebuf[i] = BLANK;
            epnt = 0;
            entry = 2;
          }
        }
        else
          entry = 0;
      }
      // Flags from the last key are reset; runkey and rangecheck set them again.
      error = false;
      regover = false;
      stopover = true;
      regop = false;
      overflow = false;
      // 32 on a zero x outside number entry only toggles a shown minus sign.
      if ((entry < 2) && (lastOp == -1) && 
        (code == 32) && (x == 0.0D)) {
        minus = (!minus);
      } else if (minus) {
        if ((lastOp == 14) && (pendingOp == -1) && 
          (code == 2)) {
          error = true;
          minus = false;
        } else {
          if ((lastOp == 15) && (code == 41)) {
            step -= 1;
            minus = false;
          } else {
            if ((lastOp == 15) && (code == 51)) {
              step += 1;
              minus = false;
            } else {
              if (running > 1)
                done = (lastOp == 14) && (code == 74);
              else
                done = (lastOp == -1) && ((code == 12) || (code == 74));
              if (!done)
                minus = false;
            }
          }
        }
      }
      runkey(code);
      // An error during a run stops the program and steps back so that the failing step is
      // current.
      if ((running > 1) && (error)) {
        running = 1;
        step--;
        drawled = true;
      }
      // While typing, x follows the digits, because ebuf is parsed after each key.
      if (entry > 1) {
        cvtget();

        if ((running <= 1) || (x == 0.0D)) {
          x = rangecheck(x);
        }
        else {
          // During a run, a typed value below the smallest magnitude becomes 0 and stops the
          // program.
          boolean underflow = x > 0.0D ? x < 1.E-099D : x > -1.E-099D;
          if (underflow) {
            x = 0.0D;
            entry = 0;
            running = 1;
            step -= 1;
            drawled = true;
          } else {
            x = rangecheck(x);
          }
        }
        minus = ebuf[0] == MINUS;
      }
    }
    // Every key that gets here consumes its prefixes; moving off either end of memory returns to
    // step 0 and stops any run.
    lastOp = (pendingOp = -1);
    if ((step <= 0) || (step >= 50)) {
      step = 0;
      running = 1;
      drawled = true;
    }
  }

  /**
   * Writes the key sequence into the step after the current one; e.g. 23 51 3 stores [23, 51, 3]
   * and a lone 5 stores [-1, -1, 5]. 11 and 12 only move between steps, 14 32 clears every step,
   * and 31 after 14 or 15 stores nothing.
   */
  private void programkey(int code) {
    if (((lastOp == 14) || (lastOp == 15)) && (code == 31))
      return;
    if ((lastOp == -1) && ((code == 11) || (code == 12))) {
      if (code == 11)
        step += 1;
      else
        step -= 1;
      return;
    }
    if ((lastOp == 14) && (code == 32)) {
      for (int i = 0; i < 50; i++) {
        prog[i][2] = (prog[i][1] = 0);
        prog[i][0] = 13;
      }
      step = 0;
      return;
    }

    // With the current step at 49 nothing is written, and dokey then resets step to 0.
    if (++step >= 50) return;
    prog[step][0] = -1;
    prog[step][1] = lastOp;
    prog[step][2] = code;
    if (pendingOp != -1) {
      prog[step][0] = lastOp;
      prog[step][1] = pendingOp;
    }
  }

  /**
   * Runs one complete key sequence; lastOp and pendingOp choose among plain keys, keys shifted by
   * 14 or 15, and the 13, 23 and 24 forms.
   */
  private void runkey(int code) {
    if (lastOp == -1) {
      switch (code) {
      case 11:
        // Single step from step 0 begins at step 1; keyup runs the step on release.
        if (step == 0)
          step = 1;
        umode = 1; break;
      case 12:
        step -= 1;
        umode = 2; break;
      // A point with no digits typed gets a leading 0; entry 3 keeps epnt fixed from then on.
      case 73:
        if (epnt == 0) {
          ebuf[1] = 0;
          epnt = 1;
        }
        entry = 3; break;
      // 21 swaps x and y; 22 rolls the stack down, with x going to t.
      case 21:
        {
          double tmp = y;
          y = x;
          x = tmp;
        }
        break;
      case 22:
        {
          double tmp = x;
          x = y;
          y = z;
          z = t;
          t = tmp;
        }
        break;
      // Clears x and turns off the next stack lift.
      case 34:
        op(0.0D, 0, 0);
        entry = 1; break;
      case 32:
        // During entry this toggles the sign place between BLANK and MINUS, since 21 - 10 = 11 and
        // 21 - 11 = 10; in exponent entry it uses place 9.
        if (entry > 1) {
          int p = entry == 4 ? 9 : 0;
          ebuf[p] = (21 - ebuf[p]);
          break;
        }
        op(-x, 0, 0); break;
      // Pressed while stopped, this arms a run that keyup starts. Run as a program step, running
      // is 2, so the program stops.
      case 74:
        if (running == 1) {
          if (step == 0)
            step = 1;
          umode = 3;
        }
        running = 1;
        drawled = true; break;
      // A mantissa with no nonzero digit becomes 1; the exponent starts as a blank sign and 00.
      case 33:
        int i = 0;
        while ((i < 11) && ((ebuf[i] == 0) || (ebuf[i] > 9)))
          i++;
        if (i == 11) {
          for (i = 0; i < 12; i++)
            ebuf[i] = BLANK;
          epnt = (ebuf[1] = 1);
        }
        if (epnt < 9) {
          ebuf[9] = BLANK;
          ebuf[11] = (ebuf[10] = 0);
          entry = 4;
        }
        break;
      // Adds n and the sums of x, y, x² and x·y into registers 3-7. The first sum that overflows
      // skips the rest and leaves n unchanged; on success x shows the new n.
      case 25:
        regop = true; double xsq;
        xsq = rangecheck(x * x);
        if (regover) {
          reg[6] = xsq;
        }
        else {
          reg[6] = rangecheck(reg[6] += xsq);
          if (!regover) {
            reg[7] = rangecheck(reg[7] += x);
            if (!regover) {
              double xy = rangecheck(x * y);
              if (regover) {
                reg[5] = xy;
              }
              else {
                reg[5] = rangecheck(reg[5] += xy);
                if (!regover) {
                  reg[4] = rangecheck(reg[4] += y);
                  if (!regover) {
                    op(reg[3] += 1.0D, 0, 1);
                    entry = 1;
                  }
                }
              }
            }
          }
        }break;
      // Copies x into y, lifting the stack, and turns off the next lift so the following number
      // replaces x.
      case 31:
        op(x, 1, 0);
        entry = 1; break;
      // y op x goes to x, the stack drops, and the old x becomes LAST x.
      case 41:
        op(y - x, -1, 1); break;
      case 51:
        op(y + x, -1, 1); break;
      case 61:
        op(y * x, -1, 1); break;
      case 71:
        // Division by zero is an error, and x becomes 0.
        if (x == 0.0D)
          error = true;
        op(error ? 0.0D : y / x, -1, 1); break;
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        // In exponent entry the two digits shift left. Otherwise the digit fills the first blank
        // mantissa place, keeping at most 10, and in entry 2 the point moves behind it.
        if (entry == 4) {
          ebuf[10] = ebuf[11];
          ebuf[11] = code;
        }
        else {
          i = 1;
          while ((i < 11) && (ebuf[i] != BLANK))
            i++;
          if (i < 11) {
            ebuf[i] = code;
            if (entry == 2)
              epnt = i;
          }
        }break;
      default:
        parserr();
      }
    }
    else if ((lastOp == 14) && (pendingOp == -1)) {
      switch (code) {
      case 0:
        // hours to hours.minutes-seconds
        l = x;
        // Works on the magnitude, e.g. 1.5 gives 0.54 + 0.36 + 0.4 = 1.30, then restores the sign.
        int sign;
        if (x < 0.0D) {
          sign = -1;
          x = (-x);
        }
        else
        {
          sign = 1;
        }
        // Inputs this large are flagged as an error but are still converted.
        if (x >= 100000.0D)
          error = true;
        op(sign * (x * 0.36D + Math.floor(x * 60.0D) * 0.004D + Math.floor(x) * 0.4D), 0, 0); break;
      case 1:
        // Integer part, truncated toward zero.
        op(x < 0.0D ? -Math.floor(-x) : Math.floor(x), 0, 1); break;
      case 2:
        if (x < 0.0D)
          error = true;
        op(error ? 0.0D : sqrt(x), 0, 1); break;
      case 3:
        double xy = 0.0D;
        if (y <= 0.0D)
          error = true;
        else
          xy = x * log(y);
        // y^x is computed as e^(x·ln y) and needs y > 0; beyond fixed bounds on x·ln y the result
        // is set to 1e100 or 1e-99 without calling exp.
        op(error ? 0.0D : xy > 230.25850929940458D ? 1.E+100D : xy < -227.95592420641054D ? 1e-99D : exp(xy), -1, 1);
        break;
      case 6:
        // tx is the angle in half-turns, reduced to [0, 2). Exact quarter turns get exact results;
        // for example, sin 180 degrees is 0, and tan 90 degrees is the largest value the display
        // can show. x is saved as LAST x before it is overwritten.
        l = x;
        double tx = x / circle2;
        tx -= Math.floor(tx / 2.0D) * 2.0D;
        if (tx == 0.0D)
          x = 0.0D;
        else if (tx == 0.5D)
          x = 9.999999900000E+99D;
        else if (tx == 1.0D)
          x = 0.0D;
        else if (tx == 1.5D)
          x = -9.999999900000E+99D;
        else
          x = tan(tx * PI);
        op(x, 0, 0); break;
      case 5:
        // Cosine and sine use the same reduction, with exact 0 and ±1 at quarter turns.
        l = x;
        tx = x / circle2;
        tx -= Math.floor(tx / 2.0D) * 2.0D;
        if (tx == 0.0D)
          x = 1.0D;
        else if (tx == 0.5D)
          x = 0.0D;
        else if (tx == 1.0D)
          x = -1.0D;
        else if (tx == 1.5D)
          x = 0.0D;
        else
          x = cos(tx * PI);
        op(x, 0, 0); break;
      case 4:
        l = x;
        tx = x / circle2;
        tx -= Math.floor(tx / 2.0D) * 2.0D;
        if (tx == 0.0D)
          x = 0.0D;
        else if (tx == 0.5D)
          x = 1.0D;
        else if (tx == 1.0D)
          x = 0.0D;
        else if (tx == 1.5D)
          x = -1.0D;
        else
          x = sin(tx * PI);
        op(x, 0, 0); break;
      case 9:
        // Polar to rectangular, with the angle in y and the radius in x; e.g. radius 2 at 90
        // degrees gives x 0 and y 2.
        l = x;
        tx = y / circle2;
        tx -= Math.floor(tx / 2.0D) * 2.0D;
        if (tx == 0.0D) {
          y = 0.0D;
        } else if (tx == 0.5D) {
          y = x;
          x = 0.0D;
        } else if (tx == 1.0D) {
          y = 0.0D;
          x = -x;
        } else if (tx == 1.5D) {
          y = -x;
          x = 0.0D;
        } else {
          y = sin(tx * PI) * x;
          x = cos(tx * PI) * x;
        }
        y = rangecheck(y);
        op(x, 0, 0); break;
      // Both logarithms need x > 0.
      case 7:
        if (x <= 0.0D)
          error = true;
        op(error ? 0.0D : log(x), 0, 1); break;
      case 8:
        if (x <= 0.0D)
          error = true;
        op(error ? 0.0D : log(x) / LN10, 0, 1); break;
      // Mean of x as Σx / n, lifting the stack.
      case 21:
        if (reg[3] == 0.0D)
          error = true;
        op(error ? 0.0D : reg[7] / reg[3], 1, 0); break;
      case 22:
        // Computes sqrt((Σx² − (Σx)²/n)/(n − 1)); n of 0 or 1 is an error. For the values 1 and 3:
        // (10 − 16/2)/1 = 2, about 1.414. An overflow here does not stop a program.
        double sd = 0.0D;
        stopover = false;
        overflow = (reg[3] == 0.0D) || (reg[3] == 1.0D);
        if (overflow)
          error = true;
        if (!overflow)
          sd = rangecheck(reg[7] * reg[7]);
        if (!overflow)
          sd = rangecheck(sd / reg[3]);
        if (!overflow)
          sd = rangecheck(reg[6] - sd);
        if (!overflow)
          sd = rangecheck(sd / (reg[3] - 1.0D));
        op(overflow ? sd : sqrt(sd < 0.0D ? -sd : sd), 1, 0); break;
      // Removes a data pair, mirroring the sums above with subtraction.
      case 25:
        regop = true; double xsq;
        xsq = rangecheck(x * x);
        if (regover) {
          reg[6] = (-xsq);
        }
        else {
          reg[6] = rangecheck(reg[6] -= xsq);
          if (!regover) {
            reg[7] = rangecheck(reg[7] -= x);
            if (!regover) {
              double prod = rangecheck(x * y);
              if (regover) {
                reg[5] = (-prod);
              }
              else {
                reg[5] = rangecheck(reg[5] -= prod);
                if (!regover) {
                  reg[4] = rangecheck(reg[4] -= y);
                  if (!regover) {
                    op(reg[3] -= 1.0D, 0, 1);
                    entry = 1;
                  }
                }
              }
            }
          }
        }break;
      case 31:
        break;
      // 33 clears the registers; 34 clears the stack.
      case 33:
        for (int i = 0; i < 8; i++)
          reg[i] = 0.0D;
        break;
      case 34:
        x = y = z = t = 0.0D;
        break;
      // Tests of x against y; each advances step when its comparison holds, so the run loop skips
      // the step that follows.
      case 41:
        if (compare(x, y) >= 0) step++; break;
      case 51:
        if (compare(x, y) < 0) step++; break;
      case 61:
        if (compare(x, y) == 0) step++; break;
      case 71:
        if (compare(x, y) != 0) step++; break;
      // Resets the step to 0; in program mode, programkey clears the program instead.
      case 32:
        step = 0; break;
      // LAST x goes onto the stack.
      case 73:
        op(l, 1, 0); break;
      // Pause works only inside a running program; the run loop waits a second, then resumes.
      case 74:
        if (running == 2) {
          running = 3;
          drawled = true;
        } break;
      default:
        parserr();
      }
    } else if (lastOp == 15) {
      switch (code) {
      case 0:
        // hours.minutes-seconds to hours
        l = x;
        // Works on the magnitude, e.g. 1.30 gives 3.611 − 1.444 − 0.667 = 1.5.
        int sign;
        if (x < 0.0D) {
          sign = -1;
          x = (-x);
        }
        else
        {
          sign = 1;
        }
        if (x >= 100000.0D)
          error = true;
        op(sign * (x / 0.36D - Math.floor(x * 100.0D) / 90.0D - Math.floor(x) * 2.0D / 3.0D), 0, 0); break;
      case 1:
        // Fractional part, keeping the sign.
        op(x < 0.0D ? -(-x - Math.floor(-x)) : x - Math.floor(x), 0, 1); break;
      case 2:
        op(x * x, 0, 1); break;
      case 3:
        op(x < 0.0D ? -x : x, 0, 1); break;
      // The inverse functions convert radians to the current angle unit through circle2.
      case 4:
        if ((x < -1.0D) || (x > 1.0D))
          error = true;
        op(error ? 0.0D : asin(x) / PI * circle2, 0, 1); break;
      case 5:
        if ((x < -1.0D) || (x > 1.0D))
          error = true;
        op(error ? 0.0D : acos(x) / PI * circle2, 0, 1); break;
      case 6:
        op(atan(x) / PI * circle2, 0, 1); break;
      case 7:
        // e^x and 10^x are set to 1e100 or 1e-99 beyond fixed bounds on x.
        op(x > 230.25850929940458D ? 1.E+100D : x < -227.95592420641054D ? 1e-99D : exp(x), 0, 1); break;
      case 8:
        op(x > 100.0D ? 1.E+100D : x < -99.0D ? 1e-99D : exp(x * LN10), 0, 1); break;
      case 9:
        stopover = false;
        // Rectangular to polar: x gets the radius and y the angle in the current unit, e.g. x 0, y
        // 2 gives 2 and 90 degrees.
        double r = sqrt(x * x + y * y);
        y = (atan2(y, x) / PI * circle2);
        y = rangecheck(y);
        op(r, 0, 1); break;
      case 21:
        // Percent: y·x/100 replaces x, and y is kept.
        op(y * x / 100.0D, 0, 1); break;
      case 22:
        if (x == 0.0D)
          error = true;
        op(error ? 0.0D : 1.0D / x, 0, 1); break;
      case 33:
        // circle2 is the size of a half-turn in the chosen unit: PI radians, 200 grads or 180
        // degrees.
        circle2 = PI; break;
      case 34:
        circle2 = 200.0D; break;
      case 32:
        circle2 = 180.0D; break;
      // Tests of x against zero, skipping as above.
      case 41:
        if (compare(x, 0.0D) >= 0) step++; break;
      case 51:
        if (compare(x, 0.0D) < 0) step++; break;
      case 61:
        if (compare(x, 0.0D) == 0) step++; break;
      case 71:
        if (compare(x, 0.0D) != 0) step++; break;
      case 73:
        op(PI, 1, 0); break;
      case 74:
        break;
      case 25:
        break;
      case 31:
        break;
      default:
        parserr();
      }
    } else if (lastOp == 14) {
      // The format comes from the pending mode key and the digit, e.g. 13 then 3 gives 23
      // (engineering, three places).
      format = (code + (pendingOp - 11) * 10);
    } else if (lastOp == 13) {
      // The pending tens digit and the units digit, e.g. 1 then 2 sets step 12.
      step = (pendingOp * 10 + code);
    } else if (lastOp == 24) {
      // Recall lifts the stack.
      op(reg[code], 1, 0);
    } else if (lastOp == 23) {
      // A plain store copies x. With a pending 41-71 the register is changed in place by x, and
      // dividing by zero leaves it unchanged and sets the error.
      if (pendingOp == -1)
        reg[code] = x;
      else {
        if ((pendingOp == 71) && (x == 0.0D)) {
          error = true;
          return;
        }
        switch (pendingOp) {
        case 41:
          reg[code] -= x; break;
        case 51:
          reg[code] += x; break;
        case 61:
          reg[code] *= x; break;
        case 71:
          reg[code] /= x; break;
        default:
          parserr();
        }
        regop = true;
        reg[code] = rangecheck(reg[code]);
      }
    } else parserr();
  }

  /**
   * Puts xx into x after moving the stack: negative drops it (y from z, z from t, t kept),
   * positive lifts it (old t lost), zero only replaces x. A nonzero changel saves the old x as
   * LAST x first.
   */
  private void op(double xx, int changestack, int changel) {
    if (changestack < 0) {
      y = z;
      z = t;
    }
    if (changestack > 0) {
      t = z;
      z = y;
      y = x;
    }
    if (changel != 0)
      l = x;
    x = xx;
    x = rangecheck(x);
  }

  /**
   * Equal within 1e-9 times the larger magnitude; e.g. 1 and 1.0000000005 compare as 0, and 1 and
   * 1.00001 give -1.
   */
  private int compare(double x, double y) {
    double c = x - y;
    if (x < 0.0D) x = (-x);
    if (y < 0.0D) y = (-y);
    if (x < y) x = y;
    x *= 1.E-09D;
    return c > x ? 1 : c < -x ? -1 : 0;
  }

  /**
   * Beyond ±9.9999999e99 the value saturates and sets overflow, and also regover during a register
   * operation. If stopover is set, it also halts a running program on the step that failed.
   * Magnitudes below 1e-99 become 0.
   */
  boolean overflow; boolean stopover; private double rangecheck(double x) {
    if (x == 0.0D)
      return x;
    if ((x > 9.999999900000E+99D) || (x < -9.999999900000E+99D)) {
      entry = 0;
      overflow = true;
      if (regop)
        regover = true;
      if ((stopover) && (running > 1)) {
        step -= 1;
        running = 1;
        drawled = true;
      }
      return x > 0.0D ? 9.999999900000E+99D : -9.999999900000E+99D;
    }

    return x > 0.0D ? x < 1.E-099D ? 0.0D : x : x > -1.E-099D ? 0.0D : x;
  }

  /**
   * Scratch text shared by cvtget and sprintf; bif holds the digits that cvtput rounds.
   */
  private char[] buf = new char[100];
  private int[] bif = new int[20];
  /**
   * Turns the typed glyphs into x; e.g. digits 1 and 5 with epnt 1 build "1.5", and exponent entry
   * appends E and two digits, as in "1.5E-03".
   */
  private void cvtget() {
    int i = 0;
    if (ebuf[0] == MINUS)
      buf[(i++)] = '-';
    int j;
    for (j = 1; ebuf[j] <= 9; j++) {
      buf[(i++)] = Character.forDigit(ebuf[j], 10);
      if (epnt == j)
        buf[(i++)] = '.';
    }
    if (epnt >= j)
      buf[(i++)] = '.';
    if (entry == 4) {
      buf[(i++)] = 'E';
      if (ebuf[9] == MINUS)
        buf[(i++)] = '-';
      for (j = 10; j < 12; j++)
      {
        buf[(i++)] = Character.forDigit(ebuf[j], 10);
      }
    }

    x = Double.valueOf(new String(buf, 0, i)).doubleValue();
  }

  /**
   * Builds the 12 glyphs using the first case that applies: off, running indicator, error,
   * register overflow, program-mode prefix echo, step display, typed number, then x in the current
   * format.
   */
  private void cvtput() {
    int c, si, sn, ne, pe;
    for (c = 0; c < 12; c++)
      dbuf[c] = BLANK;
    dpnt = -1;
    if (running == 0)
      return;
    // A running program shows a minus and eleven 8s.
    if (running == 2) {
      dbuf[0] = MINUS;
      for (c = 1; c < 12; c++)
        dbuf[c] = 8;
      return;
    }
    if (error) {
      dbuf[(c = 1)] = UPPRE;
      dbuf[(c + 1)] = LOWRR;
      dbuf[(c + 2)] = LOWRR;
      dbuf[(c + 3)] = LOWRO;
      dbuf[(c + 4)] = LOWRR;
      return; }
    if (regover) {
      dbuf[1] = 0;
      dbuf[2] = UPPRF;
      return; }
    c = step;
    // A pending prefix in program mode is echoed at the right, e.g. 23 51 shows 23 at places 7-8
    // and 51 at 10-11; a jump shows 13 and its tens digit.
    if ((prgm) && (running == 1) && (lastOp != -1)) {
      if ((lastOp == 13) && (pendingOp != -1)) {
        dbuf[8] = 1;
        dbuf[9] = 3;
        dbuf[11] = pendingOp;
      }
      else if (pendingOp == -1) {
        dbuf[10] = (lastOp / 10);
        dbuf[11] = (lastOp % 10);
      } else {
        dbuf[7] = (lastOp / 10);
        dbuf[8] = (lastOp % 10);

        dbuf[10] = (pendingOp / 10);
        dbuf[11] = (pendingOp % 10);
      }
      return; }
    // Program mode, or a held step key, shows the step number at the left and its stored codes.
    if ((prgm) && (running == 1) || (umode != 0)) {
      dbuf[0] = (c / 10);
      dbuf[1] = (c % 10);
      if (step == 0)
        return;
      if ((c = prog[step][0]) != 13) {
        if (c != -1) {
          dbuf[4] = (c / 10);
          dbuf[5] = (c % 10);
        }
        if ((c = prog[step][1]) != -1) {
          dbuf[7] = (c / 10);
          dbuf[8] = (c % 10);
        }
        dbuf[10] = (prog[step][2] / 10);
        dbuf[11] = (prog[step][2] % 10);
      }
      else {
        dbuf[7] = 1;
        dbuf[8] = 3;
        dbuf[10] = prog[step][1];
        dbuf[11] = prog[step][2];
      }
      return; }
    if (entry > 1) {
      for (c = 0; c < 12; c++)
        dbuf[c] = ebuf[c];
      dpnt = epnt;
      return; }
    dbuf[0] = (x < 0.0D ? MINUS : BLANK);
    for (c = 1; c < 12; c++)
      dbuf[c] = BLANK;
    // The sign is placed separately. The factor just above one keeps an exact power of ten such as
    // 100 above sprintf's strict > tests, so it scales to 1 with exponent 2.
    String str = sprintf(x == 0.0D ? 0.0D : (x < 0.0D ? -x : x) * 1.000000000000001D);
    char[] stc = str.toCharArray();
    // sprintf wrote d.ddd…; copying the first digit over the point leaves 12 digits from index 1
    // on. bif takes them after a leading 0 that absorbs a rounding carry.
    stc[1] = stc[0];
    si = 0; c = 1;

    for (bif[(si++)] = 0; ; bif[(si++)] = Character.digit(stc[(c++)], 10)) { if ((stc[c] < '0') || (stc[c] > '9')) break;
    }

    // fe is the decimal exponent after the e.
    int fe = 0;
    if ((stc[c] == 'E') || (stc[c] == 'e'))
      fe = Integer.valueOf(str.substring(stc[(c + 1)] == '+' ? c + 2 : c + 1)).intValue();
    while (si < 12)
      bif[(si++)] = 0;

    // format / 10: 0 fixed, 1 scientific, 2 engineering
    int m = format / 10, sf = format % 10;
    ne = pe = sn = 0;
    // ne is the bif index of the first dropped digit, e.g. 3.14159 in format 2 gives ne 4. If that
    // digit is 5 or more, sn walks back over 9s to where the carry stops.
    if (m == 0) {
      ne = fe + sf + 2;
      if (ne > 11) {
        sf -= ne - 11;
        ne = 11;
      }
      sn = ne;
      if ((ne > 0) && (bif[ne] >= 5))
        while (bif[(--sn)] == 9);
      // A carry into the leading zero at the 11-place limit costs one decimal place.
      if ((sn == 0) && (ne > 10)) {
        sf--;
        ne--;
      }
      if (sn > 1)
        sn = 1;
      // Falls back to scientific with 7 places when no digit or more than 10 would show, or the
      // places fall below zero.
      if ((ne - sn <= 0) || (ne - sn > 10) || (sf < 0))
      {
        m = 1;
        sf = 7;
      }
      else
      {
        // For values below 1, sn goes negative so that zeros fill the places before the first
        // digit, e.g. 0.05 in format 2 shows 0.05.
        if (sn > fe + 1)
          sn = fe + 1;
        // The point follows the units digit, one place further right when a carry adds a digit;
        // e.g. 9.996 in format 2 shows 10.00.
        dpnt = fe + 2 - sn <= 0 ? 1 : fe + 2 - sn;
      }
    }
    // sf + 1 digits, or 2 more in engineering mode for the shifted point; a carry out of the
    // leading digit raises the exponent instead.
    if (m != 0) {
      ne = sf + 2;
      if (m == 2)
        ne += 2;
      if (ne > 11)
        ne = 11;
      sn = ne;
      if (bif[ne] >= 5)
        while (bif[(--sn)] == 9);
      if (sn > 1)
        sn = 1;
      if (sn == 0)
        if (fe == 99) {
          m = 1;
          sn = 1; ne = 9;
        }
        else {
          fe++;
          ne--;
        }
      dpnt = 1;
      // 99 is added first so that % and / act on non-negative values; the exponent drops to a
      // multiple of 3 and the point moves right by the remainder. E.g. exponent -4 puts the point
      // after digit 3 with exponent -6.
      if (m == 2) {
        fe += 99;
        dpnt = (1 + fe % 3);
        fe = (fe / 3 * 3 - 99);
      }
    }
    // c counts the places to fill, right to left from ne. A carry runs through 9s, and places
    // before bif[0] get 0.
    c = 1 + ne - sn;
    si = ne--;
    if (bif[si] < 5) {
      pe = 0;
    }
    else
      pe = 1;
    while ((--c) != 0)
    {
      if (pe != 0) {
        if ((pe = bif[ne] == 9 ? 1 : 0) != 0)
          dbuf[c] = 0;
        else
          dbuf[c] = (bif[ne] + 1);
      } else
        dbuf[c] = (ne < 0 ? 0 : bif[ne]);
      ne--;
    }
    // A minus typed on a zero x is still shown.
    if (minus) {
      dbuf[0] = MINUS;
    }
    if (m == 0)
      return;
    // Exponent sign at place 9, with the two exponent digits at 10-11.
    dbuf[9] = (fe < 0 ? MINUS : BLANK);
    if (fe < 0)
      fe = (-fe);
    dbuf[10] = (fe / 10);
    dbuf[11] = (fe % 10);
  }

  /**
   * Writes a non-negative value as 12 significant digits in the form d.ddddddddddde[-]N. It scales
   * into [1, 10) by powers 10^(2^j) and adds 2^j to the exponent for each division.
   */
  private String sprintf(double xx) {
    double[] t = { 10.0D, 100.0D, 10000.0D, 100000000.0D, 1.0E+016D, 1.0E+032D, 1.0E+064D, 1.E+128D, 1.E+256D };
    double[] u = { 0.1D, 0.01D, 0.0001D, 1.E-008D, 1.E-016D, 1.E-032D, 1.E-064D, 1.E-128D, 1.E-256D };

    int e = 0;
    // scale into [1, 10) while tracking the decimal exponent
    if (xx < 1.0D) {
      for (int j = 8; j >= 0; j--)
      {
        if (xx < u[j]) {
          xx /= u[j];
          e -= 1 << j;
        }
      }
      // The divisions leave xx in [0.1, 1), so it takes one more step by ten; e.g. 0.05 becomes
      // 0.5 and then 5, with exponent -2.
      xx *= 10.0D;
      e--;
    } else {
      for (int j = 8; j >= 0; j--)
      {
        if (xx > t[j]) {
          xx /= t[j];
          e += 1 << j;
        }
      }
    }
    // Takes one digit per pass; a digit of 10 or more fills the rest with 9s, and a negative one
    // fills it with 0s.
    int m; int n = m = 0; int c; for (c = 1; c < 13; c++) {
      double d = Math.floor(xx);
      xx = (xx - d) * 10.0D;
      int i = (int) d;
      n = i < 10 ? 0 : 1;
      m = i < 0 ? 1 : 0;
      if ((n != 0) || (m != 0))
        break;
      buf[c] = Character.forDigit(i, 10);
    }
    if (n != 0) while (c < 13) buf[(c++)] = '9';
    if (m != 0) while (c < 13) buf[(c++)] = '0';
    int i = 1;
    while ((i < c) && (buf[i] == '0')) i++;
    // All zeros means the value was 0, whose scaling drove e to -512; it is shown with exponent 0.
    if (i == c) e = 0;
    buf[0] = buf[1];
    buf[1] = '.';
    buf[(c++)] = 'e';
    if (e < 0) {
      buf[(c++)] = '-';
      e = (-e);
    }
    if (e >= 100) {
      buf[(c++)] = Character.forDigit(e / 100, 10);
      e %= 100;
    }
    if (e >= 10) {
      buf[(c++)] = Character.forDigit(e / 10, 10);
      e %= 10;
    }
    buf[(c++)] = Character.forDigit(e, 10);
    return new String(buf, 0, c);
  }

  /**
   * Indexed by key code, it gives the position of that key's names in func, funcf and funcg; -1
   * marks codes no key has.
   */
  private int[] remap = { 27, 23, 24, 25, 19, 20, 21, 15, 16, 17, -1, 0, 1, 2, 3, 4, -1, -1, -1, -1, -1, 5, 6, 7, 8, 9, -1, -1, -1, -1, -1, 10, 11, 12, 13, -1, -1, -1, -1, -1, -1, 14, -1, -1, -1, -1, -1, -1, -1, -1, -1, 18, -1, -1, -1, -1, -1, -1, -1, -1, -1, 22, -1, -1, -1, -1, -1, -1, -1, -1, -1, 26, -1, 28, 29, -1, -1, -1, -1, -1 };
  private String[] func = { "SST", "BST", "GTO", "f", "g", "x<>y", "roll dn", "STO", "RCL", "sum+", "ENTER", "CHS", "EEX", "CLx", "-", "7", "8", "9", "+", "4", "5", "6", "x", "1", "2", "3", "/", "0", "point", "R/S" };

  private String[] funcf = { "FIX", "SCI", "ENG", "f", "g", "mean x", "std dev", "STO", "RCL", "sum-", "clr PREFIX", "clr PRGM", "clr REG", "clr STK", "x < y", "ln", "log", "->R", "x >= y", "sin", "cos", "tan", "x != y ", "INT", "sqrt", "y^x", "x = y", "->H.MS", "LAST x", "PAUSE" };

  private String[] funcg = { "", "", "", "f", "g", "%", "1/x", "STO", "RCL", "(NOP)", "(clr PREFIX)", "DEG", "RAD", "GRD", "x < 0", "e^x", "10^x", "->P", "x >= 0", "arc sin", "arc cos", "arc tan", "x != 0", "FRAC", "x^2", "ABS", "x = 0", "->H", "pi", "NOP" };

  /**
   * Applies dokey's prefix rules to name what the key under the pointer would do next; e.g. after
   * a lone 14 it joins the 14 name with the key's funcf name.
   */
  private String hint(int last, int pending, int code)
  {
    int cc = code == -1 ? -1 : remap[code];
    int lc = last == -1 ? -1 : remap[last];
    int pc = pending == -1 ? -1 : remap[pending];
    if ((code == 14) || (code == 15) || (code == 23) || (code == 24) ||
      ((code == 13) && ((last != 14) || (pending != -1))))
    {
      return func[cc];
    }
    if ((pending == -1) && 
      ((last == 14) && (code >= 11) && (code <= 13) || 
      (last == 23) && (code >= 41) && (code <= 71) || 
      (last == 13) && (code <= 4)))
    {
      // After 14, the mode keys take their names from funcf.
      return func[lc] + " " + (last == 14 ? funcf[cc] : func[cc]);
    }if ((last == 15) && (code >= 10) && (code <= 15) || 
      (last >= 23) && (code > 7) || 
      (pending != -1) && (code >= 10) || 
      (last == 13) && ((pending == -1) || (code >= 10)))
    {
      return func[cc];
    }if (last == -1)
      return func[cc];
    // A finished jump shows the prefix name, then the tens and units names.
    if (last == 13)
      return func[lc] + " " + func[pc] + func[cc];
    if (last == 15)
      return func[lc] + " " + funcg[cc];
    if ((last == 14) && (pending == -1))
      return func[lc] + " " + funcf[cc];
    if (last == 14)
      return func[lc] + " " + funcf[pc] + " " + func[cc];
    if ((last == 23) && (pending != -1)) {
      return func[lc] + " " + func[pc] + " " + func[cc];
    }
    return func[lc] + " " + func[cc];
  }

  /**
   * Stack registers x, y, z and t, with LAST x kept in l.
   */
  double x; double y; double z; double t; double l; private double sqrt(double x) {
    return Math.sqrt(x);
  }

  private double atan2(double y, double x) {
    return Math.atan2(y, x);
  }

  private double sin(double x) {
    return Math.sin(x);
  }

  private double cos(double x) {
    return Math.cos(x);
  }

  private double tan(double x) {
    return Math.tan(x);
  }

  private double asin(double x) {
    return Math.asin(x);
  }

  private double acos(double x) {
    return Math.acos(x);
  }

  private double atan(double x) {
    return Math.atan(x);
  }

  private double log(double x) {
    return Math.log(x);
  }

  private double exp(double x) {
    return Math.exp(x);
  }

  private double floor(double x) {
    return Math.floor(x);
  }

  /**
   * lastOp and pendingOp are the waiting prefix codes, -1 for none. entry is 0 normally, 1 with
   * the stack lift off, 2 typing the mantissa, 3 after the point, 4 typing the exponent. running
   * is 0 off, 1 stopped, 2 running a program, 3 pausing. error and regover select the error and
   * register-overflow displays.
   */
  double circle2; int lastOp; int pendingOp; static final double LN10 = 2.302585092994046D; static final double PI = 3.141592653589793D; boolean minus; int entry; boolean error; boolean regop; boolean regover; int umode; int running; boolean prgm;
}
