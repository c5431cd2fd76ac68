package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtils {

	/** Delimiters */
	private static char[] layoutSplitChars = { ',', ':', ';', '/', '\\' };
    private static char[] layoutBoundaryChars = { '\n', '\r' };

	/** Placeholder constants */
    public static final char[] placeholderValue = { '-', '-' };
    public static final char[] placeholderTime = { '-', '-', ':', '-', '-' };
    
    /**
	 * Resolved primary locale.
	 */
	private static Language primaryLang;

	/**
	 * Resolved fallback locale.
	 */
	private static Language fallbackLang;

	/**
	 * Whether text is shaped before display.
	 */
	private static boolean useBidi;

	private static int DIST_UNIT_DIV;

	private static int DIST_SHORT_LIMIT;

	private static int DIST_LONG_LIMIT;

	private static int DIST_UNITS_PER_MI;

	private static int DIST_FACTOR;

	/** Shared string buffer for number formatting */
	private static StringBuffer numBuf = new StringBuffer();
	
	/** Shared layout scratch */
	private static Layout tmpLayout = new Layout();

	// Distance scale factors depend on the unit system
	static {
		if (Settings.units == 3) {
			DIST_UNIT_DIV = 528;
			DIST_SHORT_LIMIT = 528;
			DIST_UNITS_PER_MI = 5280;
			DIST_LONG_LIMIT = 528000;
			DIST_FACTOR = 3048;
		} else {
			DIST_UNIT_DIV = 176;
			DIST_SHORT_LIMIT = 880;
			DIST_UNITS_PER_MI = 1760;
			DIST_LONG_LIMIT = 176000;
			DIST_FACTOR = 9144;
		}
	}

	/**
	 * Resolve and configure locale state.
	 * 
	 * @param preferred preferred language pack
	 * @param fallback  fallback language pack
	 * @param allowRtl   whether text shaping may be enabled
	 * @param forceLtr  flag passed on to the locale resolver
	 */
	public static final void setLocales(Language preferred, Language fallback, 
										boolean allowRtl, boolean forceLtr) {
		
		fallbackLang = fallback;
		primaryLang = preferred;
		
		// Shaping is turned on only when allowed and at least one of the two languages is
		// left-to-right; with two right-to-left languages, or a right-to-left primary and no
		// fallback, it stays off.
		if (allowRtl && (!preferred.isRtl || fallback != null && !fallback.isRtl)) {
			useBidi = true;
		} else {
			useBidi = false;
		}
		
		// preferred is dereferenced here and above, so it must not be null; the null check on the
		// next line does not protect these reads.
		AppConstants.rtl = preferred.isRtl;
		AppConstants.rtlActive = useBidi;
		// Reference comparison: the change flag is set only when both packs exist and are distinct
		// objects.
		AppConstants.localeChanged = preferred != null && fallback != null && preferred != fallback;
		
		LocaleResolver.configure(preferred, fallback, AppConstants.rtl, useBidi, forceLtr);
	}

	public static final String getLocaleName(boolean preferPrimary, boolean preferBilingual) {

		String out = null;
		if (preferPrimary) {
			if (preferBilingual) {
				out = primaryLang.displayName;
			} else {
				if (primaryLang.code.equals("ar")) {
					out = "עברית";
				} else {
					out = primaryLang.displayName;
				}
			}

		} else {
			if (fallbackLang != null) {
				out = fallbackLang.displayName;
			}
		}

		return out;

	}

	public static final int validCharCode(int code, int mode, int keypadFlags, boolean rtlFallback) {

		// The mapped code is kept only if it falls in the primary or the alternate range of the
		// primary language, otherwise 0 is returned; mode and rtlFallback are not read.
		int result = primaryLang.mapCharacter(code, keypadFlags, false);
		char c = (char) result;
		if ((c < primaryLang.rangeStart || c > primaryLang.rangeEnd)) {
			if (c < primaryLang.altRangeStart || c > primaryLang.altRangeEnd) {
				result = 0;
			}
		}
		return result;
	}

	public static final boolean canJoin(char a, char b) {
		return primaryLang.joins(a, b);
	}

	/**
	 * Alpha-blend foreground over background.
	 */
	public static final int blendColors(int alpha, int fg, int bg) {

		// Each channel is weighted by alpha (0..255) against 255 - alpha and divided by 256 via
		// the shift, so full alpha yields slightly less than the foreground value; the result has
		// no alpha byte.
		int fR = alpha * (fg >> 16 & 0xff);
		int fG = alpha * (fg >> 8 & 0xff);
		int fB = alpha * (fg & 0xff);
		int bA = 255 - alpha;

		// Java's + binds tighter than >> and <<, and those tighter than |, so each channel sum is
		// shifted right by 8 before being moved into place.
		return (fR + bA * (bg >> 16 & 0xff) >> 8 << 16
				| fG + bA * (bg >> 8 & 0xff) >> 8 << 8 | fB + bA
				* (bg & 0xff) >> 8);
	}

	/**
	 * Create a filled image with constant color and alpha.
	 */
	public static final Image createFilledImage(int width, int height,
			int color, int alpha) {

		// The top byte of the input color is discarded and replaced by alpha; width * height must
		// be non-negative or the array allocation throws.
		color = (color & 0xffffff) | (alpha & 0xff) << 24;
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = color;

		return (Image.createRGBImage(pixels, width, height, true));
	}

	/**
	 * Fill a gradient buffer from top -> peak -> bottom.
	 * 
	 * @param top  color at start
	 * @param peak  color at peak
	 * @param bottom  color at bottom
	 * @param peakEnd   index where peak section ends
	 * @param out   output buffer
	 */
	public static final void fillGradient(int top, int peak, int bottom,
			int peakEnd, int[] out) {

		// Start from top color
		int r = (top >> 16 & 0xff) << 10;
		int g = (top >> 8 & 0xff) << 10;
		int b = (top & 0xff) << 10;

		int i = 0;

		// Top -> Peak
		int len = peakEnd;
		if (len > 0) {
			// Ensure no overflow
			if (len >= out.length) len = out.length - 1;

			int qR = (peak >> 16 & 0xff) << 10;
			int qG = (peak >> 8 & 0xff) << 10;
			int qB = (peak & 0xff) << 10;

			// Calculate step to reach peak color
			int sR = (r - qR) / len;
			int sG = (g - qG) / len;
			int sB = (b - qB) / len;

			for (; i < len; i++) {
				// Store rounded color
				out[i] = ((r + 511) >> 10) << 16 | ((g + 511) >> 10) << 8
						| ((b + 511) >> 10);

				r -= sR;
				g -= sG;
				b -= sB;
			}
		}

		// Peak -> Bottom
		len = out.length - i;
		if (len > 0) {

			// Target color is 'bottom'
			int qR = (bottom >> 16 & 0xff) << 10;
			int qG = (bottom >> 8 & 0xff) << 10;
			int qB = (bottom & 0xff) << 10;

			// Calculate step to reach 'bottom' color
			int sR = (r - qR) / len;
			int sG = (g - qG) / len;
			int sB = (b - qB) / len;

			for (; i < out.length; i++) {

				// Store rounded color
				out[i] = ((r + 511) >> 10) << 16 | ((g + 511) >> 10) << 8
						| ((b + 511) >> 10);

				r -= sR;
				g -= sG;
				b -= sB;
			}
		}
	}

	// Shaded image pattern params
	private static final int SHADOW_PERIOD = 151;
	private static final int SHADOW_HEIGHT = 32;
	private static final int[] SHADOW_LEVELS = { 201, 181, 191, 177 };

	/**
	 * Create an image from a color row with a patterned alpha.
	 * 
	 * @param colors  base colors
	 * @param alpha0  base alpha
	 * @param shadowMode  0 = one row per color, otherwise one column per color
	 */
	public static final Image createShadedImage(int[] colors, int alpha0, int noiseLevel, int shadowMode) {

		// pixels is sized from colors.length * 32 before the modes swap w and h, so both layouts
		// share the same pixel count.
		int w = colors.length;
		int h = SHADOW_HEIGHT;

		int[] pixels = new int[w * h];

		// One row per color, fading per row
		if (shadowMode == 0) {

			h = w;
			w = SHADOW_HEIGHT;

			alpha0 = 255 - alpha0;
			for (int row = 0; row < h; row++) {

				int color = colors[row];

				for (int col = 0; col < w; col++) {
					// Row stride is 32, matching SHADOW_HEIGHT as the width in this mode; changing
					// SHADOW_HEIGHT requires changing this shift too.
					int index = (row << 5) + col;
					int k = (row + col) % SHADOW_PERIOD;
					// alpha0 was inverted above and grows by 7 per row, so alpha fades downward;
					// the subtraction is shifted, so a negative result shifts into the top bits
					// and may wrap the alpha.
					int a = SHADOW_LEVELS[k % SHADOW_LEVELS.length] - alpha0 << 24;
					pixels[index] = color | a;
				}

				alpha0 += 7;
			}

		} else {

			for (int i = 0, pixel; i < h; i++) {
				for (int c = 0; c < w; c++) {

					int alpha = 255 - alpha0;
					// Level index is (i + c) mod 151 mod 4; this mode uses a constant alpha0 with
					// no per-row fade.
					int alphaBits = SHADOW_LEVELS[(i + c) % SHADOW_PERIOD % SHADOW_LEVELS.length] - (alpha) << 24;
					pixel = colors[c] | alphaBits;

					pixels[i * w + c] = pixel;
				}
			}
		}

		return Image.createRGBImage(pixels, w, h, true);
	}

	/**
	 * Draw a boxed frame by style.
	 * 
	 * @param g   graphics
	 * @param x0   left
	 * @param y0   top
	 * @param x1   right
	 * @param y1   bottom
	 * @param frameType  frame type
	 * @param dir   direction hint
	 */
	public static final void drawFrame(Graphics g, int x0, int y0, int x1,
			int y1, int frameType, int dir) {

		// 0xff000000 acts as the "no custom color" marker in drawFrameStyled, so callers cannot
		// pass opaque black as a real color.
		drawFrameStyled(g, x0, y0, x1, y1, frameType, dir, 0xff000000, 0xff000000, true);
	}

	public static final void drawFrameEmphasis(Graphics g, int x0, int y0, int x1, int y1, int frameType, int dir,
			boolean bold) {

		drawFrameStyled(g, x0, y0, x1, y1, 4, dir, 0xff000000, 0xff000000, bold);
	}

	public static final void drawFrameColored(Graphics g, int x0, int y0, int x1, int y1, int frameType, int dir,
			int colorLight, int colorDark) {

		drawFrameStyled(g, x0, y0, x1, y1, frameType, dir, colorLight, colorDark, true);
	}

	private static void drawFrameStyled(Graphics g, int x0, int y0, int x1,
			int y1, int frameType, int dir, int colorLight, int colorDark, boolean bold) {

		int color = 0xff000000;

		switch (frameType) {
		case 2:
		case 4:

			// Types 2 and 4 pick a fill color from the direction sign: positive uses the dark
			// custom color or the light config color, otherwise the reverse.
			if (frameType == 4) {
				int bright;
				if (dir > 0) {
					bright = Config.selectColorLight;
				} else {
					bright = Config.selectColorDark;
				}

				if (dir > 0) {

					if (colorDark == 0xff000000) {
						color = bright;

					} else {
						color = colorDark;
					}
				} else {
					if (colorLight == 0xff000000) {
						color = bright;

					} else {
						color = colorLight;
					}
				}

			} else {

				int base;
				if (dir > 0) {
					base = Config.focusColorLight;
				} else {
					base = Config.focusColorDark;
				}
				if (dir > 0) {
					if (colorDark == 0xff000000) {

						color = base;
					} else {
						color = colorDark;
					}

				} else {
					if (colorLight == 0xff000000) {
						color = base;

					} else {
						color = colorLight;
					}
				}
			}

			// When not bold the chosen color is swapped to the other custom color; if it matched
			// neither, colorDark is used.
			if (!bold) {
				if (color == colorDark) {
					color = colorLight;
				} else {
					color = colorDark;
				}
			}
			break;

		case 1:
			color = Config.highlightColor;
			break;

		case 0:
			color = 0x2b3b41;
			break;

		default:
			break;
		}

		int shadeColor = 0x8f9697;

		// The rectangular outline starts 2 pixels in from each corner so the per-type corner
		// pixels below can round it off.
		if (color != 0xff000000) {
			g.setColor(color);

			g.drawLine(x0, y0 + 2, x0, y1 - 2);
			g.drawLine(x1, y0 + 2, x1, y1 - 2);
			g.drawLine(x0 + 2, y0, x1 - 2, y0);
			g.drawLine(x0 + 2, y1, x1 - 2, y1);
		}

		switch (frameType) {

		case 0:
			g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
			g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);
			g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);
			g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);

			// A positive direction shades the top and right inner edges; a negative one shades the
			// top, bottom and left.
			if (dir > 0) {
				g.setColor(shadeColor);
				g.drawLine(x0 + 2, y0 + 1, x1 - 2, y0 + 1);
				g.drawLine(x0 + 1, y0 + 2, x1 - 1, y0 + 2);

				g.drawLine(x1 - 1, y0 + 2, x1 - 1, y1 - 1);
				g.drawLine(x1 - 2, y0 + 2, x1 - 2, y1 - 1);

			} else if (dir < 0) {

				g.setColor(shadeColor);

				g.drawLine(x0 + 2, y0 + 1, x1 - 1, y0 + 1);
				g.drawLine(x0 + 2, y1 - 1, x1 - 1, y1 - 1);

				g.drawLine(x0 + 1, y0 + 2, x0 + 1, y1 - 2);

				g.drawLine(x0 + 2, y0 + 2, x0 + 2, y0 + 2);

				g.drawLine(x0 + 2, y1 - 2, x0 + 2, y1 - 2);

			}
			return;

		case 1:
			return;

		case 2:

			int edgeColor = 0;

			if (dir > 0) {
				if (colorDark == 0xff000000) {
					edgeColor = Config.selectColorLight;
				} else {
					edgeColor = colorDark;
				}
			} else {
				if (colorLight == 0xff000000) {
					edgeColor = Config.selectColorDark;
				} else {
					edgeColor = colorLight;
				}
			}

			if (!bold) {
				if (edgeColor == colorDark) {
					edgeColor = colorLight;
				} else {
					edgeColor = colorDark;
				}
			}
			g.setColor(edgeColor);

			g.drawLine(x0 + 3, y1 + 0, x1 - 3, y1 + 0);
			g.drawLine(x1 + 0, y1 - 2, x1 + 0, y1 - 2);
			g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);
			g.drawLine(x1 - 2, y1 + 0, x1 - 2, y1 + 0);
			g.drawLine(x0 + 0, y1 - 2, x0 + 0, y1 - 2);
			g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);

			g.drawLine(x0 + 2, y1 + 0, x0 + 2, y1 + 0);
			g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
			g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);

			return;

		case 3:
			
			g.setColor(0xdee6e9);
			g.drawRect(x0 + 3, y0 + 3, x1 - x0 - 6, y1 - y0 - 6);

			g.setColor(0xffffff);

			g.drawLine(x0 + 3, y1 - 1, x1 - 3, y1 - 1);
			g.drawLine(x0 + 3, y1 - 2, x1 - 2, y1 - 2);
			g.drawLine(x1 - 1, y0 + 3, x1 - 1, y1 - 3);
			g.drawLine(x1 - 2, y0 + 2, x1 - 2, y1 - 2);

			// Only a direction above 1 selects the darker default edge; 1 and below use the
			// lighter one.
			if (dir > 1) {
				if (colorLight == 0xff000000) {
					edgeColor = 0x8c8f8f;
				} else {
					edgeColor = colorLight;
				}

			} else {
				if (colorLight == 0xff000000) {
					edgeColor = 0xb5babc;
				} else {
					edgeColor = colorLight;
				}
			}
			g.setColor(edgeColor);

			g.drawLine(x0 + 1, y0 + 2, x0 + 1, y1 - 1);
			g.drawLine(x0 + 2, y0 + 2, x0 + 2, y1 - 1);
			g.drawLine(x1 - 1, y0 + 3, x1 - 1, y1 - 3);

			g.drawLine(x0 + 2, y0 + 1, x1 - 2, y0 + 1);
			g.drawLine(x0 + 2, y0 + 2, x1 - 1, y0 + 2);
			g.drawLine(x0 + 2, y1 + 0, x1 - 3, y1 + 0);
			g.drawLine(x1 - 2, y1 - 1, x1 - 2, y1 - 1);
			g.drawLine(x1 - 1, y1 - 2, x1 - 1, y1 - 2);

			g.setColor(0x8c8f8f);

			g.drawLine(x0 + 0, y0 + 2, x0 + 0, y1 - 2);
			g.drawLine(x0 + 2, y0 + 0, x1 - 3, y0 + 0);
			g.drawLine(x1 - 2, y0 + 1, x1 - 2, y0 + 1);
			g.drawLine(x1 - 1, y0 + 2, x1 - 1, y0 + 2);
			g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);

			return;

		case 4:

			if (dir > 0) {
				if (colorDark == 0xff000000) {
					edgeColor = Config.selectColorLight;
				} else {
					edgeColor = colorDark;
				}
			} else {
				if (colorLight == 0xff000000) {
					edgeColor = Config.selectColorDark;
				} else {
					edgeColor = colorLight;
				}
			}

			if (!bold) {
				if (edgeColor == colorDark) {
					edgeColor = colorLight;
				} else {
					edgeColor = colorDark;
				}
			}

			g.setColor(edgeColor);

			g.drawLine(x1 + 0, y1 - 2, x1 + 0, y1 - 2);
			g.drawLine(x1 - 1, y1 - 1, x1 - 1, y1 - 1);
			g.drawLine(x1 - 2, y1 + 0, x1 - 2, y1 + 0);
			g.drawLine(x0 + 0, y1 - 2, x0 + 0, y1 - 2);
			g.drawLine(x0 + 1, y1 - 1, x0 + 1, y1 - 1);
			g.drawLine(x0 + 2, y1 + 0, x0 + 2, y1 + 0);

			g.drawLine(x1 + 0, y0 + 2, x1 + 0, y0 + 2);
			g.drawLine(x1 - 1, y0 + 1, x1 - 1, y0 + 1);
			g.drawLine(x1 - 2, y0 + 0, x1 - 2, y0 + 0);
			g.drawLine(x0 + 0, y0 + 2, x0 + 0, y0 + 2);
			g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1);
			g.drawLine(x0 + 2, y0 + 0, x0 + 2, y0 + 0);

			g.drawLine(x0 + 3, y1 + 1, x1 - 3, y1 + 1);
			g.drawLine(x1 + 0, y1 - 1, x1 + 0, y1 - 1);
			g.drawLine(x1 - 1, y1 + 0, x1 - 1, y1 + 0);
			g.drawLine(x1 - 2, y1 + 1, x1 - 2, y1 + 1);
			g.drawLine(x0 + 0, y1 - 1, x0 + 0, y1 - 1);
			g.drawLine(x0 + 1, y1 + 0, x0 + 1, y1 + 0);
			g.drawLine(x0 + 2, y1 + 1, x0 + 2, y1 + 1);

			return;
		}
	}

	/**
	 * Draw a filled triangle pointing in the given direction.
	 */
	public static final void drawHatchLine(Graphics g, int x0, int y0,
			int len, int dir) {

		// Draws half + 1 lines, each one pixel shorter on both sides, giving a triangle; even dir
		// values advance in the positive direction and odd ones in the negative, while dir of 3 or
		// more draws vertical lines along x.
		int half = len >> 1;
		int step = ((dir & 1) == 0) ? 1 : -1;

		if (dir >= 3) {

			while (half >= 0) {
				g.drawLine(x0, y0 - half, x0, y0 + half);
				half--;
				x0 += step;
			}

		} else {

			while (half >= 0) {
				g.drawLine(x0 - half, y0, x0 + half, y0);
				half--;
				y0 += step;
			}
		}
	}

	/**
	 * Draw an outlined triangle pointing in the given direction.
	 */
	public static final void drawTickMark(Graphics g, int x0, int y0,
			int len, int dir) {

		int half = len >> 1;
		int step = ((dir & 1) == 0) ? 1 : -1;

		if (dir >= 3) {

			// Base line
			g.drawLine(x0 - step, y0 - half - 1, x0 - step, y0 + half + 1);

			while (half >= 0) {
				g.drawLine(x0, y0 - half - 1, x0, y0 - half - 1);
				g.drawLine(x0, y0 + half + 1, x0, y0 + half + 1);
				half--;
				x0 += step;
			}

		} else {

			// Base line
			g.drawLine(x0 - half - 1, y0 - step, x0 + half + 1, y0 - step);

			while (half >= 0) {
				g.drawLine(x0 - half - 1, y0, x0 - half - 1, y0);
				g.drawLine(x0 + half + 1, y0, x0 + half + 1, y0);
				half--;
				y0 += step;
			}
		}
	}

	/**
	 * Layout a string resource into a Layout of at most maxLines lines, width pixels wide.
	 */
	public static final Layout layoutResourceText(int key, Font font,
			int maxLines, int width) {

		char[] chars = StringTable.getChars(key);

		Layout layout = new Layout(chars, maxLines);

		LocaleResolver.layoutLines(layout, font, layoutSplitChars,
				layoutBoundaryChars, maxLines, width);

		return layout;
	}

	/**
	 * Layout a text string into a Layout of at most maxLines lines, width pixels wide.
	 */
	public static final Layout layoutText(String text, Font font, int maxLines,
			int width) {

		char[] chars = text.toCharArray();
		Layout layout = new Layout(chars, maxLines);

		LocaleResolver.layoutLines(layout, font, layoutSplitChars,
				layoutBoundaryChars, maxLines, width);

		return layout;
	}

	/**
	 * Wrap a layout into at most maxLines lines, width pixels wide; returns its line count.
	 */
	public static final int measureLayout(Layout layout, Font font, int maxLines,
			int width) {

		// At least one line is asked for, so a line count not yet known still shows a line.
		if (maxLines <= 0)
			maxLines = 1;

		LocaleResolver.layoutLines(layout, font, layoutSplitChars,
				layoutBoundaryChars, maxLines, width);

		return layout.lineCount;
	}

	/**
	 * Resolve a resource string into one line, width pixels wide, as a char array.
	 */
	public static final char[] layoutResourceToChars(int key, Font font, int width) {

		char[] chars = StringTable.getChars(key);

		// tmpLayout is shared static state, so the returned array must be built before any other
		// call reuses it; these methods are not reentrant.
		tmpLayout.setText(chars, false);

		LocaleResolver.layoutLines(tmpLayout, font, layoutSplitChars,
				layoutBoundaryChars, 1, width);

		return tmpLayout.build(true);
	}

	/**
	 * A string as a char array, unwrapped (one line).
	 */
	public static final char[] layoutStringToChars(String text) {

		tmpLayout.setText(text);

		return tmpLayout.build(true);
	}

	/**
	 * Filters a record's text for display in the given language: characters the language cannot
	 * show are replaced by substitute. Returns the chars unchanged for now.
	 */
	public static final char[] filterRecString(String language, char[] chars, byte mode,
			char substitute, boolean keepLineBreaks) {

		return chars;
	}

	/**
	 * Resolve a string into one line, width pixels wide, as a char array.
	 */
	public static final char[] layoutStringToChars(String text, Font font, int width) {

		tmpLayout.setText(text);

		LocaleResolver.layoutLines(tmpLayout, font, layoutSplitChars,
				layoutBoundaryChars, 1, width);

		return tmpLayout.build(true);
	}

	/**
	 * Load a shaped resource string from StringTable.
	 */
	public static final char[] loadShapedResource(int key) {

		char[] chars = StringTable.getChars(key);

		// Strings shorter than two chars are returned unshaped, as there is nothing to join.
		if (chars != null && chars.length >= 2) {

			if (useBidi) {
				LocaleResolver.shapeRange(chars, 0, chars.length);
			}

		}
		return chars;
	}

	/**
	 * Shape a char array in place if necessary.
	 */
	public static final char[] shapeChars(char[] chars) {
		if (chars != null && chars.length >= 2) {

			if (useBidi) {
				LocaleResolver.shapeRange(chars, 0, chars.length);
			}
		}
		return chars;
	}

	/**
	 * Shape a String if necessary.
	 */
	public static final String shapeString(String text) {
		if (text != null && text.length() >= 2) {

			if (useBidi) {
				char[] shaped = text.toCharArray();
				// Shaping works on a copy and a new String is returned; the input String is not
				// changed.
				LocaleResolver.shapeRange(shaped, 0, text.length());
				text = new String(shaped);
			}
		}
		return text;
	}

	/**
	 * Format distance for metric or other unit systems.
	 */
	public static char[] formatDistance(boolean metric, int distance, byte labelStyle, char separator, boolean signed) {

		if (metric) {
			numBuf.setLength(0);
			int meters = distance;

			if (meters < 0) {
				if (!signed) {
					return placeholderValue;
				}
				numBuf.append('-');
				meters = -meters;
			}

			// Inputs of 100000 and above are printed as whole thousands, truncated with no
			// rounding; e.g. 123456 prints "123".
			if (meters >= 100000) {

				numBuf.append(meters / 1000);

			} else if (meters >= 990) {

				// Adding 50 rounds to the nearest hundred before dividing, so 1949 becomes 1999,
				// giving 19 tenths and "1.9", while 1950 gives "2.0".
				meters += 50;
				int tenths = meters / 100;
				int ones = tenths / 10;
				numBuf.append(ones);
				numBuf.append('.');
				numBuf.append(tenths - ones * 10);

			} else if (meters >= 0) {

				// Values below 990 are rounded to the nearest ten, e.g. 984 gives 989, printed
				// "980"; the 990 threshold keeps a value that would round to "1000" in the next
				// branch instead.
				meters += 5;
				int rounded = (meters / 10) * 10;
				numBuf.append(rounded);

			} else {
				numBuf.append('0');
			}

			if (labelStyle != 0) {
				if (separator != '\0') {
					numBuf.append(separator);
				}

				// The label is chosen from meters after the rounding offset was added, so a value
				// just below 1000 that was bumped by 50 can pick the long-distance label.
				numBuf.append(distanceUnitLabel(meters, labelStyle));
			}

			char[] out = new char[numBuf.length()];
			numBuf.getChars(0, numBuf.length(), out, 0);
			return out;
			
		} else {
			numBuf.setLength(0);

			int meters = distance;

			// Negative handling (if negatives are allowed)
			if (meters < 0) {
				if (!signed) {
					return placeholderValue;
				}
				numBuf.append('-');
				meters = -meters;
			}

			// Convert to the display scale
			int smallUnits = (int) ((meters * 10000L) / DIST_FACTOR);

			// Select representation by scale
			if (smallUnits >= DIST_LONG_LIMIT) {
				// Whole large units
				int miles = smallUnits / DIST_UNITS_PER_MI;
				numBuf.append(miles);

			} else if (smallUnits >= DIST_SHORT_LIMIT) {
				// One decimal place
				int oneDecimal = (smallUnits + (DIST_UNIT_DIV >> 1)) / DIST_UNIT_DIV;
				int whole = oneDecimal / 10;
				numBuf.append(whole);
				numBuf.append('.');
				numBuf.append(oneDecimal - whole * 10);

			} else if (smallUnits >= 0) {
				// Small units rounded to tens
				int rounded = (smallUnits + 5) / 10 * 10;
				numBuf.append(rounded);

			} else {
				numBuf.append('0');
			}

			// Unit label (optional)
			if (labelStyle != 0) {
				if (separator != '\0') {
					numBuf.append(separator);
				}
				// The label is chosen from the absolute input, which imperialUnitLabel rescales
				// itself, not from the already computed smallUnits.
				numBuf.append(imperialUnitLabel(meters, labelStyle));
			}

			// Convert to char[]
			char[] out = new char[numBuf.length()];
			numBuf.getChars(0, numBuf.length(), out, 0);
			return out;
			
		}
	}

	/**
	 * Return unit label for distance.
	 */
	public static char[] formatDistanceLabel(boolean metric, int meters, byte flags) {
		if (metric) {
			return distanceUnitLabel(meters, (byte) 1);

		} else {
			return imperialUnitLabel(meters, (byte) 1);

		}
	}

	/** Internal unit label helper for metric distances. */
	private static char[] distanceUnitLabel(int meters, byte flags) {
		if (flags == 1) {
			// Short label
			if (meters < 1000) {
				return StringTable.getChars(574);
			} else {
				return StringTable.getChars(576);
			}
		} else {
			// Long label
			if (meters < 1000) {
				return StringTable.getChars(575);
			} else {
				return StringTable.getChars(577);
			}
		}
	}

	/** Internal unit label helper for non-metric distances. */
	private static char[] imperialUnitLabel(int meters, byte flags) {

		if(Settings.units == 3) {
			int smallUnits = (int) ((meters * 10000L) / DIST_FACTOR);

			if (flags == 1) {
				if (smallUnits < DIST_SHORT_LIMIT) {
					return StringTable.getChars(582);
				} else {
					return StringTable.getChars(580);
				}
			} else {
				if (smallUnits < DIST_SHORT_LIMIT) {
					return StringTable.getChars(583);
				} else {
					return StringTable.getChars(581);
				}
			}
		}
		
		int smallUnits = (int) ((meters * 10000L) / DIST_FACTOR);

		if (flags == 1) {
			// Short
			if (smallUnits < DIST_SHORT_LIMIT) {
				return StringTable.getChars(578);
			} else {
				return StringTable.getChars(580);
			}
		} else {
			// Long
			if (smallUnits < DIST_SHORT_LIMIT) {
				return StringTable.getChars(579);
			} else {
				return StringTable.getChars(581);
			}
		}
	}

	/**
	 * Format speed for metric or other locales.
	 */
	public static char[] formatSpeed(boolean metric, int metersPerSecond, char sep) {

		if (metric) {
			// Negative input returns the shared placeholder array, which callers must not modify.
			if (metersPerSecond < 0) {
				return placeholderValue;
			}

			numBuf.setLength(0);

			// Scale by 3.6
			int kmh = (metersPerSecond * 36) / 10;

			numBuf.append(kmh);
			numBuf.append(' ');

			numBuf.append(StringTable.getChars(585));

			char[] out = new char[numBuf.length()];
			numBuf.getChars(0, numBuf.length(), out, 0);
			return out;
			
		} else {
			if (metersPerSecond < 0) { 
				return placeholderValue;
			}

			numBuf.setLength(0);

			// Scale by 2.23
			int mph = (metersPerSecond * 223) / 100;

			numBuf.append(mph);
			numBuf.append(' ');

			numBuf.append(StringTable.getChars(584));

			// Convert to char[]
			char[] out = new char[numBuf.length()];
			numBuf.getChars(0, numBuf.length(), out, 0);
			return out;
			
		}
	}

	/**
	 * Return compass direction string for heading.
	 */
	public static char[] compassDirection(int heading) {
		char[] direction = placeholderValue;

		// North
		if (heading > 338 || heading <= 23) {
			direction = StringTable.getChars(562);
		}

		// North East
		if (heading > 23 && heading <= 68) {
			direction = StringTable.getChars(563);
		}

		// East
		if (heading > 68 && heading <= 113) {
			direction = StringTable.getChars(564);
		}

		// South East
		if (heading > 113 && heading <= 158) {
			direction = StringTable.getChars(565);
		}

		// South
		if (heading > 158 && heading <= 203) {
			direction = StringTable.getChars(566);
		}

		// South West
		if (heading > 203 && heading <= 248) {
			direction = StringTable.getChars(567);
		}

		// West
		if (heading > 248 && heading <= 293) {
			direction = StringTable.getChars(568);
		}

		// North West
		if (heading > 293 && heading <= 338) {
			direction = StringTable.getChars(569);
		}

		return direction;
	}

	/**
	 * Format a time value for display.
	 * 
	 * @param secondsOfDay	time in seconds
	 * @param wrapHours		whether shown hours wrap at 24
	 * @param precision		0 = minutes, 1 = minutes+seconds, 2 = minutes+suffix text
	 */
	public static char[] formatTime(long secondsOfDay, boolean wrapHours, byte precision) {
		
		// Negative times return the shared placeholder array, which must not be modified.
		if (secondsOfDay < 0) {
			return placeholderTime;
		}

		numBuf.setLength(0);

		int hours = (int) (secondsOfDay / 3600L);

		int shownHours = wrapHours ? hours % 24 : hours;

		if (shownHours < 10) {
			numBuf.append('0');
		}
		numBuf.append(shownHours);

		numBuf.append(':');

		// Minutes are taken from the full hour count, not the wrapped one, so wrapping at 24
		// changes only the hour digits; e.g. 90061 s gives 25 hours, shown as "01:01" when
		// wrapping and "25:01" when not.
		int minutes = (int) ((secondsOfDay - hours * 3600) / 60L);
		if (minutes < 10) {
			numBuf.append('0');
		}
		numBuf.append(minutes);

		if (precision == 1) {
			numBuf.append(':');

			int seconds = (int) (secondsOfDay - hours * 3600 - minutes * 60);
			if (seconds < 10) {
				numBuf.append('0');
			}
			numBuf.append(seconds);
		}

		if (precision == 2) {
			numBuf.append(' ');
			numBuf.append(StringTable.getChars(333));
		}

		char[] out = new char[numBuf.length()];
		numBuf.getChars(0, numBuf.length(), out, 0);
		return out;
	}

	/** Format hours and minutes as H:MM */
	public static char[] formatHoursMinutes(int hours, int minutes) {
		numBuf.setLength(0);

		numBuf.append(hours);
		numBuf.append(':');

		if (minutes < 10) {
			numBuf.append('0');
		}
		numBuf.append(minutes);
		
		char[] out = new char[numBuf.length()];
		numBuf.getChars(0, numBuf.length(), out, 0);
		
		return out;
	}

	/**
	 * Format a coordinate in millionths of a degree as degrees, minutes and seconds.
	 * 
	 * @param microDegrees	value
	 * @param flag	selects the label set (0 or 1)
	 */
	public static char[] formatCoordinate(int microDegrees, byte flag) {

		numBuf.setLength(0);

		int magnitude = microDegrees;

		if (magnitude < 0) {
			magnitude = -magnitude;
		}

		// Degree
		int degs = magnitude / 1000000;
		int decPart = magnitude - degs * 1000000;

		// Minutes (60 * decimal part)
		int minsFp = decPart * 60;
		int mins = minsFp / 1000000;
		int secsFp = minsFp - mins * 1000000;

		// Seconds (60 * decimal part)
		int secs = (secsFp * 60) / 1000000;

		// Degree minute seconds
		numBuf.append(degs);

		numBuf.append(' ');

		if (mins < 10) {
			numBuf.append('0');
		}

		numBuf.append(mins);

		numBuf.append('\'');

		if (secs < 10) {
			numBuf.append('0');
		}

		numBuf.append(secs);

		numBuf.append('"');

		// String id
		int id = -1;
		// A zero coordinate uses the second label of each pair; any flag other than 0 or 1 leaves
		// id at -1.
		if (flag == 0) {
			if (microDegrees > 0) {
				id = 570;
			} else {
				id = 571;
			}
		} else if (flag == 1) {
			if (microDegrees > 0) {
				id = 572;
			} else {
				id = 573;
			}
		}

		return StringTable.getCharsReplaced(id, "<coord>",
				numBuf.toString());
	}

	/** Convert char buffer keeping only valid dialing keys */
	public static String keepDialDigits(String s) {
		char[] input = s.toCharArray();
		StringBuffer buffer;

		buffer = new StringBuffer(input.length);

		for (int loop = 0; loop < input.length; loop++) {
			char c = input[loop];

			// Only digits, '+' and '*' are kept; '#' and spaces are dropped.
			if ((c >= '0' && c <= '9') || (c == '+' || c == '*')) {
				buffer.append(c);
			}
		}

		return buffer.toString();
	}

}
