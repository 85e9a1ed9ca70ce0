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
    private boolean running;
    private boolean starting;
    public int heldKeys;
    public int pressedKeys;
    public int lastKey;
    public long lastKeyTime;
    public static SpriteSet[] sprites;
    public static Random random;
    public static boolean[] soundEnabled;
    public static String[] menuLabels;
    public static byte keyLayout;
    public static String[] resourceNames;
    public boolean suspended;
    private static Display display;
    public TextScreen currentScreen;
    public static int screenWidth;
    public static int screenHeight;
    boolean loading;
    int state;
    public boolean musicStopped;
    public static int pendingSound;
    public static int pendingVolume;
    public static int pendingDelay;
    public static boolean paused;
    Image uiImage;
    IntroScreen introScreen;
    public static final Font smallFont;
    public static final Font boldFont;
    public static final int boldBaseline;
    public static final int boldLineHeight;
    public static final int smallBaseline;
    public static final int smallLineHeight;
    public static final short[] glyphMin;
    public static final short[] glyphMax;
    public static final byte[][] glyphMap;
    public static final String[] musicNames;
    public static MidiPlayer music;
    public static int currentSound;
    public static int currentVolume;
    public static String[] cachedNames;
    static {
        // Face 0 is SYSTEM, style 0 PLAIN or 1 BOLD, size 8 SMALL.
        smallFont = Font.getFont(0, 0, 8);
        Font.getFont(0, 1, 0);
        boldFont = Font.getFont(0, 1, 8);
        boldBaseline = boldFont.getBaselinePosition();
        // Line heights add fixed padding below the baseline: 6 px for bold, 8 px for small.
        boldLineHeight = boldBaseline + 6;
        smallBaseline = smallFont.getBaselinePosition();
        smallLineHeight = smallBaseline + 8;
        glyphMin = new short[]{'-', '+'};
        glyphMax = new short[]{'9', '9'};
        glyphMap = new byte[][]{{10, 11, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {12, -1, 11, -1, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
        sprites = new SpriteSet[2];
        random = new Random();
        soundEnabled = new boolean[]{true, true, true};
        keyLayout = 0;
        byte[] unitFlags = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] unitStats = {110, 30, 27, 27};
        String[] unitSprites = {"soldier", "archer.", "lizard", "wizard", "wisp", "spider", "golem", "catapult", "wyvern", "king_0", "skeleton", "unit_icons"};
        resourceNames = new String[]{"a0", "a1", "a2", "a3", "action_icons.png", "action_icons.sprite", "alpha.sprite", "alpha_00.png", "alpha_01.png", "archer.png", "archer.sprite", "archer_arrow.sprite", "archer_arrow_00.png", "archer_arrow_01.png", "archer_arrow_02.png", "archer_arrow_03.png", "arrow.png", "arrow.sprite", "arrow_icons.png", "arrow_icons.sprite", "big_circle.sprite", "big_circle_00.png", "big_circle_01.png", "bridge.sprite", "bridge_00.png", "bridge_01.png", "bridge_02.png", "bridge_bg.png", "buildings.sprite", "buildings_00.png", "buildings_01.png", "buttons.png", "buttons.sprite", "b_smoke.sprite", "b_smoke_00.png", "b_smoke_01.png", "b_smoke_02.png", "b_smoke_03.png", "catapult.png", "catapult.sprite", "chars.sprite", "chars_00.png", "chars_01.png", "chars_02.png", "chars_03.png", "chars_04.png", "chars_05.png", "chars_06.png", "chars_07.png", "chars_08.png", "chars_09.png", "chars_10.png", "chars_11.png", "crater.png", "crater.sprite", "cursor.sprite", "cursor_00.png", "cursor_01.png", "cursor_02.png", "cursor_03.png", "cursor_04.png", "cursor_05.png", "fish.sprite", "fish_00.png", "fish_01.png", "golem.png", "golem.sprite", "grass.sprite", "grass_00.png", "grass_01.png", "grass_02.png", "grass_03.png", "hill_bg.png", "hud_icons.png", "hud_icons.sprite", "hud_icons_2.png", "hud_icons_2.sprite", "intro0.png", "intro1.png", "intro2.png", "intro3.png", "intro4.png", "intro5.png", "king.sprite", "kingslash.sprite", "kingslash_00.png", "kingslash_01.png", "kingwave.png", "kingwave.sprite", "king_00.png", "king_01.png", "king_02.png", "king_03.png", "king_heads.png", "king_heads.sprite", "king_heads_back.png", "king_heads_back.sprite", "king_head_icons.png", "king_head_icons.sprite", "lchars.sprite", "lchars_00.png", "lchars_01.png", "lchars_02.png", "lchars_03.png", "lchars_04.png", "lchars_05.png", "lchars_06.png", "lchars_07.png", "lchars_08.png", "lchars_09.png", "lchars_10.png", "lchars_11.png", "lchars_12.png", "levelup.png", "levelup.sprite", "lizard.png", "lizard.sprite", "logo.png", "m0", "m1", "m2", "m3", "m4", "m5", "m6", "m7", "menu.sprite", "menu_00.png", "menu_01.png", "menu_02.png", "menu_03.png", "menu_04.png", "menu_05.png", "menu_06.png", "menu_07.png", "menu_icons.sprite", "menu_icons_00.png", "menu_icons_01.png", "menu_icons_02.png", "menu_icons_03.png", "menu_icons_04.png", "menu_icons_05.png", "menu_icons_06.png", "menu_icons_07.png", "menu_icons_08.png", "menu_icons_09.png", "mini_icons.png", "mini_icons.sprite", "mountain.sprite", "mountain_00.png", "mountain_01.png", "mountain_02.png", "mountain_bg.png", "ms_logo.png", "portraits.png", "portraits.sprite", "redspark.png", "redspark.sprite", "road.sprite", "road_00.png", "road_01.png", "road_02.png", "s0", "s1", "s10", "s11", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "side_arrow.png", "side_arrow.sprite", "skeleton.sprite", "skeleton_00.png", "skeleton_01.png", "skeleton_02.png", "skeleton_03.png", "skeleton_04.png", "skeleton_05.png", "skeleton_06.png", "skeleton_07.png", "slash.png", "slash.sprite", "small_circle.png", "small_circle.sprite", "small_spark.png", "small_spark.sprite", "smoke.png", "smoke.sprite", "soldier.png", "soldier.sprite", "spark.png", "spark.sprite", "spell.png", "spell.sprite", "spider.png", "spider.sprite", "status.png", "status.sprite", "stiles0.sprite", "stiles0_00.png", "stiles0_01.png", "stiles0_02.png", "stiles0_03.png", "stiles0_04.png", "stiles0_05.png", "stiles0_06.png", "stiles0_07.png", "stiles0_08.png", "stiles0_09.png", "stiles0_10.png", "stiles0_11.png", "stiles0_12.png", "stiles0_13.png", "stiles0_14.png", "stiles0_15.png", "stiles0_16.png", "stiles0_17.png", "stone.sprite", "tiles0.prop", "tiles0.sprite", "tiles0_00.png", "tiles0_01.png", "tiles0_02.png", "tiles0_03.png", "tiles0_04.png", "tiles0_05.png", "tiles0_06.png", "tiles0_07.png", "tiles0_08.png", "tiles0_09.png", "tiles0_10.png", "tiles0_11.png", "tiles0_12.png", "tiles0_13.png", "tiles0_14.png", "tiles0_15.png", "tiles0_16.png", "tiles0_17.png", "tiles0_18.png", "tiles0_19.png", "tiles0_20.png", "tiles0_21.png", "tiles0_22.png", "tiles0_23.png", "tiles0_24.png", "tiles0_25.png", "tiles0_26.png", "tiles0_27.png", "tiles0_28.png", "tiles0_29.png", "tiles0_30.png", "tiles0_31.png", "tiles0_32.png", "tiles0_33.png", "tiles0_34.png", "tiles0_35.png", "tiles0_36.png", "tombstone.png", "town.sprite", "town_00.png", "town_01.png", "town_02.png", "town_bg.png", "units.bin", "unit_icons.sprite", "unit_icons_00.png", "unit_icons_01.png", "unit_icons_02.png", "unit_icons_03.png", "unit_icons_04.png", "unit_icons_05.png", "unit_icons_06.png", "unit_icons_07.png", "unit_icons_08.png", "unit_icons_09.png", "unit_icons_10.png", "unit_icons_11.png", "unit_icons_12.png", "unit_icons_13.png", "unit_icons_14.png", "unit_icons_15.png", "unit_icons_16.png", "unit_icons_17.png", "unit_icons_18.png", "unit_icons_19.png", "unit_icons_20.png", "unit_icons_21.png", "unit_icons_22.png", "unit_icons_23.png", "water.sprite", "watermagic.png", "watermagic.sprite", "water_00.png", "water_01.png", "water_02.png", "wisp.png", "wisp.sprite", "wizard.sprite", "wizard_00.png", "wizard_01.png", "wizard_02.png", "wizard_03.png", "wizard_04.png", "wizard_05.png", "woods_bg.png", "wyvern.sprite", "wyvern_00.png", "wyvern_01.png", "wyvern_02.png", "wyvern_03.png"};
        pendingSound = -1;
        paused = false;
        musicNames = new String[]{"main_theme", "bg_story", "bg_good", "bg_bad", "battle_good", "battle_bad", "victory", "gameover", "game_complete"};
    }

    public MainCanvas(MIDlet paramMIDlet) {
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
            // display must be assigned before anything calls showFatalError, which puts a Form on
            // it.
            display = Display.getDisplay(paramMIDlet);
            TextScreen.canvas = this;
            TextScreen.loadStrings("/lang.dat", false);
            screenWidth = getWidth();
            // The canvas reports a fixed 640 px height, so the game area is 480 px tall. The
            // bottom 160 px hold the on-screen keypad drawn from ui1.png and hit-tested in
            // pointerPressed.
            screenHeight = getHeight() - 160;
            display.setCurrent(this);
            // The game loop runs on its own thread, started only after the canvas is made current.
            new Thread(this).start();
        } catch (Exception exception) {
            showFatalError(exception.toString());
        }
        startTicker();
    }

    public final void startTicker() {
        Timer timer = new Timer();
        // Repeats every 300 ms after a 300 ms delay, even when the setup in the constructor
        // failed.
        timer.schedule(new RefreshTask(this), 300L, 300L);
    }

    public static final int randomBelow(int paramInt) {
        return randomInRange(0, paramInt);
    }

    public static final int randomInRange(int paramInt1, int paramInt2) {
        // The result lies in [min, max): randomInRange(3, 7) gives 3 to 6. When max <= min it
        // returns 0, not min.
        if (paramInt2 > paramInt1)
            return paramInt1 + Math.abs(random.nextInt()) % (paramInt2 - paramInt1);
        else
            return 0;
    }

    public static final int nextRandom() {
        return random.nextInt();
    }

    public static final byte[] loadRecord(String paramString, int paramInt) throws Exception {
        // The store name is prefix plus number, e.g. ("save", 2) gives "save2". Data lives in
        // record 1.
        String str = new StringBuffer().append(paramString).append(paramInt).toString();
        RecordStore localRecordStore = null;
        byte[] arrayOfByte = null;
        try {
            // Opens without creating, so a missing store, like any failure, yields null. Closing a
            // store that never opened throws into the empty catch.
            localRecordStore = RecordStore.openRecordStore(str, false);
            arrayOfByte = localRecordStore.getRecord(1);
        } catch (Exception localException2) {
        } finally {
            try {
                localRecordStore.closeRecordStore();
            } catch (Exception localException3) {
            }
        }
        return arrayOfByte;
    }

    public static final void saveRecord(String paramString, int paramInt, byte[] paramArrayOfByte) throws Exception {
        String str = new StringBuffer().append(paramString).append(paramInt).toString();
        try {
            // Deleting first means the fresh store is empty, so the data goes in through addRecord
            // as record 1.
            RecordStore.deleteRecordStore(str);
        } catch (Exception localException1) {
        }
        RecordStore localRecordStore = null;
        try {
            // Every failure is swallowed, so callers cannot tell whether the save succeeded.
            localRecordStore = RecordStore.openRecordStore(str, true);
            if (localRecordStore.getNumRecords() == 0) {
                localRecordStore.addRecord(paramArrayOfByte, 0, paramArrayOfByte.length);
            } else {
                localRecordStore.setRecord(1, paramArrayOfByte, 0, paramArrayOfByte.length);
            }
        } catch (Exception localException3) {
        } finally {
            try {
                localRecordStore.closeRecordStore();
            } catch (Exception localException4) {
            }
        }
    }

    public static final int getStoreFreeSpace(String paramString) {
        int i = 0;
        RecordStore localRecordStore = null;
        try {
            // Creates the store if it is absent. Any failure reports 0 bytes.
            localRecordStore = RecordStore.openRecordStore(paramString, true);
            i = localRecordStore.getSizeAvailable();
        } catch (Exception localException1) {
        } finally {
            try {
                localRecordStore.closeRecordStore();
            } catch (Exception localException2) {
            }
        }
        return i;
    }

    public static final int measureText(byte paramByte, String paramString) {
        // Counts every character at the sprite frame width, including ones the glyph drawer skips
        // or draws with the system font. For example, 5 characters with 8 px frames measure 40 px.
        return sprites[paramByte].frameWidth * paramString.length();
    }

    public static final int glyphHeight(byte paramByte) {
        return sprites[paramByte].frameHeight;
    }

    public static final void setColor(Graphics paramGraphics, int paramInt) {
        paramGraphics.setColor(paramInt);
    }

    public static final void fillRectangle(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        paramGraphics.fillRect(paramInt2, paramInt3, paramInt4, paramInt5);
    }

    protected final void showNotify() {
        // Drops key state from before the canvas was hidden so no key stays stuck down.
        resetKeyState();
        if (this.currentScreen != null) {
            this.currentScreen.reset();
        }
    }

    protected final void hideNotify() {
        resetKeyState();
        if (this.currentScreen != null) {
            if (!this.musicStopped) {
                paused = true;
                // Only a track started with second argument 0 (played with -1) is queued to
                // resume. A track started with any other value is dropped when the canvas is
                // hidden.
                if ((music != null) && (soundEnabled[0]) && (currentVolume == 0)) {
                    pendingSound = currentSound;
                    pendingVolume = currentVolume;
                }
                stopAllSound();
            }
            // musicStopped is reset unless suspended, so the next hide pauses and stops sound
            // again.
            if (!this.suspended) {
                this.musicStopped = false;
                return;
            }
        } else {
            paused = true;
        }
    }

    public static final void drawAlignedText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        // Flags follow the Graphics anchors: 8 RIGHT, 1 HCENTER, 32 BOTTOM, 2 VCENTER. With none
        // set, the point is the top-left corner.
        if ((paramInt4 & 0x8) != 0) {
            paramInt1 -= measureText((byte) paramInt3, paramString);
        } else if ((paramInt4 & 0x1) != 0) {
            paramInt1 -= measureText((byte) paramInt3, paramString) / 2;
        }
        if ((paramInt4 & 0x20) != 0) {
            paramInt2 -= glyphHeight((byte) paramInt3);
        } else if ((paramInt4 & 0x2) != 0) {
            paramInt2 -= glyphHeight((byte) paramInt3) / 2;
        }
        drawGlyphText(paramGraphics, paramString, paramInt1, paramInt2, paramInt3);
    }

    // Characters outside the font's glyph range are skipped; unmapped ones fall back to the system font.
    public static final void drawGlyphText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3) {
        int i = 0;
        int j = paramString.length();
        for (int k = 0; k < j; k++) {
            char c;
            // glyphMin, glyphMax, glyphMap and sprites are parallel arrays indexed by font 0 or 1.
            // Each glyphMap row needs glyphMax - glyphMin + 1 entries, e.g. 13 for the row
            // spanning '-' to '9'.
            if (((c = paramString.charAt(k)) >= glyphMin[paramInt3]) && (c <= glyphMax[paramInt3])) {
                if ((i = glyphMap[paramInt3][(c - glyphMin[paramInt3])]) != -1) {
                    sprites[paramInt3].setFrame((byte) i);
                    sprites[paramInt3].draw(paramGraphics, paramInt1, paramInt2);
                    paramInt1 += sprites[paramInt3].frameWidth;
                } else {
                    byte[] arrayOfByte = new byte[]{(byte) c};
                    String str = new String(arrayOfByte);
                    // Anchor 20 is TOP|LEFT, matching the top-left position used for sprite
                    // glyphs. The pen then advances by the current font's width.
                    paramGraphics.drawString(str, paramInt1, paramInt2, 20);
                    paramInt1 += paramGraphics.getFont().stringWidth(str);
                }
            }
        }
    }

    public static final void drawPlainText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3) {
        paramGraphics.drawString(paramString, paramInt1, paramInt2, paramInt3);
    }

    public final void setScreen(TextScreen paramTextScreen) {
        // Clears key state before switching so a press meant for the old screen does not reach the
        // new one.
        resetKeyState();
        paramTextScreen.reset();
        this.currentScreen = paramTextScreen;
    }

    public final void refresh() {
        repaint();
        // serviceRepaints blocks until paint returns, so the run loop's frame time includes
        // painting.
        serviceRepaints();
    }

    public final void paint(Graphics paramGraphics) {
        if (!this.loading) {
            if (this.introScreen == null) {
                this.introScreen = new IntroScreen(getWidth(), getHeight());
            }

            if (this.state == 0) {
                this.introScreen.paint(paramGraphics);
                // On the intro prompt (step 0), the left soft key (bit 1024) turns music on and
                // the right one (bit 2048) turns it off.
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
                if ((this.introScreen.finished)) {
                    try {
                        // Holds the final intro frame for 2 s. This blocks inside the paint call.
                        Thread.sleep(2000L);
                    } catch (InterruptedException localInterruptedException) {
                        localInterruptedException.printStackTrace();
                    }
                    this.introScreen.dispose();
                    if (soundEnabled[0]) {
                        playMusic(0, 0);
                    }
                    this.state = 5;
                    if (this.uiImage == null) {
                        try {
                            this.uiImage = Image.createImage("/ui1.png");
                        } catch (Exception localException) {
                        }
                    }
                    paramGraphics.setColor(0);
                    paramGraphics.fillRect(0, 480, 360, 160);
                    // Anchor 33 is BOTTOM|HCENTER, so the keypad image sits centred on the bottom
                    // edge at x 180 of 360.
                    paramGraphics.drawImage(this.uiImage, 180, 640, 33);
                }
            }
            if (this.state == 3) {
                this.state = 5;
                return;
            }
        } else {
            if (this.starting) {
                paramGraphics.setFont(boldFont);
                paramGraphics.setColor(0);
                paramGraphics.drawString(TextScreen.getString(58), screenWidth / 2, screenHeight / 2 - 1, 33);
            } else if (paused) {
                paramGraphics.setFont(boldFont);
                paramGraphics.setColor(0);
                paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
                paramGraphics.setColor(16777215);
                // Shift binds looser than minus, so y is (screenHeight - boldBaseline) / 2; with a
                // 14 px baseline that is (480 - 14) >> 1 = 233. Anchor 17 is TOP|HCENTER.
                paramGraphics.drawString(TextScreen.getString(21), screenWidth >> 1, screenHeight - boldBaseline >> 1, 17);
            } else {
                this.currentScreen.paint(paramGraphics);
            }
            if (this.uiImage == null) {
                try {
                    this.uiImage = Image.createImage("/ui1.png");
                } catch (Exception localException1) {
                }
            }
            paramGraphics.setColor(0);
            paramGraphics.fillRect(0, 480, 360, 160);
            paramGraphics.drawImage(this.uiImage, 180, 640, 33);
        }
    }

    /**
     * Turns a raw key code into one action bit. Codes 48–57 are '0'–'9', 42 is '*' and 35 is '#';
     * keyLayout picks between two digit layouts. keyNameFor holds the reverse tables and must
     * change with these.
     */
    public final int getGameAction(int paramInt) {
        try {
            if (keyLayout == 1) {
                switch (paramInt) {
                    case 49:
                        return 1;
                    case 51:
                        return 2;
                    case 50:
                        return 4;
                    case -6:
                        return 1024;
                    case -7:
                        return 2048;
                    case 48:
                        return 32;
                    case 55:
                        return 512;
                    case 57:
                        return 64;
                    case 54:
                        return 256;
                    case 56:
                        return 128;
                    case 35:
                        return 16;
                    case 42:
                        return 8;
                }
            } else {
                switch (paramInt) {
                    case 49:
                        return 64;
                    case 51:
                        return 128;
                    case 53:
                        return 16;
                    case 52:
                        return 4;
                    case 50:
                        return 1;
                    case 55:
                        return 256;
                    case 57:
                        return 512;
                    case 54:
                        return 8;
                    case -6:
                        return 1024;
                    case -7:
                        return 2048;
                    case -11:
                        return 2048;
                    case 56:
                        return 2;
                    case 48:
                        return 32;
                }
            }
            // Codes not claimed by the layout table fall to the platform mapping: UP, DOWN, LEFT,
            // RIGHT and FIRE become bits 1, 2, 4, 8 and 16, and anything else yields 4096. Every
            // result is a single bit so it can be ORed into heldKeys.
            switch (super.getGameAction(paramInt)) {
                case 1:
                    return 1;
                case 6:
                    return 2;
                case 2:
                    return 4;
                case 5:
                    return 8;
                case 8:
                    return 16;
                default:
                    return 4096;
            }
        } catch (Exception localException) {
        }
        return 4096;
    }

    /**
     * Reverse of the digit tables in getGameAction: returns the platform name of the key bound to
     * an action bit in the current layout. Bits with no digit key map to code 0.
     */
    public final String keyNameFor(int paramInt) {
        int j;
        if (keyLayout == 1) {
            switch (paramInt) {
                case 8:
                    j = 42;
                    break;
                case 1:
                    j = 49;
                    break;
                case 32:
                    j = 48;
                    break;
                case 2:
                    j = 51;
                    break;
                case 16:
                    j = 35;
                    break;
                case 4:
                    j = 50;
                    break;
                case 512:
                    j = 55;
                    break;
                case 64:
                    j = 57;
                    break;
                case 256:
                    j = 54;
                    break;
                case 128:
                    j = 56;
                    break;
                default:
                    j = 0;
            }
        } else {
            switch (paramInt) {
                case 8:
                    j = 54;
                    break;
                case 1:
                    j = 50;
                    break;
                case 32:
                    j = 48;
                    break;
                case 2:
                    j = 56;
                    break;
                case 16:
                    j = 53;
                    break;
                case 4:
                    j = 52;
                    break;
                case 512:
                    j = 57;
                    break;
                case 64:
                    j = 49;
                    break;
                case 256:
                    j = 55;
                    break;
                case 128:
                    j = 51;
                    break;
                default:
                    j = 0;
            }
        }
        return super.getKeyName(j);
    }

    public final void keyPressed(int paramInt) {
        if (paused) {
            // While paused, only '*' is handled. Every other key is dropped without touching key
            // state.
            if (paramInt == 42) {
                paused = false;
                // Resumes and starts a 20-tick countdown for any queued sound. At about 65 ms per
                // tick in run, that is roughly 1.3 s.
                pendingDelay = 20;
            }
        } else {
            int gameAction = getGameAction(paramInt);
            pressKey(gameAction);
            if (this.currentScreen != null) {
                this.currentScreen.keyPressed(paramInt, gameAction);
            }
        }
    }

    public final void resetKeyState() {
        this.lastKey = 0;
        this.heldKeys = 0;
        this.pressedKeys = 0;
    }

    public final boolean consumePressed(int paramInt) {
        boolean bool = (this.pressedKeys & paramInt) != 0;
        // Clears the tested bits so each press is reported once. heldKeys, by contrast, stays set
        // until release.
        this.pressedKeys &= (paramInt ^ 0xFFFFFFFF);
        return bool;
    }

    public final boolean isHeld(int paramInt) {
        return (this.heldKeys & paramInt) != 0;
    }

    public final void keyReleased(int paramInt) {
        paramInt = getGameAction(paramInt);
        releaseKey(paramInt);
    }

    public final boolean isLongPressed(int paramInt) {
        // True only while the same action is still the latest one pressed and has been held
        // unreleased for at least 400 ms; releaseKey clears lastKey.
        return (this.lastKey == paramInt) && (System.currentTimeMillis() - this.lastKeyTime >= 400L);
    }

    public final void pressKey(int paramInt) {
        this.lastKey = paramInt;
        this.lastKeyTime = System.currentTimeMillis();
        this.heldKeys |= paramInt;
        this.pressedKeys |= paramInt;
    }

    public final void releaseKey(int paramInt) {
        // Releasing a different key leaves lastKey alone, so an ongoing long press survives it.
        if (paramInt == this.lastKey) {
            this.lastKey = 0;
        }
        this.heldKeys &= (paramInt ^ 0xFFFFFFFF);
    }

    public final void showFatalError(String paramString) {
        // Clearing running ends the run loop, which then stops sound and destroys the MIDlet.
        this.running = false;
        Form localForm = new Form("Fatal error!");
        localForm.append(paramString);
        // Type 7 is Command.EXIT. commandAction ends the MIDlet for any command.
        localForm.addCommand(new Command("Exit", 7, 1));
        localForm.setCommandListener(this);
        display.setCurrent(localForm);
    }

    public final void stop() {
        this.running = false;
    }

    public static final void loadSprites()
            throws Exception {
        // Indexes 0 and 1 are the font sets used by the glyph tables, so text drawing needs these
        // loaded first.
        sprites[0] = new SpriteSet("chars");
        sprites[1] = new SpriteSet("lchars");
    }

    public final void run() {
        try {
            refresh();
            MenuScreen menuScreen;
            menuLabels = new String[]{TextScreen.getString(27), TextScreen.getString(25), TextScreen.getString(24)};
            menuScreen = new MenuScreen();
            refresh();
            this.currentScreen = menuScreen;
            // starting is cleared only after currentScreen is set, because paint calls
            // currentScreen.paint once starting is false and not paused.
            this.starting = false;
            this.running = true;
            menuScreen.init();
            // Runs until stop or showFatalError clears running. An exception inside one frame is
            // printed and the loop goes on.
            while (this.running) {
                try {
                    long l = System.currentTimeMillis();
                    if (isShown()) {
                        if (!paused) {
                            // A sound requested while paused is held here and played once the
                            // delay counts down after unpausing; -1 means nothing is queued.
                            if (pendingSound >= 0) {
                                pendingDelay -= 1;
                                if (pendingDelay <= 0) {
                                    playSound(pendingSound, pendingVolume);
                                    pendingSound = -1;
                                }
                            }
                            this.currentScreen.update();
                            refresh();
                        }
                    }
                    // Aims for a 65 ms frame and always sleeps at least 10 ms. A 40 ms frame
                    // sleeps 25 ms; a 70 ms frame sleeps 10 ms.
                    int i = 65 - (int) (System.currentTimeMillis() - l);
                    if (i < 10) {
                        i = 10;
                    }
                    if (i > 0) {
                        try {
                            Thread.sleep(i);
                        } catch (Exception localException2) {
                        }
                    }
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                }
            }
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

    public static final MidiPlayer createMusic(int paramInt) {
        MidiPlayer midiSound = null;
        try {
            // Builds "/mid/<n>.mid", e.g. 3 gives "/mid/3.mid". Returns null if the player cannot
            // be created.
            String str = new StringBuffer().append("/mid/").append(paramInt).append(".mid").toString();
            midiSound = new MidiPlayer(str, "audio/midi");
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("/mid/").append(paramInt).append(".mid 初始化失败").toString());
        }
        return midiSound;
    }

    public static final void stopAllSound() {
        System.out.println("停止所有声音");
        try {
            if (music != null) {
                music.stop();
                music = null;
                // currentSound is reset only when a player existed.
                currentSound = -1;
            }
        } catch (Exception localException) {
        }
    }

    public static final void playMusic(int paramInt1, int paramInt2) {
        System.out.println(new StringBuffer().append("播放音乐 music index=").append(paramInt1).toString());
        playSound(paramInt1, paramInt2);
    }

    public static final void playSound(int paramInt1, int paramInt2) {
        System.out.println(new StringBuffer().append("播放声音 sound index=").append(paramInt1).toString());
        try {
            // With music off, requests are dropped, not queued.
            if (!soundEnabled[0]) {
                System.out.println("我操你妈啊");
                return;
            }
            // While paused, only the latest request is kept; run plays it after unpausing.
            if (paused) {
                pendingSound = paramInt1;
                pendingVolume = paramInt2;
                return;
            }

            // A negative index is ignored and leaves the current track playing.
            if (paramInt1 >= 0) {
                stopAllSound();
                music = createMusic(paramInt1);
                if (paramInt2 == 0) {
                    System.out.println(new StringBuffer().append("activeSound ").append(paramInt1).append("is playing").toString());
                    // If createMusic returned null, this call throws and the catch below leaves
                    // nothing playing.
                    music.play(-1);
                } else {
                    music.play(paramInt2);
                }
                // These are recorded only after play returns, so hideNotify sees only a track that
                // actually started.
                currentVolume = paramInt2;
                currentSound = paramInt1;
            }

        } catch (Exception localException) {
            System.out.println("声音播放失败");
        }
    }

    public static final void initResourceCache() {
        // Only the first call assigns. Later calls keep the same array reference.
        if (cachedNames == null) {
            cachedNames = null;
            cachedNames = resourceNames;
        }
    }

    public final void commandAction(Command paramCommand, Displayable paramDisplayable) {
        GameMidlet.instance.notifyDestroyed();
    }

    public final void pointerPressed(int paramInt1, int paramInt2) {
        // The soft-key corners are checked only before state 5. All ranges are exclusive bounds in
        // 360×640 canvas coordinates.
        if (this.state < 5) {
            if ((paramInt1 > 0) && (paramInt1 < 67) && (paramInt2 > 566) && (paramInt2 < 640)) {
                keyPressed(-6);
            } else if ((paramInt1 > 290) && (paramInt1 < 360) && (paramInt2 > 566) && (paramInt2 < 640)) {
                keyPressed(-7);
            }
        }
        if ((paramInt1 > 157) && (paramInt1 < 201) && (paramInt2 > 493) && (paramInt2 < 548)) {
            keyPressed(-1);
        } else if ((paramInt1 > 157) && (paramInt1 < 201) && (paramInt2 > 585) && (paramInt2 < 640)) {
            keyPressed(-2);
        } else if ((paramInt1 > 98) && (paramInt1 < 153) && (paramInt2 > 544) && (paramInt2 < 588)) {
            keyPressed(-3);
        } else if ((paramInt1 > 205) && (paramInt1 < 260) && (paramInt2 > 544) && (paramInt2 < 588)) {
            keyPressed(-4);
        } else if ((paramInt1 > 44) && (paramInt1 < 109) && (paramInt2 > 498) && (paramInt2 < 534)) {
            keyPressed(-6);
        } else if ((paramInt1 > 244) && (paramInt1 < 309) && (paramInt2 > 498) && (paramInt2 < 534)) {
            keyPressed(-7);
        } else if ((paramInt1 > 155) && (paramInt1 < 205) && (paramInt2 > 550) && (paramInt2 < 588)) {
            keyPressed(-5);
        } else if ((paramInt1 > 40) && (paramInt1 < 106) && (paramInt2 > 590) && (paramInt2 < 640)) {
            keyPressed(42);
        } else if ((paramInt1 > 256) && (paramInt1 < 322) && (paramInt2 > 590) && (paramInt2 < 640)) {
            keyPressed(35);
        }
    }

    /**
     * Releases every virtual key because the press position is not remembered. Releasing a key
     * that is not held only clears an unset bit.
     */
    public final void pointerReleased(int paramInt1, int paramInt2) {
        keyReleased(-1);
        keyReleased(-2);
        keyReleased(-3);
        keyReleased(-4);
        keyReleased(-5);
        keyReleased(-6);
        keyReleased(-7);
        keyReleased(35);
        keyReleased(42);
    }

    /**
     * The reported size is fixed at 360×640 whatever the device. Every hard-coded coordinate in
     * paint and pointerPressed depends on it.
     */
    public final int getWidth() {
        return 360;
    }

    public final int getHeight() {
        return 640;
    }
}
