/*
 * Draws an animated busy bar whose thumb slides back and forth inside a rectangle. A setup call
 * fixes the geometry: either a centred panel sized from the given area, with an optional wrapped
 * label, or a bare strip at a given position. startTimer then schedules onTimer through
 * TimerService after each frameDelay. onTimer moves the thumb and requests a repaint, while paint
 * clamps the thumb to the track edges and flips its direction there, so movement and bounce are
 * split between the two methods. finish stops the timer and tells the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SliderBar implements TimerListener {

    private MainCanvas parent;
    private SliderListener listener;
    private TimerHandle timer;

    /**
     * Delay passed to TimerService; setFrameDelay replaces zero or negative values with 33.
     */
    private int frameDelay = 33;

    private int x;
    private int y;
    private int width;
    private int height;

    private int labelY;
    private char[] label;

    /**
     * Multiplication and division bind tighter than |, so this is (2 * size / 100) | 1, which is
     * always odd and at least 1; for example, size 240 gives 4 | 1 = 5, and onTimer moves by twice
     * that, 10.
     */
    private static final int SCROLL_STEP = 2 * ScreenMetrics.size / 100 | 1;

    private int thumbWidth;
    /**
     * Thumb offset from x; paint keeps it between 4 and width - 4 - thumbWidth.
     */
    private int thumbX;

    /**
     * Direction of the next move; only paint flips it, at the track edges.
     */
    private boolean movingRight;

    /**
     * True after setupWithSize, which skips the panel and the label.
     */
    private boolean fixed;

    boolean running;

    SliderBar(MainCanvas parent) {
        this.parent = parent;

        // Stays -1 until a setup call sets the geometry.
        y = -1;
        x = -1;

        // A labelY of 0 or less means no label is drawn.
        labelY = -1;

        listener = null;

        timer = new TimerHandle(0);
    }

    /**
     * Schedules again only while running, so it does nothing after stopTimer.
     */
    final void restartTimer() {
        if (running) {
            TimerService.schedule(timer, this, frameDelay);
        }
    }

    final void startTimer() {
        running = true;

        TimerService.schedule(timer, this, frameDelay);
    }

    final void stopTimer() {
        running = false;

        TimerService.cancel(timer);
    }

    final void setupWithLabel(SliderListener listener, int width, int height,
            String label, int frameDelay) {
        setFrameDelay(frameDelay);

        this.fixed = false;

        Font font = parent.font;

        // The panel takes three quarters of the given width; for example, 240 gives 180.
        this.width = width / 4 * 3;
        this.height = 17;

        // The label sits below the 11-pixel track, and the panel grows by one font line to hold
        // it.
        labelY = this.height - 3;

        this.height += font.lineHeight;

        if (label == null) {
            this.label = null;
        } else {
            // Wrapped to the panel width minus 8, matching the 4-pixel inset used when it is
            // drawn.
            this.label = UiUtils.layoutStringToChars(label, font,
                    this.width - 8);
        }

        // Shift binds looser than subtraction, so this centres the panel: (240 - 180) >> 1 = 30.
        x = width  - this.width >> 1;
        y = height - this.height >> 1;

        // The thumb is 20% of the inner width, e.g. (180 - 8) * 20 / 100 = 34; starting at 0, the
        // first paint pushes it to 4 and sets it moving right.
        thumbWidth = (this.width - 8) * 20 / 100;
        thumbX = 0;

        movingRight = false;

        this.listener = listener;
    }

    final void setupWithSize(SliderListener listener, int x, int y, int width, int frameDelay) {
        setFrameDelay(frameDelay);

        this.fixed = true;

        labelY = -1;
        label = null;

        this.x = x;
        this.y = y;
        this.width = width;
        // The bare strip is exactly the 11-pixel track that paint draws.
        this.height = 11;

        thumbWidth = (this.width - 8) * 20 / 100;
        thumbX = 0;

        movingRight = false;

        this.listener = listener;
    }

    private final void setFrameDelay(int value) {
        if (value <= 0) {
            frameDelay = 33;
        } else {
            frameDelay = value;
        }
    }

    /**
     * Returns true only while running and when the canvas has no repaint pending.
     */
    public final boolean onTimer(int timerId) {
        boolean result;

        result = false;

        if (running) {
            if (movingRight) {
                thumbX += SCROLL_STEP << 1;
            } else {
                thumbX -= SCROLL_STEP << 1;
            }

            // Past the left edge the whole canvas is repainted; otherwise only the strip 3 pixels
            // inside the bar's top and bottom is repainted, which paint sees as a clip inside the
            // bar.
            if (this.thumbX < 4) {
                parent.repaintAll();
            } else {
                parent.repaintRegion(x, y + 3, width, height - 6);
            }

            if (running) {
                result = !parent.repaintPending;
            }
        }

        return result;
    }

    final void finish() {
        stopTimer();

        // The listener is told only after the timer has been cancelled.
        if (listener != null) {
            listener.onSliderFinished(true);
        }
    }

    final boolean paint(Graphics g, boolean onlyBg) {
        boolean clipInsideBar;

        clipInsideBar = false;

        if (running) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipXMax = clipX + g.getClipWidth();
            int clipYMax = clipY + g.getClipHeight();

            // True only when the clip lies within the slider's width and strictly inside its
            // height, i.e. a partial repaint of the bar itself such as onTimer's strip.
            if (clipX >= this.x && clipXMax <= (this.x + width)
                    && clipY > y     && clipYMax < (y + height)) {
                clipInsideBar = true;
            }

            if (onlyBg || clipInsideBar) {
                // On a partial repaint the panel is redrawn only when the clip is taller than 5,
                // which the labelled panel's strip of height - 6 = 11 + lineHeight is for any
                // non-negative lineHeight; with onlyBg and a clip outside the bar, it is drawn
                // unconditionally.
                if (!clipInsideBar || clipYMax - clipY > 5) {
                    if (!fixed) {
                        int x;
                        int y;

                        x = this.x;
                        y = this.y;

                        g.setColor(Config.panelColor);
                        g.fillRect(x, y, width, height);
                        g.drawRect(x + 1, y + 1, width - 3, height - 3);
                        g.setColor(0x2b3b41);
                        g.drawRect(x, y, width - 1, height - 1);

                        // Skipped for fixed bars, whose labelY is -1.
                        if (labelY > 0) {
                            if (label != null) {
                                int labelX;
                                int anchor;

                                g.setColor(Config.labelColor);

                                // Right-to-left layouts anchor the label to the right edge, 4
                                // pixels in.
                                if (parent.leftToRight) {
                                    labelX = 4;
                                    anchor = Graphics.TOP | Graphics.LEFT;
                                } else {
                                    labelX = width    - 4;
                                    anchor = Graphics.TOP | Graphics.RIGHT;
                                }

                                parent.font.drawChars(label, g, x + labelX, y + labelY, anchor);
                            }
                        }
                    }
                }

                // Bounces the thumb: with width 180 and thumbWidth 34 the right limit is 142, so a
                // thumbX of 150 becomes 142 and starts moving left; below 4 it is set to 4 and
                // moves right.
                if (thumbX + thumbWidth > (width - 4)) {
                    thumbX = (width - 4) - thumbWidth;
                    movingRight = false;
                } else if (thumbX < 4) {
                    thumbX = 4;
                    movingRight = true;
                }

                g.setColor(Config.sliderBackColor);
                g.fillRect(x, y, width, 11);

                g.setColor(Config.sliderThumbColor);
                // The thumb is drawn 4 pixels narrower than thumbWidth and 5 pixels tall, 3 pixels
                // below the top of the track.
                g.fillRect(x + thumbX, y + 3, thumbWidth - 4, 5);

                g.setColor(0x2b3b41);
                g.drawRect(x, y, width - 1, 10);
            }
        }

        // Tells the caller whether the clip lay inside the bar, that is, whether this was a
        // partial repaint of the bar alone.
        return clipInsideBar;
    }
}
