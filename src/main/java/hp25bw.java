import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Scrollbar;

class hp25bw extends Frame {
    Scrollbar scrollBar;
    hp25b panel;
    int xOffset, yOffset;
    /**
     * Set only by bye(); decides whether closing also disposes the frame.
     */
    boolean noparent;
    Object mutex;

    /**
     * This constructor creates the calculator frame and its major components.
     *
     * @param icon  An image to use as the frame icon.
     * @param panel The panel to be added to the frame.
     */
    public hp25bw(Image icon, hp25b panel) {
        // Save the panel
        this.panel = panel;

        // Set the window title
        setTitle("HP-25 Calculator");

        // Set the icon
        setIconImage(icon);

        // Create the scrollbar
        scrollBar = new Scrollbar(Scrollbar.VERTICAL, 0, 100, 0, 100);

        // Disallow frame resizing
        setResizable(false);

        // Set a null layout manager
        setLayout(null);

        // Add the panel
        add(panel);

        // Add the scrollbar
        add(scrollBar);

        // Center the panel horizontally and vertically on the screen
        xOffset = (getToolkit().getScreenSize().width -
            panel.preferredSize().width) / 2;
        yOffset = (getToolkit().getScreenSize().height -
            panel.preferredSize().height) / 2;

        // A panel larger than the screen gives a negative offset; clamping to 0 keeps the frame's
        // top-left corner on screen.
        move((xOffset < 0) ? (0) : (xOffset), (yOffset < 0) ? (0) : (yOffset));

        // Create the lock
        mutex = new Object();
    }

    /**
     * This method lays out the components in the main frame so everything looks right.
     */
    public void layout() {
        // Get the insets of the Frame
        Insets insets = insets();

        // Get the screen size
        Dimension screensize = getToolkit().getScreenSize();

        // Get the size of the panel
        Dimension psize = panel.preferredSize();

        // Compute the desired size of the Frame
        Dimension size = new Dimension();
        // The frame is capped at the screen size, which can make the client area shorter than the
        // panel. For example, a 768-pixel-high screen with an 800-pixel panel and 30 pixels of
        // insets gives a 768-pixel frame and a 738-pixel client area, so the scrollbar is shown.
        size.width = Math.min(screensize.width,
            psize.width + insets.left + insets.right);
        size.height = Math.min(screensize.height,
            psize.height + insets.top + insets.bottom);

        // Compute the effective (client) size of the Frame
        Dimension csize = new Dimension();
        // The client size equals the panel's preferred size unless the screen cap above reduced
        // the frame.
        csize.width = size.width - insets.left - insets.right;
        csize.height = size.height - insets.top - insets.bottom;

        // A variable for the scroll position
        int scroll = 0;

        // Do we need the scrollbar?
        if (csize.height >= psize.height) {
            // Nope - hide the scrollbar
            scrollBar.show(false);
        } else {
            // Get the current scroll position
            scroll = scrollBar.getValue();

            // Set the scrollbar values if they changed
            if (scrollBar.getVisible() != csize.height ||
                scrollBar.getMinimum() != 0 ||
                scrollBar.getMaximum() != psize.height) {
                // Clamp the old position to the hidden height so it stays in range. For example, a
                // 400-pixel panel in a 300-pixel client area allows at most 100, so a stored 150
                // becomes 100.
                if (scroll > psize.height - csize.height) {
                    scroll = psize.height - csize.height;
                }
                // The maximum is the panel's height and the visible amount the client height, so
                // the value runs from 0, the top of the panel, to the hidden height, its bottom.
                scrollBar.setValues(scroll, csize.height, 0, psize.height);
            }

            // Move the scrollbar if its bounds changed
            if (scrollBar.location().x != insets.left + csize.width ||
                scrollBar.location().y != insets.top ||
                scrollBar.size().width != 16 ||
                scrollBar.size().height != csize.height) {
                // The scrollbar sits in a 16-pixel strip just right of the client area, which is
                // why the frame width grows by 16 below.
                scrollBar.reshape(insets.left + csize.width, insets.top, 16,
                    csize.height);
            }

            // Widen the window to account for the scrollbar
            size.width += 16;

            // Yes - show the scrollbar
            scrollBar.show(true);
        }

        // Set the scroll position
        panel.scroll = scroll;

        // With menuOffset at zero, the panel starts exactly at the top inset.
        int menuOffset = 0;

        // Do we need to move the panel?
        if (panel.location().x != insets.left ||
            panel.location().y != insets.top - menuOffset ||
            panel.size().width != csize.width ||
            panel.size().height != csize.height) {
            // Reshape it
            panel.reshape(insets.left, insets.top - menuOffset, csize.width,
                csize.height + menuOffset);
        }

        // Do we need to change the size of the Frame window?
        if (size().width != size.width || size().height != size.height) {
            // Resize it
            resize(size);
        }

        // Repaint the window
        repaint();
    }

    /**
     * This method overrides the parent <code>update()</code> method in order to
     * avoid erasing the background before painting.
     *
     * @param graphics The graphics context to use.
     */
    public void update(Graphics graphics) {
        paint(graphics);
    }

    /**
     * This method handles events sent to this component; we are particularly
     * interested in move, scroll and close ones.
     *
     * @param event The event to handle.
     */
    public boolean handleEvent(Event event) {
        // Check for a window move
        if (event.id == Event.WINDOW_MOVED) {
            // Lay everything out
            layout();
        }

        // Is it a scroll event?
        if (event.id == Event.SCROLL_ABSOLUTE ||
            event.id == Event.SCROLL_LINE_UP ||
            event.id == Event.SCROLL_LINE_DOWN ||
            event.id == Event.SCROLL_PAGE_UP ||
            event.id == Event.SCROLL_PAGE_DOWN) {
            // Update the scroll position
            panel.scroll = scrollBar.getValue();

            // Repaint the panel
            panel.repaint();
        }

        // Check for a window close
        if (event.id == Event.WINDOW_DESTROY) {
            // Hiding rather than disposing lets the frame be shown again unless bye() was called.
            show(false);

            // Dispose the frame if it has no parent
            if (noparent)
                dispose();

            // Returning true consumes the close event so the superclass does not handle it.
            return true;
        }

        // Give it to the superclass
        return super.handleEvent(event);
    }

    /**
     * Marks this frame as having no parent, so that closing it disposes it.
     */
    public void bye() {
        // Set the flag
        noparent = true;
    }
}
