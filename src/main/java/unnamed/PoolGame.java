/*
 * Runs one rack of a two-player pool game: player 1 uses the keys, and player 2 is played by code
 * that sets the same movement and charge flags the keys set. paint both draws a frame and advances
 * the game, so each call is one game step. In state 0 it moves the aim or the cue ball and fires
 * shots. While balls roll it calls scrollTable, updateBalls and finishTurn, then runs the
 * computer's turn. Per-ball data lives in parallel arrays indexed 0 (the cue ball) to 9. Pocketing
 * ball 9 ends the game with a win or loss banner.
 */
package unnamed;

import support.Launcher;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

/**
 * Coordinates are screen pixels. The table image is drawn at y = scrollY, and its playfield runs
 * from x 22 to 218 less a ball width and from y scrollY + 18 to scrollY + 302 less a ball height;
 * the cushion, pocket and placement checks all repeat these as literals.
 */
public final class PoolGame {
   private Image bgImage;
   private Image aimImage;
   private Image ballImage;
   private Image bottomImage;
   private Image numberImage;
   private Image powerImage;
   private Image winImage;
   private Image lostImage;
   private Image headsImage;
   /**
    * Cue stick images: 0 to 3 are straight strokes drawn from regions, and 4 to 7 are 45-degree
    * strokes drawn whole.
    */
   private Image[] cueImages = new Image[8];
   /**
    * Width and height of every ball sprite; findContactPoint gets this size for real collisions
    * and two less when the computer plans a shot.
    */
   private int ballSize = 14;
   /**
    * 0 is play, 3 is the pause menu and 4 to 6 are yes/no prompts drawn by paint; 1 and 2 are set
    * once the win or loss banner has slid into place, and paint draws nothing for them.
    */
   public int state;
   private int spare = 0;
   /**
    * Vertical offset of the table image, kept between -50 and 0. Ball positions already include
    * it, so every change also moves every ball by the same amount.
    */
   private int scrollY = -50;
   /**
    * Aim marker position in screen pixels; a shot heads from the cue ball toward it, and each new
    * turn starts it on the ball to be hit.
    */
   private int aimX;
   private int aimY;
   /**
    * Aim point the computer is steering toward; -1 in both means a new one must be chosen.
    */
   private int targetX = -1;
   private int targetY = -1;
   /**
    * Power the computer charges to before it fires, kept between 20 and 96.
    */
   private int shotPower;
   /**
    * Per ball, two points whose absolute x and y differences set how that ball's speed is split
    * between the axes; the signs come from the ball's dirX and dirY, not from these points.
    */
   private int[] lineStartX = new int[10];
   private int[] lineStartY = new int[10];
   private int[] lineEndX = new int[10];
   private int[] lineEndY = new int[10];
   /**
    * Signed per-frame steps in pixels for each ball, recomputed every frame from speed, line and
    * direction.
    */
   private int[] velX = new int[10];
   private int[] velY = new int[10];
   /**
    * Per-ball frame counter from 0 to 29 that times friction.
    */
   private int[] tick = new int[10];
   /**
    * 1 for the key player, 2 for the computer.
    */
   private int turn;
   /**
    * Frames left in the current turn; reset to 3000 when a shot starts or when time runs out.
    */
   private int timeLeft = 3000;
   /**
    * Charge for the next shot, 0 to 96; half of it becomes the cue ball's speed.
    */
   private int power;
   /**
    * Per ball: 0 while on the table, otherwise the frame count of its drop into a pocket; at 10
    * the ball is removed.
    */
   private int[] pocketTimers = new int[10];
   /**
    * Cue ball placement spot chosen by the computer, or -1 in both when none is chosen yet.
    */
   private int spotX = -1;
   private int spotY = -1;
   /**
    * Height, downward shift and frame counter of the wipe's stripes; they are restored to 40, 0
    * and 0 when a wipe ends.
    */
   private int stripeHeight = 40;
   private int stripeOffset = 0;
   private int stripeTick;
   /**
    * Static: loadText sets it to level times 100, and saveProgress stores it with the level.
    */
   public static int score;
   /**
    * Static level number starting at 1, used for the score, the banner message and the save.
    */
   public static int level = 1;
   private int[] prevVelX = new int[10];
   private int[] prevVelY = new int[10];
   /**
    * Selected pause-menu row, 0 to 2, wrapping at both ends.
    */
   public int menuIndex;
   private String[] menuItems = new String[]{"回到游戏", "储存进度", "返回菜单"};
   private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * Direction and charge inputs, set by the key handlers or by the computer's turn and read by
    * paint each frame.
    */
   public boolean movingUp;
   public boolean movingDown;
   public boolean movingLeft;
   public boolean movingRight;
   public boolean charging;
   /**
    * Static. True from the frame after a shot starts until finishTurn sees every ball stopped, or
    * until ball 9 finishes dropping.
    */
   public static boolean ballsMoving;
   /**
    * True when the cue ball can be aimed and struck. Firing clears it, and the cue ball touching
    * the lowest ball sets it again, so false at the end of a shot marks a foul. While it is false
    * between shots, the directions move the cue ball itself.
    */
   private boolean cueReady = true;
   /**
    * True while the computer steers. It switches itself off once charged to the planned power, and
    * is set again when player 2's wipe ends or player 2 earns an extra turn.
    */
   private boolean autoPlay;
   /**
    * Set when a ball finishes dropping during a legal shot, so finishTurn keeps the turn with the
    * shooter; cleared there, and also when the cue ball drops.
    */
   private boolean extraTurn;
   /**
    * True while the turn-change wipe plays, including at start-up; meanwhile keys are ignored and
    * the turn timer stops.
    */
   private boolean wiping = true;
   /**
    * Shows the ball-in-hand hint; finishTurn sets it after a foul, and the first cue ball movement
    * or an accepted placement clears it.
    */
   private boolean placingCue;
   /**
    * Set when a shot starts moving, so that finishTurn settles each shot only once.
    */
   private boolean shotFired;
   /**
    * Armed when a shot starts; the cue ball's touch of the lowest ball disarms it.
    */
   private boolean cueReset;
   private Sprite[] balls;
   /**
    * Result message lines from Launcher; drawMessage shows the one at index 1.
    */
   private String[] textLines = null;
   private int textTimer = 0;
   private Random random = new Random();
   /**
    * 0 while the game runs, 1 for a win and 2 for a loss from the key player's side; it is set
    * when ball 9 drops.
    */
   private int result;
   /**
    * Centre x of the result banner, which slides left from 284.
    */
   private int slideX;
   private MusicPlayer sound;

   /**
    * Loads images and sounds, then creates and racks the ten balls. Player 1 starts, and since
    * wiping begins true, the first frames show the wipe.
    */
   public PoolGame() {
      this.slideX = 284;
      this.aimX = (ScreenUtil.width - (this.ballSize + 1)) / 2;
      this.aimY = 0 + (ScreenUtil.height - (this.ballSize << 2)) / 2 + this.ballSize;
      this.balls = new Sprite[10];
      this.sound = new MusicPlayer();
      this.loadImages();
      this.createBalls();
      // d is one ball plus a one-pixel gap. The rack is a diamond of rows 1, 2, 3, 2, 1, with ball
      // 1 at the bottom nearest the cue ball, ball 8 at the top and ball 9 in the middle of the
      // three-ball row. Each row sits d higher and is centred by taking n times d off the width
      // before halving. The cue ball's top is 3d above the screen bottom, and every y includes the
      // starting scrollY of -50.
      int d = this.ballSize + 1;
      this.balls[0].setPosition(0 + (ScreenUtil.width - d) / 2, this.scrollY + ScreenUtil.height - d * 3);
      this.balls[1].setPosition(0 + (ScreenUtil.width - d) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - 0);
      this.balls[3].setPosition(0 + (ScreenUtil.width - (d << 1)) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - d);
      this.balls[2].setPosition(d + (ScreenUtil.width - (d << 1)) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - d);
      this.balls[5].setPosition(0 + (ScreenUtil.width - d * 3) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - (d << 1));
      this.balls[9].setPosition(d + (ScreenUtil.width - d * 3) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - (d << 1));
      this.balls[4].setPosition((d << 1) + (ScreenUtil.width - d * 3) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - (d << 1));
      this.balls[7].setPosition(0 + (ScreenUtil.width - (d << 1)) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - d * 3);
      this.balls[6].setPosition(d + (ScreenUtil.width - (d << 1)) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - d * 3);
      this.balls[8].setPosition(0 + (ScreenUtil.width - d) / 2, this.scrollY + (ScreenUtil.height - d * 5) / 2 - (d << 2));
      this.turn = 1;
   }

