package unnamed;

import online.sdk.core.NetworkStatus;

/**
 * 联网任务: 登录在线服务, 之后互动功能可用, NetworkStatus.isOnline() 为真.
 */
public final class LoadingTask implements Runnable {
	/**
	 * Only signs in. An exception from signIn leaves run uncaught.
	 */
	public final void run() {
		NetworkStatus.signIn();
	}
}
