/*
 * Runs the whole game interface on one full-screen canvas as a state machine: m_appState picks the
 * screen and m_appSubState holds a pending input code. keyPressed only turns key codes into small
 * sub-state numbers. The screen's repaint thread calls paint, which draws the screen, acts on that
 * number, performs any screen change and usually resets the number to 0. Each screen change stops
 * the current thread, releases the old screen object, sets the new state, builds the new screen
 * and starts a fresh thread. Static fields such as g_isKeyActive, MusicPlayer.enabled,
 * PoolGame.level and PoolGame.score carry settings and progress between screens.
 */
package unnamed;

import portal.PortalLauncher;
import online.sdk.core.GameListener;
import online.sdk.core.NetworkStatus;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/*
 * 游戏主控Canvas类.
 */
public final class GameCanvas extends Canvas implements GameListener, Runnable {
	// 界面状态常量.
	private static final int APP_SPLASH = 10;
	/**
	 * These are the m_appState values. run reads the state only once, when its thread starts, so
	 * every transition must set the new state before calling startThread.
	 */
	private static final int APP_MENU = 11;
	private static final int APP_HELP = 12;
	private static final int APP_GAME = 14;
	private static final int APP_INTRO = 16;
	private static final int APP_INSTRUCTIONS = 17;
	private static final int APP_INFO = 18;
	private static final int APP_MUSIC = 19;
	private static final int APP_LEVEL_SCENE = 20;
	private static final int APP_MUSIC_PROMPT = 29;

	/**
	 * Small system font used for the prompts and menu messages. Its height drives the vertical
	 * layout of the prompt text and the two corner labels.
	 */
	private Font m_font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * 当前界面状态.
	 */
	private int m_appState;

	/**
	 * 界面子状态.
	 */
	private int m_appSubState;
	/**
	 * Created in the constructor and kept after the splash ends. The main menu reuses it for the
	 * exit overlay through loadExit, paintExit and releaseExit; its loaded, active and mode fields
	 * decide which overlay is shown and which keys apply.
	 */
	private LogoScreen m_logoScreen;
	private HelpScreen m_helpScreen;
	private MenuView m_menuView;
	private PoolGame m_poolGameView;
	private InfoScreen m_infoScreen;
	private TitleScreen m_titleScreen;
	private StoryScreen m_storyScreen;
	private DialogScreen m_levelSceneScreen;
	/**
	 * 音频播放控制器.
	 */
	private MusicPlayer m_musicPlayer = new MusicPlayer();
	/**
	 * 线程停止标识.
	 */
	private boolean m_isReleased;
	/**
	 * 无存档记录提示标识.
	 */
	private boolean m_needLoadFlag;
	/**
	 * 存档已载入, 等待进入关卡剧情.
	 */
	private boolean m_isLoadedFlag;

	private boolean m_isKeyLocked = false;

	/**
	 * Set true on splash sub-state 0 and again after the logo ends, and set false while the logo
	 * animation runs.
	 */
	public static boolean g_isKeyActive = true;

	/**
	 * Wrapped lines of the splash prompt. They are built on the first paint of sub-state 1000 and
	 * reused on every later frame.
	 */
	private String[] m_promptLines = null;

	/**
	 * 游戏主控类构造方法.
	 */
	public GameCanvas () {
		// 全屏模式.
		setFullScreenMode(true);
		// Logo 启动动画界面.
		m_appState = APP_SPLASH;
		// Sub-state 0 shows the splash and waits for a key. startThread then begins the 50 ms
		// splash repaint loop.
		m_appSubState = 0;
		m_logoScreen = new LogoScreen();
		startThread();
	}

	private static Displayable m_singleCanvas;
	/**
	 * Lazily builds the single canvas. It is synchronized so that two callers cannot each
	 * construct one, which matters because the constructor already starts a repaint thread.
	 */
	static synchronized Displayable getInstance () {
		if (m_singleCanvas == null) {
			m_singleCanvas = new GameCanvas();
		}
		return m_singleCanvas;
	}

