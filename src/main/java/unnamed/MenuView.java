/*
 * Draws the main menu and tracks which of nine entries is chosen. The constructor loads the
 * background, a selector strip and an arrow strip. Each paint call draws the background, the 74x19
 * slice of the selector strip for selectedIndex, and two arrows that step 2 pixels in and out
 * every other frame. moveSelection changes selectedIndex with wrap-around, and release drops the
 * image references.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuView {
    private Image background;
    private Image selector;
    private Image arrowImage;
    
    static {
        int[] flags = {-1, -1, -1};
    }
    
    /**
     * Stays within 0..8 through moveSelection; paint reads the selector slice at y offset 19 *
     * selectedIndex.
     */
    public int selectedIndex;
    /**
     * Counts paint calls and cycles 0, 1, 0, 1, so the arrow offset flips on every second frame.
     */
    private int tick;
    private int arrowOffset;
    
    public MenuView() {
        try {
            background = Image.createImage("/menuBg.png");
            selector = Image.createImage("/menuSel.png");
            arrowImage = Image.createImage("/menuJt.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final void release() {
        background = null;
        selector = null;
        arrowImage = null;
    }
    
    public final void paint(Graphics g) {
        if (tick >= 2) {
            tick = 0;
        }
        // Trace: tick 0 flips arrowOffset to 2, tick 1 leaves it, then tick resets to 0 and flips
        // it back to 0.
        if (tick % 2 == 0) {
            if (arrowOffset == 0) {
                arrowOffset = 2;
            } else if (arrowOffset == 2) {
                arrowOffset = 0;
            }
        }
        tick++;
 
        // The selector sits one third across the screen and 30 pixels above the bottom; on a
        // 240-pixel-wide screen it is at x 80.
        int centerX = ScreenUtil.width / 3;
        int centerY = ScreenUtil.height - 30;
 
        g.setColor(0);
        g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
        g.drawImage(background, 0, 0, 0);
        ScreenUtil.drawRegion(g, centerX, centerY - 2, 74, 19, selector, 0, 19 * selectedIndex);
        // The left arrow comes from strip column 0 and the right arrow from column 17; since
        // arrowOffset is subtracted on one side and added on the other, the pair spreads apart by
        // 2 pixels each.
        ScreenUtil.drawRegion(g, centerX - 24 - arrowOffset, centerY - 4, 17, 25, arrowImage, 0, 0);
        ScreenUtil.drawRegion(g, centerX + 82 + arrowOffset, centerY - 4, 17, 25, arrowImage, 17, 0);
    }
    
    public final void moveSelection(int direction) {
        // Only codes 8 and 9 change the selection; every other code is ignored.
        switch (direction) {
        case 8:
            selectedIndex--;
            if (selectedIndex < 0) {
                // Moving up from the first entry wraps to the last (8), and the case below wraps 8
                // back to 0.
                selectedIndex = 8;
            }
            break;
       
        case 9:
            selectedIndex++;
            if (selectedIndex > 8) {
                selectedIndex = 0;
            }
            break;
 
        default:
            break;
        }
    }
}
