/*
 * Holds the static state and helpers the game shares: screen size, fonts, a key code table,
 * rectangle overlap tests between actors, outlined text, and MIDI music and WAV sound effects
 * through the Mobile Media API. The overlap tests read positions and rectangles from ActorPhysics
 * objects by slot index, and some use slot 0 of MainCanvas.hero or MainCanvas's cursor. Music is
 * one looping Player, picked from MainCanvas.screenState and levelIndex and guarded by
 * musicEnabled and musicPlaying. Sound effects are preloaded by loadSounds into an array of
 * SOUND_COUNT players, and playSound stops the last clip it started before starting another. The
 * fonts and the digit key codes are set by the static initializer when the class loads.
 */
import com.mroad.engine.act.ActBase;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GameUtil extends ActBase
{

    /**
     * The default size is a 240x320 display; CreditsScreen sizes its panel and text box from these
     * values.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * startMusic picks the track from levelIndex / 10. Values 0..29 play level01.mid and 30 or
     * more play level03.mid; for example, 25 gives 2 and 31 gives 3.
     */
    public static byte levelIndex = 0;
    public static Player midiPlayer;
    /**
     * musicEnabled gates music and, through playSound, sound effects too. musicPlaying is true
     * only between a successful startMusic and the next stopMusic.
     */
    public static boolean musicEnabled = false;
    public static boolean musicPlaying = false;
    private static boolean musicRetrying = false;
    public static final Font smallFont;
    public static final Font boldFont;

    /**
     * Action codes are compared against the keyCode given to handlers such as
     * CreditsScreen.handleKey, together with the digit codes below.
     */
    public static int ACTION_SOFT_LEFT = 6;

    public static int ACTION_SOFT_RIGHT = 7;

    public static int ACTION_UP = 1;
    public static int ACTION_DOWN = 2;
    public static int ACTION_LEFT = 3;
    public static int ACTION_RIGHT = 4;
    public static int ACTION_SELECT = 5;

    public static int KEY_9_CODE = 9;
    public static int KEY_10_CODE = 10;
    public static int KEY_11_CODE = 11;
    public static int KEY_12_CODE = 12;

    /**
     * The static initializer fills these from the Canvas digit, star and pound constants, so they
     * equal the standard MIDP key codes.
     */
    public static int KEY_0;
    public static int KEY_1;
    public static int KEY_2;
    public static int KEY_3;
    public static int KEY_4;
    public static int KEY_5;
    public static int KEY_6;
    public static int KEY_7;
    public static int KEY_8;
    public static int KEY_9;
    public static int KEY_STAR;
    public static int KEY_POUND;

    public static byte musicState = 0;
    public static byte soundState = 0;
    public static int SOFTKEY_A = -11;
    public static int SOFTKEY_B = -12;
    public static int SOFTKEY_C = -13;
    public static int SOFTKEY_D = -14;
    public static int SOFTKEY_E = -15;

    /**
     * loadSounds fills the sound arrays only when this is true, and stopSound reads them whenever
     * it is true. loadSounds therefore has to run after this is set and before any sound call.
     */
    public static boolean soundEnabled = false;
    /**
     * soundPlayers[i] plays /sound/i.wav for i from 0 to SOUND_COUNT - 1. An entry stays null when
     * its player could not be created.
     */
    public static int SOUND_COUNT = 12;
    public static int currentSoundIndex = -1;
    public static Player soundPlayers[];
    public static InputStream soundStreams[];


    /**
     * Tests whether the hero's hit box (slot 0 of MainCanvas.hero) overlaps the box rectangle of the
     * given actor. Edges are inclusive, so rectangles that only touch count as overlapping.
     */
    public static boolean hitsHeroBody(ActorPhysics actorphysics, int index)
    {
        if(MainCanvas.hero.getX(0) + MainCanvas.hero.getHitOffsetX(0) + MainCanvas.hero.getHitWidth(0) >= actorphysics.getX(index) + actorphysics.getBoxLeft(index) && MainCanvas.hero.getX(0) + MainCanvas.hero.getHitOffsetX(0) <= actorphysics.getX(index) + actorphysics.getBoxLeft(index) + actorphysics.getBoxWidth(index) && MainCanvas.hero.getY(0) + MainCanvas.hero.getHitOffsetY(0) + MainCanvas.hero.getHitHeight(0) >= actorphysics.getY(index) + actorphysics.getBoxTop(index) && MainCanvas.hero.getY(0) + MainCanvas.hero.getHitOffsetY(0) <= actorphysics.getY(index) + actorphysics.getBoxTop(index) + actorphysics.getBoxHeight(index))
            return true;
        return false;
    }

    /**
     * Like hitsHeroBody, but it uses the actor's hit rectangle and never reports a hit on an
     * inactive actor.
     */
    public static boolean hitsHero(ActorPhysics actor1, int enemyIndex)
    {
        // An inactive actor is rejected before any of its coordinates are read.
        if(actor1.isInactive(enemyIndex))
            return false;
        if(MainCanvas.hero.getX(0) + MainCanvas.hero.getHitOffsetX(0) + MainCanvas.hero.getHitWidth(0) >= actor1.getX(enemyIndex) + actor1.getHitOffsetX(enemyIndex) && MainCanvas.hero.getX(0) + MainCanvas.hero.getHitOffsetX(0) <= actor1.getX(enemyIndex) + actor1.getHitOffsetX(enemyIndex) + actor1.getHitWidth(enemyIndex) && MainCanvas.hero.getY(0) + MainCanvas.hero.getHitOffsetY(0) + MainCanvas.hero.getHitHeight(0) >= actor1.getY(enemyIndex) + actor1.getHitOffsetY(enemyIndex) && MainCanvas.hero.getY(0) + MainCanvas.hero.getHitOffsetY(0) <= actor1.getY(enemyIndex) + actor1.getHitOffsetY(enemyIndex) + actor1.getHitHeight(enemyIndex))
            return true;
        return false;
    }

    /**
     * Tests actor2's hit rectangle against actor1's hit rectangle. Touching edges count as
     * overlapping.
     */
    public static boolean hits(ActorPhysics actor1, int index1, ActorPhysics actor2, int index2)
    {
        if(actor2.getX(index2) + actor2.getHitOffsetX(index2) + actor2.getHitWidth(index2) >= actor1.getX(index1) + actor1.getHitOffsetX(index1) && actor2.getX(index2) + actor2.getHitOffsetX(index2) <= actor1.getX(index1) + actor1.getHitOffsetX(index1) + actor1.getHitWidth(index1) && actor2.getY(index2) + actor2.getHitOffsetY(index2) + actor2.getHitHeight(index2) >= actor1.getY(index1) + actor1.getHitOffsetY(index1) && actor2.getY(index2) + actor2.getHitOffsetY(index2) <= actor1.getY(index1) + actor1.getHitOffsetY(index1) + actor1.getHitHeight(index1))
            return true;
        return false;
    }

    /**
     * Tests whether MainCanvas's cursor point lies in the actor's hit rectangle, edges included.
     * Example: x 100, hit offset -8 and hit width 16 accept a cursorX from 92 to 108.
     */
    public static boolean containsCursor(ActorPhysics actorphysics, int index)
    {
        if(MainCanvas.cursorX >= actorphysics.getX(index) + actorphysics.getHitOffsetX(index) && MainCanvas.cursorX <= actorphysics.getX(index) + actorphysics.getHitOffsetX(index) + actorphysics.getHitWidth(index) && MainCanvas.cursorY >= actorphysics.getY(index) + actorphysics.getHitOffsetY(index) && MainCanvas.cursorY <= actorphysics.getY(index) + actorphysics.getHitOffsetY(index) + actorphysics.getHitHeight(index))
            return true;
        return false;
    }

    /**
     * Tests actor2's hit rectangle against actor1's box rectangle, edges included; unlike
     * hitsHero, it does not check whether an actor is inactive. Example: with the y ranges
     * overlapping, a hit rectangle starting at x 20 still hits a box ending at x 20, because 20 <=
     * 20 holds.
     */
    public static boolean hitsBody(ActorPhysics actor1, int index1, ActorPhysics actor2, int index2)
    {
        if(actor2.getX(index2) + actor2.getHitOffsetX(index2) + actor2.getHitWidth(index2) >= actor1.getX(index1) + actor1.getBoxLeft(index1) && actor2.getX(index2) + actor2.getHitOffsetX(index2) <= actor1.getX(index1) + actor1.getBoxLeft(index1) + actor1.getBoxWidth(index1) && actor2.getY(index2) + actor2.getHitOffsetY(index2) + actor2.getHitHeight(index2) >= actor1.getY(index1) + actor1.getBoxTop(index1) && actor2.getY(index2) + actor2.getHitOffsetY(index2) <= actor1.getY(index1) + actor1.getBoxTop(index1) + actor1.getBoxHeight(index1))
            return true;
        return false;
    }

    /**
     * Draws the text four times in the border colour, offset one pixel left, right, up and down,
     * then once in the text colour on top, so the text gets a one-pixel outline. x,y is the
     * top-left corner of the text. An unknown colorType keeps the current
     * font and draws black on black.
     */
    public static final void drawOutlinedText(Graphics g, String s, int x, int y, int colorType)
    {
        int text_color = 0x0;
        int border_color = 0x0;
        switch(colorType)
        {
        case 0:
            g.setFont(smallFont);
            text_color = 0xffffff;
            border_color = 0x0;
            break;

        case 1:
            g.setFont(smallFont);
            text_color = 11934256;
            border_color = 14011949;
            break;

        case 2:
            g.setFont(smallFont);
            text_color = 0xffff00;
            border_color = 0x0;
            break;

        case 3:
            g.setFont(boldFont);
            text_color = 0x0;
            border_color = 0xffff00;
            break;

        case 4:
            g.setFont(boldFont);
            text_color = 0xff0000;
            border_color = 0xffff00;
            break;
        }
        // The font chosen above stays set on g after return, so the caller's later text uses it
        // unless the caller sets its own.
        g.setColor(border_color);
        g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(text_color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void startMusic()
    {
        try
        {
            // Returns at once when music is off or a track is already playing, so a second call
            // never opens a second player.
            if(!musicEnabled || musicPlaying)
                return;
            // State 3 gets no music. State 15 gets end.mid, and every other state gets a level
            // track.
            if(MainCanvas.screenState != 3)
            {
                InputStream resStream = null;
                if(MainCanvas.screenState == 15)
                    resStream = GameUtil.class.getResourceAsStream("/end.mid");
                else
                if(levelIndex / 10 <= 2)
                    resStream = GameUtil.class.getResourceAsStream("/level01.mid");
                else
                if(levelIndex / 10 >= 3)
                    resStream = GameUtil.class.getResourceAsStream("/level03.mid");
                else
                    resStream = GameUtil.class.getResourceAsStream("/level03.mid");
                // The player loops without end (-1), is prefetched so it is ready to start, and
                // its volume is set to 30 on the 0..100 VolumeControl scale.
                midiPlayer = Manager.createPlayer(resStream, "audio/midi");
                midiPlayer.setLoopCount(-1);
                midiPlayer.prefetch();
                ((VolumeControl)midiPlayer.getControl("VolumeControl")).setLevel(30);
                midiPlayer.start();
                // This is set only after start returns, so a failure at any earlier step leaves
                // musicPlaying false.
                musicPlaying = true;
            }
        }
        catch(Exception exception)
        {
            System.out.println("Open mid Err " + exception);
            // musicPlaying is still false, so stopMusic would leave a player made here open: it is
            // closed here. Closing a player that is already closed does nothing.
            if(midiPlayer != null)
                midiPlayer.close();
            // On this particular MediaException start is tried once more from the beginning. A
            // retry that fails the same way is not tried again.
            if(exception.toString().equals("javax.microedition.media.MediaException: -18") && !musicRetrying)
            {
                musicRetrying = true;
                stopMusic();
                startMusic();
                // Cleared after the retry, so a later, separate startMusic call may again retry
                // once.
                musicRetrying = false;
            }
        }
    }

    public static void stopMusic()
    {
        try
        {
            // The player is stopped and closed. A closed player cannot be started again, so the
            // next startMusic creates a new one. The flag is cleared only after both calls return.
            if(musicPlaying)
            {
                midiPlayer.stop();
                midiPlayer.close();
                musicPlaying = false;
            }
        }
        catch(Exception exception)
        {
            System.out.println("Close Mid Err " + exception);
        }
    }

    public static void loadSounds()
    {
        // Each clip is created, realized and prefetched up front, so playSound only has to call
        // start. A failure is printed with its index, and the loop goes on to the next clip.
        if(soundEnabled)
        {
            soundPlayers = new Player[SOUND_COUNT];
            soundStreams = new InputStream[SOUND_COUNT];
            for(int i = 0; i < SOUND_COUNT; i++)
                try
                {
                    soundStreams[i] = GameUtil.class.getResourceAsStream("/sound/" + i + ".wav");
                    soundPlayers[i] = Manager.createPlayer(soundStreams[i], "audio/x-wav");
                    soundPlayers[i].realize();
                    soundPlayers[i].prefetch();
                    ((VolumeControl)soundPlayers[i].getControl("VolumeControl")).setLevel(80);
                }
                catch(Exception exception)
                {
                    System.out.println("i=" + i);
                    exception.printStackTrace();
                }

        }
    }

    public static void playSound(int soundIndex)
    {
        // Effects are also silent whenever music is disabled.
        if(!soundEnabled || !musicEnabled)
        {
            return;
        } else
        {
            // With currentSoundIndex at -1 (nothing played yet), this stop does nothing.
            stopSound(currentSoundIndex);
            // If the previous sound still reports started after stop, the new sound is dropped
            // rather than overlapping it. A clip that failed to load counts as stopped.
            if(currentSoundIndex >= 0 && soundPlayers[currentSoundIndex] != null && soundPlayers[currentSoundIndex].getState() == Player.STARTED)
                return;
            try
            {
                // soundIndex must be between 0 and SOUND_COUNT - 1; it names the clip loaded from
                // /sound/ with that number.
                if(soundPlayers[soundIndex] != null)
                    soundPlayers[soundIndex].start();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // This is recorded even when the clip is null or start failed, so the next call stops
            // this index first.
            currentSoundIndex = soundIndex;
            return;
        }
    }

    public static void stopSound(int playerIndex)
    {
        // Negative indexes and indexes of SOUND_COUNT or more are ignored. This covers the initial
        // currentSoundIndex of -1 ("nothing played yet"). A clip that failed to load is skipped.
        if(soundEnabled && playerIndex < SOUND_COUNT && playerIndex >= 0 && soundPlayers[playerIndex] != null)
            try
            {
                soundPlayers[playerIndex].stop();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
    }

    /**
     * Runs once when the class loads, before any static method is used. It creates the two fonts
     * used by drawOutlinedText and CreditsScreen and copies the Canvas key constants into KEY_0
     * through KEY_POUND.
     */
    static
    {
        musicPlaying = false;
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        KEY_0 = Canvas.KEY_NUM0;
        KEY_1 = Canvas.KEY_NUM1;
        KEY_2 = Canvas.KEY_NUM2;
        KEY_3 = Canvas.KEY_NUM3;
        KEY_4 = Canvas.KEY_NUM4;
        KEY_5 = Canvas.KEY_NUM5;
        KEY_6 = Canvas.KEY_NUM6;
        KEY_7 = Canvas.KEY_NUM7;
        KEY_8 = Canvas.KEY_NUM8;
        KEY_9 = Canvas.KEY_NUM9;
        KEY_STAR = Canvas.KEY_STAR;
        KEY_POUND = Canvas.KEY_POUND;
    }
}
