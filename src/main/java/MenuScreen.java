/*
 * Runs the game's front end on one canvas: an animated title screen with a seven-entry scrolling
 * menu, a five-spot map with a seven-star level panel, a scrolling story page, two help pages and
 * an exit prompt. paint draws whichever of these the shared MainCanvas fields (endLevel,
 * levelGroup, menuIndex, unlockedLevels) and the local flags select, and advances the byte
 * counters frame and phase by one per call, so animation speed follows the paint rate. handleKey
 * reads and changes the same fields, so a key press shows up on the next paint. Selecting a level
 * sets GameUtil.levelIndex before MainCanvas.startLevel runs. The images paint draws are loaded
 * once by loadImages from the constructor, except the help pages, which load on first use.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mroad.engine.act.MusicPlayer;

/**
 * Two modes share one instance: when MainCanvas.endLevel is false, paint and handleKey run the
 * title and main menu; when it is true, they run the map and level panel. The exit prompt is drawn
 * instead of either mode, and the story or help pages are drawn on top of it.
 */
public class MenuScreen {
    private MainCanvas  mainCanvas;
    /**
     * Animation clock, advanced once per paint, or twice while the story shows. As a byte it wraps
     * to negative after 127, and each paint branch then resets it to a value that keeps the
     * finished pose: 60 on the title, 11 on the map, 0 under the story.
     */
    private byte        frame;
    /**
     * Panel state. On the title, 0 waits for a key and 1 onward counts the menu's opening
     * animation; handleKey accepts menu keys only once it passes 8. On the map, 0 is spot
     * selection and a nonzero value counts the same opening animation for the star panel.
     */
    private byte        phase;
    /**
     * Three stages of the menu panel from small to full; m3Image's width sets the panel origin,
     * and m1 and m2 are centred vertically inside m3's height.
     */
    private Image       m1Image, m2Image, m3Image;
    private Image       charImage;
    private Image       moreImage;
    /**
     * Arrow marker drawn on both sides of the title menu's middle row; it is static, so
     * releaseImages does not drop it.
     */
    public static Image sideImage;
    private Image       bobo1Image, bobo2Image, bobo3Image, bobo4Image, bobo5Image;
    private Image       bobo6Image, bobo7Image, bobo8Image;
    private Image       logoImage;
    /**
     * Sprite sheet of five equal frames side by side; each draw clips to one fifth of its width
     * and shifts the image left by frame % 5 fifths to pick the frame.
     */
    private Image       fallingImage;
    private Image       selectImage;
    private Image       starImage;
    private Image       backgroundImage;
    /**
     * While true, paint overlays the story page, and the next key press starts a new game in
     * handleKey.
     */
    private boolean     showingText;
    /**
     * Text fed to drawTextPage: each '|' starts a new, indented line and the single '&' marks the
     * end; the page scrolls until the '&' line reaches the top of the box.
     */
    private String      storyText="|贝贝自打出生就生活在一个连他自己也叫不上来名字的地方，这地方非常美丽，有山有水有河流，贝贝在这里生活的非常快乐。不过有一天贝贝无意中捡到了一张好似地图一样的东西，上面画着一条道路一直通向一座很高的山上，山上有一个金光闪闪的大果冻。果冻是贝贝最爱吃的东西。自从看到这张地图开始贝贝连着好几天都睡不好觉，梦里都是那个金光闪闪的果冻。这天早晨贝贝再一次的盯着地图看了好久，然后收拾了一下行囊，就出发了，向着地图中标记着大果冻的地方出发了。&";
    /**
     * Pixels the story text has scrolled up; drawText adds one per call and resets it once the
     * text has fully passed.
     */
    int                 textScroll;
    
    public static Image helpImage1, helpImage2;
    /**
     * Help page shown on top: 0 none, 1 or 2 the matching help image. It is static, so a new
     * MenuScreen sees the same value.
     */
    public static byte helpPage = 0;

    /**
     * When true, paint shows only the exit prompt and handleKey reacts only to the two soft keys.
     */
    private boolean     showingExitPrompt = false;