	/**
	 * 重绘处理.
	 */
	protected final void paint (Graphics g) {
		// Input also takes effect here: sub-state numbers set by keyPressed are acted on during
		// paint and then usually reset to 0. Any transition made here calls stopThread, which
		// sleeps 500 ms inside paint.
		switch (m_appState) {
		case APP_SPLASH: {
			// Splash flow: 0 waits for a key, and 10 or 11 lead to 111 for the logo animation.
			// After that, 1000 shows the prompt, and keyPressed turns 1000 into 1001 or 1002, both
			// of which open the menu.
			switch (m_appSubState) {
			case 0:
				g_isKeyActive = true;
				m_logoScreen.paintSplash(g);
				return;
			case 10:
				// Enabling music here records the choice for the session. openMenu and later
				// screens test MusicPlayer.enabled before starting a track.
				MusicPlayer.enabled = true;
				m_appSubState = 111;
				m_musicPlayer.play("/logo/sound.mid", "audio/midi", 1, true);
				System.out.println("sound");
				return;
			case 11:
				MusicPlayer.enabled = false;
				m_appSubState = 111;
				return;
			case 111:
				// Keys are dropped for the whole animation. Once every layout entry has been
				// shown, the screen holds for 2.5 s, frees the logo, moves to the prompt and
				// re-enables keys.
				g_isKeyActive = false;
				if (m_logoScreen.index >= m_logoScreen.layout.length) {
					sleep(2500);
					m_appSubState = 1000;
					m_logoScreen.dispose();
					System.out.println("cleanRes");
					g_isKeyActive = true;
					return;
				}
				m_logoScreen.paintLogo(g);
				return;
			case 1000: {
				g.setColor(0);
				g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
				g.setColor(0xFFFFFF);
				if (m_promptLines == null) {
					m_promptLines = ScreenUtil.wrapText(
							"\u9700\u8981\u8054\u7f51\u624d\u80fd\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\uff0c\u662f\u5426\u7acb\u523b\u8054\u7f51\uff1f",
							m_font, ScreenUtil.width - 20);
				}
				// Centres the text block vertically, because subtraction binds tighter than >>.
				// With a height of 320 and 3 lines of 16 px, top is (320 - 48) >> 1 = 136.
				int top = ScreenUtil.height - m_promptLines.length * m_font.getHeight() >> 1;
				ScreenUtil.drawLines(g, m_promptLines, m_font, 10, top, m_font.getHeight(),
						ScreenUtil.height - top, 2, 0xFFFFFF);
				// Two labels are drawn 10 px from the bottom corners. Key code -7 moves the prompt
				// to 1002; -6, -5 or the 5 key move it to 1001.
				g.drawString("\u662f", 10,
						ScreenUtil.height - m_font.getHeight() - 10, 0);
				g.drawString("\u5426", ScreenUtil.width - m_font.stringWidth("\u5426") - 10,
						ScreenUtil.height - m_font.getHeight() - 10, 0);
				return;
			}
			case 1001:
				// 1001 starts a LoadingTask on its own thread only when NetworkStatus reports
				// offline. Both 1001 and 1002 then fall through to openMenu; any other sub-state
				// returns without changing screens.
				if (!NetworkStatus.isOnline()) {
					new Thread(new LoadingTask()).start();
				}
				break;
			case 1002:
				break;
			default:
				return;
			}
			openMenu();
			return;
		}

		// Menu sub-states: 8 and 9 move the selection, 11 clears m_isKeyLocked and 12 acts on
		// selectedIndex. Other values, such as 10, are left pending. If the exit overlay is loaded
		// or active, it is drawn over the frame.
		case APP_MENU: {
			switch (m_appSubState) {
			case 0:
				m_menuView.paint(g);
				// The no-record message is redrawn on every frame until the selection moves or the
				// load entry is chosen again.
				if (m_needLoadFlag) {
					ScreenUtil.drawMessage(g, 40, "\u5f53\u524d\u65e0\u7eaa\u5f55", m_font, 0xFFFFFF);
				}
				// This flag is set during a sub-state 12 frame, after the loading message was
				// drawn. The switch to the level scene for the loaded PoolGame.level therefore
				// happens on the next sub-state 0 frame.
				if (m_isLoadedFlag) {
					stopThread();
					m_menuView.release();
					m_menuView = null;
					m_appState = APP_LEVEL_SCENE;
					m_appSubState = 0;
					m_levelSceneScreen = new DialogScreen();
					startThread();
					m_isLoadedFlag = false;
				}
				break;
			case 8:
			case 9:
				m_needLoadFlag = false;
				// Passes 8 or 9 straight through as the direction code. Moving also dismisses the
				// no-record message.
				m_menuView.moveSelection(m_appSubState);
				m_menuView.paint(g);
				m_appSubState = 0;
				break;
			case 11:
				m_isKeyLocked = false;
				m_appSubState = 0;
				break;
			case 12:
				switch (m_menuView.selectedIndex) {
				case 0:
					stopThread();
					m_menuView.release();
					m_menuView = null;
					m_appState = APP_INTRO;
					m_appSubState = 0;
					m_storyScreen = new StoryScreen();
					if (MusicPlayer.enabled) {
						m_musicPlayer.stop();
						m_musicPlayer.play("/yinyue.mid", "audio/midi", -1, true);
					}
					startThread();
					break;
				case 1:
					// The load entry toggles. The first press either loads the "Mine" record or
					// raises m_needLoadFlag; a press while the message shows only clears the flag.
					if (!m_needLoadFlag) {
						if (hasRecordStore("Mine")) {
							loadRecord();
							ScreenUtil.drawMessage(g, 40, "\u8f09\u5165\u4e2d......", m_font, 0xFFFFFF);
							m_isLoadedFlag = true;
							break;
						}
						m_needLoadFlag = true;
						break;
					}
					m_needLoadFlag = false;
					break;
				case 2:
					PortalLauncher.openWithReturn(GameMIDlet.midlet, this);
					break;
				case 3:
					PortalLauncher.open(GameMIDlet.midlet);
					break;
				case 4:
					stopThread();
					m_menuView.release();
					m_menuView = null;
					m_appState = APP_INSTRUCTIONS;
					m_appSubState = 0;
					m_helpScreen = new HelpScreen();
					startThread();
					break;
				case 5:
					stopThread();
					m_menuView.release();
					m_menuView = null;
					m_appState = APP_MUSIC;
					m_appSubState = 0;
					m_titleScreen = new TitleScreen();
					startThread();
					break;
				case 6:
					stopThread();
					m_menuView.release();
					m_menuView = null;
					m_appState = APP_INFO;
					m_appSubState = 0;
					m_infoScreen = new InfoScreen();
					startThread();
					break;
				case 7:
					// Entries 7 and 8 load the same exit overlay in different modes: 7 sets loaded
					// with mode 111, and 8 sets active with mode 333. keyPressed then sends all
					// menu keys to the overlay until it is released.
					m_logoScreen.loadExit();
					m_logoScreen.loaded = true;
					m_logoScreen.mode = 111;
					m_appSubState = 0;
					break;
				case 8:
					m_logoScreen.loadExit();
					m_logoScreen.active = true;
					m_logoScreen.mode = 333;
					m_appSubState = 0;
					break;
				default:
					break;
				}
				// Cleared so that the selected entry runs only once per key press.
				m_appSubState = 0;
				break;
			default:
				break;
			}
			// loaded is checked first, and when it is set active is not checked, so paintExit runs
			// at most once per frame.
			if (m_logoScreen.loaded) {
				m_logoScreen.paintExit(g);
				return;
			}
			if (m_logoScreen.active) {
				m_logoScreen.paintExit(g);
			}
			return;
		}

		case APP_GAME: {
			// Copied because the transition helpers below reset m_appSubState, while the later
			// checks still need the code that triggered them.
			int subState = m_appSubState;
			switch (subState) {
			case 0:
				m_poolGameView.paint(g);
				// 继续处理子状态 0 的按键.
			case 6:
			case 7:
			case 8:
			case 9:
				m_poolGameView.keyPressed(m_appSubState);
				break;
			case 10:
			case 11:
			case 12:
				// Codes 10 to 12 end a press. The view's keyReleased runs first, then the view's
				// state picks what follows: 1 advances, 2 becomes 5, 3 may become 4, and states 4,
				// 5 and 6 wait for code 10 or 11.
				m_poolGameView.keyReleased(m_appSubState);
				switch (m_poolGameView.state) {
				case 1:
					// After level 5 the level becomes 6 before the level scene opens. The level
					// scene treats level 6 as the end and returns to the menu.
					if (PoolGame.level == 5) {
						PoolGame.level++;
						openLevelSceneAfterGame();
						break;
					}
					m_poolGameView.state = 6;
					break;
				case 2:
					m_poolGameView.state = 5;
					break;
				case 3:
					// Only code 12 with menuIndex 2 moves to state 4; any other key leaves state 3
					// as the view set it.
					if (subState == 12 && m_poolGameView.menuIndex == 2) {
						m_poolGameView.state = 4;
					}
					break;
				case 4:
					switch (subState) {
					case 10:
						// Code 10 in state 4 abandons the run. Progress is reset before endGame,
						// and ballsMoving is cleared after it because the field is static and is
						// not released with the view.
						PoolGame.level = 1;
						PoolGame.score = 0;
						endGame();
						PoolGame.ballsMoving = false;
						break;
					case 11:
						m_poolGameView.state = 0;
						break;
					default:
						break;
					}
					break;
				case 5:
					switch (subState) {
					case 10:
						// Code 10 in state 5 restarts from level 1 with a fresh PoolGame on the
						// same screen. The old view's images are released before the new view is
						// built.
						PoolGame.level = 1;
						PoolGame.score = 0;
						stopThread();
						m_poolGameView.releaseWinImage();
						m_poolGameView.releaseLostImage();
						m_poolGameView.releaseImages();
						m_poolGameView = null;
						m_appState = APP_GAME;
						m_appSubState = 0;
						m_poolGameView = new PoolGame();
						startThread();
						break;
					case 11:
						endGame();
						PoolGame.level = 1;
						PoolGame.score = 0;
						break;
					default:
						break;
					}
					break;
				case 6:
					switch (subState) {
					case 10:
						// The scene is built while PoolGame.level still holds the finished level,
						// and the bonus uses that level too. Finishing level 2 adds 2000 to score,
						// then level becomes 3.
						openLevelSceneAfterGame();
						PoolGame.score += PoolGame.level * 1000;
						PoolGame.level++;
						break;
					case 11:
						// Code 11 returns to the menu but still adds the bonus and advances the
						// level, so PoolGame.level and score keep the progress.
						endGame();
						PoolGame.score += PoolGame.level * 1000;
						PoolGame.level++;
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			default:
				return;
			}
			// Reached only for sub-states 0 and 6 to 12; any other value returned above and stays
			// pending.
			m_appSubState = 0;
			return;
		}

		case APP_INTRO: {
			switch (m_appSubState) {
			case 0:
				m_storyScreen.paint(g);
				// The story ends once it has scrolled to -100 or beyond, or at once on code 12.
				if (m_storyScreen.scrollOffset <= -100) {
					break;
				}
				return;
			case 12:
				break;
			default:
				return;
			}
			openLevelScene();
			return;
		}

		case APP_INSTRUCTIONS: {
			int subState = m_appSubState;
			if (subState == 0) {
				m_helpScreen.paint(g);
			} else if (subState == 6 || subState == 7) {
				m_helpScreen.scroll(subState);
				m_helpScreen.paint(g);
				m_appSubState = 0;
			} else if (subState == 12) {
				stopThread();
				m_helpScreen = null;
				m_appState = APP_MENU;
				m_appSubState = 0;
				m_menuView = new MenuView();
				startThread();
			}
			return;
		}

		case APP_INFO: {
			int subState = m_appSubState;
			if (subState == 0) {
				m_infoScreen.paint(g);
			} else if (subState == 6 || subState == 7) {
				m_infoScreen.handleKey(subState);
				m_infoScreen.paint(g);
				m_appSubState = 0;
			} else if (subState == 11 || subState == 12) {
				returnToMenu();
			}
			return;
		}

		case APP_MUSIC: {
			switch (m_appSubState) {
			case 0:
				m_titleScreen.paint(g);
				return;
			case 10:
			case 12:
				// Choosing music on starts the menu track only if music was off, so choosing it
				// twice does not restart the track. Choosing off stops the track only if music was
				// on.
				if (!MusicPlayer.enabled) {
					m_musicPlayer.play("/muisc.mid", "audio/midi", -1, true);
					MusicPlayer.enabled = true;
				}
				closeMusicScreen();
				return;
			case 11:
				if (MusicPlayer.enabled) {
					m_musicPlayer.stop();
					MusicPlayer.enabled = false;
				}
				closeMusicScreen();
				return;
			default:
				return;
			}
		}

		case APP_LEVEL_SCENE: {
			int subState = m_appSubState;
			if (subState == 0) {
				m_levelSceneScreen.paint(g);
				return;
			} else if (subState == 6 || subState == 7) {
				// Direction codes only call DialogScreen.reset and repaint. Code 12 advances the
				// dialog, and the step it reaches decides what follows: at level 1, step 7 starts
				// play; at level 6, step 2 returns to the menu and resets progress; at any other
				// level, step 5 starts play.
				DialogScreen.reset();
				m_levelSceneScreen.paint(g);
			} else if (subState == 12) {
				m_levelSceneScreen.handleKey(subState);
				DialogScreen.reset();
				if (PoolGame.level == 1) {
					if (m_levelSceneScreen.step == 7) {
						startGame();
					}
				} else if (PoolGame.level == 6) {
					if (m_levelSceneScreen.step == 2) {
						stopThread();
						m_levelSceneScreen.release();
						m_levelSceneScreen = null;
						m_appState = APP_MENU;
						m_appSubState = 0;
						m_menuView = new MenuView();
						startThread();
						PoolGame.level = 1;
						PoolGame.score = 0;
					}
				} else if (m_levelSceneScreen.step == 5) {
					startGame();
				}
			} else {
				return;
			}
			m_appSubState = 0;
			return;
		}

		// Offers the same choices as the music screen, but both answers lead to openMenu, which
		// restarts the menu track when music is on.
		case APP_MUSIC_PROMPT: {
			switch (m_appSubState) {
			case 0:
				g.setColor(0);
				g.fillRect(0, 0, ScreenUtil.width, ScreenUtil.height);
				g.setColor(0xFFFFFF);
				g.setFont(m_font);
				g.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", ScreenUtil.width / 2, ScreenUtil.height / 2, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("\u662f", 5, ScreenUtil.height - m_font.getHeight() - 5, 0);
				g.drawString("\u5426",
						ScreenUtil.width - m_font.stringWidth("\u5426") - 5,
						ScreenUtil.height - m_font.getHeight() - 5, 0);
				return;
			case 10:
			case 12:
				if (!MusicPlayer.enabled) {
					m_musicPlayer.play("/muisc.mid", "audio/midi", -1, true);
					MusicPlayer.enabled = true;
				}
				openMenu();
				return;
			case 11:
				if (MusicPlayer.enabled) {
					m_musicPlayer.stop();
					MusicPlayer.enabled = false;
				}
				openMenu();
				return;
			default:
				return;
			}
		}

		default:
			return;
		}
	}

	// 运行.
	public final void run () {
		// Each loop repaints until stopThread sets m_isReleased. Splash and game frames are 50 ms
		// apart and every other screen uses 100 ms.
		switch (m_appState) {
		case APP_SPLASH:
			// Logo 启动动画界面线程.
			while (!m_isReleased) {
				sleep(50);
				repaint();
			}
			return;

		case APP_MENU:
			// 主菜单界面线程.
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_HELP:
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_GAME:
			// 游戏界面线程.
			while (!m_isReleased) {
				repaint();
				sleep(50);
			}
			return;

		case APP_INTRO:
			// 游戏故事剧情的滚动.
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_INSTRUCTIONS:
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_INFO:
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_MUSIC:
			// 游戏是否开启声音的选项界面.
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_LEVEL_SCENE:
			// 关卡剧情界面.
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		case APP_MUSIC_PROMPT:
			// 是否开启音乐的提示界面.
			while (!m_isReleased) {
				repaint();
				sleep(100);
			}
			return;

		default:
			return;
		}
	}

	/**
	 * 按键响应.
	 */
	protected final void keyPressed (int keyCode) {
		// g_isKeyActive is static and is cleared while the logo plays and while the computer has
		// the turn in play, so all key input, including releases, is dropped then.
		if (!g_isKeyActive) {
			return;
		}
		switch (m_appState) {
		case APP_SPLASH: {
			if (g_isKeyActive) {
				switch (keyCode) {
				// -7 turns music off from sub-state 0 or picks 1002 from the prompt. The other
				// listed keys turn music on or pick 1001.
				case -7:
					if (m_appSubState == 0) {
						m_appSubState = 11;
					} else if (m_appSubState == 1000) {
						m_appSubState += 2;
					}
					break;

				case -6:
				case -5:
				case 53:
					if (m_appSubState == 0) {
						m_appSubState = 10;
					} else if (m_appSubState == 1000) {
						m_appSubState++;
					}
					break;
				}
			}
			return;
		}

		case APP_MENU: {
			// While the exit overlay is up, every key goes to it. In mode 111, -7 moves to mode
			// 222 and -6 closes the overlay. In other loaded modes, -7 exits, and -6 calls
			// platformRequest, ignores any failure, and then exits.
			if (m_logoScreen.loaded) {
				if (m_logoScreen.mode == 111) {
					switch (keyCode) {
					case -7:
						m_logoScreen.mode = 222;
						break;

					case -6:
						m_logoScreen.releaseExit();
						m_logoScreen.loaded = false;
						m_appSubState = 0;
						break;
					}
				} else {
					switch (keyCode) {
					case -7:
						GameMIDlet.exit();
						break;

					case -6:
						try {
							GameMIDlet.midlet
									.platformRequest("http://games.example/gamecms/go/jpgd");
						} catch (ConnectionNotFoundException e) {
						}
						GameMIDlet.exit();
						break;
					}
				}
			} else if (m_logoScreen.active) {
				switch (keyCode) {
				case -7:
					try {
						GameMIDlet.midlet
								.platformRequest("http://games.example/gamecms/go/jpgd");
					} catch (ConnectionNotFoundException e) {
					}
					GameMIDlet.exit();
					break;

				case -6:
					m_logoScreen.releaseExit();
					m_logoScreen.active = false;
					m_appSubState = 0;
					break;
				}
			} else {
				// With no overlay, key codes map to menu sub-states: -7 to 11, -6 to 10, -5 or the
				// 5 key to 12, -4 or the 6 key to 9, and -3 or the 4 key to 8.
				switch (keyCode) {
				case -7:
					m_appSubState = 11;
					break;

				case -6:
					m_appSubState = 10;
					break;

				case -5:
				case 53:
					m_appSubState = 12;
					break;

				case -4:
				case 54:
					m_appSubState = 9;
					break;

				case -3:
				case 52:
					m_appSubState = 8;
					break;
				}
			}
			return;
		}

		case APP_GAME: {
			// Codes follow one scheme across screens: 6 for -1 or the 2 key, 7 for -2 or 8, 8 for
			// -3 or 4, 9 for -4 or 6, 10 for -6, 11 for -7 or 0, and 12 for -5 or 5. A later press
			// overwrites an earlier code that has not yet been handled.
			switch (keyCode) {
			case -7:
			case 48:
				m_appSubState = 11;
				break;

			case -6:
				m_appSubState = 10;
				break;

			case -5:
			case 53:
				m_appSubState = 12;
				break;

			case -4:
			case 54:
				m_appSubState = 9;
				break;

			case -3:
			case 52:
				m_appSubState = 8;
				break;

			case -2:
			case 56:
				m_appSubState = 7;
				break;

			case -1:
			case 50:
				m_appSubState = 6;
				break;
			}
			return;
		}

		case APP_INTRO: {
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				m_appSubState = 12;
				break;
			}
			return;
		}

		case APP_INSTRUCTIONS: {
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				m_appSubState = 12;
				break;

			case -2:
			case 56:
				m_appSubState = 7;
				break;

			case -1:
			case 50:
				m_appSubState = 6;
				break;
			}
			return;
		}

		case APP_INFO: {
			switch (keyCode) {
			case -7:
				m_appSubState = 11;
				break;

			case -6:
			case -5:
			case 53:
				m_appSubState = 12;
				break;

			case -2:
			case 56:
				m_appSubState = 7;
				break;

			case -1:
			case 50:
				m_appSubState = 6;
				break;
			}
			return;
		}

		case APP_MUSIC:
		case APP_MUSIC_PROMPT: {
			switch (keyCode) {
			case -7:
			case 48:
				m_appSubState = 11;
				break;

			case -6:
			case -5:
			case 53:
				m_appSubState = 12;
				break;

			case -4:
			case 54:
				m_appSubState = 9;
				break;

			case -3:
			case 52:
				m_appSubState = 8;
				break;

			case -2:
			case 56:
				m_appSubState = 7;
				break;

			case -1:
			case 50:
				m_appSubState = 6;
				break;
			}
			return;
		}

		case APP_LEVEL_SCENE: {
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				m_appSubState = 12;
				break;

			case -2:
			case 56:
				m_appSubState = 7;
				break;

			case -1:
			case 50:
				m_appSubState = 6;
				break;
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 按键释放.
	 */
	protected final void keyReleased (int keyCode) {
		// Releases bypass the sub-state scheme and clear the view's charging or movement flag
		// directly, and only while the view is in state 0. Screens with no game view ignore
		// releases.
		if (!g_isKeyActive) {
			return;
		}
		if (m_poolGameView != null) {
			if (m_poolGameView.state != 0) {
				return;
			}
			switch (keyCode) {
			case -5:
			case 53:
				m_poolGameView.charging = false;
				return;
			case -4:
			case 54:
				m_poolGameView.movingRight = false;
				return;
			case -3:
			case 52:
				m_poolGameView.movingLeft = false;
				return;
			case -2:
			case 56:
				m_poolGameView.movingDown = false;
				return;
			case -1:
			case 50:
				m_poolGameView.movingUp = false;
				return;
			}
		}
	}

	// 进入主菜单.
	private void openMenu () {
		// Used by the splash and the music prompt. Whenever music is enabled, this stops whatever
		// is playing and restarts the menu track from the beginning.
		stopThread();
		m_appState = APP_MENU;
		m_appSubState = 0;
		m_menuView = new MenuView();
		if (MusicPlayer.enabled) {
			m_musicPlayer.stop();
			m_musicPlayer.play("/muisc.mid", "audio/midi", -1, true);
		}
		startThread();
	}

	// 故事结束, 进入关卡剧情.
	private void openLevelScene () {
		// Leaves the story without changing the music, so the story track started from the menu
		// keeps playing into the level scene.
		stopThread();
		m_storyScreen = null;
		m_appState = APP_LEVEL_SCENE;
		m_appSubState = 0;
		m_levelSceneScreen = new DialogScreen();
		startThread();
	}

	// 关卡剧情结束, 进入游戏.
	private void startGame () {
		// The level scene is released before the game view is built. Music is stopped rather than
		// replaced.
		stopThread();
		m_levelSceneScreen.release();
		m_levelSceneScreen = null;
		m_appState = APP_GAME;
		m_appSubState = 0;
		m_poolGameView = new PoolGame();
		if (MusicPlayer.enabled) {
			m_musicPlayer.stop();
		}
		startThread();
	}

	// 从信息界面返回主菜单.
	private void returnToMenu () {
		stopThread();
		m_infoScreen = null;
		m_appState = APP_MENU;
		m_appSubState = 0;
		m_menuView = new MenuView();
		startThread();
	}

	// 从声音设置界面返回主菜单.
	private void closeMusicScreen () {
		// Releases the title screen's images before dropping it, which returnToMenu does not do
		// for its screen.
		stopThread();
		m_titleScreen.releaseImages();
		m_titleScreen = null;
		m_appState = APP_MENU;
		m_appSubState = 0;
		m_menuView = new MenuView();
		startThread();
	}

	// 结束游戏, 返回主菜单.
	private void endGame () {
		// Frees both result images and the remaining images before dropping the view, then
		// restarts the menu track if music is on.
		stopThread();
		m_poolGameView.releaseWinImage();
		m_poolGameView.releaseLostImage();
		m_poolGameView.releaseImages();
		m_poolGameView = null;
		m_appState = APP_MENU;
		m_appSubState = 0;
		m_menuView = new MenuView();
		if (MusicPlayer.enabled) {
			m_musicPlayer.stop();
			m_musicPlayer.play("/muisc.mid", "audio/midi", -1, true);
		}
		startThread();
	}

	// 游戏结束后进入关卡剧情.
	private void openLevelSceneAfterGame () {
		// Opens the level scene with the story track restarted if music is on. Callers change
		// PoolGame.level and score around this call, some before it and some after.
		stopThread();
		m_poolGameView.releaseLostImage();
		m_poolGameView.releaseImages();
		m_poolGameView = null;
		m_appState = APP_LEVEL_SCENE;
		m_appSubState = 0;
		m_levelSceneScreen = new DialogScreen();
		if (MusicPlayer.enabled) {
			m_musicPlayer.stop();
			m_musicPlayer.play("/yinyue.mid", "audio/midi", -1, true);
		}
		startThread();
	}

	// 启动线程.
	private void startThread () {
		// Cleared before the new thread starts so that its loop does not exit at once. The old
		// thread must already be stopped, because both threads would loop on this same flag.
		m_isReleased = false;
		(new Thread(this)).start();
	}

	// 线程休眠.
	public static void sleep (int ms) {
		// If the thread is interrupted, the stack trace is printed and the sleep ends early;
		// callers get no signal.
		try {
			Thread.sleep(ms);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 停止线程.
	private void stopThread () {
		// The 500 ms wait outlasts one 50 or 100 ms loop pass, so the old run loop sees the flag
		// and returns before the caller changes state and starts a new thread.
		m_isReleased = true;
		sleep(500);
	}

	/**
	 * Reads record 1 only when the store holds exactly one record. Otherwise, or if the store
	 * cannot be opened, s keeps its initial value and is passed to parseRecord unchanged.
	 */
	private void loadRecord () {
		String s = "";
		try {
			RecordStore rs = RecordStore.openRecordStore("Mine", false);
			if (rs.getNumRecords() == 1) {
				byte data[] = rs.getRecord(1);
				s = new String(data);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		parseRecord(s);
	}

	/**
	 * Matches the name exactly against listRecordStores. A null or empty list, or any exception,
	 * gives false.
	 */
	private static boolean hasRecordStore (String name) {
		try {
			String names[] = RecordStore.listRecordStores();
			if (names != null && names.length != 0) {
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(name)) {
						return true;
					}
				}
				return false;
			}
		} catch (Exception exception) {
			return false;
		}
		return false;
	}

	// 存档格式: "关卡,分数".
	private void parseRecord (String data) {
		// Expects "level,score". For "3,4000", part 0 finds the comma at index 1 and parses "3" as
		// the level; commaIndex and start become 2; part 1 takes the rest from index 2, "4000", as
		// the score. Parse errors are not caught here.
		int commaIndex = 0;
		int start = 0;
		for (int part = 0; part < 2; part++) {
			commaIndex = data.indexOf(",", commaIndex);
			String s;
			if (part == 1) {
				s = data.substring(start, data.length());
			} else {
				s = data.substring(0, commaIndex);
			}
			switch (part) {
			case 0: {
				PoolGame.level = Integer.parseInt(s);
				break;
			}
			case 1: {
				PoolGame.score = Integer.parseInt(s);
				break;
			}
			default: {
				break;
			}
			}
			commaIndex++;
			start = commaIndex;
		}
	}

	/**
	 * Clears all four direction flags when the canvas is shown again, so no movement stays set
	 * from before it was hidden.
	 */
	public final void showNotify () {
		if (m_poolGameView != null) {
			m_poolGameView.movingUp = false;
			m_poolGameView.movingDown = false;
			m_poolGameView.movingLeft = false;
			m_poolGameView.movingRight = false;
		}
	}
}
