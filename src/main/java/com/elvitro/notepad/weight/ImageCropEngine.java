package com.elvitro.notepad.weight;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;

import java.util.ArrayList;

import plaincrop.PlainCropActivity;

/**
 * 图片选择器的裁剪步骤：交给裁剪页 (PlainCropActivity)，它把图片写到 destination 并以裁剪结果返回，
 * 选择器据此设好 LocalMedia 的 cutPath。
 */
public class ImageCropEngine implements CropFileEngine {

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        Intent intent = new Intent(fragment.requireActivity(), PlainCropActivity.class);
        intent.setData(srcUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        fragment.startActivityForResult(intent, requestCode);
    }
}
