// Replacement of ConvenientBanner's holder factory (com.bigkoo.convenientbanner.holder).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
