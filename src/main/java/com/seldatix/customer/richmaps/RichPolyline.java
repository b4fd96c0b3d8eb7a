/*
 * Draws a polyline onto a map tile bitmap one segment at a time, projecting each point to screen
 * coordinates and shifting it into tile-local space. Points with no position are skipped, and
 * points with no color are given the shape's stroke color. Each segment is drawn either as a
 * gradient between its two end colors or in its start point's color, and a shape-wide shader
 * overrides both. A closed shape gets one extra segment from the last drawn point back to the
 * first.
 */
package com.seldatix.customer.richmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Shader;

import com.google.android.gms.maps.Projection;

import java.util.List;

public class RichPolyline extends RichShape {

    RichPolyline(int strokeWidth, List<RichPoint> points, int zIndex,
                 Paint.Cap strokeCap, Paint.Join strokeJoin, PathEffect pathEffect,
                 MaskFilter maskFilter, Shader strokeShader, boolean antialias, Integer strokeColor, boolean isClosed, boolean linearGradient) {
        super(strokeWidth, points, zIndex, strokeCap, strokeJoin, pathEffect,
                maskFilter, strokeShader, antialias, strokeColor,isClosed, linearGradient);
    }

    /**
     * Draws the shape's own point list, which is the points field inherited from RichShape.
     */
    @Override
    public void doDraw(Bitmap bitmap, Projection proj,
                          int tileWidth, int tileHeight, int paddingX, int paddingY) {
        drawStroke(bitmap, proj, points, tileWidth, tileHeight, paddingX, paddingY);
    }

    protected void drawStroke(Bitmap bitmap, Projection proj,
                              List<RichPoint> points,
                              int tileWidth, int tileHeight, int paddingX, int paddingY) {

        // Create a Canvas for drawing onto the bitmap
        Canvas bitmapCanvas = new Canvas(bitmap);
        // A fresh paint is also built on each loop pass, so the closing segment uses the paint
        // made on the last pass.
        Paint strokePaint = getDefaultStrokePaint();
        boolean drawFirstPoint = true;
        RichPoint lastPoint = null;
        RichPoint firstDrawnPoint = null;

        for (RichPoint currentPoint : points) {
            strokePaint = getDefaultStrokePaint();
            // Skipping a point joins its neighbours directly, so a null position removes a vertex
            // without breaking the line.
            if (currentPoint.getPosition() == null) continue;
            //keep record of first point
            if (drawFirstPoint){
                firstDrawnPoint = currentPoint;
                drawFirstPoint = false;
            }

            // This writes the shape color into the point itself, so the point keeps that color on
            // later draws and in the segment math below.
            if(currentPoint.getColor() == null)
                currentPoint.color(strokeColor);

            if (lastPoint != null) {
                drawSegment(bitmapCanvas, strokePaint, proj, lastPoint, currentPoint,
                        tileWidth, tileHeight, paddingX, paddingY);
            }
            lastPoint = currentPoint;
        }

        // With only one drawable point, firstDrawnPoint and lastPoint are the same, so a
        // zero-length line is drawn from that point to itself.
        if (closed && firstDrawnPoint != null && lastPoint != null){
            // Draw stroke from last point to first drawn point again
            drawSegment(bitmapCanvas, strokePaint, proj, lastPoint, firstDrawnPoint,
                    tileWidth, tileHeight, paddingX, paddingY);
        }
    }

    private void drawSegment(Canvas bitmapCanvas, Paint strokePaint, Projection proj,
                             RichPoint lastPoint, RichPoint currentPoint,
                             int tileWidth, int tileHeight, int paddingX, int paddingY){
        Point screenPoint = proj.toScreenLocation(currentPoint.getPosition());
        Point lastScreenPoint = proj.toScreenLocation(lastPoint.getPosition());
        // Determine the corner coordinates
        int startX = lastScreenPoint.x + paddingX / 2 - tileWidth / 2;
        int startY = lastScreenPoint.y + paddingY / 2 - tileHeight / 2;

        int endX = screenPoint.x + paddingX / 2 - tileWidth / 2;
        int endY = screenPoint.y + paddingY / 2 - tileHeight / 2;

        // The gradient runs from the start point's color to the end point's color along the
        // segment, and CLAMP holds the end colors beyond either endpoint.
        if(linearGradient){
            int[] colors = new int[2];
            colors[0] = lastPoint.getColor();
            colors[1] = currentPoint.getColor();

            strokePaint.setShader(new LinearGradient(startX, startY, endX, endY, colors,
                    null, Shader.TileMode.CLAMP));
        }else{
            // In solid mode, each segment takes the color of the point it starts from.
            strokePaint.setColor(lastPoint.getColor());
        }

        // When set, the shape shader replaces the gradient, and it also takes precedence over the
        // solid color.
        if (strokeShader != null)
            strokePaint.setShader(strokeShader);

        bitmapCanvas.drawLine(startX, startY, endX, endY, strokePaint);
    }


    /**
     * Builds the Paint used for the stroke from this shape's settings.
     */
    protected Paint getDefaultStrokePaint() {
        // A new Paint is made on every call, so a shader or color set for one segment does not
        // carry over to the next.
        final Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(antialias);
        strokePaint.setStrokeCap(strokeCap);
        strokePaint.setStrokeJoin(strokeJoin);
        strokePaint.setPathEffect(pathEffect);
        strokePaint.setMaskFilter(maskFilter);

        return strokePaint;
    }

}
