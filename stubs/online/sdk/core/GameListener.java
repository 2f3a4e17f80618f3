// 在线 SDK online.sdk.core.GameListener 的替身: 游戏实现它, 没有成员被调用.
package online.sdk.core;

public interface GameListener {
}