    /**
     * Loads every image first, then sets the starting animation state. Both normal entries start
     * at frame 55, past the intro, so only the resting title or map pose is shown; phase 1 on the
     * title starts the menu's opening animation at once, and phase 0 on the map waits for spot
     * selection.
     */
    public MenuScreen(MainCanvas canvas) {
        mainCanvas = canvas;
        loadImages();
        // With skipNextInit set, frame and phase keep their default 0, so the full title intro
        // plays and a key is needed once frame reaches 55; the flag is cleared so only this one
        // construction is affected.
        if (!MainCanvas.skipNextInit) {
            if (MainCanvas.endLevel) {
                frame = 55;
                phase = 0;
            } else {
                frame = 55;
                phase = 1;
            }
        } else {
            MainCanvas.skipNextInit = false;
        }
    }
    /**
     * Resets the clip before drawing the full-screen background, because other drawing here leaves
     * small clip rectangles set on the Graphics.
     */
    public void paintBackground(Graphics g) {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.drawImage(backgroundImage,0,0,Graphics.LEFT | Graphics.TOP);
    }
    /**
     * Draws one frame and advances the counters, so it must run once per tick; calling it more
     * often speeds up every animation. Order: exit prompt (which returns early), then the title or
     * map mode, then at most one overlay, the story or a help page, on top.
     */
    public void paint(Graphics g) {
    	// Returns before any counter moves, so the title and map animations pause while the prompt
    	// shows.
    	if (showingExitPrompt) {
    		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.setColor(0x000000);
            g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.setFont(GameUtil.smallFont);
            g.setColor(0xffffff);
            // "是" at bottom left and "否" at bottom right match the ACTION_SOFT_LEFT and
            // ACTION_SOFT_RIGHT keys handled in handleKey.
            g.drawString("更多精彩游戏", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 -25, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("请先退出游戏", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 , Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("是", 2, GameUtil.screenHeight-2, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("否", GameUtil.screenWidth-2, GameUtil.screenHeight-2, Graphics.RIGHT | Graphics.BOTTOM);
            return;
	    }
        
        // Title mode. Frame ranges drive the intro: 0 to 9 a layer rises, 10 to 14 the logo flies
        // in, 15 to 19 two bands slide in, 20 to 39 a sprite crosses the screen, 40 to 54 a third
        // band slides in, and from 55 everything rests.
        if (!MainCanvas.endLevel) {
            frame++;
            // A byte wraps to -128 after 127; resetting to 60 keeps drawing in the final 55-and-up
            // branch instead of replaying the intro.
            if (frame < 0)
                frame = 60;

            // Panel origin, centred horizontally on m3Image and vertically on a fixed 208-pixel
            // height; every menu offset below is relative to it.
            int originX = (GameUtil.screenWidth - m3Image.getWidth()) / 2;
            int originY = (GameUtil.screenHeight - 208) / 2;


            g.drawImage(bobo2Image, 0, 0, Graphics.LEFT | Graphics.TOP);
            // For frames 0 to 9 this layer moves up 3 pixels per frame, from y 50 to y 23, then
            // rests at y 20 while the two layers below it alternate every 3 frames.
            if (frame < 10) {
                g.drawImage(bobo3Image, GameUtil.screenWidth - bobo3Image.getWidth() - 10, 50 - frame * 3, Graphics.LEFT | Graphics.TOP);
            } else {
                if (frame % 6 < 3)
                    g.drawImage(bobo5Image, 0, 0, Graphics.LEFT | Graphics.TOP);
                else
                    g.drawImage(bobo6Image, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bobo3Image, GameUtil.screenWidth - bobo3Image.getWidth() - 10, 20, Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(bobo1Image, GameUtil.screenWidth - bobo1Image.getWidth(), 36, Graphics.LEFT | Graphics.TOP);
            // bobo4Image is a vertical strip of three pieces 100, 82 and 42 pixels tall (bw, bh,
            // bh2; 224 in all). Each piece is shown by clipping to its height and drawing the
            // whole image shifted up by the heights above it, so the second piece draws at its
            // clip top minus bw.
            int bw = 100;
            int bh = 182 - bw;
            int bh2 = 224 - bw - bh;
            // Distance of the second piece's resting x from the right edge.
            int mbw = 112;
            // Logo flight: at frame 10 it sits at x 90 just below the screen, and each frame it
            // moves 5 left and 42 up, reaching x 70, y screenHeight-168 at frame 14 before resting
            // at 30,10 from frame 15.
            if (frame >= 10 & frame < 15) {
                g.drawImage(logoImage, 90 - (frame - 10) * 5, GameUtil.screenHeight - (frame - 10) * 42,
                        Graphics.LEFT | Graphics.TOP);
            } else if (frame >= 15 & frame < 20) {
                g.drawImage(logoImage, 30, 10, Graphics.LEFT | Graphics.TOP);
                // The left piece slides right 19 pixels a frame, from x -75 at frame 15 to x 1 at
                // frame 19, then rests at x 15; the right piece enters from the right edge 16
                // pixels a frame.
                g.setClip((frame - 15) * 19 - 75, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, bobo4Image.getWidth(),
                        bw);
                g
                        .drawImage(bobo4Image, (frame - 15) * 19 - 75, GameUtil.screenHeight - MainCanvas.fontHeight - 40
                                - bw, Graphics.LEFT | Graphics.TOP);
                g.setClip(GameUtil.screenWidth - (frame - 15) * 16, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bh,
                        bobo4Image.getWidth(), bh);
                g.drawImage(bobo4Image, GameUtil.screenWidth - (frame - 15) * 16, GameUtil.screenHeight - MainCanvas.fontHeight
                        - 40 - bw - bh, Graphics.LEFT | Graphics.TOP);
            } else if (frame >= 20 & frame < 40) {
                g.drawImage(logoImage, 30, 10, Graphics.LEFT | Graphics.TOP);
                g.setClip(15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, bobo4Image.getWidth(), bw);
                g.drawImage(bobo4Image, 15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, Graphics.LEFT | Graphics.TOP);
                g.setClip(GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bh, bobo4Image.getWidth(),
                        bh);
                g.drawImage(bobo4Image, GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight
                        - 40 - bw - bh, Graphics.LEFT | Graphics.TOP);
                // Falling sprite path: it starts at x screenWidth-20, y 27 at frame 20 and moves
                // 10 left and 6 down per frame, so at frame 39 it is at screenWidth-210, y 141,
                // just above its resting spot 29,143. The clip follows the sprite while the sheet
                // shift picks the animation frame.
                g.setClip(GameUtil.screenWidth - (frame - 20) * 10 - 20, 27 + (frame - 20) * 6, fallingImage.getWidth() / 5,
                        fallingImage.getHeight());
                g.drawImage(fallingImage, GameUtil.screenWidth - (frame - 20) * 10 - frame % 5
                        * (fallingImage.getWidth() / 5) - 20, 27 + (frame - 20) * 6, Graphics.TOP | Graphics.LEFT);
            } else if (frame >= 40 & frame < 55) {
                // Frames 40 to 54 keep the first two pieces and the logo at rest and park the
                // sprite, still animating in place.
                g.drawImage(logoImage, 30, 10, Graphics.LEFT | Graphics.TOP);
                g.setClip(15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, bobo4Image.getWidth(), bw);
                g.drawImage(bobo4Image, 15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, Graphics.LEFT | Graphics.TOP);
                g.setClip(GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bh, bobo4Image.getWidth(),
                        bh);
                g.drawImage(bobo4Image, GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight
                        - 40 - bw - bh, Graphics.LEFT | Graphics.TOP);
                // The third piece slides in 15 pixels a frame, from x -75 at frame 40 to x 135 at
                // frame 54.
                g.setClip((frame - 45) * 15, GameUtil.screenHeight - MainCanvas.fontHeight - 5 - bh2, bobo4Image.getWidth(),
                        bh2);
                g.drawImage(bobo4Image, (frame - 45) * 15, GameUtil.screenHeight - MainCanvas.fontHeight - 5 - bw - bh
                        - bh2, Graphics.LEFT | Graphics.TOP);
                g.setClip(29, 143, fallingImage.getWidth() / 5, fallingImage.getHeight());
                g.drawImage(fallingImage, 29 - frame % 5 * (fallingImage.getWidth() / 5), 143, Graphics.TOP | Graphics.LEFT);
            } else if (frame >= 55) {
                // Resting pose for frame 55 and later, drawn on every paint once the intro is
                // over.
                g.drawImage(logoImage, 30, 10, Graphics.LEFT | Graphics.TOP);
                g.setClip(15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, bobo4Image.getWidth(), bw);
                g.drawImage(bobo4Image, 15, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bw, Graphics.LEFT | Graphics.TOP);
                g.setClip(GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight - 40 - bh, bobo4Image.getWidth(),
                        bh);
                g.drawImage(bobo4Image, GameUtil.screenWidth - mbw, GameUtil.screenHeight - MainCanvas.fontHeight
                        - 40 - bw - bh, Graphics.LEFT | Graphics.TOP);
                // The third piece now rests 5 pixels in from the right edge.
                g.setClip(GameUtil.screenWidth - bobo4Image.getWidth() - 5, GameUtil.screenHeight - MainCanvas.fontHeight
                        - 5 - bh2, bobo4Image.getWidth(), bh2);
                g.drawImage(bobo4Image, GameUtil.screenWidth - bobo4Image.getWidth() - 5, GameUtil.screenHeight - MainCanvas.fontHeight - 5
                        - bw - bh - bh2, Graphics.LEFT | Graphics.TOP);
                g.setClip(29, 143, fallingImage.getWidth() / 5, fallingImage.getHeight());
                g.drawImage(fallingImage, 29 - frame % 5 * (fallingImage.getWidth() / 5), 143, Graphics.TOP | Graphics.LEFT);
            }

            // Phase 0 shows the key prompt only once the intro is done; handleKey likewise ignores
            // keys before frame 55.
            if (phase == 0) {
                if (frame >= 55) {
                    g.setFont(GameUtil.smallFont);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                    String txt = "按任意键继续";
                    // Centring assumes the prompt is six characters of MainCanvas.charWidth each.
                    int x = (GameUtil.screenWidth - MainCanvas.charWidth * 6) / 2;
                    int y = GameUtil.screenHeight - MainCanvas.fontHeight - 5;
                    // Four black copies, each offset by one pixel, form an outline; white is then
                    // drawn over the centre.
                    g.setColor(0x000000);
                    g.drawString(txt, x + 1, y, Graphics.TOP | Graphics.LEFT);
                    g.drawString(txt, x - 1, y, Graphics.TOP | Graphics.LEFT);
                    g.drawString(txt, x, y - 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString(txt, x, y + 1, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.drawString(txt, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Menu opening: phase rises by one per paint, so the panel shows m1 for phases 1
                // to 4, m2 for 5 to 7 and the full menu from 8, seven paints after the key press.
                g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            phase++;
            // After byte overflow phase returns to 8, so the full menu stays shown.
            if (phase < 0)
                phase = 8;

            if (phase < 5)
                g.drawImage(m1Image, originX, originY + (m3Image.getHeight() - m1Image.getHeight()) / 2,
                        Graphics.LEFT | Graphics.TOP);
            else if (phase < 8)
                g.drawImage(m2Image, originX, originY + (m3Image.getHeight() - m2Image.getHeight()) / 2,
                        Graphics.LEFT | Graphics.TOP);
            else {
                // charImage is a label sheet; each row clips a window starting at originX+43 and
                // shifts the sheet left so the wanted slice lands in that window.
                int height = charImage.getHeight();
                g.drawImage(m3Image, originX, originY, Graphics.LEFT | Graphics.TOP);
                // For 3 of every 6 frames the arrows are drawn 2 pixels nearer the middle, which
                // makes them pulse.
                if (frame % 6 < 3 ) {
                    g.drawImage(sideImage, originX + 23+2, originY + 65, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideImage, originX + 105-2, originY + 65, Graphics.LEFT | Graphics.TOP);
                    
                } else {
                    g.drawImage(sideImage, originX + 23, originY + 65, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sideImage, originX + 105, originY + 65, Graphics.LEFT | Graphics.TOP);
                }
                // Three rows 23 pixels apart, at originY+44, +67 and +90: the middle row holds the
                // selected entry (levelGroup) and the rows above and below hold its neighbours.
                // This wraps, so entry 0 has entry 6 above it and entry 6 has entry 0 below it,
                // matching the 0 to 6 wrap in handleKey.
                if (MainCanvas.levelGroup == 0) {
                    g.setClip(43 + originX, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 157, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 168, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX, originY + 67 , 53, height);
                    g.drawImage(charImage, 45 + originX, originY + 67 , Graphics.LEFT | Graphics.TOP);
              
                    g.setClip(43 + originX, originY + 67 + 23, 26, height);
                    g.drawImage(charImage, 45 + originX - 53, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX + 26, originY + 67 + 23, 26, height);
                    g.drawImage(charImage, 45 + originX, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                }
                else if (MainCanvas.levelGroup == 1) {
                    g.setClip(43 + originX, originY + 67 - 23, 53, height);
                    g.drawImage(charImage, 45 + originX , originY + 67 - 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67 , 26, height);
                    g.drawImage(charImage, 45 + originX - 53, originY + 67 , Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX + 26 , originY + 67 , 26, height);
                    g.drawImage(charImage, 45 + originX , originY + 67 , Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 80, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX + 39, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 7, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                } 
                else if (MainCanvas.levelGroup == 2) {
                    g.setClip(43 + originX, originY + 67 - 23, 26, height);
                    g.drawImage(charImage, 45 + originX - 53, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);
                   
                    g.setClip(43 + originX + 26, originY + 67 - 23, 26, height);
                    g.drawImage(charImage, 45 + originX, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67, 13, height);
                    g.drawImage(charImage, 45 + originX - 80, originY + 67, Graphics.LEFT | Graphics.TOP);
                
                    g.setClip(43 + originX + 39, originY + 67, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 7, originY + 67, Graphics.LEFT | Graphics.TOP);
                
                    g.setClip(43 + originX, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 106, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX + 39, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 9, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                }
                else if (MainCanvas.levelGroup == 3) {
                    g.setClip(43 + originX, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 80, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 7, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);
               
                    g.setClip(43 + originX, originY + 67, 13, height);
                    g.drawImage(charImage, 45 + originX - 106, originY + 67, Graphics.LEFT | Graphics.TOP);
              
                    g.setClip(43 + originX + 39, originY + 67, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 9, originY + 67, Graphics.LEFT | Graphics.TOP);
                   
                    g.setClip(43 + originX, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 131, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                
                    g.setClip(43 + originX + 39, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 142, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                } 
                else if(MainCanvas.levelGroup == 4){
                	g.setClip(43 + originX, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 106, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 13 * 9, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67, 13, height);
                    g.drawImage(charImage, 45 + originX - 131, originY + 67, Graphics.LEFT | Graphics.TOP);
               
                    g.setClip(43 + originX + 39, originY + 67, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 142, originY + 67, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67 + 23, 90, height);
                    // Entry 5 is drawn from moreImage instead of charImage; it sits in the bottom,
                    // middle or top row for levelGroup 4, 5 and 6.
                    g.drawImage(moreImage, 43 + originX , originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                }
                else if(MainCanvas.levelGroup == 5){
                	g.setClip(43 + originX, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 131, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67 - 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 142, originY + 67 - 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX, originY + 67 , 90, height);
                    g.drawImage(moreImage, 43+originX, originY + 67, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 45 + originX - 157, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67 + 23, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 168, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
                }
                else if(MainCanvas.levelGroup == 6){
                	g.setClip(43 + originX, originY + 67 - 23, 90, height);
                    g.drawImage(moreImage, 43+originX, originY + 67-23, Graphics.LEFT | Graphics.TOP);
                    
                    g.setClip(43 + originX, originY + 67, 13, height);
                    g.drawImage(charImage, 45 + originX - 157, originY + 67, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX + 39, originY + 67, 13, height);
                    g.drawImage(charImage, 43 + originX + 39 - 168, originY + 67, Graphics.LEFT | Graphics.TOP);

                    g.setClip(43 + originX, originY + 67 + 23, 53, height);
                    g.drawImage(charImage, 45 + originX, originY + 67 + 23, Graphics.LEFT | Graphics.TOP);
              
                }
            }
            }
        } else {
            // Map mode: the same background layers as the title intro, then five spots, then the
            // star panel once a spot is opened.
            frame++;
            // After overflow the counter restarts at 11, past the rising-layer frames, so the
            // background stays in its resting pose.
            if (frame < 0)
                frame = 11;
            g.drawImage(bobo2Image, 0, 0, Graphics.LEFT | Graphics.TOP);
            if (frame < 10) {
                g.drawImage(bobo3Image, GameUtil.screenWidth - bobo3Image.getWidth() - 10, 50 - frame * 3, Graphics.LEFT | Graphics.TOP);
            } else {
                if (frame % 6 < 3)
                    g.drawImage(bobo5Image, 0, 0, Graphics.LEFT | Graphics.TOP);
                else
                    g.drawImage(bobo6Image, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bobo3Image, GameUtil.screenWidth - bobo3Image.getWidth() - 10, 20, Graphics.LEFT | Graphics.TOP);
            }
            g.drawImage(bobo1Image, GameUtil.screenWidth - bobo1Image.getWidth(), 36, Graphics.LEFT | Graphics.TOP);
            // Anchor points of the five map spots, one per levelGroup 0 to 4.
            int x0=95,y0= 247;
            int x1=213,y1=220;
            int x2=140,y2=205;
            int x3=190,y3=162;
            int x4=145,y4=128;
            // the select sheet holds a highlighted and a plain marker for each map spot
            if (MainCanvas.levelGroup == 0) {
            	// Spot 0 uses a slightly different clip when highlighted, and the plain marker
            	// sits 50 pixels further along the sheet.
            	g.setClip(x0 - 18,y0-42, 50, 60);
                g.drawImage(selectImage, x0-18 , y0-74  , Graphics.LEFT | Graphics.TOP);
            }else{
            	g.setClip(x0 - 18,y0-46, 50, 63);
                g.drawImage(selectImage, x0-68, y0-74  , Graphics.LEFT | Graphics.TOP);
            }
            if (MainCanvas.levelGroup == 1) {
            	g.setClip(x1-18 , y1-35, 28, 36);
                g.drawImage(selectImage, x1-112 , y1-35 , Graphics.LEFT | Graphics.TOP);
            }else{
            	g.setClip(x1-16 , y1-35, 28, 36);
                g.drawImage(selectImage, x1-140, y1-35 , Graphics.LEFT | Graphics.TOP);
            }
            // Spots 2 and 3 keep one clip either way; only the sheet shift changes, and the two
            // markers are 28 pixels apart.
            g.setClip(x2-18 , y2-24, 28, 24);
            if (MainCanvas.levelGroup == 2) {
            	g.drawImage(selectImage, x2-118 , y2-60 , Graphics.LEFT | Graphics.TOP);
            }else{
            	g.drawImage(selectImage, x2-146 , y2-60 , Graphics.LEFT | Graphics.TOP);
            }
            g.setClip(x3-18 , y3-24, 28, 24);
            if (MainCanvas.levelGroup == 3) {
            	g.drawImage(selectImage, x3-118 , y3-88 , Graphics.LEFT | Graphics.TOP);
            }else{
            	g.drawImage(selectImage, x3-146 , y3-88 , Graphics.LEFT | Graphics.TOP);
            }
            // Spot 4's highlighted and plain markers are 47 pixels apart in the sheet.
            if (MainCanvas.levelGroup == 4) {
            	g.setClip(x4-23, y4-22, 48, 28);
                g.drawImage(selectImage, x4-23, y4-22  , Graphics.LEFT | Graphics.TOP);
            }else{
            	g.setClip(x4-23, y4-22, 48, 28);
                g.drawImage(selectImage, x4-23-47, y4-22  , Graphics.LEFT | Graphics.TOP);
            }
            int originX = (GameUtil.screenWidth - m3Image.getWidth()) / 2;
            int originY = (GameUtil.screenHeight - 208) / 2;
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            // The star panel appears only after the map's select key sets phase to 1; phase then
            // climbs through the same m1, m2, m3 sequence as the title menu.
            if (phase > 0) {
            phase++;
            if (phase < 0)
                phase = 8;

            if (phase < 5)
                g.drawImage(m1Image, originX, originY + (m3Image.getHeight() - m1Image.getHeight()) / 2,
                        Graphics.LEFT | Graphics.TOP);
            else if (phase < 8)
                g.drawImage(m2Image, originX, originY + (m3Image.getHeight() - m2Image.getHeight()) / 2,
                        Graphics.LEFT | Graphics.TOP);
            else {
                g.drawImage(m3Image, originX, originY, Graphics.LEFT | Graphics.TOP);
                // the star sheet has four frames; the x offset picks which one shows in the clip
                int starX = originX - starImage.getWidth() / 4;
                // Each star shows one of four frames, chosen by lock state and selection. Unlocked
                // and selected draws at offset 0 (frame 0); locked and selected at minus a quarter
                // width via starX (frame 1); unlocked and not selected at minus a half (frame 2);
                // locked and not selected at minus three quarters (frame 3).
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][0]) {
                    if (0 == MainCanvas.menuIndex) {
                        g.setClip(originX + 25, originY + 25, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 25, originY + 25, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 25, originY + 25, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 25 - starImage.getWidth() / 2, originY + 25, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (0 == MainCanvas.menuIndex) {
                        g.setClip(originX + 25, originY + 25, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 25, originY + 25, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 25, originY + 25, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 25 - starImage.getWidth() / 2, originY + 25, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // Star positions relative to the origin: 0 at (25,25), 1 at (55,30), 2 at (85,35),
                // 3 at (55,61), 4 at (25,87), 5 at (55,92), 6 at (85,97); index i of
                // unlockedLevels[levelGroup] and menuIndex i both mean star i.
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][1]) {
                    if (1 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 5, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55, originY + 25 + 5, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 5, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55 - starImage.getWidth() / 2, originY + 25 + 5, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (1 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 5, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55, originY + 25 + 5, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 5, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55 - starImage.getWidth() / 2, originY + 25 + 5, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][2]) {
                    if (2 == MainCanvas.menuIndex) {
                        g.setClip(originX + 85, originY + 25 + 10, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 85, originY + 25 + 10, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 85, originY + 25 + 10, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 85 - starImage.getWidth() / 2, originY + 25 + 10, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (2 == MainCanvas.menuIndex) {
                        g.setClip(originX + 85, originY + 25 + 10, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 85, originY + 25 + 10, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 85, originY + 25 + 10, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 85 - starImage.getWidth() / 2, originY + 25 + 10, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][3]) {
                    if (3 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 36, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55, originY + 25 + 36, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 36, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55 - starImage.getWidth() / 2, originY + 25 + 36, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (3 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 36, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55, originY + 25 + 36, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 36, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55 - starImage.getWidth() / 2, originY + 25 + 36, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][4]) {
                    if (4 == MainCanvas.menuIndex) {
                        g.setClip(originX + 25, originY + 25 + 48 + 14, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 25, originY + 25 + 48 + 14, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 25, originY + 25 + 48 + 14, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 25 - starImage.getWidth() / 2, originY + 25 + 48 + 14, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (4 == MainCanvas.menuIndex) {
                        g.setClip(originX + 25, originY + 25 + 48 + 14, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 25, originY + 25 + 48 + 14, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 25, originY + 25 + 48 + 14, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 25 - starImage.getWidth() / 2, originY + 25 + 48 + 14, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][5]) {
                    if (5 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 60 + 7, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55, originY + 25 + 60 + 7, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 60 + 7, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 55 - starImage.getWidth() / 2, originY + 25 + 60 + 7, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (5 == MainCanvas.menuIndex) {
                        g.setClip(originX + 55, originY + 25 + 60 + 7, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55, originY + 25 + 60 + 7, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 55, originY + 25 + 60 + 7, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 55 - starImage.getWidth() / 2, originY + 25 + 60 + 7, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (!MainCanvas.unlockedLevels[MainCanvas.levelGroup][6]) {
                    if (6 == MainCanvas.menuIndex) {
                        g.setClip(originX + 85, originY + 25 + 72, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 85, originY + 25 + 72, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 85, originY + 25 + 72, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, starX + 85 - starImage.getWidth() / 2, originY + 25 + 72, Graphics.LEFT | Graphics.TOP);
                    }
                } else {
                    if (6 == MainCanvas.menuIndex) {
                        g.setClip(originX + 85, originY + 25 + 72, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 85, originY + 25 + 72, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(originX + 85, originY + 25 + 72, starImage.getWidth() / 4, starImage.getHeight());
                        g.drawImage(starImage, originX + 85 - starImage.getWidth() / 2, originY + 25 + 72, Graphics.LEFT | Graphics.TOP);
                    }
                }
                }
            }
            // Drawn last in map mode so the cursor sits above the spots and stars.
            MainCanvas.paintCursor(g);
        }
        // Overlays come after the mode drawing so they cover it; the story takes priority over the
        // help pages.
        if (showingText) {
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            // The mode branch above already advanced frame, so under the story it moves two steps
            // per paint; the two images swap every 6 counts, which is every 3 paints.
            frame++;
            if (frame < 0) {
                frame = 0;
            }
            
            if ( frame % 12 < 6) {
                g.drawImage(bobo7Image, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(bobo8Image, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
            
            this.paintStory(g);
        } else if (helpPage == 1) {
            
            // Help images load on first use and stay cached in the static fields; if loading fails
            // the field stays null and the error is only printed.
            if (helpImage1 == null){
                try {
                    helpImage1 = Image.createImage("/help1.png");
                } catch (Exception ex) {
                    System.out.println("noImage"+ex.toString());
                }
            }
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.drawImage(helpImage1,0,0,Graphics.LEFT | Graphics.TOP);
            
        } else if (helpPage == 2) {
            
            if (helpImage2 == null){
                try {
                    helpImage2 = Image.createImage("/help2.png");
                } catch (Exception ex) {
                    System.out.println("noImage"+ex.toString());
                }
            }
            g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            g.drawImage(helpImage2,0,0,Graphics.LEFT | Graphics.TOP);
            
        }
    }

    /**
     * Fills the band from y 250 to the bottom in the current colour, then scrolls the story in a
     * box 8 pixels in from each side that ends 5 pixels plus one font height above the bottom.
     */
    private void paintStory(Graphics g) {
        g.fillRect(0, 250, GameUtil.screenWidth, GameUtil.screenHeight-250);
        drawText(g, storyText, 8, 250, GameUtil.screenWidth-16, GameUtil.screenHeight-250-5-MainCanvas.fontHeight);
    }

    /**
     * Draws one scroll step of s inside the box and advances the scroll by a pixel. When
     * drawTextPage reports the end has reached the top, the scroll is reset to 0 and then
     * incremented, so the next pass starts at 1.
     */
    public void drawText(Graphics g,String s,int x,int y,int w,int h) {
        
        // This clip hides characters laid out above or below the box.
        g.setClip(x, y, w, h);
        boolean done = this.drawTextPage(g,s, x, y, w, h);
        if (done)
            textScroll = 0;

        textScroll++;
    }
    
    public boolean drawTextPage(Graphics g,String s,int x,int y,int w,int h) {

            char ch[] = s.toCharArray();

            int tx = 0;
            // For example, with y 250 and h 100, textScroll 0 puts the first line at 330, and
            // after 80 steps it reaches the box top at 250.
            int ty = y - textScroll+h-20;
            int txtptr = 0;

            g.setColor(0xffffff);
            g.setFont(GameUtil.smallFont);

            // The outer loop ends once a line starts below the box bottom; the inner loop fills
            // one line.
            while (ty <= y + h) {
                while (true) {
                    // break on buffer length
                    if (tx + MainCanvas.charWidth > w) {
                            // A width wrap returns to the box's left edge with no indent.
                            tx = 0;
                            ty += MainCanvas.fontHeight+6;
                            break;
                    }

                    // break on "new line"
                    if (ch[txtptr] == '|') {
                            // The '|' itself is skipped, not drawn, and the next line starts
                            // indented two character widths.
                            txtptr++;
                            tx = MainCanvas.charWidth*2;
                            ty += MainCanvas.fontHeight+6;
                            break;
                    }

                    // break on "end of text"
                    if (ch[txtptr] == '&') {
                            // Pushing ty down by h ends the outer loop, and txtptr stays on '&' so
                            // the return check can see it.
                            ty += h;
                            break;
                    }

                    // Characters on lines entirely above the box top are skipped, and the clip set
                    // by drawText cuts the rest.
                    if (txtptr < ch.length) {
                            // draw
                            if (ty + (MainCanvas.fontHeight+6) >= y)
                                    g.drawChar(ch[txtptr], tx + x, ty,
                                                    Graphics.LEFT | Graphics.TOP);
                            // go to next char
                            txtptr++;
                            tx += MainCanvas.charWidth;
                    }
                }
            }

            // True only when layout stopped on '&' and that line (ty - h undoes the push) is at
            // most 5 pixels below the box top; with y 250 the line must be at 255 or above.
            if (ty - h <= y + 5 && ch[txtptr] == '&')
                    return true;
            else
                    return false;
    }

    /**
     * Drops this instance's image references so they can be reclaimed; starImage, the static
     * sideImage and the help images are kept, and loadImages restores the rest.
     */
    public void releaseImages() {
        bobo1Image = bobo2Image = bobo3Image = bobo4Image = bobo5Image = null;
        bobo6Image = bobo7Image = bobo8Image = null;
        logoImage = charImage = moreImage = null;
        m1Image = m2Image = m3Image = null;
        fallingImage = selectImage = null;
        backgroundImage = null;
    }

    /**
     * Loads the menu music, then each image through MusicPlayer, and calls closeResources once all
     * of them are done. moreImage is read afterwards with Image.createImage from the application
     * resources; if that fails it stays null and only a stack trace is printed.
     */
    public void loadImages() {
        MusicPlayer.loadMusic("menu.MID");
        bobo1Image = MusicPlayer.loadImage("bobo1.png");
        bobo2Image = MusicPlayer.loadImage("bobo2.png");
        bobo3Image = MusicPlayer.loadImage("bobo3.png");
        bobo4Image = MusicPlayer.loadImage("bobo4.png");
        bobo5Image = MusicPlayer.loadImage("bobo5.png");
        bobo6Image = MusicPlayer.loadImage("bobo6.png");
        bobo7Image = MusicPlayer.loadImage("bobo7.png");
        bobo8Image = MusicPlayer.loadImage("bobo8.png");
        // bobo9.png becomes the full-screen image used by paintBackground.
        backgroundImage = MusicPlayer.loadImage("bobo9.png");

        logoImage = MusicPlayer.loadImage("bobo.png");
        charImage = MusicPlayer.loadImage("char.png");

        m1Image = MusicPlayer.loadImage("m1.png");
        m2Image = MusicPlayer.loadImage("m2.png");
        m3Image = MusicPlayer.loadImage("m3.png");
        sideImage = MusicPlayer.loadImage("m4.png");
        fallingImage = MusicPlayer.loadImage("feidie.png");
        selectImage = MusicPlayer.loadImage("select.png");
        starImage = MusicPlayer.loadImage("star.png");
        MusicPlayer.closeResources();
        
        try {
            moreImage = Image.createImage("/more.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles one key. Checks run in a fixed order: exit prompt, story, help pages, then the map
     * or title mode. Each earlier state swallows the key and returns, so the story and help pages
     * advance on any key.
     */
    public void handleKey(int key) {
    	if (showingExitPrompt) {
    		// While the prompt shows, only ACTION_SOFT_LEFT (open the site, then exit) and
    		// ACTION_SOFT_RIGHT (dismiss) do anything; all other keys are swallowed.
    		if (key == GameUtil.ACTION_SOFT_LEFT) {				 			
	 			Midlet.instance.openWebsite();
		 		Midlet.instance.exitApp();
		 	}
		 	else if (key == GameUtil.ACTION_SOFT_RIGHT) {
		 		showingExitPrompt = false;
		 	}
    		
    		return;
	    }
        
        // Leaving the story starts a new game: all 5x7 unlock flags and unlockState are cleared,
        // then help page 1 shows.
        if (showingText) {
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 7; j++) {
                    MainCanvas.unlockedLevels[i][j] = false;    
                }
            }   
            MainCanvas.unlockState = 0;
            showingText = false;
            helpPage = 1;
            return;
        }else if (helpPage == 1){
            // Page 1 moves to page 2, and the map is set up behind it at spot 0 with phase 0, so
            // it is ready when page 2 closes.
            helpPage = 2;
            MainCanvas.endLevel=true;
            MainCanvas.levelGroup = 0;
            phase = 0;
            return;
        }else if (helpPage == 2){
            // Closing page 2 leaves the map showing at spot 0.
            helpPage = 0;
            MainCanvas.endLevel=true;
            MainCanvas.levelGroup = 0;
            phase = 0;
            return;
        }
        if (MainCanvas.endLevel) {
            if (phase == 0) {
                // Down moves to the previous spot and stops at 0.
                if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
                    if (MainCanvas.levelGroup > 0) {
                        GameUtil.playSound(10);
                        MainCanvas.levelGroup--;
                    }
                } else if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
                    // Up needs the current group's levels unlocked: all 7 in group 0, at least 5
                    // in any other group; the highest spot is 4.
                    int unlockedCount = 0;
                    for (int i = 0; i < 7; i++) {
                        if (MainCanvas.unlockedLevels[MainCanvas.levelGroup][i])
                            unlockedCount++;  
                    }
                    if (MainCanvas.levelGroup == 0) {
                        if (unlockedCount >= 7) {
                            MainCanvas.levelGroup++;
                            GameUtil.playSound(10);
                        }
                    } else {
                        if (unlockedCount >= 5) {
                            GameUtil.playSound(10);
                            MainCanvas.levelGroup++;
                        }
                    }
                    if (MainCanvas.levelGroup > 4)
                        MainCanvas.levelGroup = 4;
                } else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
                	// Opens the star panel for this spot with the first star selected; paint runs
                	// the opening animation from phase 1.
                	MainCanvas.menuIndex = 0;
                    phase = 1;
                } else if (key == GameUtil.ACTION_SOFT_RIGHT) {
                    // Back to the title with entry 1 selected; phase 9 skips the menu animation
                    // and lets keys work at once.
                    MainCanvas.levelGroup = 1;
                    phase = 9;
                    MainCanvas.endLevel = false;
                }
            } else if (phase >= 8) {
                // The star panel takes keys only once its opening animation has reached phase 8.
                if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
                    if (MainCanvas.levelGroup == 0) {
                        // In group 0 the cursor moves down only from an unlocked star; other
                        // groups move freely, and the index stays within 0 to 6.
                        if (MainCanvas.unlockedLevels[0][MainCanvas.menuIndex]) {
                            MainCanvas.menuIndex++;
                        }
                    } else
                        MainCanvas.menuIndex++;
                    
                    if (MainCanvas.menuIndex > 6)
                        MainCanvas.menuIndex = 6;
                } else if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
                    MainCanvas.menuIndex--;
                    if (MainCanvas.menuIndex < 0)
                        MainCanvas.menuIndex = 0;
                } else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {


                    // Level number: the tens digit is group+1 and the units digit is star+1, so
                    // group 2, star 3 gives 34. It is set before menuIndex is reset and before
                    // startLevel runs.
                    GameUtil.levelIndex = (byte)((MainCanvas.levelGroup+1) * 10
                            + MainCanvas.menuIndex + 1);
                    MainCanvas.menuIndex = 0;
                    mainCanvas.startLevel();
                    
					MainCanvas.inGame = true;
                    MainCanvas.screenState = 5;
                } else if (key == GameUtil.ACTION_SOFT_RIGHT) {
                    // Back to the spot map; frame 70 keeps the background past its intro frames.
                    frame = 70;
                    phase = 0;
                    MainCanvas.menuIndex = 0;
                }
            }
        } else {
            // On the title, keys are ignored until the intro reaches frame 55; the first key after
            // that starts the menu opening.
            if (phase == 0) {
                if (frame >= 55)
                    phase++;
            } else if (phase > 8) {
                // The menu takes keys only once phase passes 8; up and down wrap levelGroup over
                // entries 0 to 6.
                if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
                	System.out.println("sasd");
                    MainCanvas.levelGroup --;
                    if(MainCanvas.levelGroup <0)
                    	MainCanvas.levelGroup = 6;
                } else if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
                    MainCanvas.levelGroup ++;
                    if(MainCanvas.levelGroup > 6)
                    	MainCanvas.levelGroup = 0;
                } else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
                    // Here levelGroup is the selected menu entry, not a map spot.
                    switch (MainCanvas.levelGroup) {
                    case 0:
                        // New game: shows the story, and the next key clears progress in the
                        // showingText branch above.
                        showingText = true;
                        break;

                    case 1:
                    	// Continue: level 1 of group 0 is unlocked, and the map opens at spot 0.
                    	MainCanvas.unlockedLevels[0][0] = true;
                        MainCanvas.endLevel = true;
                        MainCanvas.levelGroup= 0;
                        phase = 0;
                        break;

                    case 2:
						// Music is stopped before switching to screen state 13.
						GameUtil.stopMusic();
						MainCanvas.screenState = 13;
                        break;
                    case 3:
                        MainCanvas.screenState = 6;
                        break;
                    
                        
					case 4:
						MainCanvas.screenState = 17;
						break;
                    case 5://more
                    	// Entry 5 shows the exit prompt; only its left soft key opens the website
                    	// and exits.
                    	showingExitPrompt = true;
                        break;
                    case 6:
                    	// Entry 6 sets MainCanvas.inTips with tipIndex 0 and leaves the menu state
                    	// as it is.
                    	MainCanvas.inTips=true;
                        MainCanvas.tipIndex=0;
                        break;
                        
                    }
                }
            }
        }
    }
}
