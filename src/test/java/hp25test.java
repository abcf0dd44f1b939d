/*
 * Drives the calculator as a user would. start runs hp25v.main on the page, finds the host frame
 * and the applet inside it, and waits for the first display. The applet's own mouse handlers are
 * then called at coordinates taken from its key and switch geometry fields. After each key or
 * switch, settle waits for drawled to clear, and await polls the display, status line, title or
 * other text until it matches. close disposes every frame after each test, so the next start sees
 * only its own window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;

/**
 * What the calculator does, as a user does it: the page started through the example host, keys
 * pressed and switches dragged through the applet's own mouse handlers, and the result read from
 * the display cells, the status line, the window title or the Diagnostic text.
 */
public class hp25test
{
  /**
   * Each key name is followed by its key code, with spaces on both ends, so indexOf(" x ") matches
   * the whole token: it finds " x 61 " and not the x inside x<>y. Digits are not listed, so their
   * names are parsed as codes.
   */
  static final String NAMES = " SST 11 BST 12 GTO 13 f 14 g 15 x<>y 21 Rdn 22 STO 23 RCL 24 S+ 25 ENTER 31"
    + " CHS 32 EEX 33 CLx 34 - 41 + 51 x 61 / 71 . 73 R/S 74 ";
  hp25b applet;
  Frame host;

  /**
   * The page path goes first, then each extra argument is passed on as a name=value parameter that
   * overrides the page's own parameter.
   */
  hp25b start(String... extra) throws Exception {
    String[] args = new String[extra.length + 1];
    args[0] = "target/classes/hp25.html";
    System.arraycopy(extra, 0, args, 1, extra.length);
    hp25v.main(args);
    // isDisplayable skips frames disposed by earlier tests. The hp25bw check stops the separate
    // calculator window from being taken as the host.
    for (Frame f : Frame.getFrames())
      if (f.isDisplayable() && f.getComponentCount() > 0 && f.getComponent(0) instanceof hp25b && !(f instanceof hp25bw))
        host = f;
    applet = (hp25b) host.getComponent(0);
    // With a butn parameter the applet is the button and not the display, so tests await on its
    // calculator field instead.
    if (extra.length == 0 || !extra[0].startsWith("butn"))
      await(applet, "0.00");
    settle(applet);
    return applet;
  }

  @After
  public void close() {
    for (Frame f : Frame.getFrames())
      f.dispose();
    applet.stop();
    // In button mode the calculator is a second hp25b with its own thread. Otherwise it is the
    // applet itself, which is already stopped.
    if (applet.calculator != applet)
      applet.calculator.stop();
  }

  static void await(Supplier<String> shown, String expected) throws InterruptedException {
    // Polls up to 500 times at 10 ms, about five seconds. The assertion after the loop reports the
    // last value seen when nothing matched.
    for (int i = 0; i < 500 && !expected.equals(shown.get()); i++)
      Thread.sleep(10);
    assertEquals(expected, shown.get());
  }

