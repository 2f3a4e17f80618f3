// 游戏门户 support.Launcher 的替身: 门户的消息与结算文字在此无法获得.
package support;

public final class Launcher {
	/** 门户消息: 打印出来 */
	public static void showMessage(String message) {
		System.out.println(message);
	}

	/** 结算横幅的文字: 第一行为关卡, 第二行为金币 */
	public static String[] loadLines(int gold, String level) {
		return new String[] { "第" + level + "关", "获得金币" + gold };
	}
}
