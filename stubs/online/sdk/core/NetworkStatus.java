// 在线 SDK online.sdk.core.NetworkStatus 的替身: 登录服务在此无法获得, signIn 只记下已联网.
package online.sdk.core;

public final class NetworkStatus {
	private static boolean online;

	public static boolean isOnline() {
		return online;
	}

	public static void signIn() {
		online = true;
	}
}
