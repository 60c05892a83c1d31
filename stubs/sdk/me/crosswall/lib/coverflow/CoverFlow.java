// Stand-in for me.crosswall.lib.coverflow.CoverFlow (a cover-flow library): its Builder fits a ViewPager with a page
// transformer that, for a page at offset position from the centre page, puts pagerMargin pixels between the pages and
// turns it by up to rotationY degrees about the vertical axis.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    private CoverFlow(final Builder b) {
        b.viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (b.pagerMargin != 0f) {
                    page.setTranslationX(position * b.pagerMargin);
                }
                if (b.rotationY != 0f) {
                    float r = Math.min(b.rotationY, Math.abs(position * b.rotationY));
                    page.setRotationY(position < 0f ? r : -r);
                }
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
