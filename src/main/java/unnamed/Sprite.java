/*
 * Represents one ball drawn from a shared sprite sheet, and also provides a generic stable merge
 * sort. The sheet holds one column per ball, each width pixels wide; type picks the column. A
 * 12-pixel shadow band sits at the top, and two animation frames lie below it. draw renders the
 * ball for the current frame and adds the shadow only while PoolGame.ballsMoving is false.
 * isCloseTo tests overlap by distance, and sortArray orders any Object array with a Comparer.
 */
package unnamed;

import util.Comparer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 角色精灵对象
 */


public class Sprite
{     
    /**
     * 角色图像
     */
    private Image image;

    /**
     * 角色坐标  
     */
    private int x; 

	private int y;

    /**
     * 自身图像 宽，高
     */
    private int width;

    private int height;

    /**
     *  角色类型  用于图片的切图
     */
    public int type;

    /**
     *  当前子帧
     */

	private int frame;
  
	
	/**
	 * speed, dirX and dirY are public and are not read or written by this class's own methods.
	 */
	public int speed;
	
	public int dirX;
	
	public int dirY;

	private Sprite()
	{
	}
	
    /**
     * 角色精灵构造函数
     *  图片，类型，宽，高。
     */
    public Sprite(Image img, int type, int width, int height)
    {
    	this.image = img;
    	this.type = type;
    	// 设置该精灵子图片的宽度
    	this.width = width;
    	// 设置该精灵子图片的高度
    	this.height = height;
    
    }

    /**
     * 角色精灵构造函数
     */
    public Sprite(int width, int height)
    {
    	this.width = width;
    	this.height = height;
    }

    /**
     * 当前子帧+1
     */
    public final void nextFrame()
    {
    	// The frame alternates 0, 1, 0, selecting which of the two frame rows below the shadow
    	// band is drawn.
    	frame = (frame + 1) % 2;
    }

