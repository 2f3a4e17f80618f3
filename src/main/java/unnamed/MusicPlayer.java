/*
 * Plays sound through MIDP media players. The instance field player holds one track, and each play
 * call closes it and replaces it. Three static players hold sound effects: playSounds creates
 * them, and stopAll stops, closes and clears them. All players load class-path resources, and load
 * or media errors are printed rather than thrown.
 */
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
	public Player player;
	/**
	 * Static so the effect players are shared by all instances; playSounds sets them and stopAll
	 * resets them to null.
	 */
	public static Player shotPlayer;
	public static Player pocketPlayer;
	public static Player collisionPlayer;
	//是否响音
	public static boolean enabled = false;
	/**
	 * 播放音乐
	 * path 音乐资源地址
	 * type 音乐格式
	 * loop 重复播放次数
	 */

    public final void play(String path, String type, int loop, boolean b) 
	{
		try {
			
			// The previous player is closed before it is replaced, so at most one track player is
			// held by this instance.
			if (player != null) {
				player.close();
			}
			player = null;
			player = Manager.createPlayer(getClass()
					.getResourceAsStream(path), type);
			// prefetch already moves an unrealized player through realize, so the realize call
			// that follows has nothing left to do.
			player.prefetch();            // 获取播放的资源
			player.realize();                // 初始化播放时需要的资源
			// A loop count of -1 repeats the sound forever. Any failure is printed, and player may
			// then be left null or unstarted.
			player.setLoopCount(loop);         // 设置重复播放次数,循环次数，如果设置为-1则会重复播放该音乐
			player.start();                  // 开始播放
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
		if(player != null)
		{
            try {
            	// Sleeps 100 ms on the calling thread before stopping; the catch on Exception
            	// covers both the interrupt and the media error.
            	Thread.sleep(100);
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/// 预加载三个音效，各播放一次
    public final void playSounds(String shotPath, String pocketPath, String collisionPath, String type, int loop, boolean b) 
	{
    	// Closing the old effect players first means replacing them does not leave earlier ones
    	// open.
    	stopAll();
    	try {
			shotPlayer = null;
			shotPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream(shotPath), type);
			shotPlayer.prefetch();            // 获取播放的资源
			shotPlayer.realize();                // 初始化播放时需要的资源
			shotPlayer.setLoopCount(1);   // 设置重复播放次数
	    	
			// If an earlier player fails to load, the exception skips the rest, so later effect
			// players stay null while earlier ones remain prepared.
			pocketPlayer = null;
			pocketPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream(pocketPath), type);
			pocketPlayer.prefetch();            // 获取播放的资源
			pocketPlayer.realize();                // 初始化播放时需要的资源
			pocketPlayer.setLoopCount(1);   // 设置重复播放次数
			
			collisionPlayer = null;
			collisionPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream(collisionPath), type);
			collisionPlayer.prefetch();            // 获取播放的资源
			collisionPlayer.realize();                // 初始化播放时需要的资源
			collisionPlayer.setLoopCount(1);   // 设置重复播放次数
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

		// Each player is stopped (a failed stop is only printed), then closed and set to null; a
		// second call finds nulls and does nothing.
		if(pocketPlayer != null)
		{
			try {
				pocketPlayer.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			pocketPlayer.close();
			pocketPlayer = null;
		}
		if(shotPlayer != null)
		{
			try {
				shotPlayer.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			shotPlayer.close();
			shotPlayer = null;
		}
		if(collisionPlayer != null)
		{
			try {
				collisionPlayer.stop();
			} catch (MediaException e) {
				System.out.println(e.getMessage() + " 异常");     
			}
			collisionPlayer.close();
			collisionPlayer = null;
		}
	}
    
}
