/*
 * Starts asynchronous Picasso loads into image views; each call returns at once and the image
 * appears when ready. Avatars are cut into circles by CircleTransform over a default head
 * placeholder, while covers and banners carry the book id as a tag, which lets Picasso pause,
 * resume or cancel one book's requests together.
 */
package com.ralrotro.bookstore.util;

import android.content.Context;
import android.widget.ImageView;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.view.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * Image loading through Picasso. Requests for a book are tagged with its id.
 */
public class ImageUtil {

    public static void loadAvatar(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url)
                .placeholder(R.drawable.img_default_head_pic)
                .transform(new CircleTransform())
                .into(imageView);
    }

    /**
     * A book without a cover URL keeps what the view shows.
     */
    public static void loadBookCover(Context context, ImageView imageView, String url, String bookId) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context).load(url)
                .tag(String.valueOf(bookId))
                .into(imageView);
    }

    public static void loadBanner(Context context, ImageView imageView, String url, String bookId) {
        Picasso.with(context).load(url)
                .placeholder(R.drawable.ic_banner_placehoder)
                .tag(String.valueOf(bookId))
                .fit()
                .into(imageView);
    }
}