    /** 绘制精灵 */
    public final void draw(Graphics g)
    {
    	if (g == null)
    	{
			// A null Graphics is rejected here before any drawing.
			throw new NullPointerException();  // 抛出空指针异常
    	}
        // Column by type: types 1 to 9 use columns 0 to 8, and type 0 uses column 9; the row is 12
        // + height * frame. Example: width 14, height 14, type 3, frame 1 gives source (28, 26).
        // Types outside 0..9 draw nothing.
        switch (this.type)
        {
            case 0:
                // 绘制球A 这是自己的主球
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            		this.image, this.width * 9, 12 + this.height * frame);
                break;
            case 1:
                
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
                	this.image, 0, 12 + this.height * frame);
                break;
            case 2:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            		this.image, this.width, 12 + this.height * frame);
                break;
            case 3:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            		this.image, this.width << 1, 12 + this.height * frame);
                break;
            case 4:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            		this.image, this.width  * 3, 12 + this.height * frame);
                break;
            case 5:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            			this.image, this.width << 2, 12 + this.height * frame);
                break;	
            case 6:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            			this.image, this.width * 5, 12 + this.height * frame);
                break;
            case 7:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            			this.image, this.width * 6, 12 + this.height * frame);
                break;
            case 8:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            			this.image, this.width * 7, 12 + this.height * frame);
                break;
            case 9:
            	ScreenUtil.drawRegion(g, this.x, this.y, this.width, this.height, 
            			this.image, this.width << 3, 12 + this.height * frame);
                break;
        }	
        
        
        // Shared flag read from PoolGame; while any ball moves, every sprite skips its shadow.
        if(PoolGame.ballsMoving)
        {
        	//有任何一个球在移动中则阴影不可见
        	return;
        }
        // The shadow comes from the 12-pixel band at the top of the same column and is drawn 2
        // pixels below the ball. Type 0 has no shadow.
        switch (this.type)
        {
	        case 0:
	        	break;
	    	case 1:
	            // 绘制1号球阴影
	    		ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
	    			0, 0);
    	        break;
    	    case 2:
            // 绘制2号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
	    		this.width, 0);
    	        break;
    	    case 3:
            // 绘制3号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
    	    		this.width << 1, 0);
    	        break;
    	    case 4:
                // 绘制4号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width  * 3, 0);
    	        break;
    	    case 5:
                // 绘制5号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width << 2, 0);
    	        break;	
    	    case 6:
                // 绘制6号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width * 5, 0);
    	        break;	
    	    case 7:
                // 绘制7号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width * 6, 0);
    	        break;	
    	    case 8:
                // 绘制8号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width * 7, 0);
    	        break;	
    	    case 9:
                // 绘制9号球阴影
    	    	ScreenUtil.drawRegion(g, this.x, this.y + 2, this.width, 12, this.image,  
        	    	this.width << 3, 0);
    	        break;
        }	
     
    }

    /** 判断某个精灵是否与此精灵接近(距离在指定范围内) */
    public final boolean isCloseTo(Sprite sprite)
    {
		// Compares the squared distance between top-left corners with (width - 2) squared, using
		// only this sprite's width. Example: width 14, dx 10, dy 6 gives 136 < 144, so the sprites
		// are close.
		int dx = this.x - sprite.x;
		int dy = this.y - sprite.y;
		return dx * dx + dy * dy < (this.width - 2) * (this.width - 2);
    }

    /** 朝某个方向移动指定距离 */
    public final void move(int dx, int dy)
    {
    	this.x += dx;
    	this.y += dy;
    }

    /** 返回该精灵x坐标 */
    public final int getX()
    {
		return this.x;
    }

    /** 返回该精灵y坐标 */
    public final int getY()
    {
		return this.y;
    }

    /** 设置该精灵的坐标 */
    public final void setPosition(int x, int y)
    {
    	this.x = x;
    	this.y = y;
    }

    /** 返回该精灵宽度 */
    public final int getWidth()
    {
	return this.width;
    }

    /** 返回该精灵高度 */
    public final int getHeight()
    {
	return this.height;
    }

  
    /**
     * sortArray
     * */
    public static void sortArray(Object[] arr, Comparer cmp) {
        // One scratch array serves the whole recursion, because each merge copies its result back
        // before another merge writes to it. An empty or one-element array returns at once.
        Object tmp[] = new Object[arr.length];
        mergeSort(arr, 0, arr.length, cmp, tmp);
    }

    /**
     * 归并排序，排序过程中借助 tmp 存放合并结果。
     */
    private static void mergeSort(Object[] arr, int s, int e, Comparer cmp, Object[] tmp) {
        int len = e - s;
        if (len <= 1) {
            return;
        }
        // Splits into [s, m) and [m, e); for length 5 starting at 0, m is 2.
        int m = s + len/2;

        // 对左右两个子端排序
        mergeSort(arr, s, m, cmp, tmp);
        mergeSort(arr, m, e, cmp, tmp);

        // If the last left element does not exceed the first right element, the two sorted halves
        // already form one sorted run.
        if (cmp.compare(arr[m-1], arr[m]) <= 0) { // 如果当前已经有序，直接返回。
            return;
        }
        // 合并两个有序序列
        int ri = 0;
        int ti = s;
        int si = m;
        while (ti < m && si < e) {
            // Ties take the left element, so equal items keep their input order and the sort is
            // stable.
            tmp[ri] = cmp.compare(arr[ti], arr[si]) <= 0 ? arr[ti++] : arr[si++];
            ri++;
        }
        // Whichever half has items left gets copied; the other copy has length 0. Example: merging
        // [1,4] and [2,3] writes 1, 2, 3 and then copies the leftover 4.
        System.arraycopy(arr, ti, tmp, ri, m-ti);
        System.arraycopy(arr, si, tmp, ri, e-si);
        System.arraycopy(tmp, 0, arr, s, len);
    }
}