  /** The display as it reads: glyphs, the point after its cell, runs of blanks as one space. */
  static String display(hp25b c) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 12; i++)
      s.append("0123456789 -orEF".charAt(c.dbuf[i])).append(c.dpnt == i ? "." : "");
    return s.toString().trim().replaceAll(" +", " ");
  }

  static void await(hp25b c, String expected) throws InterruptedException {
    await(() -> display(c), expected);
  }

  static int key(hp25b c, String name) {
    int at = NAMES.indexOf(" " + name + " ");
    // at is the index of the leading space, so skipping name.length() + 2 characters lands on the
    // code. For "STO" that code is 23. A code missing from keyc ends with an
    // ArrayIndexOutOfBoundsException.
    int code = (at < 0) ? Integer.parseInt(name) : Integer.parseInt(NAMES.substring(at + name.length() + 2).split(" ")[0]);
    for (int k = 0; ; k++)
      if (c.keyc[k] == code)
        return k;
  }

  /** Clicks each named key at the middle of its rectangle. */
  static void press(hp25b c, String keys) throws InterruptedException {
    for (String name : keys.trim().split(" +")) {
      int k = key(c, name);
      // keyy is measured on the face, so the current scroll offset is subtracted to reach window
      // coordinates. keyh is shared by all keys.
      int x = c.keyx[k] + c.keyw[k] / 2, y = c.keyy[k] + c.keyh / 2 - c.scroll;
      c.mouseDown(null, x, y);
      c.mouseUp(null, x, y);
      settle(c);
    }
  }

  /** Waits until the calculator thread has drawn what the last key or switch changed. */
  static void settle(hp25b c) throws InterruptedException {
    // Returns silently after about one second. The assertions that follow report any failure.
    for (int i = 0; i < 500 && c.drawled; i++)
      Thread.sleep(2);
  }

  static void press(hp25b c, String keys, String expected) throws InterruptedException {
    press(c, keys);
    await(c, expected);
  }

  /** Drags the handle of switch s (0 power, 1 PRGM-RUN) to its left or right end. */
  static void slide(hp25b c, int s, boolean right) throws InterruptedException {
    // Switch s uses slot 30 + s of the key geometry. x0 is the left end of the handle's travel,
    // and dslid[s] is the handle's current offset, so the press lands on the handle before it is
    // dragged to offset 0 or sliden - 1.
    int x0 = c.keyx[30 + s] + c.slidew / 2, y = c.keyy[30 + s] + c.slidh / 2 - c.scroll;
    c.mouseDown(null, x0 + c.dslid[s], y);
    c.mouseDrag(null, x0 + (right ? c.sliden - 1 : 0), y);
    c.mouseUp(null, x0 + (right ? c.sliden - 1 : 0), y);
    settle(c);
  }

  static void hover(hp25b c, String name) {
    int k = name.equals("power") ? 30 : key(c, name);
    // Hovers three pixels inside the top-left corner. Index 30 is the power switch.
    c.mouseMove(null, c.keyx[k] + 3, c.keyy[k] + 3 - c.scroll);
  }

  @Test
  public void pagePowersOnShowingZero() throws Exception {
    hp25b c = start();
    // Both switches start at their right ends, which are power on and RUN.
    assertEquals(c.sliden - 1, c.dslid[0]);
    assertEquals(c.sliden - 1, c.dslid[1]);
  }

  @Test
  public void powerSwitchBlanksAndResets() throws Exception {
    hp25b c = start();
    slide(c, 1, false);
    press(c, "4", "01 04");
    slide(c, 1, true);
    press(c, "5 STO 1 ENTER 7", "7.");
    slide(c, 0, false);
    await(c, "");
    press(c, "8", "");
    slide(c, 0, true);
    await(c, "0.00");
    press(c, "RCL 1 x<>y +", "0.00");
    slide(c, 1, false);
    // After power cycles off and on, register 1 reads zero, and program step 01 reads GTO 00
    // rather than the 04 keyed before.
    press(c, "SST", "01 13 00");
  }

  @Test
  public void keyboardArithmetic() throws Exception {
    hp25b c = start();
    press(c, "1 2 ENTER 3 +", "15.00");
    press(c, "4 x 7 - 2 /", "26.50");
    press(c, "1 . 5 CHS", "-1.5");
    press(c, "EEX 2 CHS", "-1.5 -02");
    press(c, "x<>y", "26.50");
    press(c, "Rdn", "-0.02");
    press(c, "Rdn Rdn Rdn", "26.50");
    press(c, "CLx", "0.00");
    press(c, "/", "Error");
    press(c, "9", "9.");
  }

  @Test
  public void fAndGFunctions() throws Exception {
    hp25b c = start();
    // Holds pairs: a key sequence, then the display expected after it.
    String[] rows = {
      "9 f 2", "3.00", "2 ENTER 1 0 f 3", "1024.00", "2 . 7 f 1", "2.00", "2 . 7 g 1", "0.70",
      "3 g 2", "9.00", "4 CHS g 3", "4.00", "2 0 0 ENTER 1 5 g x<>y", "30.00", "4 g Rdn", "0.25", "g .", "3.14",
      "3 0 f 4", "0.50", "6 0 f 5", "0.50", "4 5 f 6", "1.00", "f .", "45.00", "1 g 4", "90.00", "1 g 5", "0.00", "1 g 6", "45.00",
      "g EEX 1 g 4", "1.57", "g CLx 1 g 4", "100.00", "g CHS 1 f 8", "0.00", "1 f 7", "0.00", "1 g 7", "2.72",
      "2 g 8", "100.00", "3 ENTER 4 g 9", "5.00", "x<>y", "36.87", "3 0 ENTER 2 f 9", "1.73", "x<>y", "1.00", "f .", "2.00",
      "1 . 5 f 0", "1.30", "1 . 3 g 0", "1.50", "CHS f 0 f .", "-1.50", "7 ENTER 3 - f .", "3.00", "5 ENTER 6 f CLx +", "0.00",
    };
    for (int i = 0; i < rows.length; i += 2)
      press(c, rows[i], rows[i + 1]);
    for (String bad : new String[] { "1 CHS f 2", "0 f 7", "0 f 8", "0 ENTER 2 f 3", "0 g Rdn", "2 g 4", "2 g 5" }) {
      // CLx first, so no result left by an earlier entry affects the error case.
      press(c, "CLx " + bad, "Error");
      press(c, "CLx", "0.00");
    }
  }

  @Test
  public void displayFormats() throws Exception {
    hp25b c = start();
    press(c, "2 f 2", "1.41");
    press(c, "f SST 4", "1.4142");
    press(c, "f BST 3", "1.414 00");
    press(c, "1 2 3 4 5 f GTO 2", "12.345 03");
    press(c, "f SST 2 9 . 9 9 9", "9.999");
    press(c, "ENTER", "10.00");
    press(c, "1 2 3 4 5 6 7 8 9 0 1 ENTER", "1234567890.");
    press(c, "x", "1.5241579 18");
    press(c, "f BST 2 9 9 9 6 0 ENTER", "1.00 05");
    press(c, "f SST 2 . 0 0 1 ENTER", "1.0000000-03");
    press(c, ". 0 0 5 ENTER", "0.01");
    press(c, "EEX 9 9 ENTER x", "9.9999999 99");
  }

  @Test
  public void registers() throws Exception {
    hp25b c = start();
    press(c, "5 STO 3 2 STO + 3 3 STO x 3 1 STO - 3 4 STO / 3 RCL 3", "5.00");
    assertEquals(5.0, c.reg[3], 0.0);
    press(c, "f EEX RCL 3", "0.00");
    press(c, "8 STO 7 0 STO / 7", "Error");
    press(c, "RCL 7", "8.00");
    // The product overflows, so the register keeps the largest value the display can show.
    press(c, "EEX 9 9 STO 0 STO x 0", "0F");
    assertEquals(9.9999999e99, c.reg[0], 0.0);
  }

  @Test
  public void statistics() throws Exception {
    hp25b c = start();
    // S+ leaves the count in x. The f x<>y and f Rdn keys then show 4 and 2 for the data 2, 4 and
    // 6.
    press(c, "2 S+ 4 S+ 6 S+", "3.00");
    press(c, "f x<>y", "4.00");
    press(c, "f Rdn", "2.00");
    press(c, "6 f S+", "2.00");
    press(c, "f x<>y", "3.00");
    // f EEX clears registers, as the test above showed for RCL 3, leaving no data to average.
    press(c, "f EEX f x<>y", "Error");
    press(c, "S+ f Rdn", "Error");
  }

  @Test
  public void programming() throws Exception {
    hp25b c = start();
    slide(c, 1, false);
    await(c, "00");
    press(c, "2", "01 02");
    // A prefix and its key are stored in one step, shown as the merged codes 23 51 01.
    press(c, "STO + 1", "02 23 51 01");
    press(c, "f SST 4", "03 14 11 04");
    press(c, "GTO 0 1", "04 13 01");
    press(c, "BST BST", "02 23 51 01");
    press(c, "SST", "03 14 11 04");
    press(c, "f", "14");
    press(c, "CHS", "00");
    press(c, "SST", "01 13 00");
    slide(c, 1, true);
    await(c, "0.00");
  }

  @Test
  public void runningPrograms() throws Exception {
    hp25b c = start();
    slide(c, 1, false);
    press(c, "1 + GTO 0 1");
    slide(c, 1, true);
    // The program loops 1 + GTO 01 without end, and the display shows this running pattern until a
    // key is pressed.
    press(c, "R/S", "-88888888888");
    press(c, "CLx");
    press(c, "CLx", "0.00");
    slide(c, 1, false);
    press(c, "f CHS 2 x R/S 1 +");
    slide(c, 1, true);
    // Program memory is cleared by f CHS and holds 2 x R/S 1 +. Starting at 00 with 3 gives 6 and
    // stops at step 3, leaving the next step at 4. R/S then adds 1 to give 7.
    press(c, "3 GTO 0 0 R/S", "6.00");
    assertEquals(4, c.step);
    press(c, "R/S", "7.00");
  }

  @Test
  public void hoverHints() throws Exception {
    hp25b c = start();
    Label status = (Label) host.getComponent(1);
    hover(c, "f");
    Thread.sleep(700);
    // No hint appears within the first 700 ms of hovering.
    assertEquals("", status.getText());
    await(status::getText, "f");
    press(c, "f");
    hover(c, "SST");
    // A pending prefix is shown before the hovered key's name.
    await(status::getText, "f FIX");
    press(c, "STO +");
    hover(c, "3");
    await(status::getText, "STO + 3");
    hover(c, "power");
    await(status::getText, "OFF--ON");
  }

  @Test
  public void buttonModeOpensTheCalculatorWindow() throws Exception {
    hp25b a = start("butn=butn.gif");
    hp25b c = a.calculator;
    await(c, "0.00");
    // keystate 1 means the calculator is ready before the button is clicked.
    await(() -> "" + a.keystate, "1");
    a.mouseDown(null, 5, 5);
    assertTrue(a.window.isVisible());
    press(c, "1 2 ENTER 3 +", "15.00");
    hover(c, "STO");
    await(a.window::getTitle, "HP-25 [STO]");
    a.mouseDown(null, 5, 5);
    assertFalse(a.window.isVisible());
    a.mouseDown(null, 5, 5);
    a.window.dispatchEvent(new WindowEvent(a.window, WindowEvent.WINDOW_CLOSING));
    assertFalse(a.window.isVisible());
  }

  @Test
  public void diagnosticsListTheDisplay() throws Exception {
    hp25b c = start("diag=on");
    press(c, "1 2", "12.");
    await(() -> "" + c.diagtext.getText().contains("<  1 2. "), "true");
    assertTrue(c.diagtext.getText().contains("<  0.0 0 "));
  }

  @Test
  public void scrollBarReachesTheHiddenHeight() throws Exception {
    hp25b a = start("butn=butn.gif");
    hp25b c = a.calculator;
    await(() -> "" + a.keystate, "1");
    // The face is made taller than the screen, so part of it must be reached by scrolling.
    c.faceh = a.getToolkit().getScreenSize().height + 100;
    a.mouseDown(null, 5, 5);
    hp25bw w = a.window;
    int hidden = c.faceh - c.getSize().height;
    assertEquals(hidden, w.scrollBar.getMaximum() - w.scrollBar.getVisibleAmount());
    w.scrollBar.setValue(hidden);
    w.handleEvent(new Event(w.scrollBar, Event.SCROLL_ABSOLUTE, null));
    assertEquals(hidden, c.scroll);
  }

  @Test
  public void stackLift() throws Exception {
    hp25b c = start();
    // CLx turns off stack lift, so 4 replaces the cleared x: 2 + 4 = 6. S+ does the same, so 7
    // replaces the count: 3 + 7 = 10.
    press(c, "1 ENTER 2 ENTER 3 CLx 4 +", "6.00");
    press(c, "3 ENTER 5 S+ 7 +", "10.00");
    press(c, "2 ENTER 3 + 4 +", "9.00");
  }

  @Test
  public void programTestsPauseAndErrorHalt() throws Exception {
    hp25b c = start();
    slide(c, 1, false);
    press(c, "g x + f R/S 0 /");
    slide(c, 1, true);
    press(c, "CLx GTO 0 0 SST");
    // Step 3 shows the test at step 1 failed with an empty stack and step 2 was skipped.
    assertEquals(3, c.step);
    press(c, "7 ENTER 5 GTO 0 0 R/S", "12.00");
    Thread.sleep(500);
    // The pause holds 12.00 on the display for at least 500 ms before the next step runs.
    assertEquals("12.00", display(c));
    await(c, "Error");
    // The error halts the program at step 5, the division by zero.
    assertEquals(5, c.step);
  }
}
