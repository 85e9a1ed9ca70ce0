/*
 * Runs a fixed 360×640 canvas. The top 480 pixels show the current TextScreen, and the bottom 160
 * show a keypad image that taps are mapped onto. The constructor loads strings, shows the canvas
 * and starts a thread whose run loop updates and repaints the current screen, aiming at 65 ms per
 * frame, while paint first plays an intro that asks about sound. Key codes, from keys or from
 * taps, become action bits through getGameAction and are kept as held, pressed and last-key state
 * that screens poll. Static helpers draw sprite-font text, read and write record stores, pick
 * random numbers and start or stop a single MIDI player, and the loop starts a sound that was
 * queued while paused.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class MainCanvas
        extends Canvas
        implements Runnable, CommandListener {
    /**
     * Cleared by stop and showFatalError; run's loop exits at its next check once it is false.
     */
    private boolean running;
    /**
     * True until run has set currentScreen; while it is set, paint's loading branch draws a start
     * message instead of the screen.
     */
    private boolean starting;
    /**
     * Bitmask of action bits now down: pressKey sets a bit and releaseKey clears it.
     */
    public int heldKeys;
    /**
     * Action bits latched on press that stay set after release until consumePressed reads and
     * clears them, so a short tap between two updates is not lost.
     */
    public int pressedKeys;
    /**
     * Action of the latest press and, in lastKeyTime, when it happened; isLongPressed uses both,
     * and releasing that action sets lastKey back to 0.
     */
    public int lastKey;
    public long lastKeyTime;
    /**
     * Two sprite fonts filled by loadSprites; the index is the font number that glyphMin, glyphMax
     * and glyphMap use as well.
     */
    public static SpriteSet[] sprites;
    public static Random random;
    /**
     * Three flags; in this class only index 0 is read, as the music switch.
     */
    public static boolean[] soundEnabled;
    public static String[] menuLabels;
    /**
     * Picks the digit table in getGameAction and keyNameFor: 1 for the alternate layout, any other
     * value for the default one.
     */
    public static byte keyLayout;
    public static String[] resourceNames;
    /**
     * Read only by hideNotify, where false makes it clear musicStopped.
     */
    public boolean suspended;
    private static Display display;
    /**
     * Screen that run updates each frame and that receives key presses; setScreen resets it and
     * the key state before it takes over.
     */
    public TextScreen currentScreen;
    /**
     * Taken from the fixed 360×640 size with 160 pixels removed from the height for the keypad
     * strip, so the play area is 360×480.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Chooses paint's branch: false runs the intro states, true draws the start message, the pause
     * screen or currentScreen.
     */
    boolean loading;
    /**
     * 0 while the intro runs; paint moves it to 5 when the intro ends, and 3 is turned into 5 as
     * well. pointerPressed adds the corner tap zones only while it is below 5.
     */
    int state;
    /**
     * When true, hideNotify leaves the sound alone on hide.
     */
    public boolean musicStopped;
    /**
     * A sound waiting to start: pendingSound holds its index, or -1 for none, pendingLoops its
     * loop count, and pendingDelay the number of run-loop frames still to wait.
     */
    public static int pendingSound;
    public static int pendingLoops;
    public static int pendingDelay;
    /**
     * Shared with the static sound helpers: while it is set, playSound only queues, run skips
     * updates and keyPressed waits for the star key.
     */
    public static boolean paused;
    /**
     * Keypad image from /ui1.png, loaded by the first paint that needs it; a failed load leaves it
     * null.
     */
    Image uiImage;
    /**
     * Created on the first paint at the full canvas size.
     */
    IntroScreen introScreen;
    public static final Font smallFont;
    public static final Font boldFont;
    /**
     * Line heights are the baselines plus 6 px for bold and 8 px for small text, so a 14 px bold
     * baseline gives a 20 px bold line.
     */
    public static final int boldBaseline;
    public static final int boldLineHeight;
    public static final int smallBaseline;
    public static final int smallLineHeight;
    /**
     * Per sprite font: the lowest and highest characters it covers and, for each character from
     * the lowest up, the frame to draw or -1. The row lengths match the ranges: '-' to '9' is 13
     * characters and '+' to '9' is 15.
     */
    public static final short[] glyphMin;
    public static final short[] glyphMax;
    public static final byte[][] glyphMap;
    /**
     * Track names by index; playSound itself loads files by number from /mid/.
     */
    public static final String[] musicNames;
    /**
     * The one MIDI player in use; stopAllSound stops and drops it before a new one is made, so
     * this class keeps at most one.
     */
    public static MidiPlayer music;
    /**
     * Index and loop count of the last started sound; currentSound goes back to -1 when sound
     * stops.
     */
    public static int currentSound;
    public static int currentLoops;
    public static String[] cachedNames;
    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldBaseline = boldFont.getBaselinePosition();
        boldLineHeight = boldBaseline + 6;
        smallBaseline = smallFont.getBaselinePosition();
        smallLineHeight = smallBaseline + 8;
        glyphMin = new short[]{'-', '+'};
        glyphMax = new short[]{'9', '9'};
        glyphMap = new byte[][]{{10, 11, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {12, -1, 11, -1, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
        // Both slots stay null until loadSprites runs, and the text helpers read frame sizes from
        // them, so text drawing needs that call first.
        sprites = new SpriteSet[2];
        random = new Random();
        soundEnabled = new boolean[]{true, true, true};
        keyLayout = 0;
        resourceNames = new String[]{"a0", "a1", "a2", "a3", "action_icons.png", "action_icons.sprite", "alpha.sprite", "alpha_00.png", "alpha_01.png", "archer.png", "archer.sprite", "archer_arrow.sprite", "archer_arrow_00.png", "archer_arrow_01.png", "archer_arrow_02.png", "archer_arrow_03.png", "arrow.png", "arrow.sprite", "arrow_icons.png", "arrow_icons.sprite", "big_circle.sprite", "big_circle_00.png", "big_circle_01.png", "bridge.sprite", "bridge_00.png", "bridge_01.png", "bridge_02.png", "bridge_bg.png", "buildings.sprite", "buildings_00.png", "buildings_01.png", "buttons.png", "buttons.sprite", "b_smoke.sprite", "b_smoke_00.png", "b_smoke_01.png", "b_smoke_02.png", "b_smoke_03.png", "catapult.png", "catapult.sprite", "chars.sprite", "chars_00.png", "chars_01.png", "chars_02.png", "chars_03.png", "chars_04.png", "chars_05.png", "chars_06.png", "chars_07.png", "chars_08.png", "chars_09.png", "chars_10.png", "chars_11.png", "crater.png", "crater.sprite", "cursor.sprite", "cursor_00.png", "cursor_01.png", "cursor_02.png", "cursor_03.png", "cursor_04.png", "cursor_05.png", "fish.sprite", "fish_00.png", "fish_01.png", "golem.png", "golem.sprite", "grass.sprite", "grass_00.png", "grass_01.png", "grass_02.png", "grass_03.png", "hill_bg.png", "hud_icons.png", "hud_icons.sprite", "hud_icons_2.png", "hud_icons_2.sprite", "intro0.png", "intro1.png", "intro2.png", "intro3.png", "intro4.png", "intro5.png", "king.sprite", "kingslash.sprite", "kingslash_00.png", "kingslash_01.png", "kingwave.png", "kingwave.sprite", "king_00.png", "king_01.png", "king_02.png", "king_03.png", "king_heads.png", "king_heads.sprite", "king_heads_back.png", "king_heads_back.sprite", "king_head_icons.png", "king_head_icons.sprite", "lchars.sprite", "lchars_00.png", "lchars_01.png", "lchars_02.png", "lchars_03.png", "lchars_04.png", "lchars_05.png", "lchars_06.png", "lchars_07.png", "lchars_08.png", "lchars_09.png", "lchars_10.png", "lchars_11.png", "lchars_12.png", "levelup.png", "levelup.sprite", "lizard.png", "lizard.sprite", "logo.png", "m0", "m1", "m2", "m3", "m4", "m5", "m6", "m7", "menu.sprite", "menu_00.png", "menu_01.png", "menu_02.png", "menu_03.png", "menu_04.png", "menu_05.png", "menu_06.png", "menu_07.png", "menu_icons.sprite", "menu_icons_00.png", "menu_icons_01.png", "menu_icons_02.png", "menu_icons_03.png", "menu_icons_04.png", "menu_icons_05.png", "menu_icons_06.png", "menu_icons_07.png", "menu_icons_08.png", "menu_icons_09.png", "mini_icons.png", "mini_icons.sprite", "mountain.sprite", "mountain_00.png", "mountain_01.png", "mountain_02.png", "mountain_bg.png", "ms_logo.png", "portraits.png", "portraits.sprite", "redspark.png", "redspark.sprite", "road.sprite", "road_00.png", "road_01.png", "road_02.png", "s0", "s1", "s10", "s11", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "side_arrow.png", "side_arrow.sprite", "skeleton.sprite", "skeleton_00.png", "skeleton_01.png", "skeleton_02.png", "skeleton_03.png", "skeleton_04.png", "skeleton_05.png", "skeleton_06.png", "skeleton_07.png", "slash.png", "slash.sprite", "small_circle.png", "small_circle.sprite", "small_spark.png", "small_spark.sprite", "smoke.png", "smoke.sprite", "soldier.png", "soldier.sprite", "spark.png", "spark.sprite", "spell.png", "spell.sprite", "spider.png", "spider.sprite", "status.png", "status.sprite", "stiles0.sprite", "stiles0_00.png", "stiles0_01.png", "stiles0_02.png", "stiles0_03.png", "stiles0_04.png", "stiles0_05.png", "stiles0_06.png", "stiles0_07.png", "stiles0_08.png", "stiles0_09.png", "stiles0_10.png", "stiles0_11.png", "stiles0_12.png", "stiles0_13.png", "stiles0_14.png", "stiles0_15.png", "stiles0_16.png", "stiles0_17.png", "stone.sprite", "tiles0.prop", "tiles0.sprite", "tiles0_00.png", "tiles0_01.png", "tiles0_02.png", "tiles0_03.png", "tiles0_04.png", "tiles0_05.png", "tiles0_06.png", "tiles0_07.png", "tiles0_08.png", "tiles0_09.png", "tiles0_10.png", "tiles0_11.png", "tiles0_12.png", "tiles0_13.png", "tiles0_14.png", "tiles0_15.png", "tiles0_16.png", "tiles0_17.png", "tiles0_18.png", "tiles0_19.png", "tiles0_20.png", "tiles0_21.png", "tiles0_22.png", "tiles0_23.png", "tiles0_24.png", "tiles0_25.png", "tiles0_26.png", "tiles0_27.png", "tiles0_28.png", "tiles0_29.png", "tiles0_30.png", "tiles0_31.png", "tiles0_32.png", "tiles0_33.png", "tiles0_34.png", "tiles0_35.png", "tiles0_36.png", "tombstone.png", "town.sprite", "town_00.png", "town_01.png", "town_02.png", "town_bg.png", "units.bin", "unit_icons.sprite", "unit_icons_00.png", "unit_icons_01.png", "unit_icons_02.png", "unit_icons_03.png", "unit_icons_04.png", "unit_icons_05.png", "unit_icons_06.png", "unit_icons_07.png", "unit_icons_08.png", "unit_icons_09.png", "unit_icons_10.png", "unit_icons_11.png", "unit_icons_12.png", "unit_icons_13.png", "unit_icons_14.png", "unit_icons_15.png", "unit_icons_16.png", "unit_icons_17.png", "unit_icons_18.png", "unit_icons_19.png", "unit_icons_20.png", "unit_icons_21.png", "unit_icons_22.png", "unit_icons_23.png", "water.sprite", "watermagic.png", "watermagic.sprite", "water_00.png", "water_01.png", "water_02.png", "wisp.png", "wisp.sprite", "wizard.sprite", "wizard_00.png", "wizard_01.png", "wizard_02.png", "wizard_03.png", "wizard_04.png", "wizard_05.png", "woods_bg.png", "wyvern.sprite", "wyvern_00.png", "wyvern_01.png", "wyvern_02.png", "wyvern_03.png"};
        // -1 means no sound is queued.
        pendingSound = -1;
        paused = false;
        musicNames = new String[]{"main_theme", "bg_story", "bg_good", "bg_bad", "battle_good", "battle_bad", "victory", "gameover", "game_complete"};
    }

    /**
     * Sets the key and state flags, forces full-screen, then shows the canvas and starts the game
     * thread. TextScreen.canvas is set before loadStrings, and the strings are loaded before the
     * thread starts because run reads them at once. Any failure in this block shows the fatal
     * error form, and the ticker is started either way.
     */
    public MainCanvas(MIDlet midlet) {
        this.running = false;
        this.starting = true;
        this.heldKeys = 0;
        this.lastKey = 0;
        this.suspended = false;
        this.musicStopped = false;
        this.loading = true;
        setFullScreenMode(true);
        this.state = 0;
        this.loading = false;
        try {
            display = Display.getDisplay(midlet);
            TextScreen.canvas = this;
            TextScreen.loadStrings("/lang.dat", false);
            screenWidth = getWidth();
            screenHeight = getHeight() - 160;
            display.setCurrent(this);
            new Thread(this).start();
        } catch (Exception exception) {
            showFatalError(exception.toString());
        }
        startTicker();
    }

    /**
     * Schedules a RefreshTask for this canvas on its own Timer thread, first after 300 ms and then
     * every 300 ms.
     */
    public final void startTicker() {
        Timer timer = new Timer();
        timer.schedule(new RefreshTask(this), 300L, 300L);
    }

    /**
     * Returns 0 to max-1, or 0 when max is 0 or less.
     */
    public static final int randomBelow(int max) {
        return randomInRange(0, max);
    }

    /**
     * Maps a random int into min to max-1 by its absolute value modulo the span; for (3, 7) the
     * span is 4, so the result is 3 plus 0 to 3. An empty or reversed range gives 0, not min.
     */
    public static final int randomInRange(int min, int max) {
        if (max > min)
            return min + Math.abs(random.nextInt()) % (max - min);
        else
            return 0;
    }

    public static final int nextRandom() {
        return random.nextInt();
    }

    /**
     * Opens the store named prefix plus number, so ("slot", 2) becomes "slot2", without creating
     * it, and returns record 1. Any failure, including a missing store, is swallowed and gives
     * null, so callers must check for it.
     */
    public static final byte[] loadRecord(String prefix, int number) throws Exception {
        String storeName = new StringBuffer().append(prefix).append(number).toString();
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            data = store.getRecord(1);
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Writes data as the only record of the store prefix plus number. The store is deleted first,
     * and a missing one is ignored, so openRecordStore makes a fresh empty store and the addRecord
     * branch stores the bytes as record 1, the id loadRecord reads. Errors while writing are
     * swallowed.
     */
    public static final void saveRecord(String prefix, int number, byte[] data) throws Exception {
        String storeName = new StringBuffer().append(prefix).append(number).toString();
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the named store, creating it if needed, and returns how many more bytes it can take;
     * the result is 0 if it cannot be opened.
     */
    public static final int getStoreFreeSpace(String storeName) {
        int available = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            available = store.getSizeAvailable();
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return available;
    }

    /**
     * Sprite fonts are fixed width, so the width is frameWidth times the character count: 8 px
     * frames and "123" give 24.
     */
    public static final int measureText(byte font, String text) {
        return sprites[font].frameWidth * text.length();
    }

    public static final int glyphHeight(byte font) {
        return sprites[font].frameHeight;
    }

    public static final void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    /**
     * The second argument is ignored; this only fills with the current colour.
     */
    public static final void fillRectangle(Graphics g, int unused, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /**
     * Clears key state on return to view, so a key released while hidden does not stay held, then
     * resets the current screen.
     */
    protected final void showNotify() {
        resetKeyState();
        if (this.currentScreen != null) {
            this.currentScreen.reset();
        }
    }

    /**
     * On hide, unless musicStopped is set, pauses and stops the sound. A current sound that was
     * started with loops 0 is queued in pendingSound so run restarts it after resume. With no
     * screen yet, it only pauses.
     */
    protected final void hideNotify() {
        resetKeyState();
        if (this.currentScreen != null) {
            if (!this.musicStopped) {
                paused = true;
                // Only a sound started with loops 0 is remembered; one with a set loop count is
                // dropped.
                if ((music != null) && (soundEnabled[0]) && (currentLoops == 0)) {
                    pendingSound = currentSound;
                    pendingLoops = currentLoops;
                }
                stopAllSound();
            }
            // Unless suspended is set, musicStopped is cleared here, so it skips the sound stop
            // for one hide only.
            if (!this.suspended) {
                this.musicStopped = false;
                return;
            }
        } else {
            paused = true;
        }
    }

    /**
     * Moves the point back by the full or half text width and glyph height, then hands it to
     * drawGlyphText. Example: RIGHT at x 100 with "42" in a font with 8 px frames starts at x 84.
     */
    public static final void drawAlignedText(Graphics g, String text, int x, int y, int font, int anchor) {
        // With no anchor flag set, the point is the top-left corner.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= measureText((byte) font, text);
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= measureText((byte) font, text) / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= glyphHeight((byte) font);
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= glyphHeight((byte) font) / 2;
        }
        drawGlyphText(g, text, x, y, font);
    }

    // Characters outside the font's glyph range are skipped; unmapped ones fall back to the system font.
    public static final void drawGlyphText(Graphics g, String text, int x, int y, int font) {
        int frame = 0;
        int length = text.length();
        for (int k = 0; k < length; k++) {
            char c;
            // The table index is the character minus the font's lowest one; in font 0, '0' minus
            // '-' gives index 3.
            if (((c = text.charAt(k)) >= glyphMin[font]) && (c <= glyphMax[font])) {
                if ((frame = glyphMap[font][(c - glyphMin[font])]) != -1) {
                    sprites[font].setFrame((byte) frame);
                    sprites[font].draw(g, x, y);
                    x += sprites[font].frameWidth;
                } else {
                    // The char is narrowed to one byte and decoded with the platform's default
                    // encoding.
                    String glyph = new String(new byte[]{(byte) c});
                    // Top-left, matching the position used for sprite glyphs. The pen then
                    // advances by the current font's width.
                    g.drawString(glyph, x, y, Graphics.TOP | Graphics.LEFT);
                    x += g.getFont().stringWidth(glyph);
                }
            }
        }
    }

    public static final void drawPlainText(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    /**
     * The key state is cleared and the new screen reset before it becomes current, so its first
     * update sees no stale keys.
     */
    public final void setScreen(TextScreen screen) {
        resetKeyState();
        screen.reset();
        this.currentScreen = screen;
    }

    /**
     * serviceRepaints blocks until paint has run, so when run calls this, drawing time counts in
     * the frame the loop measures.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * When loading is false, draws the intro and moves the state on; otherwise draws the start
     * message, the pause screen or the current screen. Both paths paint the keypad strip below y
     * 480.
     */
    public final void paint(Graphics g) {
        if (!this.loading) {
            if (this.introScreen == null) {
                this.introScreen = new IntroScreen(getWidth(), getHeight());
            }

            if (this.state == 0) {
                this.introScreen.paint(g);
                // Action 1024 (raw code -6) at the prompt step turns music on, and 2048 (-7, or
                // -11 in the default layout) turns it off; keys are cleared so the same press does
                // not act again.
                if ((isHeld(1024)) && (this.introScreen.step == 0)) {
                    this.introScreen.dismissPrompt();
                    soundEnabled[0] = true;
                    this.introScreen.confirmSound();
                    resetKeyState();
                } else if ((isHeld(2048)) && (this.introScreen.step == 0)) {
                    this.introScreen.dismissPrompt();
                    soundEnabled[0] = false;
                    stopAllSound();
                    resetKeyState();
                }
                // The 2 s sleep runs on the painting thread, so the finished intro stays on screen
                // that long before the music starts and state moves to 5.
                if ((this.introScreen.finished)) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.introScreen.dispose();
                    if (soundEnabled[0]) {
                        // Loop count 0 makes playSound pass -1 to the player for the main track.
                        playMusic(0, 0);
                    }
                    this.state = 5;
                    if (this.uiImage == null) {
                        try {
                            this.uiImage = Image.createImage("/ui1.png");
                        } catch (Exception e) {
                        }
                    }
                    // Clears the keypad strip to black before the image is drawn over it.
                    g.setColor(0);
                    g.fillRect(0, 480, 360, 160);
                    // The keypad image sits centred on the bottom edge at x 180 of 360.
                    g.drawImage(this.uiImage, 180, 640, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            // State 3 is only a step on the way to 5.
            if (this.state == 3) {
                this.state = 5;
                return;
            }
        } else {
            // starting stays true until run has set currentScreen, so text 58 covers the time
            // before any screen exists.
            if (this.starting) {
                g.setFont(boldFont);
                g.setColor(0);
                g.drawString(TextScreen.getString(58), screenWidth / 2, screenHeight / 2 - 1, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (paused) {
                g.setFont(boldFont);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xFFFFFF);
                // Shift binds looser than minus, so y is (screenHeight - boldBaseline) / 2; with a
                // 14 px baseline that is (480 - 14) >> 1 = 233.
                g.drawString(TextScreen.getString(21), screenWidth >> 1, screenHeight - boldBaseline >> 1, Graphics.TOP | Graphics.HCENTER);
            } else {
                // Reached only after run has set currentScreen, because starting is cleared after
                // it.
                this.currentScreen.paint(g);
            }
            // In this branch the keypad strip is redrawn on every paint, covering anything a
            // screen drew below y 480.
            if (this.uiImage == null) {
                try {
                    this.uiImage = Image.createImage("/ui1.png");
                } catch (Exception e) {
                }
            }
            g.setColor(0);
            g.fillRect(0, 480, 360, 160);
            g.drawImage(this.uiImage, 180, 640, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Turns a raw key code into one action bit. keyLayout picks between two digit layouts.
     * keyNameFor holds the reverse tables and must change with these.
     */
    public final int getGameAction(int keyCode) {
        try {
            // A code missing from the chosen table falls through to super.getGameAction, which
            // gives 1 to 16 for the four directions and fire, and 4096 for any other action.
            if (keyLayout == 1) {
                switch (keyCode) {
                    case KEY_NUM1:
                        return 1;
                    case KEY_NUM3:
                        return 2;
                    case KEY_NUM2:
                        return 4;
                    case -6:
                        return 1024;
                    case -7:
                        return 2048;
                    case KEY_NUM0:
                        return 32;
                    case KEY_NUM7:
                        return 512;
                    case KEY_NUM9:
                        return 64;
                    case KEY_NUM6:
                        return 256;
                    case KEY_NUM8:
                        return 128;
                    case KEY_POUND:
                        return 16;
                    case KEY_STAR:
                        return 8;
                }
            } else {
                switch (keyCode) {
                    case KEY_NUM1:
                        return 64;
                    case KEY_NUM3:
                        return 128;
                    case KEY_NUM5:
                        return 16;
                    case KEY_NUM4:
                        return 4;
                    case KEY_NUM2:
                        return 1;
                    case KEY_NUM7:
                        return 256;
                    case KEY_NUM9:
                        return 512;
                    case KEY_NUM6:
                        return 8;
                    case -6:
                        return 1024;
                    case -7:
                        return 2048;
                    case -11:
                        return 2048;
                    case KEY_NUM8:
                        return 2;
                    case KEY_NUM0:
                        return 32;
                }
            }
            // super.getGameAction throws IllegalArgumentException for a code the device does not
            // know, and the catch turns that into 4096.
            switch (super.getGameAction(keyCode)) {
                case UP:
                    return 1;
                case DOWN:
                    return 2;
                case LEFT:
                    return 4;
                case RIGHT:
                    return 8;
                case FIRE:
                    return 16;
                default:
                    return 4096;
            }
        } catch (Exception e) {
        }
        return 4096;
    }

    /**
     * Inverse of the digit tables in getGameAction: returns the platform name of the key that
     * yields the action. Only the ten actions in those tables are covered, so 1024, 2048 and
     * others look up code 0.
     */
    public final String keyNameFor(int action) {
        int keyCode;
        if (keyLayout == 1) {
            switch (action) {
                case 8:
                    keyCode = KEY_STAR;
                    break;
                case 1:
                    keyCode = KEY_NUM1;
                    break;
                case 32:
                    keyCode = KEY_NUM0;
                    break;
                case 2:
                    keyCode = KEY_NUM3;
                    break;
                case 16:
                    keyCode = KEY_POUND;
                    break;
                case 4:
                    keyCode = KEY_NUM2;
                    break;
                case 512:
                    keyCode = KEY_NUM7;
                    break;
                case 64:
                    keyCode = KEY_NUM9;
                    break;
                case 256:
                    keyCode = KEY_NUM6;
                    break;
                case 128:
                    keyCode = KEY_NUM8;
                    break;
                default:
                    keyCode = 0;
            }
        } else {
            switch (action) {
                case 8:
                    keyCode = KEY_NUM6;
                    break;
                case 1:
                    keyCode = KEY_NUM2;
                    break;
                case 32:
                    keyCode = KEY_NUM0;
                    break;
                case 2:
                    keyCode = KEY_NUM8;
                    break;
                case 16:
                    keyCode = KEY_NUM5;
                    break;
                case 4:
                    keyCode = KEY_NUM4;
                    break;
                case 512:
                    keyCode = KEY_NUM9;
                    break;
                case 64:
                    keyCode = KEY_NUM1;
                    break;
                case 256:
                    keyCode = KEY_NUM7;
                    break;
                case 128:
                    keyCode = KEY_NUM3;
                    break;
                default:
                    keyCode = 0;
            }
        }
        return super.getKeyName(keyCode);
    }

    /**
     * While paused, every key but star is ignored; star resumes and delays any queued sound by 20
     * frames, about 20 × 65 ms = 1.3 s at full frame rate. Otherwise the code is turned into an
     * action once, and both the key state and the screen receive it.
     */
    public final void keyPressed(int keyCode) {
        if (paused) {
            if (keyCode == KEY_STAR) {
                paused = false;
                pendingDelay = 20;
            }
        } else {
            int gameAction = getGameAction(keyCode);
            pressKey(gameAction);
            if (this.currentScreen != null) {
                this.currentScreen.keyPressed(keyCode, gameAction);
            }
        }
    }

    /**
     * Clears all three key records; it runs on show, on hide, on a screen switch and after the
     * intro prompt.
     */
    public final void resetKeyState() {
        this.lastKey = 0;
        this.heldKeys = 0;
        this.pressedKeys = 0;
    }

    /**
     * Returns whether any of the given bits was pressed since the last read, and clears only those
     * bits; a second call for the same bits gives false until a new press.
     */
    public final boolean consumePressed(int keys) {
        boolean pressed = (this.pressedKeys & keys) != 0;
        this.pressedKeys &= ~keys;
        return pressed;
    }

    public final boolean isHeld(int keys) {
        return (this.heldKeys & keys) != 0;
    }

    /**
     * The code is turned into an action again with the current layout, so changing keyLayout
     * between press and release can clear a different bit.
     */
    public final void keyReleased(int keyCode) {
        releaseKey(getGameAction(keyCode));
    }

    /**
     * True once the latest pressed action has been down 400 ms: pressed at t 1000, it reads true
     * from t 1400 until it is released or another key is pressed.
     */
    public final boolean isLongPressed(int action) {
        return (this.lastKey == action) && (System.currentTimeMillis() - this.lastKeyTime >= 400L);
    }

    public final void pressKey(int action) {
        this.lastKey = action;
        this.lastKeyTime = System.currentTimeMillis();
        this.heldKeys |= action;
        this.pressedKeys |= action;
    }

    /**
     * Only the held bit is cleared; a press not yet consumed stays visible to consumePressed.
     */
    public final void releaseKey(int action) {
        if (action == this.lastKey) {
            this.lastKey = 0;
        }
        this.heldKeys &= ~action;
    }

    /**
     * Stops the game loop and puts a form with the message in place of the canvas.
     */
    public final void showFatalError(String message) {
        this.running = false;
        Form form = new Form("Fatal error!");
        form.append(message);
        // commandAction ends the MIDlet for any command.
        form.addCommand(new Command("Exit", Command.EXIT, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public final void stop() {
        this.running = false;
    }

    /**
     * Loads the two sprite fonts in the slot order the glyph tables expect; the text helpers need
     * this first.
     */
    public static final void loadSprites()
            throws Exception {
        sprites[0] = new SpriteSet("chars");
        sprites[1] = new SpriteSet("lchars");
    }

    /**
     * Builds the menu, then loops until running is cleared, then stops the sound and ends the
     * MIDlet.
     */
    public final void run() {
        try {
            refresh();
            menuLabels = new String[]{TextScreen.getString(27), TextScreen.getString(25), TextScreen.getString(24)};
            MenuScreen menuScreen = new MenuScreen();
            refresh();
            // currentScreen is set before starting is cleared, so paint's screen branch has a
            // screen once starting is false.
            this.currentScreen = menuScreen;
            this.starting = false;
            this.running = true;
            menuScreen.init();
            while (this.running) {
                try {
                    long frameStart = System.currentTimeMillis();
                    // No update runs while the canvas is hidden or paused, so screens stay frozen
                    // instead of moving on in the background; the frame still sleeps.
                    if (isShown()) {
                        if (!paused) {
                            // A queued sound counts down one step per frame and starts once
                            // pendingDelay reaches 0 or below, then the queue is cleared.
                            if (pendingSound >= 0) {
                                pendingDelay -= 1;
                                if (pendingDelay <= 0) {
                                    playSound(pendingSound, pendingLoops);
                                    pendingSound = -1;
                                }
                            }
                            this.currentScreen.update();
                            refresh();
                        }
                    }
                    // Aims at 65 ms per frame with at least 10 ms of sleep: 40 ms of work sleeps
                    // 25 ms, while 60 ms of work sleeps 10 ms, not 5.
                    int sleepTime = 65 - (int) (System.currentTimeMillis() - frameStart);
                    if (sleepTime < 10) {
                        sleepTime = 10;
                    }
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    // A failure inside one frame is printed, and the loop goes on with the next
                    // frame.
                    e.printStackTrace();
                }
            }
            // After the loop, the sound stops and the MIDlet reports itself destroyed.
            stopAllSound();
            if (GameMidlet.instance != null) {
                GameMidlet.instance.notifyDestroyed();
                GameMidlet.instance.destroyApp(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFatalError(e.toString());
        }
    }

    public static final void logSoundInitEnd() {
        System.out.println("初始化声音结束");
    }

    /**
     * Loads the MIDI file for the index, so 3 gives /mid/3.mid; after logging, returns null if the
     * player cannot be made.
     */
    public static final MidiPlayer createMusic(int index) {
        MidiPlayer midiSound = null;
        try {
            String name = new StringBuffer().append("/mid/").append(index).append(".mid").toString();
            midiSound = new MidiPlayer(name, "audio/midi");
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("/mid/").append(index).append(".mid 初始化失败").toString());
        }
        return midiSound;
    }

    /**
     * Stops and drops the player and sets currentSound to -1; with no player it does nothing, and
     * errors from stop are swallowed.
     */
    public static final void stopAllSound() {
        System.out.println("停止所有声音");
        try {
            if (music != null) {
                music.stop();
                music = null;
                currentSound = -1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Logs, then delegates to playSound; music and sound share the one player.
     */
    public static final void playMusic(int index, int loops) {
        System.out.println(new StringBuffer().append("播放音乐 music index=").append(index).toString());
        playSound(index, loops);
    }

    /**
     * Does nothing when index 0 of soundEnabled is off, and while paused only queues the request
     * for run. A negative index does nothing. Otherwise the current player is replaced, a loop
     * count of 0 is passed as -1 and any other count as given.
     */
    public static final void playSound(int index, int loops) {
        System.out.println(new StringBuffer().append("播放声音 sound index=").append(index).toString());
        try {
            if (!soundEnabled[0]) {
                System.out.println("我操你妈啊");
                return;
            }
            if (paused) {
                pendingSound = index;
                pendingLoops = loops;
                return;
            }

            if (index >= 0) {
                stopAllSound();
                music = createMusic(index);
                if (loops == 0) {
                    System.out.println(new StringBuffer().append("activeSound ").append(index).append("is playing").toString());
                    music.play(-1);
                } else {
                    music.play(loops);
                }
                // These are set only after play returns, so a failed start leaves currentSound at
                // the -1 set by stopAllSound.
                currentLoops = loops;
                currentSound = index;
            }

        } catch (Exception e) {
            System.out.println("声音播放失败");
        }
    }

    /**
     * On the first call, points cachedNames at the same array as resourceNames; later calls leave
     * it as is.
     */
    public static final void initResourceCache() {
        if (cachedNames == null) {
            cachedNames = resourceNames;
        }
    }

    /**
     * Calls notifyDestroyed only, without the destroyApp call that run makes.
     */
    public final void commandAction(Command command, Displayable displayable) {
        GameMidlet.instance.notifyDestroyed();
    }

    /**
     * Turns taps on the keypad strip below y 480 into key codes. While state is below 5, the lower
     * corners send -6 and -7, which getGameAction turns into 1024 and 2048, the bits the intro's
     * sound prompt checks. Then the first matching box among the rest sends its code; every test
     * uses strict bounds, so a tap exactly on an edge hits nothing.
     */
    public final void pointerPressed(int x, int y) {
        if (this.state < 5) {
            if ((x > 0) && (x < 67) && (y > 566) && (y < 640)) {
                keyPressed(-6);
            } else if ((x > 290) && (x < 360) && (y > 566) && (y < 640)) {
                keyPressed(-7);
            }
        }
        if ((x > 157) && (x < 201) && (y > 493) && (y < 548)) {
            keyPressed(-1);
        } else if ((x > 157) && (x < 201) && (y > 585) && (y < 640)) {
            keyPressed(-2);
        } else if ((x > 98) && (x < 153) && (y > 544) && (y < 588)) {
            keyPressed(-3);
        } else if ((x > 205) && (x < 260) && (y > 544) && (y < 588)) {
            keyPressed(-4);
        } else if ((x > 44) && (x < 109) && (y > 498) && (y < 534)) {
            keyPressed(-6);
        } else if ((x > 244) && (x < 309) && (y > 498) && (y < 534)) {
            keyPressed(-7);
        } else if ((x > 155) && (x < 205) && (y > 550) && (y < 588)) {
            keyPressed(-5);
        } else if ((x > 40) && (x < 106) && (y > 590) && (y < 640)) {
            keyPressed(KEY_STAR);
        } else if ((x > 256) && (x < 322) && (y > 590) && (y < 640)) {
            keyPressed(KEY_POUND);
        }
    }

    /**
     * The release position is not tracked, so every code a tap can send is released, and each
     * clears its action bit in heldKeys.
     */
    public final void pointerReleased(int x, int y) {
        keyReleased(-1);
        keyReleased(-2);
        keyReleased(-3);
        keyReleased(-4);
        keyReleased(-5);
        keyReleased(-6);
        keyReleased(-7);
        keyReleased(KEY_POUND);
        keyReleased(KEY_STAR);
    }

    /**
     * Fixed size for all layout: the 480 split, the keypad strip and the tap boxes all assume
     * 360×640, whatever the device screen is.
     */
    public final int getWidth() {
        return 360;
    }

    public final int getHeight() {
        return 640;
    }
}
