/*
 * Backs a ViewPager of zoomable local pictures. instantiateItem builds a fresh PhotoDraweeView for
 * each page, loads the file through a Fresco controller and adds the view to the container.
 * destroyItem removes it again. isViewFromObject compares by identity because the page object is
 * the view itself.
 */
package com.minovan.txy.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.minovan.txy.bean.PictureBean;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * One zoomable page per local picture.
 */
public class PicturePreviewAdapter extends PagerAdapter {

    /**
     * Must not be null: getCount reads its size directly.
     */
    private ArrayList<PictureBean> lists;

    public PicturePreviewAdapter(ArrayList<PictureBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse("file://" + lists.get(position).getPicturePath()));
        controller.setOldController(photoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // No size is available without image info, so the view is left unchanged.
                if (imageInfo == null) {
                    return;
                }
                // Passes the decoded width and height to the zoom view, which needs them to scale
                // and bound the picture.
                photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        photoDraweeView.setController(controller.build());
        // Fills the page in both directions; the returned view is the page key that destroyItem
        // later removes.
        container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoDraweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
