package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * MIDlet应用程序
 * 音乐播放类
 */
public final class MusicPlayer {
	/**
	 * 当前播放器
	 */
	public Player p;
	public static Player p1;
	public static Player p2;
	public static Player p3;
	//是否响音
	public static boolean enabled = false;
	/**
	 * 播放音乐
	 * s 音乐资源地址
	 * t 音乐格式
	 * loop 重复播放次数
	 */

    public final void play(String s, String t, int loop, boolean b) 
	{
		try {
			
			if (p != null) {
				p.close();
			}
			p = null;
			p = Manager.createPlayer(getClass()
					.getResourceAsStream(s), t);
			p.prefetch();            // 获取播放的资源
			p.realize();                // 初始化播放时需要的资源
			// A loop count of -1 repeats the sound forever. Any failure is printed, and p may then
			// be left null or unstarted.
			p.setLoopCount(loop);         // 设置重复播放次数,循环次数，如果设置为-1则会重复播放该音乐
			p.start();                  // 开始播放
		} catch (IOException e) {
			System.out.println("出现:" + e.getMessage() + " 异常");     

		} catch (MediaException e) {
			System.out.println("出现:" + e.getMessage() + " 异常");
		}
	}

	
	/**
	 * 停止播放
	 */
	public final void stop() {
		if(p != null)
		{
            try {
            	// Waits 100 ms before stopping. Any exception, including an interrupted sleep, is
            	// only printed.
            	Thread.sleep(100);
                p.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/// 预加载三个音效，各播放一次
    public final void playSounds(String s1, String s2, String s3, String t, int loop, boolean b) 
	{
    	stopAll();
    	try {
			p1 = null;
			p1 = Manager.createPlayer(getClass()
					.getResourceAsStream(s1), t);
			p1.prefetch();            // 获取播放的资源
			p1.realize();                // 初始化播放时需要的资源
			p1.setLoopCount(1);   // 设置重复播放次数
	    	
			p2 = null;
			p2 = Manager.createPlayer(getClass()
					.getResourceAsStream(s2), t);
			p2.prefetch();            // 获取播放的资源
			p2.realize();                // 初始化播放时需要的资源
			p2.setLoopCount(1);   // 设置重复播放次数
			
			p3 = null;
			p3 = Manager.createPlayer(getClass()
					.getResourceAsStream(s3), t);
			p3.prefetch();            // 获取播放的资源
			p3.realize();                // 初始化播放时需要的资源
			p3.setLoopCount(1);   // 设置重复播放次数
    	}
		catch (IOException e) {
			System.out.println("出现:" + e.getMessage() + " 异常");     
		} catch (MediaException e) {
			System.out.println("出现:" + e.getMessage() + " 异常");
		}
	}
    
    
    /**
	 * 停止播放
	 */
	public static void stopAll() {

		if(p2 != null)
		{
			try {
				p2.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			p2.close();
			p2 = null;
		}
		if(p1 != null)
		{
			try {
				p1.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			p1.close();
			p1 = null;
		}
		if(p3 != null)
		{
			try {
				p3.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			p3.close();
			p3 = null;
		}
	}
    
}