   /**
    * Draws the current state and, in state 0, also advances the game one step, so game speed
    * follows the call rate. Within state 0 the order is: drawing, wipe, timer with input or
    * physics, computer play, then the result banner. A value changed late in the call therefore
    * shows on the next frame.
    */
   public final void paint(Graphics g) {
      switch(this.state) {
      case 0:
         // The table is drawn at scrollY; the balls already carry the same offset in their
         // positions, so they need no extra shift.
         g.drawImage(this.bgImage, 0, this.scrollY, 0);

         for(int i = 0; i < 10; ++i) {
            if (this.balls[i] != null) {
               this.balls[i].draw(g);
            }
         }

         // The aim marker, cue stick and bottom panel appear only while balls are still and the
         // cue is ready. During ball-in-hand only the placement hint below is drawn.
         if (!ballsMoving) {
            if (this.cueReady) {
               ScreenUtil.drawRegion(g, this.aimX, this.aimY, 14, 14, this.aimImage, 16, 0);
               // For straight strokes, the side of the cue ball the aim lies on picks the stick
               // image, which is drawn on the opposite side so it points through the ball at the
               // aim. Its gap from the ball grows by power / 4, so at the full 96 it is pulled
               // back 24 pixels.
               if (this.aimX == this.balls[0].getX() && this.aimY > this.balls[0].getY()) {
                  ScreenUtil.drawRegion(g, this.balls[0].getX() + 2, this.balls[0].getY() - 200 - this.power / 4, 10, 200, this.cueImages[0], 89, 0);
               }

               if (this.aimX == this.balls[0].getX() && this.aimY < this.balls[0].getY()) {
                  ScreenUtil.drawRegion(g, this.balls[0].getX() + 2, this.balls[0].getY() + this.balls[0].getHeight() + this.power / 4, 10, 200, this.cueImages[2], 89, 0);
               }

               if (this.aimX < this.balls[0].getX() && this.aimY == this.balls[0].getY()) {
                  ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() + this.power / 4, this.balls[0].getY() + 2, 200, 10, this.cueImages[1], 0, 89);
               }

               if (this.aimX > this.balls[0].getX() && this.aimY == this.balls[0].getY()) {
                  ScreenUtil.drawRegion(g, this.balls[0].getX() - 200 - this.power / 4, this.balls[0].getY() + 2, 200, 10, this.cueImages[3], 0, 89);
               }

               // For diagonal aims, |dx| and |dy| from the cue ball pick one of three images: a
               // mostly vertical stick, a mostly horizontal stick, or a 45-degree image from
               // cueImages 4 to 7 when they are equal. The pull-back is power / 4 along the
               // stick's main axis and power / 8 across it.
               if (this.aimX > this.balls[0].getX() && this.aimY < this.balls[0].getY()) {
                  if (Math.abs(this.aimX - this.balls[0].getX()) < Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() / 4 - 89 - this.power / 8, this.balls[0].getY() + this.balls[0].getHeight() + this.power / 4, 89, 200, this.cueImages[2], 99, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) == Math.abs(this.aimY - this.balls[0].getY())) {
                     g.drawImage(this.cueImages[6], this.balls[0].getX() - 143 - this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() + this.power / 4, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) > Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() - 200 + 20 - this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() * 3 / 4 + this.power / 8, 200, 89, this.cueImages[3], 0, 99);
                  }
               }

               if (this.aimX > this.balls[0].getX() && this.aimY > this.balls[0].getY()) {
                  if (Math.abs(this.aimX - this.balls[0].getX()) < Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() / 4 - 89 - this.power / 8, this.balls[0].getY() - 200 + 20 - this.power / 4, 89, 200, this.cueImages[0], 99, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) == Math.abs(this.aimY - this.balls[0].getY())) {
                     g.drawImage(this.cueImages[7], this.balls[0].getX() - 143 - this.power / 4, this.balls[0].getY() - 143 - this.power / 4, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) > Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() - 200 + 20 - this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() / 4 - 89 - this.power / 8, 200, 89, this.cueImages[3], 0, 0);
                  }
               }

               if (this.aimX < this.balls[0].getX() && this.aimY < this.balls[0].getY()) {
                  if (Math.abs(this.aimX - this.balls[0].getX()) < Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() * 3 / 4 + this.power / 8, this.balls[0].getY() + this.balls[0].getHeight() + this.power / 4, 89, 200, this.cueImages[2], 0, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) == Math.abs(this.aimY - this.balls[0].getY())) {
                     g.drawImage(this.cueImages[5], this.balls[0].getX() + this.balls[0].getWidth() + this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() + this.power / 4, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) > Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() + this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() * 3 / 4 + this.power / 8, 200, 89, this.cueImages[1], 0, 99);
                  }
               }

               if (this.aimX < this.balls[0].getX() && this.aimY > this.balls[0].getY()) {
                  if (Math.abs(this.aimX - this.balls[0].getX()) < Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() * 3 / 4 + this.power / 8, this.balls[0].getY() - 200 + 20 - this.power / 4, 89, 200, this.cueImages[0], 0, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) == Math.abs(this.aimY - this.balls[0].getY())) {
                     g.drawImage(this.cueImages[4], this.balls[0].getX() + this.balls[0].getWidth() + this.power / 4, this.balls[0].getY() - 143 - this.power / 4, 0);
                  }

                  if (Math.abs(this.aimX - this.balls[0].getX()) > Math.abs(this.aimY - this.balls[0].getY())) {
                     ScreenUtil.drawRegion(g, this.balls[0].getX() + this.balls[0].getWidth() + this.power / 4, this.balls[0].getY() + this.balls[0].getHeight() / 4 - 89 - this.power / 8, 200, 89, this.cueImages[1], 0, 0);
                  }
               }

               // Bottom panel. The power bar is drawn power pixels wide, from 0 to 96. The icon
               // shows the ball to hit, taken from the ball strip at 14 pixels per ball, starting
               // with ball 1. The timer shows timeLeft / 20, so a fresh 3000 reads 150.
               int lowest = this.lowestBallIndex();
               g.drawImage(this.bottomImage, 0, ScreenUtil.height - 56, 0);
               ScreenUtil.drawRegion(g, 41, ScreenUtil.height - 50 + 5, this.power, 9, this.powerImage, 0, 0);
               ScreenUtil.drawRegion(g, 8, ScreenUtil.height - 50 + 24, 14, 14, this.ballImage, 14 * (lowest - 1), 12);
               ScreenUtil.drawRegion(g, 8, ScreenUtil.height - 50 + 26, 12, 12, this.ballImage, 14 * (lowest - 1), 0);
               ScreenUtil.drawNumber(g, this.numberImage, this.timeLeft / 20, 220, ScreenUtil.height - 50 + 23, 10, 18, 0, true);
               ScreenUtil.drawNumber(g, this.numberImage, score, 220, ScreenUtil.height - 50, 10, 18, 0, true);
            }

            // Ball-in-hand hint over the top 50 pixels; it stays until the cue ball is moved or
            // its placement is accepted.
            if (this.placingCue) {
               g.setColor(0);
               g.fillRect(0, 0, ScreenUtil.width, 50);
               g.setFont(this.font);
               g.setColor(0xFFFFFF);
               g.drawString("请随意放置母球位置！", 20, 12, 0);
            }
         }

         // Turn-change wipe. The incoming player's 64-pixel portrait is taken at (turn - 1) << 6,
         // which is column 0 for player 1 and 64 for player 2, behind eight black stripes spaced
         // 40 pixels apart.
         if (this.wiping) {
            ScreenUtil.drawRegion(g, (ScreenUtil.width - 50) / 2, (ScreenUtil.height - 50) / 2, 64, 64, this.headsImage, this.turn - 1 << 6, 0);
            g.setColor(0);
            g.fillRect(0, this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 40 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 80 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 120 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 160 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 200 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 240 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            g.fillRect(0, 280 + this.stripeOffset, ScreenUtil.width, this.stripeHeight);
            // Every second frame, each stripe loses 2 pixels of height and moves down 1. The
            // height goes from 40 to -8 in 24 steps, so a wipe lasts 48 frames.
            ++this.stripeTick;
            if (this.stripeTick > 1) {
               this.stripeHeight -= 2;
               ++this.stripeOffset;
               this.stripeTick = 0;
            }

            // When the wipe ends, its counters are reset for the next one, and on player 2's turn
            // the computer starts playing.
            if (this.stripeHeight <= -8) {
               this.stripeHeight = 40;
               this.stripeOffset = 0;
               this.stripeTick = 0;
               this.wiping = false;
               if (this.turn == 2) {
                  this.autoPlay = true;
               }
            }
         }

         // Between shots, the turn timer drops one per frame once the wipe is over.
         if (!ballsMoving) {
            if (!this.wiping) {
               --this.timeLeft;
               // time is up: the turn passes to the other player
               if (this.timeLeft <= 0) {
                  this.timeLeft = 3000;
                  // The incoming player gets the cue ball in hand instead of a ready cue, and the
                  // aim is moved onto the ball they must hit.
                  this.cueReady = false;
                  this.shotFired = false;
                  this.aimX = this.balls[this.lowestBallIndex()].getX();
                  this.aimY = this.balls[this.lowestBallIndex()].getY();
                  // Player 1 plays with keys. For player 2, key input is switched off and the
                  // computer plays once the wipe ends.
                  if (this.turn == 1) {
                     this.turn = 2;
                     GameCanvas.g_isKeyActive = false;
                  } else if (this.turn == 2) {
                     this.turn = 1;
                     GameCanvas.g_isKeyActive = true;
                  }

                  // The computer's own play stops with its turn.
                  this.autoPlay = false;
                  // The flags are cleared so a held key, or a flag set by the computer, does not
                  // carry into the next turn.
                  this.movingUp = this.movingDown = this.movingLeft = this.movingRight = this.charging = false;

                  // The balls are shifted by the scroll before it is reset to 0, so they stay on
                  // the same table points.
                  for(int i = 0; i < 10; ++i) {
                     if (this.balls[i] != null) {
                        this.balls[i].move(0, -this.scrollY);
                     }
                  }

                  this.scrollY = 0;

                  this.wiping = true;
                  GameCanvas.sleep(1000);
               }
            }

            if (this.cueReady) {
               // step is how far the aim moves per frame. An aim 20 pixels from the ball moves 10,
               // lands 10 away, and from then on creeps 1 pixel at a time.
               int step = 10;
               int ballId = this.lowestBallIndex();
               // the aim moves slowly while it is close to the target ball
               if (this.balls[ballId] != null) {
                  double distance = Math.sqrt((this.aimX - this.balls[ballId].getX()) * (this.aimX - this.balls[ballId].getX()) + (this.aimY - this.balls[ballId].getY()) * (this.aimY - this.balls[ballId].getY()));
                  if (distance < 15.0D) {
                     step = 1;
                  }
               }

               // Moving up past y 7 scrolls the table down instead, step by step until scrollY
               // reaches 0. Every ball and any pending computer target move with it, so they keep
               // their table positions. Moving down mirrors this, with scrollY stopping at -50.
               if (this.movingUp) {
                  if (this.aimY <= 7) {
                     this.aimY = 7;
                     if (this.scrollY >= 0) {
                        this.scrollY = 0;
                     } else {
                        this.scrollY += step;
                        if (this.targetY != -1) {
                           this.targetY += step;
                        }

                        for(int ii = 0; ii < 10; ++ii) {
                           if (this.balls[ii] != null) {
                              this.balls[ii].move(0, step);
                           }
                        }
                     }
                  } else {
                     this.aimY -= step;
                  }
               } else if (this.movingDown) {
                  // The lowest aim position is the screen height less 3, one ball height and 50
                  // for the panel area.
                  if (this.aimY >= ScreenUtil.height - 3 - this.balls[0].getHeight() - 50) {
                     this.aimY = ScreenUtil.height - 3 - this.balls[0].getHeight() - 50;
                     if (this.scrollY <= -50) {
                        this.scrollY = -50;
                     } else {
                        this.scrollY -= step;
                        if (this.targetY != -1) {
                           this.targetY -= step;
                        }

                        for(int ii = 0; ii < 10; ++ii) {
                           if (this.balls[ii] != null) {
                              this.balls[ii].move(0, -step);
                           }
                        }
                     }
                  } else {
                     this.aimY += step;
                  }
               } else if (this.movingLeft) {
                  // Left and right only move the aim, stopping 7 pixels from each side; the table
                  // never scrolls sideways.
                  if (this.aimX <= 7) {
                     this.aimX = 7;
                  } else {
                     this.aimX -= step;
                  }
               } else if (this.movingRight) {
                  if (this.aimX >= ScreenUtil.width - 7 - this.balls[0].getWidth()) {
                     this.aimX = ScreenUtil.width - 7 - this.balls[0].getWidth();
                  } else {
                     this.aimX += step;
                  }
               }

               // Power rises 2 per frame while charging and stops at 96, so a full charge takes 48
               // frames. Starting from 0, power is always even.
               if (this.charging) {
                  this.power += 2;
                  if (this.power >= 96) {
                     this.power = 96;
                  }
               }

               // This check runs before the firing step below, so a shot fired this frame is
               // noticed only on the next one. That frame resets the clock, starts the physics and
               // arms cueReset so the first contact can be judged.
               if (this.balls[0].speed > 0) {
                  this.timeLeft = 3000;
                  ballsMoving = true;
                  this.cueReady = false;
                  this.cueReset = true;
                  this.shotFired = true;
               }

               // key released after charging: shoot the cue ball towards the aim
               if (this.power > 0 && !this.charging) {
                  // Initial speed is half the charged power, so full power of 96 gives speed 48.
                  // dirX and dirY hold the sign of the x and y direction, and the line arrays
                  // hold the exact direction later split into x and y steps.
                  this.balls[0].speed = this.power / 2;
                  this.power = 0;
                  if (this.aimX - this.balls[0].getX() > 0) {
                     this.balls[0].dirX = 1;
                  } else if (this.aimX - this.balls[0].getX() < 0) {
                     this.balls[0].dirX = -1;
                  } else {
                     this.balls[0].dirX = 0;
                  }

                  if (this.aimY - this.balls[0].getY() > 0) {
                     this.balls[0].dirY = 1;
                  } else if (this.aimY - this.balls[0].getY() < 0) {
                     this.balls[0].dirY = -1;
                  } else {
                     this.balls[0].dirY = 0;
                  }

                  // The line from the cue ball to the aim fixes the x-to-y ratio used by
                  // updateBalls. For example, (100, 200) to (110, 180) gives dx 10 and dy 20, so
                  // at speed 22 the steps are 7 and -15.
                  this.lineStartX[0] = this.balls[0].getX();
                  this.lineStartY[0] = this.balls[0].getY();
                  this.lineEndX[0] = this.aimX;
                  this.lineEndY[0] = this.aimY;
                  // If the shot sound cannot start, the MediaException is only printed and the
                  // shot goes ahead.
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.shotPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else {
               // Cue ball in hand: the direction flags move the ball itself 5 pixels per frame,
               // clamped inside the cushions, and any movement clears the hint. keyReleased
               // decides when the placement is accepted.
               if (this.movingUp) {
                  if (this.placingCue) {
                     this.placingCue = false;
                  }

                  // The top limit follows the scrolled cushion at scrollY + 18, while the bottom
                  // limit is measured from the screen bottom.
                  if (this.balls[0].getY() <= this.scrollY + 18) {
                     this.balls[0].setPosition(this.balls[0].getX(), this.scrollY + 18);
                  } else {
                     this.balls[0].move(0, -5);
                  }
               }

               if (this.movingDown) {
                  if (this.placingCue) {
                     this.placingCue = false;
                  }

                  if (this.balls[0].getY() >= ScreenUtil.height - 18 - this.balls[0].getHeight()) {
                     this.balls[0].setPosition(this.balls[0].getX(), ScreenUtil.height - 18 - this.balls[0].getHeight());
                  } else {
                     this.balls[0].move(0, 5);
                  }
               }

               if (this.movingLeft) {
                  if (this.placingCue) {
                     this.placingCue = false;
                  }

                  if (this.balls[0].getX() <= 22) {
                     this.balls[0].setPosition(22, this.balls[0].getY());
                  } else {
                     this.balls[0].move(-5, 0);
                  }
               }

               if (this.movingRight) {
                  if (this.placingCue) {
                     this.placingCue = false;
                  }

                  if (this.balls[0].getX() >= ScreenUtil.width - 22 - this.balls[0].getWidth()) {
                     this.balls[0].setPosition(ScreenUtil.width - 22 - this.balls[0].getWidth(), this.balls[0].getY());
                  } else {
                     this.balls[0].move(5, 0);
                  }
               }
            }
         } else {
            // While balls roll, the table scrolls back toward its top before the balls move.
            // updateBalls therefore checks cushions and pockets against the shifted positions, and
            // finishTurn then looks for the end of the shot.
            this.scrollTable();
            this.updateBalls();
            this.finishTurn();
         }

         // computer player: steer the aim or the cue ball like a human would with the keys
         if (this.autoPlay) {
            if (this.state == 0) {
               int lowest;
               if (this.cueReady) {
                  if (this.placingCue) {
                     this.placingCue = false;
                  }

                  // A new target is chosen only when none is pending. The lowest ball's y picks
                  // the upper or lower half of the table, split 148 pixels below scrollY. The cue
                  // ball's quadrant relative to that ball picks a pocket point on the far side: a
                  // cue ball below-right of it aims the ball at the top-left corner, (22, scrollY
                  // + 18). When the cue ball shares an x or y with the ball, several branches
                  // match, and the last call's target stands.
                  if (this.targetX == -1 && this.targetY == -1) {
                     lowest = this.lowestBallIndex();
                     if (this.balls[lowest].getY() > this.scrollY && this.balls[lowest].getY() <= this.scrollY + 148) {
                        if (this.balls[0].getX() >= this.balls[lowest].getX() && this.balls[0].getY() >= this.balls[lowest].getY()) {
                           this.aimShot(22, this.scrollY + 18, 1, 1);
                        }

                        if (this.balls[0].getX() >= this.balls[lowest].getX() && this.balls[0].getY() <= this.balls[lowest].getY()) {
                           this.aimShot(22, this.scrollY + 150, 1, -1);
                        }

                        if (this.balls[0].getX() <= this.balls[lowest].getX() && this.balls[0].getY() >= this.balls[lowest].getY()) {
                           this.aimShot(218 - this.balls[0].getWidth(), this.scrollY + 18, -1, 1);
                        }

                        if (this.balls[0].getX() <= this.balls[lowest].getX() && this.balls[0].getY() <= this.balls[lowest].getY()) {
                           this.aimShot(218 - this.balls[lowest].getWidth(), this.scrollY + 150, -1, -1);
                        }
                     }

                     // In the lower half the pocket points move down: the middle pockets at
                     // scrollY + 150 when the ball is sent upward, and the bottom corners at
                     // scrollY + 302 less a ball height when sent downward.
                     if (this.balls[lowest].getY() > this.scrollY + 148 && this.balls[lowest].getY() < this.scrollY + 320) {
                        if (this.balls[0].getX() >= this.balls[lowest].getX() && this.balls[0].getY() >= this.balls[lowest].getY()) {
                           this.aimShot(22, this.scrollY + 150, 1, 1);
                        }

                        if (this.balls[0].getX() >= this.balls[lowest].getX() && this.balls[0].getY() <= this.balls[lowest].getY()) {
                           this.aimShot(22, this.scrollY + 320 - 18 - this.balls[lowest].getHeight(), 1, -1);
                        }

                        if (this.balls[0].getX() <= this.balls[lowest].getX() && this.balls[0].getY() >= this.balls[lowest].getY()) {
                           this.aimShot(218 - this.balls[lowest].getWidth(), this.scrollY + 150, -1, 1);
                        }

                        if (this.balls[0].getX() <= this.balls[lowest].getX() && this.balls[0].getY() <= this.balls[lowest].getY()) {
                           this.aimShot(218 - this.balls[lowest].getWidth(), this.scrollY + 320 - 18 - this.balls[lowest].getHeight(), -1, -1);
                        }
                     }
                  }

                  // The computer presses the same direction flags a player would, so the aim moves
                  // toward the target at the normal step size.
                  if (this.aimX < this.targetX) {
                     this.movingRight = true;
                  } else {
                     this.movingRight = false;
                  }

                  if (this.aimX > this.targetX) {
                     this.movingLeft = true;
                  } else {
                     this.movingLeft = false;
                  }

                  if (this.aimY < this.targetY) {
                     this.movingDown = true;
                  } else {
                     // Setting aimY to targetY when it is not below the target also snaps it when
                     // above; the movingUp check then sees them equal. This settles y in one
                     // frame, so the aim only has to close in on x.
                     this.movingDown = false;
                     this.aimY = this.targetY;
                  }

                  if (this.aimY > this.targetY) {
                     this.movingUp = true;
                  } else {
                     this.movingUp = false;
                     this.aimY = this.targetY;
                  }

                  // Once the aim is on the target, charging starts and the target is cleared. Next
                  // frame it is recomputed from the unchanged balls, so this test repeats while
                  // power builds. Power only takes even values, so accepting shotPower or
                  // shotPower + 1 stops at the first match: a planned 37 stops at 38. Clearing
                  // charging and autoPlay lets the firing step shoot on the next frame.
                  if (this.aimX == this.targetX && this.aimY == this.targetY) {
                     this.charging = true;
                     this.targetX = -1;
                     this.targetY = -1;
                     if (this.power == this.shotPower || this.power == this.shotPower + 1) {
                        this.charging = false;
                        this.autoPlay = false;
                     }
                  }
               } else {
                  // Computer with ball in hand: a spot is chosen once from where the lowest ball
                  // lies, then the cue ball is walked there with the direction flags.
                  if (this.spotX == -1 && this.spotY == -1) {
                     lowest = this.lowestBallIndex();
                     // The lowest ball's x picks the left pocket (x up to 120) or the right one.
                     // Its y band picks the pocket row: the top corners down to 147 pixels below
                     // scrollY, then the middle pockets down to about three quarters of the screen
                     // height, then the bottom corners. aimSpot then places the spot behind the
                     // ball on the line from that pocket.
                     if (this.balls[lowest].getX() >= 0 && this.balls[lowest].getX() <= 120 && this.balls[lowest].getY() >= this.scrollY && this.balls[lowest].getY() <= this.scrollY + 100) {
                        this.aimSpot(22, this.scrollY + 18, 1, 1);
                     }

                     if (this.balls[lowest].getX() > 120 && this.balls[lowest].getX() <= 240 && this.balls[lowest].getY() > this.scrollY && this.balls[lowest].getY() <= this.scrollY + 100) {
                        this.aimSpot(218 - this.balls[lowest].getWidth(), this.scrollY + 18, -1, 1);
                     }

                     if (this.balls[lowest].getX() >= 0 && this.balls[lowest].getX() <= 120 && this.balls[lowest].getY() > this.scrollY + 100 && this.balls[lowest].getY() <= this.scrollY + 147) {
                        this.aimSpot(22, this.scrollY + 18, 1, 1);
                     }

                     if (this.balls[lowest].getX() >= 0 && this.balls[lowest].getX() <= 120 && this.balls[lowest].getY() > this.scrollY + 147 && this.balls[lowest].getY() <= this.scrollY + (ScreenUtil.height - 8) * 3 / 4 + this.balls[lowest].getWidth() + 1) {
                        this.aimSpot(22, this.scrollY + 150, 1, 1);
                     }

                     if (this.balls[lowest].getX() > 120 && this.balls[lowest].getX() <= 240 && this.balls[lowest].getY() > this.scrollY + 100 && this.balls[lowest].getY() <= this.scrollY + 147) {
                        this.aimSpot(218 - this.balls[lowest].getWidth(), this.scrollY + 18, -1, 1);
                     }

                     if (this.balls[lowest].getX() > 120 && this.balls[lowest].getX() <= 240 && this.balls[lowest].getY() > this.scrollY + 147 && this.balls[lowest].getY() <= this.scrollY + (ScreenUtil.height - 8) * 3 / 4 + this.balls[lowest].getWidth() + 1) {
                        this.aimSpot(218 - this.balls[lowest].getWidth(), this.scrollY + 150, -1, 1);
                     }

                     if (this.balls[lowest].getX() >= 0 && this.balls[lowest].getX() <= 120 && this.balls[lowest].getY() > this.scrollY + (ScreenUtil.height - 8) * 3 / 4 + this.balls[lowest].getHeight() + 1 && this.balls[lowest].getY() <= this.scrollY + 320) {
                        this.aimSpot(22, this.scrollY + 320 - 18 - this.balls[lowest].getHeight(), 1, -1);
                     }

                     if (this.balls[lowest].getX() > 120 && this.balls[lowest].getX() <= 240 && this.balls[lowest].getY() > this.scrollY + (ScreenUtil.height - 8) * 3 / 4 + this.balls[lowest].getHeight() + 1 && this.balls[lowest].getY() <= this.scrollY + 320) {
                        this.aimSpot(218 - this.balls[lowest].getWidth(), this.scrollY + 320 - 18 - this.balls[lowest].getHeight(), -1, -1);
                     }

                     System.out.println("ooooooo");
                  }

                  if (this.balls[0].getX() < this.spotX) {
                     this.movingRight = true;
                  } else {
                     this.movingRight = false;
                  }

                  if (this.balls[0].getX() > this.spotX) {
                     this.movingLeft = true;
                  } else {
                     this.movingLeft = false;
                  }

                  // The cue ball moves 5 pixels per frame, so once it is within 5 pixels of the
                  // spot on an axis it is snapped onto it. Otherwise it could overshoot back and
                  // forth around the spot.
                  if (this.balls[0].getX() < this.spotX + 5 && this.balls[0].getX() > this.spotX - 5) {
                     this.balls[0].setPosition(this.spotX, this.balls[0].getY());
                  }

                  if (this.balls[0].getY() < this.spotY) {
                     this.movingDown = true;
                  } else {
                     this.movingDown = false;
                  }

                  if (this.balls[0].getY() > this.spotY) {
                     this.movingUp = true;
                  } else {
                     this.movingUp = false;
                  }

                  if (this.balls[0].getY() > this.spotY - 5 && this.balls[0].getY() < this.spotY + 5) {
                     this.balls[0].setPosition(this.balls[0].getX(), this.spotY);
                  }

                  // At the spot the cue becomes ready, so from the next frame the branch above
                  // takes over with target selection and aiming.
                  if (this.balls[0].getX() == this.spotX && this.balls[0].getY() == this.spotY) {
                     this.cueReady = true;
                     this.spotX = -1;
                     this.spotY = -1;
                  }
               }
            }
         }

         // Win banner: the image and message text are reloaded every frame while it slides. slideX
         // moves left by 20, 10 or 5 depending on its band. From 284 it goes 264, 244 and so on
         // down to 144 by 20s, then 139 to 124 by 5s. At 124 no band matches, so state becomes 1
         // and ballsMoving is cleared.
         if (this.result == 1) {
            this.loadText();
            System.out.println();

            try {
               this.winImage = Image.createImage("/mainMatter1.png");
            } catch (IOException e) {
               System.out.println(e.getMessage() + " 异常");
            }

            int shift = 0;
            if (this.slideX > 155 && this.slideX <= 284) {
               shift = 20;
            } else if (this.slideX > 145 && this.slideX <= 155) {
               shift = 10;
            } else if (this.slideX > 125 && this.slideX <= 145) {
               shift = 5;
            } else {
               this.state = 1;
               ballsMoving = false;
            }

            // Drawn at slideX - shift, which is the value slideX takes for the next frame.
            g.drawImage(this.winImage, this.slideX - shift, 140, Graphics.HCENTER | Graphics.VCENTER);
            this.slideX -= shift;
            this.drawMessage(g);
            Launcher.showMessage("第" + level + "关通关");
            return;
         }

         // Loss banner: the same slide with the loss image, ending in state 2.
         if (this.result == 2) {
            this.loadText();

            try {
               this.lostImage = Image.createImage("/mainLost.png");
            } catch (IOException e) {
               System.out.println(e.getMessage() + " 异常");
            }

            int shift = 0;
            if (this.slideX > 155 && this.slideX <= 284) {
               shift = 20;
            } else if (this.slideX > 145 && this.slideX <= 155) {
               shift = 10;
            } else if (this.slideX > 125 && this.slideX <= 145) {
               shift = 5;
            } else {
               this.state = 2;
               ballsMoving = false;
            }

            g.drawImage(this.lostImage, this.slideX - shift, 140, Graphics.HCENTER | Graphics.VCENTER);
            this.slideX -= shift;
            this.drawMessage(g);
            return;
         }

         return;
      case 1:
      case 2:
      default:
         return;
      case 3:
         g.setColor(0);
         g.fillRect(0, 115, ScreenUtil.width, 80);
         g.setColor(0xFFFFFF);
         g.setFont(this.font);
         // All three menu items are drawn in white, then the selected one is drawn again in yellow
         // over itself, 20 pixels per row.
         g.drawString(this.menuItems[0], 90, 130, 0);
         g.drawString(this.menuItems[1], 90, 150, 0);
         g.drawString(this.menuItems[2], 90, 170, 0);
         g.setColor(0xFFFF00);
         g.drawString(this.menuItems[this.menuIndex], 90, 130 + this.menuIndex * 20, 0);
         return;
      // Asks to confirm a return to the main menu; only the question and the yes and no labels are
      // drawn, with no selection mark.
      case 4:
         g.setColor(0);
         g.fillRect(0, 115, ScreenUtil.width, 80);
         g.setColor(0xFFFFFF);
         g.setFont(this.font);
         g.drawString("确定返回主菜单", ScreenUtil.width / 2, 145, Graphics.HCENTER | Graphics.BOTTOM);
         g.drawString("是", 10, 170, 0);
         g.drawString("否", 200, 170, 0);
         return;
      // Asks whether to retry, laid out like the prompt above.
      case 5:
         g.setColor(0);
         g.fillRect(0, 115, ScreenUtil.width, 80);
         g.setColor(0xFFFFFF);
         g.setFont(this.font);
         g.drawString("是否重新挑战", ScreenUtil.width / 2, 145, Graphics.HCENTER | Graphics.BOTTOM);
         g.drawString("是", 10, 170, 0);
         g.drawString("否", 200, 170, 0);
         return;
      // Asks whether to continue, laid out like the prompt above.
      case 6:
         g.setColor(0);
         g.fillRect(0, 115, ScreenUtil.width, 80);
         g.setColor(0xFFFFFF);
         g.setFont(this.font);
         g.drawString("是否继续挑战", ScreenUtil.width / 2, 145, Graphics.HCENTER | Graphics.BOTTOM);
         g.drawString("是", 10, 170, 0);
         g.drawString("否", 200, 170, 0);
      }
   }

   /**
    * Runs each frame while balls move. It waits until no pocket animation is running and every
    * remaining ball has speed 0, clearing directions of stopped balls on the way. Only then does
    * it settle the shot. Once ball 9 has decided the game there is no turn to hand over, so keys
    * stay live for the result prompts.
    */
   private void finishTurn() {
      if (this.state == 0 && this.result == 0) {
         int pocket;
         // The index stops at the first ball still rolling, so it reaches 10 only when no ball
         // from 0 to 9 is moving. Stopped balls met on the way have their directions cleared, so
         // the next shot starts from rest.
         for(pocket = 0; pocket < 10; ++pocket) {
            if (this.pocketTimers[pocket] > 0) {
               return;
            }

            if (this.balls[pocket] != null) {
               if (this.balls[pocket].speed > 0 && this.pocketTimers[pocket] == 0) {
                  break;
               }

               this.balls[pocket].dirX = 0;
               this.balls[pocket].dirY = 0;
               this.prevVelX[pocket] = 0;
               this.prevVelY[pocket] = 0;
            }
         }

         // all balls have stopped after a shot
         if (pocket >= 10 && this.shotFired) {
            // The shot is a foul when cueReady is still false: the cue ball never reached the
            // lowest ball, or it was pocketed. The cue ball is then recreated if needed, set
            // centred at three quarters of the screen height, and the next shooter places it.
            if (!this.cueReady) {
               if (this.balls[0] == null) {
                  this.balls[0] = new Sprite(this.ballImage, 0, this.ballSize, this.ballSize);
               }

               // The recreated sprite is built from ballImage with 0, like the first cue ball.
               this.balls[0].setPosition((ScreenUtil.width - this.ballSize) / 2, this.scrollY + (ScreenUtil.height - 8) * 3 / 4);
               this.placingCue = true;
            }

            ballsMoving = false;
            this.shotFired = false;
            // As when time runs out, the aim starts on the ball to be hit next.
            this.aimX = this.balls[this.lowestBallIndex()].getX();
            this.aimY = this.balls[this.lowestBallIndex()].getY();
            // With no extra turn the turn passes and the wipe plays; the return skips the
            // extra-turn handling below.
            if (!this.extraTurn) {
               if (this.turn == 1) {
                  this.turn = 2;
                  GameCanvas.g_isKeyActive = false;
               } else if (this.turn == 2) {
                  this.turn = 1;
                  GameCanvas.g_isKeyActive = true;
               }

               this.wiping = true;
               GameCanvas.sleep(1000);
               return;
            }

            // Extra turn: the same shooter goes again with no wipe. For the computer, autoPlay is
            // switched back on, since it turned itself off when it fired.
            if (this.turn == 1) {
               GameCanvas.g_isKeyActive = true;
            } else if (this.turn == 2) {
               this.autoPlay = true;
               GameCanvas.g_isKeyActive = false;
            }

            this.extraTurn = false;
         }
      }

   }

   /**
    * Plans a computer shot that sends the lowest ball toward the pocket point (targetX, targetY).
    * These parameters hide the fields of the same name, which are written through this. dirX and
    * dirY give the sign of the direction from the pocket point to the ball.
    */
   private void aimShot(int targetX, int targetY, int dirX, int dirY) {
      int ballId = this.lowestBallIndex();
      int temp;
      if (Math.abs(this.balls[ballId].getY() - targetY) == 0) {
         temp = 0;
      } else {
         // temp is about 20 · dy / (dx + dy), for dx and dy from the ball to the pocket point,
         // computed in millionths to avoid fractions. With the ball at (100, 100) and the point at
         // (22, 18), dx 78 and dy 82 give 20000000 / 1951219 = 10. A dy of 0 gives 0, which puts
         // the whole step on x.
         temp = 20000000 / (Math.abs(this.balls[ballId].getX() - targetX) * 1000000 / Math.abs(this.balls[ballId].getY() - targetY) + 1000000);
      }

      // velx and vely share 20 pixels between the axes, placing ball1 about 20 pixels beyond the
      // ball on the side away from the pocket. In the example both are 10, so ball1 goes to (110,
      // 110).
      int velx = (20 - temp) * dirX;
      int vely = temp * dirY;
      Sprite ball1 = new Sprite(this.ballSize, this.ballSize);
      ball1.setPosition(this.balls[ballId].getX(), this.balls[ballId].getY());
      ball1.move(velx, vely);
      // The aim target is where the cue ball would touch the lowest ball when coming from ball1's
      // side, computed with a size two less than a ball.
      int[] pos = findContactPoint(ball1, this.balls[ballId], this.ballSize - 2);
      this.targetX = pos[0];
      this.targetY = pos[1];
      // Power is the Manhattan distance from the ball to the pocket point plus the one from the
      // ball to the cue ball, divided by 5 and kept between 20 and 96. Distances of 160 and 90
      // give 50.
      this.shotPower = (Math.abs(this.balls[ballId].getX() - targetX) + Math.abs(this.balls[ballId].getY() - targetY) + Math.abs(this.balls[ballId].getX() - this.balls[0].getX()) + Math.abs(this.balls[ballId].getY() - this.balls[0].getY())) / 5;
      if (this.shotPower < 20) {
         this.shotPower = 20;
      }

      if (this.shotPower >= 96) {
         this.shotPower = 96;
      }

   }

   /**
    * Chooses the computer's ball-in-hand spot. It starts about 50 pixels beyond the lowest ball on
    * the side away from the pocket point and moves to where that spot would just touch the ball.
    * From there it is pushed outward in roughly 20-pixel steps while it stays inside the placement
    * area.
    */
   private void aimSpot(int targetX, int targetY, int dirX, int dirY) {
      int ballId = this.lowestBallIndex();
      int temp;
      if (Math.abs(this.balls[ballId].getY() - targetY) == 0) {
         temp = 0;
      } else {
         // This is the same split as in aimShot, but over 50 pixels: dx 78 and dy 82 give 50000000
         // / 1951219 = 25, so the offset is (25, 25).
         temp = 50000000 / (Math.abs(this.balls[ballId].getX() - targetX) * 1000000 / Math.abs(this.balls[ballId].getY() - targetY) + 1000000);
      }

      int velx = (50 - temp) * dirX;
      int vely = temp * dirY;
      Sprite ball1 = new Sprite(this.ballSize, this.ballSize);
      ball1.setPosition(this.balls[ballId].getX(), this.balls[ballId].getY());
      ball1.move(velx, vely);
      int[] pos = findContactPoint(ball1, this.balls[ballId], this.ballSize);
      ball1.setPosition(pos[0], pos[1]);
      if (Math.abs(this.balls[ballId].getY() - targetY) == 0) {
         temp = 0;
      } else {
         temp = 20000000 / (Math.abs(this.balls[ballId].getX() - targetX) * 1000000 / Math.abs(this.balls[ballId].getY() - targetY) + 1000000);
      }

      velx = (20 - temp) * dirX;
      vely = temp * dirY;

      while(ball1.getX() > 22 && ball1.getX() < 218 - ball1.getWidth() && ball1.getY() > this.scrollY + 18 && ball1.getY() < this.scrollY + (ScreenUtil.height - 8) * 3 / 4 + 20 && velx != 0 && vely != 0) {
         ball1.move(velx, vely);
      }

      ball1.move(-velx, -vely);
      int i = 1;

      // i reaches 10 only if ball1 touches none of balls 1 to 9, the same test isClear makes.
      while(i < 10 && (this.balls[i] == null || !ball1.isCloseTo(this.balls[i]))) {
         ++i;
      }

      // fall back to a random free spot in the lower part of the table
      if (i >= 10) {
         // A clear spot is kept only if it lies inside the side cushions and between three
         // quarters of the screen height and the bottom cushion limit.
         if (ball1.getX() <= 22 || ball1.getX() >= 218 - ball1.getWidth() || ball1.getY() <= this.scrollY + (ScreenUtil.height - 8) * 3 / 4 || ball1.getY() >= this.scrollY + 320 - 18 - ball1.getHeight()) {
            do {
               // >>> 1 makes the random int non-negative, so % gives x from 22 up to 217 less a
               // ball width. y runs from three quarters of the screen height to one pixel short of
               // the bottom limit; scrollY cancels inside the modulus.
               ball1.setPosition((this.random.nextInt() >>> 1) % (218 - ball1.getWidth() - 22) + 22, (this.random.nextInt() >>> 1) % (this.scrollY + 320 - 18 - ball1.getHeight() - (this.scrollY + (ScreenUtil.height - 8) * 3 / 4)) + (this.scrollY + (ScreenUtil.height - 8) * 3 / 4));
            } while(!this.isClear(ball1));
         }
      } else {
         do {
            ball1.setPosition((this.random.nextInt() >>> 1) % (218 - ball1.getWidth() - 22) + 22, (this.random.nextInt() >>> 1) % (this.scrollY + 320 - 18 - ball1.getHeight() - (this.scrollY + (ScreenUtil.height - 8) * 3 / 4)) + (this.scrollY + (ScreenUtil.height - 8) * 3 / 4));
         } while(!this.isClear(ball1));
      }

      this.spotX = ball1.getX();
      this.spotY = ball1.getY();
   }

   /**
    * True when the ball touches none of balls 1 to 9 by isCloseTo. Pocketed (null) balls are
    * skipped, and the cue ball is never compared.
    */
   private boolean isClear(Sprite ball) {
      int i;
      for(i = 1; i < 10 && (this.balls[i] == null || !ball.isCloseTo(this.balls[i])); ++i) {
         ;
      }

      return i >= 10;
   }

   /**
    * While textTimer is above 0, shows the second loaded text line in a 100-pixel black box at the
    * screen bottom, counting the timer down once per call.
    */
   private void drawMessage(Graphics g) {
      if (this.textLines != null && this.textTimer > 0) {
         --this.textTimer;
         int boxTop = ScreenUtil.height - 100;
         g.setColor(0);
         g.fillRect(0, boxTop, ScreenUtil.width, 100);
         g.setColor(0xFFFFFF);
         ScreenUtil.drawText(g, this.textLines[1], this.font, 0, boxTop, boxTop, this.font.stringWidth("一"), 100);
      }
   }

   /**
    * Codes 6 to 9 act as up, down, left and right. In play they set the movement flags; in the
    * pause menu, up and down move the selection. Nothing happens during the wipe.
    */
   public final void keyPressed(int keyCode) {
      if (!this.wiping) {
         switch(keyCode) {
         case 6:
            switch(this.state) {
            case 0:
               this.movingUp = true;
               return;
            case 3:
               // The selection wraps: up from row 0 goes to row 2, and down from row 2 goes back
               // to row 0.
               --this.menuIndex;
               if (this.menuIndex < 0) {
                  this.menuIndex = 2;
               }
            default:
               return;
            }
         case 7:
            switch(this.state) {
            case 0:
               this.movingDown = true;
               return;
            case 3:
               ++this.menuIndex;
               if (this.menuIndex > 2) {
                  this.menuIndex = 0;
               }
            default:
               return;
            }
         case 8:
            switch(this.state) {
            case 0:
               this.movingLeft = true;
            }

            return;
         case 9:
            switch(this.state) {
            case 0:
               this.movingRight = true;
            default:
               return;
            }
         }
      }

   }

   /**
    * Code 10 opens the pause menu from play. Code 12 acts as fire: it starts charging, confirms
    * the cue ball placement, or picks a menu row. The wipe blocks both.
    */
   public final void keyReleased(int keyCode) {
      if (!this.wiping) {
         switch(keyCode) {
         case 10:
            if (this.state == 0) {
               this.state = 3;
            }
            break;
         case 12:
            switch(this.state) {
            case 0:
               // Charging starts only when the cue is ready and every ball is still.
               if (!ballsMoving && this.cueReady) {
                  this.charging = true;
               }

               // the cue ball can only be placed where it touches no other ball
               if (!ballsMoving && !this.cueReady) {
                  // cueReady is set true after each ball from 1 to 9 that the cue ball does not
                  // overlap, but the first overlap sets it false and returns. It therefore ends
                  // true only when no ball overlaps; with no object balls left it stays false.
                  for(int i = 1; i < 10; ++i) {
                     if (this.balls[i] != null) {
                        if (this.balls[0].isCloseTo(this.balls[i])) {
                           this.cueReady = false;
                           return;
                        }

                        this.cueReady = true;
                        if (this.placingCue) {
                           this.placingCue = false;
                        }
                     }
                  }
               }
               return;
            case 3:
               // Row 0 resumes play; row 1 saves the level and score, then resumes.
               if (this.menuIndex == 0) {
                  this.state = 0;
                  return;
               }

               if (this.menuIndex == 1) {
                  this.saveProgress();
                  this.state = 0;
               }
            }
         }
      }

   }

   /**
    * Creates all ten balls from the shared ball image, passing each its index; the constructor
    * racks them afterwards.
    */
   private void createBalls() {
      for(int i = 0; i < 10; ++i) {
         this.balls[i] = new Sprite(this.ballImage, i, this.ballSize, this.ballSize);
      }

   }

   /**
    * Returns the smallest type among balls 1 to 9 still on the table, which callers use as an
    * index into balls. 10 is a start value above any such type. If no object ball remains, the
    * result is 0, the cue ball.
    */
   private int lowestBallIndex() {
      int bestId = 10;

      for(int i = 1; i < 10; ++i) {
         if (this.balls[i] != null && this.balls[i].type < bestId) {
            bestId = this.balls[i].type;
         }
      }

      if (bestId == 10) {
         bestId = 0;
      }

      return bestId;
   }

   /**
    * Returns the top-left position at which a ball of the given size, coming from ball1's side,
    * would just touch ball2, found from sampled circle points. Positions are sprite top-left
    * corners, so each centre is taken as the position plus ballSize / 2.
    */
   private static int[] findContactPoint(Sprite ball1, Sprite ball2, int ballSize) {
      int[] pos = new int[2];
      // There are 2 · ballSize - 2 sample points, 26 for size 14. Index 0 and 1 are the left and
      // right ends at centre height, indices 2 to ballSize - 1 form the lower half (y grows
      // downward), and the rest form the upper half. Each half covers ballSize - 2 x offsets.
      int[] tempx = new int[(ballSize << 1) - 2];
      int[] tempy = new int[(ballSize << 1) - 2];
      tempx[0] = ball2.getX();
      tempx[1] = ball2.getX() + (ballSize - 1);

      int ix;
      for(ix = 2; ix < (ballSize << 1) - 2; ++ix) {
         tempx[ix] = tempx[0] + (ix - 2) % (ballSize - 2) + 1;
      }

      tempy[0] = ball2.getY() + ballSize / 2;
      tempy[1] = ball2.getY() + ballSize / 2;

      for(ix = 2; ix < ballSize; ++ix) {
         // The points lie on a circle of radius ballSize / 2 around the ball's centre, 7 for size
         // 14; the int cast rounds each y toward the centre.
         tempy[ix] = (int)Math.sqrt(ballSize / 2 * (ballSize / 2) - (tempx[ix] - (tempx[0] + ballSize / 2)) * (tempx[ix] - (tempx[0] + ballSize / 2))) + tempy[0];
      }

      for(ix = ballSize; ix < (ballSize << 1) - 2; ++ix) {
         tempy[ix] = -((int)Math.sqrt(ballSize / 2 * (ballSize / 2) - (tempx[ix] - (tempx[0] + ballSize / 2)) * (tempx[ix] - (tempx[0] + ballSize / 2)))) + tempy[0];
      }

      // point on the rim of ball2 nearest to the centre of ball1
      int best = (tempx[0] - (ball1.getX() + ballSize / 2)) * (tempx[0] - (ball1.getX() + ballSize / 2)) + (tempy[0] - (ball1.getY() + ballSize / 2)) * (tempy[0] - (ball1.getY() + ballSize / 2));
      int ii = 0;

      for(int i = 1; i < (ballSize << 1) - 2; ++i) {
         int temp = (tempx[i] - (ball1.getX() + ballSize / 2)) * (tempx[i] - (ball1.getX() + ballSize / 2)) + (tempy[i] - (ball1.getY() + ballSize / 2)) * (tempy[i] - (ball1.getY() + ballSize / 2));
         if (temp < best) {
            best = (tempx[i] - (ball1.getX() + ballSize / 2)) * (tempx[i] - (ball1.getX() + ballSize / 2)) + (tempy[i] - (ball1.getY() + ballSize / 2)) * (tempy[i] - (ball1.getY() + ballSize / 2));
            ii = i;
         }
      }

      // A circle of the same radius is centred on the rim point nearest ball1. Its point farthest
      // from ball2's centre lies about one ball width out on ball1's side, where the two balls
      // touch.
      int targetX = tempx[ii];
      int targetY = tempy[ii];
      tempx[0] = targetX - ballSize / 2;
      tempx[1] = targetX - ballSize / 2 + (ballSize - 1);

      for(ix = 2; ix < (ballSize << 1) - 2; ++ix) {
         tempx[ix] = targetX - ballSize / 2 + (ix - 2) % (ballSize - 2) + 1;
      }

      tempy[0] = targetY;
      tempy[1] = targetY;

      for(ix = 2; ix < ballSize; ++ix) {
         tempy[ix] = (int)Math.sqrt(ballSize / 2 * (ballSize / 2) - (tempx[ix] - targetX) * (tempx[ix] - targetX)) + targetY;
      }

      for(ix = ballSize; ix < (ballSize << 1) - 2; ++ix) {
         tempy[ix] = -((int)Math.sqrt(ballSize / 2 * (ballSize / 2) - (tempx[ix] - targetX) * (tempx[ix] - targetX))) + targetY;
      }

      // on a circle around that point, take the point farthest from the centre of ball2
      best = (tempx[0] - (ball2.getX() + ballSize / 2)) * (tempx[0] - (ball2.getX() + ballSize / 2)) + (tempy[0] - (ball2.getY() + ballSize / 2)) * (tempy[0] - (ball2.getY() + ballSize / 2));
      ii = 0;

      for(int i = 1; i < (ballSize << 1) - 2; ++i) {
         int temp = (tempx[i] - (ball2.getX() + ballSize / 2)) * (tempx[i] - (ball2.getX() + ballSize / 2)) + (tempy[i] - (ball2.getY() + ballSize / 2)) * (tempy[i] - (ball2.getY() + ballSize / 2));
         if (temp > best) {
            best = (tempx[i] - (ball2.getX() + ballSize / 2)) * (tempx[i] - (ball2.getX() + ballSize / 2)) + (tempy[i] - (ball2.getY() + ballSize / 2)) * (tempy[i] - (ball2.getY() + ballSize / 2));
            ii = i;
         }
      }

      // Converts that centre back to a top-left position.
      pos[0] = tempx[ii] - ballSize / 2;
      pos[1] = tempy[ii] - ballSize / 2;
      return pos;
   }

   /**
    * Advances every ball one frame in this order: pocket animation, friction, splitting speed into
    * x and y steps, moving, resolving touches with other balls, then pockets and cushions. Balls
    * are handled in index order, so a ball moved earlier in the loop is already at its new place
    * when later balls test against it.
    */
   private void updateBalls() {
      for(int ix = 0; ix < 10; ++ix) {
         // a pocketed ball plays its animation, then leaves the table
         if (this.pocketTimers[ix] > 0) {
            // The sunk ball stays inside its pocket box, so the pocket test further down adds
            // another 1 every frame. The count runs 1, 3, 5, 7, 9 and reaches 10 here on the fifth
            // frame after the drop.
            ++this.pocketTimers[ix];
            this.balls[ix].nextFrame();
            if (this.pocketTimers[ix] >= 10) {
               this.pocketTimers[ix] = 0;
               // A ball that finishes dropping while the shot is legal and the cue ball is on the
               // table gives the shooter another turn. Pocketing the cue ball cancels that and
               // makes the shot a foul.
               if (this.cueReady && this.balls[0] != null) {
                  this.extraTurn = true;
               }

               if (ix == 0) {
                  this.extraTurn = false;
                  this.cueReady = false;
               }

               // Ball 9 decides the game: the shooter wins on a legal shot and loses on a foul,
               // and for the computer's turn the results swap. A computer foul while ball 9 drops
               // therefore gives result 1.
               if (ix == 9) {
                  ballsMoving = false;
                  GameCanvas.g_isKeyActive = true;
                  if (this.cueReady) {
                     if (this.turn == 1) {
                        this.result = 1;
                     } else if (this.turn == 2) {
                        this.result = 2;
                     }
                  } else if (this.turn == 1) {
                     this.result = 2;
                  } else if (this.turn == 2) {
                     this.result = 1;
                  }
               }

               // With the ball removed, lowestBallIndex and every later loop skip it.
               this.balls[ix] = null;
            }
         }

         if (this.balls[ix] != null) {
            ++this.tick[ix];
            // Friction applies once every 30 frames, and harder at speed: -4 above 40, -3 above
            // 30, -2 above 10, -1 below, stopping at 0. A speed of 48 takes several seconds to
            // stop.
            this.tick[ix] %= 30;
            // friction
            if (this.tick[ix] == 9) {
               if (this.balls[ix].speed > 40) {
                  this.balls[ix].speed -= 4;
               } else if (this.balls[ix].speed > 30 && this.balls[ix].speed <= 40) {
                  this.balls[ix].speed -= 3;
               } else if (this.balls[ix].speed > 10 && this.balls[ix].speed <= 30) {
                  this.balls[ix].speed -= 2;
               } else if (this.balls[ix].speed > 0) {
                  --this.balls[ix].speed;
               }
            }

            // A stopped ball restarts its friction count, so its first loss after it moves again
            // comes on the ninth frame.
            if (this.balls[ix].speed == 0) {
               this.tick[ix] = 0;
            }

            // The ball's animation frame advances only while it rolls.
            if (this.balls[ix].speed != 0) {
               this.balls[ix].nextFrame();
            }

            // split the speed along the direction line into x and y steps
            int speed = this.balls[ix].speed;
            // Movement is capped at 22 pixels per frame whatever the speed; friction still acts on
            // the full speed.
            if (speed > 22) {
               speed = 22;
            }

            if (Math.abs(this.lineStartY[ix] - this.lineEndY[ix]) == 0) {
               this.velY[ix] = 0;
            } else {
               // velY is speed · dy / (dx + dy) from the direction line, rounded to nearest by the
               // remainder test. Speed 22 with dx 10 and dy 20 gives divisor 1500000, quotient 14
               // and a remainder of 1000000, which is above half, so velY is 15. A line with no y
               // extent gives all movement to x.
               this.velY[ix] = speed * 1000000 / (Math.abs(this.lineStartX[ix] - this.lineEndX[ix]) * 1000000 / Math.abs(this.lineStartY[ix] - this.lineEndY[ix]) + 1000000);
               if (speed * 1000000 % (Math.abs(this.lineStartX[ix] - this.lineEndX[ix]) * 1000000 / Math.abs(this.lineStartY[ix] - this.lineEndY[ix]) + 1000000) > (Math.abs(this.lineStartX[ix] - this.lineEndX[ix]) * 1000000 / Math.abs(this.lineStartY[ix] - this.lineEndY[ix]) + 1000000) / 2) {
                  ++this.velY[ix];
               }
            }

            // Before the signs, |velX| + |velY| equals the capped speed, so movement is counted in
            // Manhattan pixels. A direction of 0 drops that axis's part of the movement.
            this.velX[ix] = speed - this.velY[ix];
            this.velX[ix] *= this.balls[ix].dirX;
            this.velY[ix] *= this.balls[ix].dirY;
            if (this.prevVelX[ix] != 0 && this.prevVelY[ix] != 0) {
               this.prevVelX[ix] = this.velX[ix];
               this.prevVelY[ix] = this.velY[ix];
            }

            // A ball whose steps both come out 0 is stopped outright.
            if (this.velX[ix] == 0 && this.velY[ix] == 0) {
               this.balls[ix].speed = 0;
            }

            if (this.prevVelX[ix] != 0 && this.prevVelY[ix] != 0 && (this.velX[ix] == 0 || this.velY[ix] == 0)) {
               this.velX[ix] = 0;
               this.velY[ix] = 0;
               this.balls[ix].speed = 0;
            }

            // The ball moves first and is stepped back on contact, so overlaps are found after
            // they happen.
            this.balls[ix].move(this.velX[ix], this.velY[ix]);

            // Of two touching balls, only the one moving at least as fast by |velX| + |velY|
            // resolves the contact. The other's steps may still be from the previous frame if its
            // index comes later.
            for(int other = 0; other < 10; ++other) {
               if (ix != other && this.balls[other] != null && this.balls[ix].isCloseTo(this.balls[other]) && Math.abs(this.velX[ix]) + Math.abs(this.velY[ix]) >= Math.abs(this.velX[other]) + Math.abs(this.velY[other])) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.collisionPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
                  // The cue ball reaching the ball to hit while cueReset is armed marks the shot
                  // legal and disarms the check for the rest of the shot.
                  if (this.cueReset && ix == 0 && other == this.lowestBallIndex()) {
                     this.cueReady = true;
                     this.cueReset = false;
                     this.balls[ix].setPosition(this.aimX, this.aimY);
                  }

                  // Undo this frame's move, then place the ball touching the other on the line
                  // between them, so they no longer overlap.
                  this.balls[ix].move(-this.velX[ix], -this.velY[ix]);
                  int[] pos = findContactPoint(this.balls[ix], this.balls[other], this.ballSize);
                  this.balls[ix].setPosition(pos[0], pos[1]);
                  // Speeds mix two to one. The mover gets a third of its own speed less 1 plus two
                  // thirds of the other's; the other ball gets the reverse plus the first sum's
                  // remainder mod 3. For a mover at 30 hitting a still ball, v1 is 29: the mover
                  // gets 29 / 3 = 9 and the other 58 / 3 + 29 % 3 = 21.
                  int tempV1 = this.balls[ix].speed - 1;
                  if (tempV1 <= 0) {
                     tempV1 = 0;
                  }

                  int tempV2 = this.balls[other].speed;
                  this.balls[ix].speed = ((tempV2 << 1) + tempV1) / 3;
                  this.balls[other].speed = ((tempV1 << 1) + tempV2) / 3 + ((tempV2 << 1) + tempV1) % 3;
                  // The hit ball travels along the line from the mover's position to its own.
                  this.lineStartX[other] = this.balls[ix].getX();
                  this.lineStartY[other] = this.balls[ix].getY();
                  this.lineEndX[other] = this.balls[other].getX();
                  this.lineEndY[other] = this.balls[other].getY();
                  // The four aligned cases replace these speeds. Here the mover is straight below,
                  // so the hit ball goes straight up. A mover with no y step, or a mostly sideways
                  // one, keeps two thirds of v1 + v2. A mostly vertical mover hands two thirds
                  // over and turns to run sideways along a horizontal line. An exact diagonal
                  // reverses the mover's y and splits the sum in half.
                  if (this.balls[ix].getX() == this.balls[other].getX() && this.balls[ix].getY() > this.balls[other].getY()) {
                     System.out.println("正下");
                     if (Math.abs(this.velY[ix]) == 0) {
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = -1;
                        // (a + b << 1) parses as (a + b) << 1; with v1 29 and v2 0, the mover
                        // keeps 58 / 3 = 19 and the hit ball gets 29 / 3 = 9.
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirY = 0;
                        if (this.balls[ix].dirX == 0) {
                           this.balls[ix].dirX = 1;
                        }

                        this.balls[ix].speed = (tempV1 + tempV2) / 3;
                        this.balls[other].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = -1;
                        this.lineStartX[ix] = this.balls[other].getX();
                        this.lineStartY[ix] = this.balls[other].getY();
                        this.lineEndX[ix] = this.balls[other].getX() + this.balls[other].getWidth();
                        this.lineEndY[ix] = this.balls[other].getY();
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = -1;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) == Math.abs(this.velY[ix])) {
                        this.balls[ix].dirY = -this.balls[ix].dirY;
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = -1;
                        this.balls[ix].speed = (tempV1 + tempV2) / 2;
                        this.balls[other].speed = (tempV1 + tempV2) / 2;
                     }
                  }

                  // Mover straight above: this mirrors the case below, with the hit ball going
                  // down and a turned mover heading left if it had no x direction. Here a mostly
                  // sideways mover also reverses its y direction.
                  if (this.balls[ix].getX() == this.balls[other].getX() && this.balls[ix].getY() < this.balls[other].getY()) {
                     System.out.println("正上");
                     if (Math.abs(this.velY[ix]) == 0) {
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = 1;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirY = 0;
                        if (this.balls[ix].dirX == 0) {
                           this.balls[ix].dirX = -1;
                        }

                        this.balls[ix].speed = (tempV1 + tempV2) / 3;
                        this.balls[other].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = 1;
                        this.lineStartX[ix] = this.balls[other].getX();
                        this.lineStartY[ix] = this.balls[other].getY();
                        this.lineEndX[ix] = this.balls[other].getX() + this.balls[other].getWidth();
                        this.lineEndY[ix] = this.balls[other].getY();
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirY = -this.balls[ix].dirY;
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = 1;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) == Math.abs(this.velY[ix])) {
                        this.balls[ix].dirY = -this.balls[ix].dirY;
                        this.balls[other].dirX = 0;
                        this.balls[other].dirY = 1;
                        this.balls[ix].speed = (tempV1 + tempV2) / 2;
                        this.balls[other].speed = (tempV1 + tempV2) / 2;
                     }
                  }

                  // Mover level on the left: the hit ball goes right, with x and y roles swapped
                  // from the vertical cases. A mostly horizontal mover turns to vertical travel
                  // along a vertical line and keeps one third.
                  if (this.balls[ix].getX() < this.balls[other].getX() && this.balls[ix].getY() == this.balls[other].getY()) {
                     System.out.println("正左");
                     if (Math.abs(this.velX[ix]) == 0) {
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -this.balls[ix].dirX;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 0;
                        if (this.balls[ix].dirY == 0) {
                           this.balls[ix].dirY = -1;
                        }

                        this.balls[ix].speed = (tempV1 + tempV2) / 3;
                        this.balls[other].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 0;
                        this.lineStartX[ix] = this.balls[other].getX();
                        this.lineStartY[ix] = this.balls[other].getY();
                        this.lineEndX[ix] = this.balls[other].getX();
                        this.lineEndY[ix] = this.balls[other].getY() + this.balls[other].getHeight();
                     } else if (Math.abs(this.velX[ix]) == Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -this.balls[ix].dirX;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2) / 2;
                        this.balls[other].speed = (tempV1 + tempV2) / 2;
                     }
                  }

                  // Mover level on the right: the mirror case, with the hit ball going left and a
                  // turned mover heading down if it had no y direction.
                  if (this.balls[ix].getX() > this.balls[other].getX() && this.balls[ix].getY() == this.balls[other].getY()) {
                     System.out.println("正右");
                     if (Math.abs(this.velX[ix]) == 0) {
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -this.balls[ix].dirX;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].speed = (tempV1 + tempV2) / 3;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 0;
                        if (this.balls[ix].dirY == 0) {
                           this.balls[ix].dirY = 1;
                        }

                        this.balls[ix].speed = (tempV1 + tempV2) / 3;
                        this.balls[other].speed = (tempV1 + tempV2 << 1) / 3;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 0;
                        this.lineStartX[ix] = this.balls[other].getX();
                        this.lineStartY[ix] = this.balls[other].getY();
                        this.lineEndX[ix] = this.balls[other].getX();
                        this.lineEndY[ix] = this.balls[other].getY() + this.balls[other].getHeight();
                     } else if (Math.abs(this.velX[ix]) == Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -this.balls[ix].dirX;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 0;
                        this.balls[ix].speed = (tempV1 + tempV2) / 2;
                        this.balls[other].speed = (tempV1 + tempV2) / 2;
                     }
                  }

                  // Diagonal contacts change only directions and keep the two-to-one speeds. With
                  // the mover below-left, the hit ball heads up and right. A mostly vertical mover
                  // glances up and left, a mostly horizontal one down and right. An exact diagonal
                  // mover gets no direction, so its steps become 0 and it stops on the next frame.
                  if (this.balls[ix].getX() < this.balls[other].getX() && this.balls[ix].getY() > this.balls[other].getY()) {
                     System.out.println("左下");
                     if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -1;
                        this.balls[ix].dirY = -1;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = -1;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 1;
                        this.balls[ix].dirY = 1;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = -1;
                     } else {
                        this.balls[ix].dirX = 0;
                        this.balls[ix].dirY = 0;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = -1;
                     }

                     // The mover's new line runs from itself to the hit ball, which sets the
                     // x-to-y ratio of its glance.
                     this.lineStartX[ix] = this.balls[ix].getX();
                     this.lineStartY[ix] = this.balls[ix].getY();
                     this.lineEndX[ix] = this.balls[other].getX();
                     this.lineEndY[ix] = this.balls[other].getY();
                  }

                  // Mover above-left: the hit ball heads down and right, and the mover glances
                  // down-left or up-right in the same pattern.
                  if (this.balls[ix].getX() < this.balls[other].getX() && this.balls[ix].getY() < this.balls[other].getY()) {
                     System.out.println("左上");
                     if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -1;
                        this.balls[ix].dirY = 1;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 1;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 1;
                        this.balls[ix].dirY = -1;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 1;
                     } else {
                        this.balls[ix].dirX = 0;
                        this.balls[ix].dirY = 0;
                        this.balls[other].dirX = 1;
                        this.balls[other].dirY = 1;
                     }

                     this.lineStartX[ix] = this.balls[ix].getX();
                     this.lineStartY[ix] = this.balls[ix].getY();
                     this.lineEndX[ix] = this.balls[other].getX();
                     this.lineEndY[ix] = this.balls[other].getY();
                  }

                  // Mover above-right: the hit ball heads down and left, and the mover glances
                  // down-right or up-left.
                  if (this.balls[ix].getX() > this.balls[other].getX() && this.balls[ix].getY() < this.balls[other].getY()) {
                     System.out.println("右上");
                     if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 1;
                        this.balls[ix].dirY = 1;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 1;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -1;
                        this.balls[ix].dirY = -1;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 1;
                     } else {
                        this.balls[ix].dirX = 0;
                        this.balls[ix].dirY = 0;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = 1;
                     }

                     this.lineStartX[ix] = this.balls[ix].getX();
                     this.lineStartY[ix] = this.balls[ix].getY();
                     this.lineEndX[ix] = this.balls[other].getX();
                     this.lineEndY[ix] = this.balls[other].getY();
                  }

                  // Mover below-right: the hit ball heads up and left, and the mover glances
                  // up-right or down-left.
                  if (this.balls[ix].getX() > this.balls[other].getX() && this.balls[ix].getY() > this.balls[other].getY()) {
                     System.out.println("右下");
                     if (Math.abs(this.velX[ix]) < Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = 1;
                        this.balls[ix].dirY = -1;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = -1;
                     } else if (Math.abs(this.velX[ix]) > Math.abs(this.velY[ix])) {
                        this.balls[ix].dirX = -1;
                        this.balls[ix].dirY = 1;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = -1;
                     } else {
                        this.balls[ix].dirX = 0;
                        this.balls[ix].dirY = 0;
                        this.balls[other].dirX = -1;
                        this.balls[other].dirY = -1;
                     }

                     this.lineStartX[ix] = this.balls[ix].getX();
                     this.lineStartY[ix] = this.balls[ix].getY();
                     this.lineEndX[ix] = this.balls[other].getX();
                     this.lineEndY[ix] = this.balls[other].getY();
                  }
               }
            }

            // the six pockets, otherwise bounce off the cushions
            if (this.balls[ix].getX() <= 24 && this.balls[ix].getY() <= this.scrollY + 18 + 2) {
               this.balls[ix].setPosition(10, this.scrollY + 6);
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else if (this.balls[ix].getX() >= 216 - this.balls[ix].getWidth() && this.balls[ix].getY() <= this.scrollY + 18 + 2) {
               this.balls[ix].setPosition(240 - this.balls[ix].getWidth() - 10, this.scrollY + 6);
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else if (this.balls[ix].getX() <= 24 && this.balls[ix].getY() >= this.scrollY + 320 - 18 - 2 - this.balls[ix].getHeight()) {
               this.balls[ix].setPosition(10, this.scrollY + 320 - 6 - this.balls[ix].getHeight());
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else if (this.balls[ix].getX() >= 216 - this.balls[ix].getWidth() && this.balls[ix].getY() >= this.scrollY + 320 - 18 - 2 - this.balls[ix].getHeight()) {
               this.balls[ix].setPosition(230 - this.balls[ix].getWidth(), this.scrollY + 320 - 6 - this.balls[ix].getHeight());
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else if (this.balls[ix].getX() < 22 && this.balls[ix].getY() >= this.scrollY + 144 && this.balls[ix].getY() <= this.scrollY + 156) {
               this.balls[ix].setPosition(6, this.scrollY + 148);
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else if (this.balls[ix].getX() > 218 - this.balls[ix].getWidth() && this.balls[ix].getY() >= this.scrollY + 144 && this.balls[ix].getY() <= this.scrollY + 156) {
               this.balls[ix].setPosition(234 - this.balls[ix].getWidth(), this.scrollY + 148);
               ++this.pocketTimers[ix];
               this.balls[ix].speed = 0;
               if (this.pocketTimers[ix] == 1) {
                  if (MusicPlayer.enabled) {
                     try {
                        MusicPlayer.pocketPlayer.start();
                     } catch (MediaException e) {
                        System.out.println(e.getMessage() + " 异常");
                     }
                  }

                  GameMIDlet.vibrate(100);
               }
            } else {
               // Side cushion: the ball is clamped back onto the line, its x direction is flipped,
               // and a speed above 2 is cut to three quarters, for example 20 to 15.
               if (this.balls[ix].getX() < 22) {
                  this.balls[ix].setPosition(22, this.balls[ix].getY());
                  this.balls[ix].dirX = -this.balls[ix].dirX;
                  // A ball with no y step has its line start shifted one pixel in y and gets a
                  // downward sign, so the rebound can gain a y component.
                  if (this.velY[ix] == 0) {
                     ++this.lineStartY[ix];
                     this.balls[ix].dirY = 1;
                  }

                  if (this.balls[ix].speed > 2) {
                     this.balls[ix].speed = this.balls[ix].speed * 3 / 4;
                  }

                  GameMIDlet.vibrate(100);
               } else if (this.balls[ix].getX() > 218 - this.balls[ix].getWidth()) {
                  this.balls[ix].setPosition(218 - this.balls[ix].getWidth(), this.balls[ix].getY());
                  this.balls[ix].dirX = -this.balls[ix].dirX;
                  if (this.velY[ix] == 0) {
                     --this.lineStartY[ix];
                     this.balls[ix].dirY = -1;
                  }

                  if (this.balls[ix].speed > 2) {
                     this.balls[ix].speed = this.balls[ix].speed * 3 / 4;
                  }

                  GameMIDlet.vibrate(100);
               }

               // The top and bottom cushions mirror this with y flipped. A ball with no x step
               // gets its line start shifted one pixel in x, with a sign to the right at the top
               // and to the left at the bottom.
               if (this.balls[ix].getY() < this.scrollY + 18) {
                  this.balls[ix].setPosition(this.balls[ix].getX(), this.scrollY + 18);
                  this.balls[ix].dirY = -this.balls[ix].dirY;
                  if (this.velX[ix] == 0) {
                     ++this.lineStartX[ix];
                     this.balls[ix].dirX = 1;
                  }

                  if (this.balls[ix].speed > 2) {
                     this.balls[ix].speed = this.balls[ix].speed * 3 / 4;
                  }

                  GameMIDlet.vibrate(100);
               } else if (this.balls[ix].getY() > this.scrollY + 320 - 18 - this.balls[ix].getHeight()) {
                  this.balls[ix].setPosition(this.balls[ix].getX(), this.scrollY + 320 - 18 - this.balls[ix].getHeight());
                  this.balls[ix].dirY = -this.balls[ix].dirY;
                  if (this.velX[ix] == 0) {
                     --this.lineStartX[ix];
                     this.balls[ix].dirX = -1;
                  }

                  if (this.balls[ix].speed > 2) {
                     this.balls[ix].speed = this.balls[ix].speed * 3 / 4;
                  }

                  GameMIDlet.vibrate(100);
               }
            }
         }
      }

   }

   /**
    * While balls roll, the view scrolls back toward the table's top 2 pixels per frame, moving
    * every ball by the same 2 so table positions hold. From -50 this takes 25 frames.
    */
   private void scrollTable() {
      if (this.scrollY >= 0) {
         this.scrollY = 0;
      } else {
         this.scrollY += 2;

         for(int i = 0; i < 10; ++i) {
            if (this.balls[i] != null) {
               this.balls[i].move(0, 2);
            }
         }

      }
   }

   /**
    * Saves the text "level,score", such as "3,300", as record 1 of the "Mine" store. The record is
    * added when the store is empty and overwritten otherwise; any failure is only printed.
    */
   private void saveProgress() {
      StringBuffer sb = new StringBuffer();
      sb.append(level);
      sb.append(',');
      sb.append(score);

      try {
         RecordStore rs = RecordStore.openRecordStore("Mine", true);
         // getBytes uses the platform's default encoding; the text holds only digits, a minus sign
         // if a value is negative, and a comma.
         byte[] data = sb.toString().getBytes();
         if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
         } else {
            rs.setRecord(1, data, 0, data.length);
         }

         rs.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts the three effect sounds when sound is on, then loads the images. The first IOException
    * ends the loading, so that image and any after it stay null.
    */
   private void loadImages() {
      if (MusicPlayer.enabled) {
         this.sound.playSounds("/JiQiu.wav", "/JinDai.wav", "/PengZhuang.wav", "audio/x-wav", 1, true);
      }

      try {
         this.bgImage = Image.createImage("/mainBg.png");
         this.aimImage = Image.createImage("/mainAim.png");
         this.ballImage = Image.createImage("/mainBall.png");
         this.bottomImage = Image.createImage("/mainButtom.png");
         this.numberImage = Image.createImage("/mainNumb.png");
         this.powerImage = Image.createImage("/mainPow.png");
         this.headsImage = Image.createImage("/storyHeads.png");

         for(int i = 0; i < 8; ++i) {
            // The cue images are mainGan0.png to mainGan7.png, matching the indices paint uses.
            this.cueImages[i] = Image.createImage("/mainGan" + i + ".png");
         }
      } catch (IOException e) {
         System.out.println(e.getMessage() + " 异常");
      }

   }

   /**
    * Sets score to level times 100, replacing any earlier value (300 for level 3), and loads the
    * message lines for that score and level.
    */
   private void loadText() {
      this.textLines = null;
      score = level * 100;
      this.textLines = Launcher.loadLines(score, "" + level);
      // The text is loaded every frame while the banner slides, so it shows in each of them.
      this.textTimer = 1;
   }

   /**
    * Drops the banner image reference; paint creates it again on every banner frame.
    */
   public final void releaseWinImage() {
      this.winImage = null;
   }

   public final void releaseLostImage() {
      this.lostImage = null;
   }

   /**
    * Drops every table and cue image and stops the sounds. Graphics.drawImage throws on a null
    * image, so paint must not draw state 0 after this.
    */
   public final void releaseImages() {
      this.bgImage = null;
      this.aimImage = null;
      this.ballImage = null;
      this.bottomImage = null;
      this.numberImage = null;
      this.powerImage = null;
      this.headsImage = null;

      for(int i = 0; i < 8; ++i) {
         this.cueImages[i] = null;
      }

      this.sound.stopAll();
   }
}
