/*
 * Opens PosterActivity with a title, a share address and a source in its intent extras, then
 * checks the poster built from them. The QR code's bitmap is read from its ImageView and decoded
 * with ZXing. The decoded text must match the address exactly. A share tap must then leave a
 * non-empty picture at the path FlexibleRoundedBitmapDisplayer.getPostPath gives.
 */
package com.torvenia.ourjiangsu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.util.FlexibleRoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The share poster: the article's title and source with a QR code of its address, shared as a picture. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class PosterTest {

    @Test
    public void thePosterCarriesTheTitleAndACodeOfTheAddressAndIsSavedToShare() throws Exception {
        Home.prepare();
        String address = "http://www.portal.example/app/article/20001.html";
        // The poster reads "title", "shareUrl" and "docFrom" from the launching intent.
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class)
                .putExtra("title", "长江大保护十年成效显著").putExtra("shareUrl", address).putExtra("docFrom", "本台")).setup().get();
        View page = poster.findViewById(R.id.viewpager);
        Home.waitForText(page, "长江大保护十年成效显著");
        assertTrue(Home.texts(page).contains("本台"));

        // The decoding reads pixels straight from the displayed bitmap, so the shown code itself
        // is checked rather than the address passed in.
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(address, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // The share button saves the poster picture before sharing it.
        poster.findViewById(R.id.logo_qq).performClick();
        File saved = new File(FlexibleRoundedBitmapDisplayer.getPostPath(poster));
        // File.length gives 0 for a missing file, so this also fails when nothing was saved.
        assertTrue("the poster picture to share", saved.length() > 0);
    }
}
