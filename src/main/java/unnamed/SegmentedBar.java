/*
 * Draws a column of five stacked cells inside a bar, filling them from the bottom up according to
 * the state's position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SegmentedBar extends CanvasBase{

	   private static int smallScale = 200;
	   private static int largeScale = 400;
	   private int xPos;
	   private int yPos;
	   private int cellWidth;
	   private int cellHeight;
	   private int color;

	   private DisplayState state;
	   
	   public SegmentedBar(int x, int y, int width, int height, DisplayState state)
	   {
		   this.xPos = (x + 4);
		   this.yPos = (y + 3);
		   // The five cells share the height left after 18 pixels of insets and gaps, so a height
		   // of 118 gives cells of 20.
		   this.cellHeight = ((height - 12 - 3 - 3) / 5);
		   this.cellWidth = (width - 8 - 1);
		   this.state = state;
		   this.color = 11776947;
	   }

	   public final void paintSegments(Graphics graphics)
	   {
		   // With level up to 222, each cell covers 40 and five cells cover 200. At position 100,
		   // cells fill at limits 200, 160 and 120, then filling stops at 80, so three cells are
		   // drawn.
		   boolean lowLevel = this.state.level <= 222;
		   int perCell = (lowLevel ? smallScale : largeScale) / 5;
		   int cellY = this.yPos + (this.cellHeight + 3 << 2);
		   int limit = perCell * 5;
		   graphics.setColor(this.color);
		   // Fills cells from the bottom up while the position stays within the cell's share
		   while ((this.state.getPosition() <= limit) && (cellY >= this.yPos))
		   {
			   graphics.fillRect(this.xPos, cellY, this.cellWidth, this.cellHeight);
			   cellY -= (this.cellHeight + 3);
			   limit -= perCell;
		   }
	   }
	   
}
