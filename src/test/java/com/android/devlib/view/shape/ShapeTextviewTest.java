/*
 * Renders ShapeTextview into a 100x60 bitmap with native graphics and samples pixels to check the
 * fill, stroke and rounded corners that setBgStyle sets. It then checks that a later setColor
 * keeps the other settings.
 */
package com.android.devlib.view.shape;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.torvenia.ourjiangsu.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTextviewTest {

    @Test
    public void drawsItsRoundedFilledAndStrokedShape() {
        ShapeTextview view = new ShapeTextview(RuntimeEnvironment.getApplication(), null);
        // The pixels fix the argument roles: fill red, corner radius 20, stroke width 4 in blue.
        // The centre is red, (50,1) lies inside the 4-px top stroke, and (1,1) falls outside a
        // 20-px corner.
        view.setBgStyle(Color.RED, 20, 4, Color.BLUE);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // Measure and layout give the view its 100x60 bounds, which the shape is drawn to.
        view.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(50, 30));
        assertEquals("stroke", Color.BLUE, bitmap.getPixel(50, 1));
        assertEquals("rounded corner", Color.TRANSPARENT, bitmap.getPixel(1, 1));

        view.setColor(Color.GREEN);
        // Clearing the bitmap makes the second checks see only the new drawing, so they prove
        // setColor changed the fill alone.
        bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(bitmap));
        assertEquals("a later setter keeps the radius and stroke", Color.GREEN, bitmap.getPixel(50, 30));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 1));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
