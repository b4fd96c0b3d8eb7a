/*
 * Animates a route on a GoogleMap as a line that grows along the given points, shrinks away from
 * its start, and then keeps pulsing. One shared instance holds the two polylines and the two
 * animator sets, so each animateRoute call first stops the previous run and removes its lines. The
 * first set grows the black foreground line through setRouteIncreaseForward and then trims it from
 * the start. When it ends, the second set plays a grey-to-black color change followed by the same
 * trim, and restarts itself after each run.
 */
package com.seldatix.customer.polylineanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class MapAnimator {
    private PolylineOptions optionsForeground;
    /**
     * The foreground is the animated black line. The background is a thinner grey line that
     * receives the full drawn route after the forward run and is the source for every trim.
     */
    private Polyline foregroundPolyline, backgroundPolyline;
    static final int GREY = Color.parseColor("#FFA7A6A6");
    static final int LIGHT_GREY = Color.parseColor("#EEECE4");
    /**
     * The first set runs once per animateRoute call. The second restarts from its own end listener
     * until the next call replaces it.
     */
    private AnimatorSet firstRunAnimSet;
    private AnimatorSet secondLoopRunAnimSet;

    private static MapAnimator mapAnimator = null;

    private MapAnimator() {
    }

    /**
     * The instance is created on the first call and shared after that, so every caller draws into
     * the same pair of lines and animations.
     */
    public static MapAnimator getInstance() {
        if (mapAnimator == null) {
            mapAnimator = new MapAnimator();
        }
        return mapAnimator;
    }

    public void animateRoute(GoogleMap googleMap, final List<LatLng> routePoints) {
        if (firstRunAnimSet == null) {
            firstRunAnimSet = new AnimatorSet();
        } else {
            // Listeners are removed before end() so the old end callbacks do not fire. Otherwise
            // the first set would start the loop, or the loop would restart itself, on top of the
            // new run.
            firstRunAnimSet.removeAllListeners();
            firstRunAnimSet.end();
            firstRunAnimSet.cancel();
            firstRunAnimSet = new AnimatorSet();
        }
        if (secondLoopRunAnimSet == null) {
            secondLoopRunAnimSet = new AnimatorSet();
        } else {
            secondLoopRunAnimSet.removeAllListeners();
            secondLoopRunAnimSet.end();
            secondLoopRunAnimSet.cancel();
            secondLoopRunAnimSet = new AnimatorSet();
        }
        // Lines from a previous call are removed so that only the current route is on the map.
        if (foregroundPolyline != null) {
            foregroundPolyline.remove();
        }
        if (backgroundPolyline != null) {
            backgroundPolyline.remove();
        }

        // Both lines start with only the first point. An empty list throws
        // IndexOutOfBoundsException here.
        PolylineOptions polylineOptions = new PolylineOptions().add(routePoints.get(0));
        backgroundPolyline = googleMap.addPolyline(polylineOptions.color(GREY).width(5));
        optionsForeground = new PolylineOptions().add(routePoints.get(0));
        foregroundPolyline = googleMap.addPolyline(optionsForeground.color(Color.BLACK).width(10));

        //Disappearing polyline

        ValueAnimator disapperingPolylineAnimator = ValueAnimator.ofInt(0, 100);
        disapperingPolylineAnimator.setDuration(2000);
        disapperingPolylineAnimator.setInterpolator(new DecelerateInterpolator());
        disapperingPolylineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The trim count is taken from the full background route each frame, not from the
                // trimmed foreground. For example, 200 points at value 25 gives count 50, so the
                // first 50 are dropped and the foreground shows the last 150; at 100 the
                // foreground becomes empty.
                List<LatLng> latLngList = backgroundPolyline.getPoints();
                int initialPointSize = latLngList.size();
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                int count = (int) (initialPointSize * (animatedValue / 100.0f));
                latLngList.subList(0, count).clear();
                foregroundPolyline.setPoints(latLngList);
            }
        });
        disapperingPolylineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the full route is redrawn in GREY, which is the color the loop's
                // color animation starts from.
                foregroundPolyline.setColor(GREY);
                foregroundPolyline.setPoints(backgroundPolyline.getPoints());

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //Color setter animation

        ValueAnimator colorchngAnim = ValueAnimator.ofObject(new ArgbEvaluator(), GREY, Color.BLACK);
        // Over 1200 ms the foreground fades back from GREY to black at the start of every loop,
        // before the trim runs again.
        colorchngAnim.setInterpolator(new AccelerateInterpolator());
        colorchngAnim.setDuration(1200);
        colorchngAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (int) valueAnimator.getAnimatedValue();
                foregroundPolyline.setColor(color);
            }
        });

        // Add set of points to result a route

        ObjectAnimator forwardRouteAnimator = ObjectAnimator.ofObject(this, "routeIncreaseForward", new RouteEvaluator(), routePoints.toArray());
        // ObjectAnimator feeds setRouteIncreaseForward positions that RouteEvaluator interpolates
        // between consecutive route points over 1600 ms. Each call appends one point, so the
        // number of points drawn depends on frame count, not route length.
        forwardRouteAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        forwardRouteAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The grown foreground is copied into the background so the trim that follows
                // works from the whole drawn path.
                backgroundPolyline.setPoints(foregroundPolyline.getPoints());

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        forwardRouteAnimator.setDuration(1600);

        // The grow step runs first, then the trim. The same trim animator instance is also placed
        // in the loop set below.
        firstRunAnimSet.playSequentially(forwardRouteAnimator, disapperingPolylineAnimator);
        firstRunAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The endless loop starts only after both first-run steps finish.
                secondLoopRunAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        secondLoopRunAnimSet.playSequentially(colorchngAnim, disapperingPolylineAnimator);
        // Each loop run waits 200 ms before the color change.
        secondLoopRunAnimSet.setStartDelay(200);
        secondLoopRunAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from onAnimationEnd makes the loop repeat indefinitely. Only the
                // listener removal at the top of animateRoute stops it.
                secondLoopRunAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        firstRunAnimSet.start();

    }

    /**
     * ObjectAnimator finds this setter by reflection from the property name
     * "routeIncreaseForward", so renaming either side breaks the growth. Each call appends the
     * point to the foreground's current points and sets them back.
     */
    @SuppressWarnings("unused")
    public void setRouteIncreaseForward(LatLng latLng) {
        List<LatLng> latLngList = foregroundPolyline.getPoints();
        latLngList.add(latLng);
        foregroundPolyline.setPoints(latLngList);
    }
}
