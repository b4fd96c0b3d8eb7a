package com.seldatix.customer.richmaps;

import android.graphics.Bitmap;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.google.android.gms.maps.Projection;

import java.util.List;

/**
 * Base of the shapes drawn onto map tile bitmaps: the points and the stroke settings that
 * subclasses read when they draw. zIndex is taken but not kept: no shape reads it.
 */
public abstract class RichShape {

    protected int strokeWidth;
    protected List<RichPoint> points;
    protected Paint.Cap strokeCap;
    protected Paint.Join strokeJoin;
    protected PathEffect pathEffect;
    protected MaskFilter maskFilter;
    protected Shader strokeShader;
    protected boolean antialias;
    protected Integer strokeColor;
    protected boolean closed;
    protected boolean linearGradient;

    RichShape(int strokeWidth, List<RichPoint> points, int zIndex,
              Paint.Cap strokeCap, Paint.Join strokeJoin, PathEffect pathEffect,
              MaskFilter maskFilter, Shader strokeShader, boolean antialias, Integer strokeColor,
              boolean closed, boolean linearGradient) {
        this.strokeWidth = strokeWidth;
        this.points = points;
        this.strokeCap = strokeCap;
        this.strokeJoin = strokeJoin;
        this.pathEffect = pathEffect;
        this.maskFilter = maskFilter;
        this.strokeShader = strokeShader;
        this.antialias = antialias;
        this.strokeColor = strokeColor;
        this.closed = closed;
        this.linearGradient = linearGradient;
    }

    /**
     * Draws the shape onto one tile bitmap, placing the points with the map's projection.
     */
    public abstract void doDraw(Bitmap bitmap, Projection proj,
                                int tileWidth, int tileHeight, int paddingX, int paddingY);
}
