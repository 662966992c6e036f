/*
 * Replaces a game view's SurfaceHolder with a proxy so that the view's own Runnable loop can draw
 * and end inside a test; install prepares the proxy and returns the loop's flag field, and run
 * sets that flag and runs the loop on the current thread.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Runs a bat words game's own SurfaceView loop in a test. Robolectric gives a SurfaceView no
 * surface, so the view gets a holder with one (drawing into a bitmap), which stops the loop after
 * n passes or once the game finishes.
 */
public final class GameLoop {

    /**
     * The proxy answers getSurface with a Surface on a detached SurfaceTexture and lockCanvas with
     * a canvas over a screen-sized bitmap. Each getSurface counts one pass, and once n is reached
     * or the activity is finishing it sets the flag false; with n = 3, the third getSurface clears
     * it.
     */
    public static Field install(Activity game, Object view, String runningFlag, int n) throws Exception {
        Field running = view.getClass().getDeclaredField(runningFlag);
        Field holder = view.getClass().getDeclaredField("holder");
        running.setAccessible(true);
        holder.setAccessible(true);
        Surface surface = new Surface(new SurfaceTexture(false));
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        Canvas canvas = new Canvas(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
        int[] count = {0};
        holder.set(view, Proxy.newProxyInstance(GameLoop.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> {
            if (m.getName().equals("getSurface") && (++count[0] >= n || game.isFinishing())) {
                running.set(view, false);
            }
            return m.getName().equals("getSurface") ? surface : m.getName().equals("lockCanvas") ? canvas : null;
        }));
        return running;
    }

    /** Runs the loop on this thread for up to n passes. */
    public static void run(Activity game, Object view, String runningFlag, int n) throws Exception {
        // install has to come first, because only its proxy later sets the flag back to false.
        install(game, view, runningFlag, n).set(view, true);
        ((Runnable) view).run();
    }
}
