/*
 * Looks up resources by name through RUtils without a Context: a known string gives its text, an
 * unknown layout gives -1, and an unknown drawable gives null.
 */
package com.zenvivel.utils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ZenvivelUtilsTest {

    @Test
    public void resourcesAreFoundByNameWithoutAContext() {
        assertEquals("跳过", RUtils.getStringByIdentifier("splash_skip"));
        assertEquals(-1, RUtils.getLayoutIdentifier("no_such_layout"));
        assertNull(RUtils.getDrawableByIdentifier("no_such_drawable"));
    }
}
