// Replacement of ConvenientBanner's click listener (com.bigkoo.convenientbanner.listener).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
