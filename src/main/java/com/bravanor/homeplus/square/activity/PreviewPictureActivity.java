package com.bravanor.homeplus.square.activity;

import com.bravanor.homeplus.home.BigPicActivity;

import java.util.List;

/**
 * 图片预览: pages through the "data" paths from "index"; a tap closes it.
 */
public class PreviewPictureActivity extends BigPicActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected List<String> getPaths() {
        return (List<String>) getIntent().getSerializableExtra("data");
    }

    @Override
    protected int getPosition() {
        return getIntent().getIntExtra("index", 0);
    }
}
