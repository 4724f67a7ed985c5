package com.mitara.giant.commonsdk.imgaEngine.strategy;

/**
 * Crops a picture to its centred square (the work is glide-transformations').
 */
public class CropSquareTransformation extends jp.wasabeef.glide.transformations.CropSquareTransformation {
}
