package com.android.components;

/** Unused image loader name kept for ArticleCategoryActivity's field; images go through ImageHelper. */
public class AsynImageLoaderHelper {
}
