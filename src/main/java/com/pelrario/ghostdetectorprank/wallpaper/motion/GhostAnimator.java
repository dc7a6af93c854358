/*
 * Cuts a sprite sheet into equal frame rectangles and drives a list of GhostSprite objects that
 * share the sheet and the frame list. start loads the frames and spawns the first ghost. Each draw
 * call first runs refresh, which removes at most one ghost, tells the listener, or spawns a ghost
 * while below maxGhosts, and then draws every ghost. In game mode a handler raises speed and
 * maxGhosts at regular intervals. release empties the lists, recycles the sheet and stops the
 * handler.
 */
package com.pelrario.ghostdetectorprank.wallpaper.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.pelrario.ghostdetectorprank.ghostpopup.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GhostAnimator {
    private RectF area;
    private List<Rect> frameRects;
    // Contains all the ghosts that have been spawned.
    private List<GhostSprite> ghosts;
    // The max number of ghosts to have on the screen at once.
    private int maxGhosts = 1;
    private boolean isGame;
    private int frameCount = -1;

    private float speed;
    private GhostListener listener;

    private Context context;

    private boolean running = true;
    private boolean isPrank;
    private Bitmap spriteSheet;

    private boolean isLwp;

    public GhostAnimator() {
        frameRects = new ArrayList<>();
        ghosts = new ArrayList<>();
        speed = 2.0f;
    }

    /**
     * Order matters here: context, area, frameCount and the frame list must all be set before
     * spawnGhost. spawnGhost needs a non-empty frame list and reads the ghost size preference
     * through context.
     */
    public void start(Context context, int spriteSheetId, int width, int height, int horizontalFrames, int verticalFrames, int frameCount, boolean isGame, boolean isPrank) {
        this.isPrank = isPrank;
        this.isGame = isGame;
        if (this.isGame) {
            maxGhosts = 1;
            // The first difficulty tick comes after 500 ms, taking speed from 2 to 3 and max
            // ghosts from 1 to 2. After that each value rises by one every 5 s.
            handler.sendEmptyMessageDelayed(0, 500);

        }
        this.context = context;
        area = new RectF(0, 0, width, height);
        this.frameCount = frameCount;
        loadFrames(context, spriteSheetId, horizontalFrames, verticalFrames);
        if(isPrank) {
            maxGhosts = 1; //only a single ghost is shown
        }
        spawnGhost();
    }

    public void draw(Canvas canvas) {
        update();
        for (int i = 0; i < ghosts.size(); i++) {
            ghosts.get(i).drawFrame(canvas,spriteSheet);
        }
    }

    private void update() {
        refresh();
    }

    /**
     * Only ghosts spawned after this call get the new listener. The first ghost is spawned in
     * start, so set the listener before calling start.
     */
    public void setListener(GhostListener listener) {
        this.listener = listener;
    }

    public void setLwp(boolean isLwp) {
        this.isLwp = isLwp;
    }

    public void increaseMaxGhosts(int by) {
        maxGhosts += by;
    }

    /**
     * At most one ghost is removed per call. A ghost leaving the area notifies the listener, and
     * no ghost spawns that frame. Otherwise, removing a finished ghost in prank mode notifies the
     * listener. In any other case one ghost spawns if the count is below maxGhosts, so reaching N
     * ghosts takes N calls.
     */
    public void refresh() {
        boolean changed = GhostGeometry.removeOutsideGhost(area, ghosts);
        if (changed) {
            if (listener != null) {
                listener.onGhostsFinished();
            }
        } else {
            boolean empty = GhostGeometry.removeFinishedGhost(ghosts);
            if (isPrank && empty) {
                if (listener != null) {
                    listener.onGhostsFinished();
                }
            } else if (ghosts.size() < maxGhosts) {
                spawnGhost();
            }
        }

    }

    private void spawnGhost() {
        if (area != null && frameRects != null && frameRects.size() > 0) {
            GhostSprite ghost = new GhostSprite(frameRects, area.width(), area.height(),
                    PrefUtils.getGhostSize(context), frameCount, isGame, speed, isPrank, isLwp);
            ghost.setListener(listener);
            ghosts.add(ghost);
        }
    }

    public void release() {
        if (ghosts != null)
            ghosts.clear();
        // Once the frames are cleared spawnGhost does nothing, so later draw calls draw no ghosts.
        if (frameRects != null) {
            frameRects.clear();
        }
        if(spriteSheet != null && !spriteSheet.isRecycled()) {
            spriteSheet.recycle();
        }
        // The handler re-posts itself on every tick, so removing its messages here is what stops
        // the difficulty increases.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    // Handler for increasing the max ghosts and the game's difficulty.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (running) {
                // Max ghosts will get increased by 1 after each interval.
                // The speed gets increased by 1 after each interval.
                speed = speed + 1;
                increaseMaxGhosts(1);

            }
            // Send the next one
            handler.sendEmptyMessageDelayed(0, 5000);
            return true;
        }
    });

    /**
     * Cuts the sheet into a grid of equal cells in row-major order. For example, an 800x400 sheet
     * with 4x2 frames gives 200x200 cells, and index 5 is Rect(200, 200, 400, 400).
     */
    private void loadFrames(Context context, int resourceId, int hFrames, int vFrames) {
        spriteSheet = BitmapFactory.decodeResource(context.getResources(), resourceId);
        float sheetWidth = spriteSheet.getWidth();
        float sheetHeight = spriteSheet.getHeight();
        float width = sheetWidth / hFrames;
        float height = sheetHeight / vFrames;
        for (int y = 0; y < vFrames; y++) {
            for (int x = 0; x < hFrames; x++) {
                frameRects.add(new Rect((int) (x * width), (int) (y * height), (int) (x * width + width), (int) (y * height + height)));
            }

        }
    }

}
